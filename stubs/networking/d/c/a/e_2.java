// Stand-in for Fast Android Networking (not served here): ANRequest and its builders
// (f_2 = GetRequestBuilder, g_2 = PostRequestBuilder, e_3 = DownloadBuilder). The queue (d.c.f.a)
// runs a request with HttpURLConnection off the main thread; the parsed JSONObject, the error or
// the finished download reaches the listener on the main thread.
package d.c.a;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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

public class e_2<T> {
    /** Response type. */
    public j_2 g;
    /** JSONObjectRequestListener. */
    public d.c.e.f_2 A;
    /** DownloadListener. */
    public d.c.e.c_2 H;

    private final String method;
    private final String url;
    private final Map<String, List<String>> headers;
    private final Map<String, String> query;
    private final Map<String, String> body;
    private final Object tag;
    private final i_2 priority;
    private final String dirPath;
    private final String fileName;

    private e_2(String method, String url, Map<String, List<String>> headers, Map<String, String> query,
            Map<String, String> body, Object tag, i_2 priority, String dirPath, String fileName) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.query = query;
        this.body = body;
        this.tag = tag;
        this.priority = priority;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public e_2(f_2 builder) {
        this("GET", builder.url, builder.headers, builder.query, null, builder.d_5, null, null, null);
    }

    public e_2(g_2 builder) {
        this("POST", builder.url, builder.headers, new HashMap<>(), builder.j, builder.d_5, null, null, null);
    }

    public e_2(e_3 builder) {
        this("GET", builder.url, builder.c, new HashMap<>(), null, null, builder.a, builder.dirPath, builder.fileName);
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
                if (H != null) {
                    new Handler(Looper.getMainLooper()).post(() -> H.a());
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
                fail(new d.c.c.a("responseFromServerError", code, reply, null));
                return;
            }
        } catch (Exception e) {
            fail(new d.c.c.a("connectionError", code, null, e));
            return;
        }
        if (A == null) {
            return;
        }
        JSONObject response;
        try {
            response = new JSONObject(reply);
        } catch (JSONException e) {
            fail(new d.c.c.a("parseError", code, reply, e));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> A.b(response));
    }

    private void fail(d.c.c.a error) {
        if (A != null) {
            new Handler(Looper.getMainLooper()).post(() -> A.a(error));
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

    /** GetRequestBuilder. */
    public static class f_2<T> {
        private final String url;
        private final Map<String, List<String>> headers = new HashMap<>();
        private final Map<String, String> query = new LinkedHashMap<>();
        /** Tag. */
        public Object d_5;

        public f_2(String url) {
            this.url = url;
        }

        /** addHeaders(key, value). */
        public void a(String key, String value) {
            addHeader(headers, key, value);
        }

        /** addQueryParameter(key, value). */
        public void b(String key, String value) {
            query.put(key, value);
        }
    }

    /** PostRequestBuilder. */
    public static class g_2<T> {
        private final String url;
        private final Map<String, List<String>> headers = new HashMap<>();
        /** Body parameters, sent form-urlencoded. */
        public final HashMap<String, String> j = new LinkedHashMap<>();
        /** Tag. */
        public Object d_5;

        public g_2(String url) {
            this.url = url;
        }

        /** addHeaders(key, value). */
        public void a(String key, String value) {
            addHeader(headers, key, value);
        }
    }

    /** DownloadBuilder: saves the reply body to dirPath/fileName. */
    public static class e_3<T> {
        private final String url;
        private final String dirPath;
        private final String fileName;
        /** Headers, several values per name. */
        public final HashMap<String, List<String>> c = new HashMap<>();
        /** Priority. */
        public i_2 a;

        public e_3(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }
    }
}
