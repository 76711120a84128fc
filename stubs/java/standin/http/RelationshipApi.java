/*
 * Stand-in of the app's relationship API (HttpApiService's follow calls, JSON bodies): who follows
 * whom, kept in memory, with the following and fans lists and their counts.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * The endpoints under {@link #PATH}; the caller is the "uid" header (the "Authorization" header
 * the app sends is not checked). Every answer is {"code", "msg", "data"}:
 * <ul>
 * <li>PUT following, body {"following": uid}: the caller follows that user (not itself);</li>
 * <li>DELETE following?uid=U: the caller no longer follows U;</li>
 * <li>GET following?limit=N&amp;offset=K and GET fans?limit=N&amp;offset=K: the users the caller
 * follows, or who follow the caller, oldest follow first, each with the id of the follow: a page
 * holds the follows with a larger id than offset (0: from the first). Following entries name the
 * user and the id "UID" and "ID", fans entries "uid" and "id" with "isFollowed" (whether the caller
 * follows the fan back), as the app's two list screens read them;</li>
 * <li>GET summary: {"fansNum", "followingNum"} of the caller.</li>
 * </ul>
 * A request the server refuses gets HTTP 400 (404 for an unknown endpoint).
 */
class RelationshipApi implements HttpHandler {
    static final String PATH = HttpStandIn.FEED_PATH + "relationship/";

    /** A follow: follower follows followed, the id-th follow made. */
    private static final class Follow {
        final int id;
        final int follower;
        final int followed;
        final long createTime;

        Follow(int id, int follower, int followed, long createTime) {
            this.id = id;
            this.follower = follower;
            this.followed = followed;
            this.createTime = createTime;
        }
    }

    private final Gson gson = new Gson();
    /** By "follower:followed", oldest first. */
    private final Map<String, Follow> follows = new LinkedHashMap<>();
    private int lastId;
    private volatile IntFunction<String> nickNames = uid -> null;

    void setAccounts(IntFunction<String> nickNames) {
        this.nickNames = nickNames;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(PATH.length());
            int caller = HttpStandIn.headerUid(exchange);
            if (caller <= 0) {
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(ObjectStore.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Object data;
            try {
                data = answer(exchange.getRequestMethod() + " " + name, caller, query, body);
            } catch (IllegalArgumentException | JsonParseException e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            if (data == NOT_FOUND) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 200);
            reply.put("msg", "ok");
            if (data != null) {
                reply.put("data", data);
            }
            byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static final Object NOT_FOUND = new Object();

    /** The reply's data (null for none), or NOT_FOUND. */
    private synchronized Object answer(String request, int caller, Map<String, String> query, String body) {
        switch (request) {
            case "PUT following": {
                JsonObject bean = gson.fromJson(body, JsonObject.class);
                int followed = bean == null || !bean.has("following") ? 0 : bean.get("following").getAsInt();
                if (followed <= 0 || followed == caller) {
                    throw new IllegalArgumentException("no one to follow");
                }
                follows.computeIfAbsent(caller + ":" + followed,
                        key -> new Follow(++lastId, caller, followed, System.currentTimeMillis()));
                return null;
            }
            case "DELETE following":
                follows.remove(caller + ":" + number(query, "uid", 0));
                return null;
            case "GET following":
                return page(caller, query, true);
            case "GET fans":
                return page(caller, query, false);
            case "GET summary": {
                int fans = 0;
                int following = 0;
                for (Follow follow : follows.values()) {
                    fans += follow.followed == caller ? 1 : 0;
                    following += follow.follower == caller ? 1 : 0;
                }
                Map<String, Object> summary = new LinkedHashMap<>();
                summary.put("fansNum", fans);
                summary.put("followingNum", following);
                return summary;
            }
            default:
                return NOT_FOUND;
        }
    }

    private List<Map<String, Object>> page(int caller, Map<String, String> query, boolean following) {
        int limit = number(query, "limit", 20);
        int offset = number(query, "offset", 0);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Follow follow : follows.values()) {
            if (page.size() == limit) {
                break;
            }
            if (follow.id <= offset || (following ? follow.follower : follow.followed) != caller) {
                continue;
            }
            int uid = following ? follow.followed : follow.follower;
            Map<String, Object> user = new LinkedHashMap<>();
            user.put(following ? "ID" : "id", follow.id);
            user.put(following ? "UID" : "uid", uid);
            String name = nickNames.apply(uid);
            user.put("name", name == null ? "" : name);
            user.put("avatar", "");
            user.put("avatarFrame", "");
            user.put("rating", 0);
            user.put("createTime", follow.createTime);
            if (!following) {
                user.put("isFollowed", follows.containsKey(caller + ":" + uid));
            }
            page.add(user);
        }
        return page;
    }

    private static int number(Map<String, String> query, String name, int otherwise) {
        String value = query.get(name);
        if (value == null) {
            return otherwise;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), pair.substring(equals + 1));
                }
            }
        }
        return query;
    }
}
