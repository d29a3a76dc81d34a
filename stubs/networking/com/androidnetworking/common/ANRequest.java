// Stand-in for Fast Android Networking (not served here): ANRequest and its builders. The queue
// (ANRequestQueue) runs a request with HttpURLConnection off the main thread; the parsed JSONObject, the error or
// the finished download reaches the listener on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest<T> {
    public ResponseType mResponseType;
    public JSONObjectRequestListener mJSONObjectRequestListener;
    public DownloadListener mDownloadListener;

    private final String method;
    private final String url;
    private final Map<String, List<String>> headers;
    private final Map<String, String> query;
    private final Map<String, String> body;
    private final Object tag;
    private final Priority priority;
    private final String dirPath;
    private final String fileName;

    private ANRequest(String method, String url, Map<String, List<String>> headers, Map<String, String> query,
            Map<String, String> body, Object tag, Priority priority, String dirPath, String fileName) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.query = query;
        this.body = body;
        this.tag = tag;
        // The priority is never read here, so requests are not ordered by it; the real library's
        // executor runs higher-priority requests first.
        this.priority = priority;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public ANRequest(GetRequestBuilder builder) {
        this("GET", builder.url, builder.headers, builder.query, null, builder.mTag, null, null, null);
    }

    public ANRequest(PostRequestBuilder builder) {
        this("POST", builder.url, builder.headers, new HashMap<>(), builder.mBodyParameterMap, builder.mTag, null, null, null);
    }

    public ANRequest(DownloadBuilder builder) {
        this("GET", builder.url, builder.mHeadersMap, new HashMap<>(), null, null, builder.mPriority, builder.dirPath, builder.fileName);
    }

    /** Runs the request (on a queue thread) and posts the outcome to the main thread. */
    public void execute() {
        String reply;
        int code = 0;
        try {
            String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + encode(query);
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(encode(body).getBytes("UTF-8"));
                }
            }
            code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            if (ok && fileName != null) {
                new File(dirPath).mkdirs();
                try (InputStream src = in; OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
                    copy(src, out);
                }
                if (mDownloadListener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> mDownloadListener.onDownloadComplete());
                }
                return;
            }
            reply = null;
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream src = in) {
                    copy(src, bytes);
                }
                reply = bytes.toString("UTF-8");
            }
            if (!ok) {
                fail(new ANError("responseFromServerError", code, reply, null));
                return;
            }
        } catch (Exception e) {
            fail(new ANError("connectionError", code, null, e));
            return;
        }
        if (mJSONObjectRequestListener == null) {
            return;
        }
        JSONObject response;
        try {
            response = new JSONObject(reply);
        } catch (JSONException e) {
            fail(new ANError("parseError", code, reply, e));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> mJSONObjectRequestListener.onResponse(response));
    }

    /**
     * Download failures land here too, so a DownloadListener's onError is never called; the real
     * library reports download errors to it.
     */
    private void fail(ANError error) {
        if (mJSONObjectRequestListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> mJSONObjectRequestListener.onError(error));
        } else {
            Log.e("ANRequest", tag + " " + url + ": " + error.getMessage(), error);
        }
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            if (param.getValue() != null) {
                text.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return text.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    private static void addHeader(Map<String, List<String>> headers, String key, String value) {
        headers.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public static class GetRequestBuilder<T> {
        private final String url;
        private final Map<String, List<String>> headers = new HashMap<>();
        private final Map<String, String> query = new LinkedHashMap<>();
        public Object mTag;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        /**
         * This returns nothing, so calls can't be chained; the real builder's addHeaders and
         * addQueryParameter return the builder.
         */
        public void addHeaders(String key, String value) {
            addHeader(headers, key, value);
        }

        public void addQueryParameter(String key, String value) {
            query.put(key, value);
        }
    }

    public static class PostRequestBuilder<T> {
        private final String url;
        private final Map<String, List<String>> headers = new HashMap<>();
        /** Body parameters, sent form-urlencoded. */
        public final HashMap<String, String> mBodyParameterMap = new LinkedHashMap<>();
        public Object mTag;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public void addHeaders(String key, String value) {
            addHeader(headers, key, value);
        }
    }

    /** Saves the reply body to dirPath/fileName. */
    public static class DownloadBuilder<T> {
        private final String url;
        private final String dirPath;
        private final String fileName;
        /** Headers, several values per name. */
        public final HashMap<String, List<String>> mHeadersMap = new HashMap<>();
        public Priority mPriority;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }
    }
}
