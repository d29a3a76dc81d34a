// Stand-in for the S3-compatible object storage (bucket "fhoton") and the media host that serves
// its objects, which can't be had here. It takes what the AWS Android SDK 2.19.0 sends for an
// IPv4 endpoint (path-style /fhoton/<key>): PUT of one object, and the multipart upload (initiate,
// upload part, complete, abort). Bodies may come aws-chunked (SigV4 streaming); requests must be
// signed with an access key that login handed out. The objects are kept in memory and served
// publicly under /media/<key>, with the content type they were uploaded with.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ObjectStore {

    static final String BUCKET = "fhoton";
    private static final String XMLNS = "http://s3.amazonaws.com/doc/2006-03-01/";

    static final class StoredObject {
        final byte[] bytes;
        final String contentType;

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private static final class Upload {
        final String key, contentType;
        final Map<Integer, byte[]> parts = new TreeMap<>();

        Upload(String key, String contentType) {
            this.key = key;
            this.contentType = contentType;
        }
    }

    Backend backend;
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();

    void delete(String key) {
        objects.remove(key);
    }

    /** GET /media/<key>: the stored bytes, 404 when absent. */
    void media(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("GET")) {
            ApiServer.send(exchange, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StoredObject object = objects.get(exchange.getRequestURI().getPath().substring("/media/".length()));
        if (object == null) {
            ApiServer.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ApiServer.send(exchange, 200, object.contentType, object.bytes);
    }

    /** The S3 requests for bucket fhoton. */
    void s3(HttpExchange exchange) throws IOException {
        byte[] body = ApiServer.readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String key;
        if (path.startsWith("/" + BUCKET + "/")) {
            key = path.substring(BUCKET.length() + 2);
        } else {
            error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist");
            return;
        }
        if (key.isEmpty()) {
            error(exchange, 400, "InvalidRequest", "Only object requests are served");
            return;
        }
        // Only the access key id is checked; S3 also verifies the SigV4 signature and request
        // date, which this stub never does, so any signature made with a known key id passes.
        if (!backend.isAccessKey(accessKey(exchange.getRequestHeaders().getFirst("Authorization")))) {
            error(exchange, 403, "InvalidAccessKeyId", "The access key id is not known");
            return;
        }
        Map<String, String> query = ApiServer.parseForm(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        String uploadId = query.get("uploadId");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (uploadId == null) {
            if (method.equals("PUT")) {
                byte[] bytes = decode(exchange, body);
                objects.put(key, new StoredObject(bytes, contentType));
                exchange.getResponseHeaders().set("ETag", quote(hex(md5(bytes))));
                ApiServer.send(exchange, 200, "application/xml", new byte[0]);
            } else if (method.equals("POST") && query.containsKey("uploads")) {
                String id = UUID.randomUUID().toString().replace("-", "");
                uploads.put(id, new Upload(key, contentType));
                xml(exchange, "InitiateMultipartUploadResult", "<Bucket>" + BUCKET + "</Bucket><Key>" + escape(key)
                        + "</Key><UploadId>" + id + "</UploadId>");
            } else {
                // S3 also serves GET, HEAD and DELETE on objects, but this stub answers them with
                // 405, so stored objects can only be read through /media/.
                error(exchange, 405, "MethodNotAllowed", method + " is not served here");
            }
            return;
        }
        Upload upload = uploads.get(uploadId);
        if (upload == null || !upload.key.equals(key)) {
            error(exchange, 404, "NoSuchUpload", "The specified upload does not exist");
        } else if (method.equals("PUT")) {
            int partNumber;
            try {
                // S3 accepts part numbers from 1 to 10000 only; any int passes here, negative ones
                // included.
                partNumber = Integer.parseInt(query.get("partNumber"));
            } catch (NumberFormatException e) {
                error(exchange, 400, "InvalidArgument", "partNumber is required");
                return;
            }
            byte[] bytes = decode(exchange, body);
            synchronized (upload) {
                // S3 rejects parts other than the last that are under 5 MiB when the upload
                // completes; this stub joins parts of any size.
                upload.parts.put(partNumber, bytes);
            }
            exchange.getResponseHeaders().set("ETag", quote(hex(md5(bytes))));
            ApiServer.send(exchange, 200, "application/xml", new byte[0]);
        } else if (method.equals("POST")) {
            complete(exchange, key, upload, uploadId, new String(body, StandardCharsets.UTF_8));
        } else if (method.equals("DELETE")) {
            uploads.remove(uploadId);
            ApiServer.send(exchange, 204, "application/xml", new byte[0]);
        } else {
            error(exchange, 405, "MethodNotAllowed", method + " is not served here");
        }
    }

    /** Joins the parts the CompleteMultipartUpload XML lists, in its order, into the object. */
    private void complete(HttpExchange exchange, String key, Upload upload, String uploadId, String xml) throws IOException {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        ByteArrayOutputStream digests = new ByteArrayOutputStream();
        List<Integer> numbers = new ArrayList<>();
        Matcher m = Pattern.compile("<PartNumber>\\s*(\\d+)\\s*</PartNumber>").matcher(xml);
        while (m.find()) {
            // S3 also requires strictly ascending part numbers and matching ETags in this list;
            // here ETags are ignored and parts are joined in the listed order, duplicates
            // included.
            numbers.add(Integer.parseInt(m.group(1)));
        }
        synchronized (upload) {
            if (numbers.isEmpty()) {
                error(exchange, 400, "MalformedXML", "No parts listed");
                return;
            }
            for (int number : numbers) {
                byte[] part = upload.parts.get(number);
                if (part == null) {
                    error(exchange, 400, "InvalidPart", "Part " + number + " was not uploaded");
                    return;
                }
                joined.write(part);
                digests.write(md5(part));
            }
        }
        uploads.remove(uploadId);
        objects.put(key, new StoredObject(joined.toByteArray(), upload.contentType));
        String etag = quote(hex(md5(digests.toByteArray())) + "-" + numbers.size());
        xml(exchange, "CompleteMultipartUploadResult", "<Location>http://" + exchange.getRequestHeaders().getFirst("Host")
                + "/" + BUCKET + "/" + escape(key) + "</Location><Bucket>" + BUCKET + "</Bucket><Key>" + escape(key)
                + "</Key><ETag>" + escape(etag) + "</ETag>");
    }

    /** The access key id of the SDK's SigV4 Authorization header ("... Credential=KEY/..."). */
    private static String accessKey(String authorization) {
        int credential = authorization == null ? -1 : authorization.indexOf("Credential=");
        if (credential < 0) {
            return "";
        }
        int slash = authorization.indexOf('/', credential);
        return slash < 0 ? "" : authorization.substring(credential + "Credential=".length(), slash);
    }

    /** The payload, with aws-chunked framing ("size;chunk-signature=...\r\n data \r\n") removed. */
    private static byte[] decode(HttpExchange exchange, byte[] body) {
        String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (!(sha != null && sha.startsWith("STREAMING-")) && !(encoding != null && encoding.contains("aws-chunked"))) {
            return body;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            int eol = i;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) {
                eol++;
            }
            String header = new String(body, i, eol - i, StandardCharsets.US_ASCII);
            int semicolon = header.indexOf(';');
            int size = Integer.parseInt((semicolon < 0 ? header : header.substring(0, semicolon)).trim(), 16);
            i = eol + 2;
            if (size == 0) {
                break;
            }
            // Chunk signatures are dropped unchecked, unlike S3, which verifies each one in the
            // chain from the seed signature.
            out.write(body, i, size);
            i += size + 2;
        }
        return out.toByteArray();
    }

    private static void xml(HttpExchange exchange, String root, String content) throws IOException {
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + " xmlns=\"" + XMLNS + "\">" + content + "</" + root + ">";
        ApiServer.send(exchange, 200, "application/xml", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + escape(message)
                + "</Message></Error>";
        ApiServer.send(exchange, status, "application/xml", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String quote(String text) {
        return "\"" + text + "\"";
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }
}
