// Stand-in for the servers that can't be had here: the REST backend (AppUtils.apiBaseUrl), the
// media host (AppUtils.mediaBaseUrl) and the S3-compatible object storage (S3Uploader.endpoint,
// bucket "fhoton"). One small JDK com.sun.net.httpserver server on 127.0.0.1 with its data in
// memory; the rules live in Backend, the stored files in ObjectStore, the categories and the update
// record in the classpath resource backend/seed.json.
//
// Layout under http://127.0.0.1:PORT
//   /api/<endpoint>   REST backend: GET takes query parameters, POST a form-urlencoded body; every
//                     reply is {error, message, data}      -> api.base.url   = .../api/
//   /media/<key>      the stored objects, publicly readable -> media.base.url = .../media/
//   /fhoton/<key>     S3 path-style PUT and multipart upload -> s3.endpoint   = http://127.0.0.1:PORT
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {

    public final int port;
    private final HttpServer http;

    private ApiServer(HttpServer http) {
        this.http = http;
        this.port = http.getAddress().getPort();
    }

    /** Starts a fresh server (empty data, seed loaded) on 127.0.0.1; port 0 picks a free one. */
    public static ApiServer start(int port) throws IOException {
        ObjectStore store = new ObjectStore();
        Backend backend;
        try {
            backend = new Backend(loadSeed(), store);
        } catch (JSONException e) {
            throw new IOException("backend/seed.json: " + e.getMessage(), e);
        }
        store.backend = backend;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", exchange -> api(exchange, backend));
        http.createContext("/media/", store::media);
        http.createContext("/", store::s3);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return new ApiServer(http);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    public String apiBaseUrl() {
        return baseUrl() + "/api/";
    }

    public String mediaBaseUrl() {
        return baseUrl() + "/media/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Points the app's settings (system properties the app reads when its classes load) here. */
    public void setAppSettings() {
        System.setProperty("api.base.url", apiBaseUrl());
        System.setProperty("media.base.url", mediaBaseUrl());
        System.setProperty("s3.endpoint", baseUrl());
    }

    /** Usage: ApiServer [port]; prints the three base URLs the app's settings take. */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + server.baseUrl());
        System.out.println("  -Dapi.base.url=" + server.apiBaseUrl());
        System.out.println("  -Dmedia.base.url=" + server.mediaBaseUrl());
        System.out.println("  -Ds3.endpoint=" + server.baseUrl());
    }

    private static JSONObject loadSeed() throws IOException, JSONException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("backend/seed.json is not on the class path");
            }
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private static void api(HttpExchange exchange, Backend backend) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        String method = exchange.getRequestMethod();
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        JSONObject reply;
        String expected = Backend.methodOf(endpoint);
        if (expected == null) {
            status = 404;
            reply = Backend.refusal("No endpoint " + endpoint);
        } else if (!expected.equals(method)) {
            status = 405;
            reply = Backend.refusal(endpoint + " takes " + expected);
        } else {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if (method.equals("POST")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            try {
                reply = backend.handle(endpoint, params, exchange.getRequestHeaders().getFirst("x-access-token"));
            } catch (Backend.Refused refused) {
                reply = Backend.refusal(refused.getMessage());
            } catch (JSONException | RuntimeException e) {
                status = 500;
                reply = Backend.refusal("Server error: " + e);
            }
        }
        send(exchange, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Parses a=1&b=2 (query string or form body); a name without '=' maps to "". */
    static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
