/*
 * Stand-in of the app's media storage: objects stored by PUT and served back by GET at
 * /<bucket>/<key>, the way S3CommonHelper (and S3OSSHelper, S3AwsHelper through it) calls it.
 */
package standin.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The objects, in memory, by their path (bucket and key). */
class ObjectStore implements HttpHandler {
    private static final class StoredObject {
        final byte[] data;
        final String contentType;

        StoredObject(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            // Keys ending in "/" get 404 here, while S3 stores them as ordinary objects.
            if (path.length() <= 1 || path.endsWith("/")) {
                exchange.sendResponseHeaders(404, -1);
            } else if ("PUT".equals(method)) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                objects.put(path, new StoredObject(readAll(exchange.getRequestBody()),
                        type == null ? "application/octet-stream" : type));
                // Sends no ETag header, unlike S3, which returns one for every PUT.
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                StoredObject object = objects.get(path);
                if (object == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", object.contentType);
                if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(object.data.length));
                    exchange.sendResponseHeaders(200, -1);
                    return;
                }
                exchange.sendResponseHeaders(200, object.data.length == 0 ? -1 : object.data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(object.data);
                }
            } else if ("DELETE".equals(method)) {
                // A missing key gives 404 here, unlike S3, which answers 204.
                exchange.sendResponseHeaders(objects.remove(path) == null ? 404 : 204, -1);
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        } finally {
            exchange.close();
        }
    }

    /** Stores the object at the path (bucket and key), as a PUT does. */
    void put(String path, byte[] data, String contentType) {
        objects.put(path, new StoredObject(data, contentType));
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
