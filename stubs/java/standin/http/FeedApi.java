/*
 * Stand-in of the app's feed API (HttpApiService's feed calls, protobuf bodies of
 * batprotobuf.Dynamic): posts are kept in memory and listed back to the users allowed to see them.
 */
package standin.http;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import batprotobuf.Dynamic;

/**
 * The endpoints under {@link HttpStandIn#FEED_PATH}. The caller is the "uid" header (the app sends
 * its "token" header too, but it stores no token to send: it is not checked). Visibility
 * (Post.visiable): 1 (or unset) everybody, 2 friends, 3 only the author; this server knows no
 * friendships, so "friends" posts are shown to their author only and the friends' list holds the
 * caller's own posts.
 */
class FeedApi implements HttpHandler {
    private static final int VISIBLE_ALL = 1;

    /** A post as stored: the post and what its request said besides. */
    private static final class StoredPost {
        Dynamic.Post post;
        final String country;
        final Set<Long> likedBy = ConcurrentHashMap.newKeySet();

        StoredPost(Dynamic.Post post, String country) {
            this.post = post;
            this.country = country;
        }

        long author() {
            return post.getSender().getUid();
        }

        boolean visibleTo(long viewer) {
            int visible = post.getVisiable();
            return author() == viewer || visible == 0 || visible == VISIBLE_ALL;
        }

        /** Posts without a country are in every language's list. */
        boolean inLanguage(String lang) {
            return lang.isEmpty() || country.isEmpty() || country.equalsIgnoreCase(lang);
        }
    }

    /** Oldest first. */
    private final List<StoredPost> posts = new ArrayList<>();
    private long lastId;
    private long lastTimestamp;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(HttpStandIn.FEED_PATH.length());
            long viewer = headerUid(exchange);
            if (viewer <= 0) {
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            byte[] body = ObjectStore.readAll(exchange.getRequestBody());
            MessageLite reply;
            try {
                reply = answer(name, viewer, body);
            } catch (InvalidProtocolBufferException e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = reply.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static long headerUid(HttpExchange exchange) {
        try {
            String uid = exchange.getRequestHeaders().getFirst("uid");
            return uid == null ? -1 : Long.parseLong(uid.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The reply to endpoint name, or null for an endpoint this server does not have. */
    private synchronized MessageLite answer(String name, long viewer, byte[] body)
            throws InvalidProtocolBufferException {
        switch (name) {
            case "post":
                return post(viewer, Dynamic.PostReuest.parseFrom(body));
            case "postList": {
                Dynamic.PostListRequest request = Dynamic.PostListRequest.parseFrom(body);
                String lang = language(request.getLang(), request.getCountry());
                return list(viewer, request.getTimestamp(), request.getPageSize(), lang,
                        p -> p.visibleTo(viewer) && p.inLanguage(lang));
            }
            case "recommendList": {
                Dynamic.RecommendListRequest request = Dynamic.RecommendListRequest.parseFrom(body);
                String lang = language(request.getLang(), request.getCountry());
                return list(viewer, request.getTimestamp(), request.getPageSize(), lang,
                        p -> p.visibleTo(viewer) && p.inLanguage(lang));
            }
            case "friendPost": {
                Dynamic.PostListRequest request = Dynamic.PostListRequest.parseFrom(body);
                return list(viewer, request.getTimestamp(), request.getPageSize(), "",
                        p -> p.author() == viewer);
            }
            case "userPost":
            case "userTimeLine": {
                Dynamic.PostListRequest request = Dynamic.PostListRequest.parseFrom(body);
                long author = request.getUid();
                return list(viewer, request.getTimestamp(), request.getPageSize(), "",
                        p -> p.author() == author && p.visibleTo(viewer));
            }
            case "postDetail": {
                StoredPost stored = find(Dynamic.PostDetailRequest.parseFrom(body).getId());
                if (stored == null || !stored.visibleTo(viewer)) {
                    return Dynamic.PostDetailReply.getDefaultInstance();
                }
                stored.post = stored.post.toBuilder().setViewCount(stored.post.getViewCount() + 1).build();
                return Dynamic.PostDetailReply.newBuilder().setPost(shown(stored, viewer)).build();
            }
            case "delPost": {
                StoredPost stored = find(Dynamic.PostDelRequest.parseFrom(body).getId());
                if (stored != null && stored.author() == viewer) {
                    posts.remove(stored);
                }
                return Dynamic.PostDelReply.getDefaultInstance();
            }
            case "likePost": {
                StoredPost stored = find(Dynamic.LikeRequest.parseFrom(body).getId());
                if (stored != null && stored.visibleTo(viewer)) {
                    // The app sends the same request to like and to unlike: it toggles.
                    if (!stored.likedBy.remove(viewer)) {
                        stored.likedBy.add(viewer);
                    }
                }
                return Dynamic.LikeReply.getDefaultInstance();
            }
            default:
                return null;
        }
    }

    /** The filter of a list: the language asked for, else the caller's country. */
    private static String language(String lang, String country) {
        return lang.isEmpty() ? country : lang;
    }

    private Dynamic.PostReply post(long viewer, Dynamic.PostReuest request) {
        Dynamic.Post post = request.getPost();
        if (post.getTitle().trim().isEmpty() && post.getImagesCount() == 0) {
            return Dynamic.PostReply.newBuilder().setCode(400).setMsg("empty post").build();
        }
        // Times are the list cursor: each post gets a later one than the post before.
        long timestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        lastTimestamp = timestamp;
        String id = String.valueOf(++lastId);
        Dynamic.User sender = request.getUser().toBuilder().setUid(viewer).build();
        Dynamic.Post stored = post.toBuilder().setId(id).setUid((int) viewer).setSender(sender)
                .setTimestamp(timestamp).clearViewCount().clearReplyCount().clearLikeCount()
                .clearIsLike().build();
        posts.add(new StoredPost(stored, request.getCountry()));
        return Dynamic.PostReply.newBuilder().setCode(200).setMsg("ok").setId(id)
                .setTimestamp(timestamp).build();
    }

    /**
     * A page of the posts that pass, newest first, older than cursor (0: from the newest); more is
     * 1 while older ones remain.
     */
    private Dynamic.PostListReply list(long viewer, long cursor, int pageSize, String lang,
                                       Predicate<StoredPost> which) {
        int size = pageSize > 0 ? pageSize : 15;
        Dynamic.PostListReply.Builder reply = Dynamic.PostListReply.newBuilder().setLang(lang);
        for (int i = posts.size() - 1; i >= 0; i--) {
            StoredPost stored = posts.get(i);
            if ((cursor > 0 && stored.post.getTimestamp() >= cursor) || !which.test(stored)) {
                continue;
            }
            if (reply.getPostCount() == size) {
                return reply.setMore(1).build();
            }
            reply.addPost(shown(stored, viewer));
        }
        return reply.setMore(0).build();
    }

    private static Dynamic.Post shown(StoredPost stored, long viewer) {
        return stored.post.toBuilder().setIsLike(stored.likedBy.contains(viewer))
                .setLikeCount(stored.likedBy.size()).build();
    }

    private StoredPost find(String id) {
        for (StoredPost stored : posts) {
            if (stored.post.getId().equals(id)) {
                return stored;
            }
        }
        return null;
    }
}
