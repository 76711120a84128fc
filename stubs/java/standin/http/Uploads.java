/*
 * Stand-in of the app's file upload API (HttpApiService's fileUpload/... calls, multipart POSTs
 * answered with a JSON BaseBean): each file is put into the media storage and its url given back.
 */
package standin.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST {@value #PATH}&lt;kind&gt;?token=..&amp;uid=.. with one file part: the file is stored at
 * /uploads/&lt;kind&gt;/&lt;uid&gt;/&lt;random&gt;.&lt;its extension&gt; and the answer is
 * {"code":200,"msg":"success","data":"&lt;its url&gt;"}; code 400 when there is no uid or no file.
 */
class Uploads implements HttpHandler {
    static final String PATH = "/fileUpload/";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern UID = Pattern.compile("(?:^|&)uid=(\\d+)");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^Content-Type:\\s*(\\S+)");

    private final ObjectStore objects;

    Uploads(ObjectStore objects) {
        this.objects = objects;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String kind = exchange.getRequestURI().getPath().substring(PATH.length());
            String query = exchange.getRequestURI().getRawQuery();
            Matcher uid = UID.matcher(query == null ? "" : query);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
            byte[] body = ObjectStore.readAll(exchange.getRequestBody());
            if (kind.isEmpty() || kind.contains("/") || !uid.find() || !boundary.find()) {
                answer(exchange, 400, "bad upload", null);
                return;
            }
            byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                Matcher filename = FILENAME.matcher(headers);
                if (filename.find()) {
                    // the part's data ends with the CRLF before the next delimiter
                    byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                    String name = filename.group(1);
                    int dot = name.lastIndexOf('.');
                    String path = "/uploads/" + kind + "/" + uid.group(1) + "/" + UUID.randomUUID()
                            + (dot >= 0 ? name.substring(dot) : "");
                    Matcher type = TYPE.matcher(headers);
                    objects.put(path, data, type.find() ? type.group(1) : "application/octet-stream");
                    String host = exchange.getLocalAddress().getAddress().getHostAddress();
                    answer(exchange, 200, "success", "http://" + host + ":" + exchange.getLocalAddress().getPort() + path);
                    return;
                }
                start = next;
            }
            answer(exchange, 400, "no file", null);
        } finally {
            exchange.close();
        }
    }

    /** The BaseBean the app reads: code, msg and, on success, the url. */
    private static void answer(HttpExchange exchange, int code, String msg, String url) throws IOException {
        String json = "{\"code\":" + code + ",\"msg\":\"" + msg + "\"" + (url == null ? "" : ",\"data\":\"" + url + "\"") + "}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
