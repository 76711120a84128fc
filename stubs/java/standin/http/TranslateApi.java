/*
 * Stand-in of the translation service the app's chat uses (AWS Translate's TranslateText, reached by
 * the AWS client at the endpoint the app points it to): no translation engine runs here, the answer
 * is the text marked with the target language code, e.g. "[de] hello".
 */
package standin.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST at {@link #PATH} in the AWS JSON 1.1 protocol: the header X-Amz-Target names the operation,
 * only "AWSShineFrontendService_20170701.TranslateText", body {"Text", "SourceLanguageCode",
 * "TargetLanguageCode"}; the answer is {"TranslatedText", "SourceLanguageCode" (as sent),
 * "TargetLanguageCode"}. The request's signature is not checked. Refused: HTTP 400 with
 * {"__type", "message"}, as the AWS client reads errors.
 */
class TranslateApi implements HttpHandler {
    /** The app's translation endpoint: its translation API's base url and "translate". */
    static final String PATH = HttpStandIn.FEED_PATH + "translate";
    static final String TRANSLATE_TEXT = "AWSShineFrontendService_20170701.TranslateText";

    private final Gson gson = new Gson();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> reply = new LinkedHashMap<>();
            int status = 200;
            if (!"POST".equals(exchange.getRequestMethod())
                    || !TRANSLATE_TEXT.equals(exchange.getRequestHeaders().getFirst("X-Amz-Target"))) {
                status = 400;
                reply.put("__type", "UnknownOperationException");
                reply.put("message", "only TranslateText is served");
            } else {
                String body = new String(ObjectStore.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject request;
                try {
                    request = gson.fromJson(body, JsonObject.class);
                } catch (JsonParseException e) {
                    request = null;
                }
                if (request == null || !request.has("Text") || !request.has("SourceLanguageCode")
                        || !request.has("TargetLanguageCode")) {
                    status = 400;
                    reply.put("__type", "ValidationException");
                    reply.put("message", "Text, SourceLanguageCode and TargetLanguageCode are needed");
                } else {
                    String target = request.get("TargetLanguageCode").getAsString();
                    reply.put("TranslatedText", "[" + target + "] " + request.get("Text").getAsString());
                    reply.put("SourceLanguageCode", request.get("SourceLanguageCode").getAsString());
                    reply.put("TargetLanguageCode", target);
                }
            }
            byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }
}
