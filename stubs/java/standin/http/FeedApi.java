/*
 * Stand-in of the app's feed API (HttpApiService's feed calls, protobuf bodies of
 * batprotobuf.Dynamic): posts, their likes and comments and the notices they make to the posts'
 * authors are kept in memory and listed back to the users allowed to see them.
 */
package standin.http;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.IntFunction;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

import batprotobuf.Dynamic;

/**
 * The endpoints under {@link HttpStandIn#FEED_PATH}. The caller is the "uid" header (the app sends
 * its "token" header too, but it stores no token to send: it is not checked). Visibility
 * (Post.visiable): 1 (or unset) everybody, 2 friends, 3 only the author; friendships are the
 * TCP side's ({@link HttpStandIn#setFriendships}; none when it is not set). The friends' list
 * holds the caller's own posts and the posts its friends let it see.
 * <p>
 * Comments: a ReplyRequest of type 1 comments on the post, of type 2 answers the comment whose id
 * is its commentId (the reply names that comment's author). A comment is deleted by its author or
 * by the post's author. Likes and comments on a post make a notice to its author (a reply, also to
 * the author of the comment answered), unless they are the author's own: Notify.type
 * {@value #NOTICE_LIKE} like, {@value #NOTICE_COMMENT} comment, {@value #NOTICE_REPLY} reply; an
 * unlike takes its notice back. newNotice tells whether unread notices wait; notifyList lists them,
 * newest first, and marks them read.
 * <p>
 * hidePost with a post's id: the caller is no longer shown that post's author's posts; with toUid:
 * that user is no longer shown the caller's posts. report keeps the report (for the moderators;
 * {@link #reports()}). postEdit sets the visibility of the author's post.
 * <p>
 * upPost pins the author's post (Post.status {@value #PINNED}; one pinned post per author): the
 * author's lists (userPost, userTimeLine) give it first. A post sent with picked (or visibility
 * {@value #VISIBLE_PICKED}, "recommended") is visible to everybody and comes first in the
 * recommended list; only VIP members may pick, {@value #DAILY_PICKS} posts a day (UTC):
 * pickedPostTimes tells how many picks are left today (0 to others), a pick without one is refused
 * (PostReply code 403). lang lists the countries the posts were sent from (the language filter's
 * choices); ad and advList answer that there are no ads. aws_sts (JSON) hands the caller
 * temporary credentials for the translation client (TranslateApi, which does not check them).
 */
class FeedApi implements HttpHandler {
    private static final int VISIBLE_ALL = 1;
    static final int VISIBLE_FRIENDS = 2;
    static final int VISIBLE_PICKED = 4;
    static final int PINNED = 5;
    static final int DAILY_PICKS = 3;
    private static final int REPLY_TO_COMMENT = 2;
    static final int NOTICE_LIKE = 1;
    static final int NOTICE_COMMENT = 2;
    static final int NOTICE_REPLY = 3;

    /** A post as stored: the post and what its request said besides. */
    private final class StoredPost {
        Dynamic.Post post;
        final String country;
        /** The likes by their user, oldest first. */
        final Map<Long, Dynamic.Like> likes = new LinkedHashMap<>();
        /** Oldest first. */
        final List<Dynamic.Reply> comments = new ArrayList<>();

        StoredPost(Dynamic.Post post, String country) {
            this.post = post;
            this.country = country;
        }

        long author() {
            return post.getSender().getUid();
        }

        boolean visibleTo(long viewer) {
            int visible = post.getVisiable();
            return author() == viewer || ((visible == 0 || visible == VISIBLE_ALL || visible == VISIBLE_PICKED
                    || (visible == VISIBLE_FRIENDS && friendOf(viewer)))
                    && !hidden.contains(viewer + ":" + author()));
        }

        boolean friendOf(long viewer) {
            return friends.test((int) viewer, (int) author());
        }

        /** Posts without a country are in every language's list. */
        boolean inLanguage(String lang) {
            return lang.isEmpty() || country.isEmpty() || country.equalsIgnoreCase(lang);
        }
    }

    /** Oldest first. */
    private final List<StoredPost> posts = new ArrayList<>();
    /** A user's notice: the notice and whose like or comment (by its id) made it. */
    private static final class Notice {
        final long to;
        Dynamic.Notify notify;
        final String about;

        Notice(long to, Dynamic.Notify notify, String about) {
            this.to = to;
            this.notify = notify;
            this.about = about;
        }
    }

    /** Oldest first. */
    private final List<Notice> notices = new ArrayList<>();
    /** "viewer:author": the viewer is not shown the author's posts. */
    private final Set<String> hidden = new HashSet<>();
    /** The reports, oldest first: "post id:reporter". */
    private final List<String> reports = new ArrayList<>();
    /** The picks made, as "uid:day" (UTC days since 1970), one entry per pick. */
    private final List<String> picks = new ArrayList<>();
    private long lastId;
    private long lastTimestamp;
    private volatile IntFunction<String> nickNames = uid -> null;
    private volatile IntPredicate vipMembers = uid -> false;
    private volatile BiPredicate<Integer, Integer> friends = (a, b) -> false;

    void setAccounts(IntFunction<String> nickNames) {
        this.nickNames = nickNames;
    }

    void setVipMembers(IntPredicate vipMembers) {
        this.vipMembers = vipMembers;
    }

    void setFriendships(BiPredicate<Integer, Integer> friends) {
        this.friends = friends;
    }

    /** The caller as the app sent it, with the uid of the request and the account's nickname. */
    private Dynamic.User user(Dynamic.User sent, long uid) {
        String nickName = nickNames.apply((int) uid);
        Dynamic.User.Builder user = sent.toBuilder().setUid(uid);
        return (nickName == null ? user : user.setNickname(nickName)).build();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(HttpStandIn.FEED_PATH.length());
            long viewer = HttpStandIn.headerUid(exchange);
            if (viewer <= 0) {
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            byte[] body = ObjectStore.readAll(exchange.getRequestBody());
            if (name.equals("aws_sts")) {
                credentials(exchange, viewer);
                return;
            }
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

    /**
     * aws_sts: the BaseBean the app reads, with temporary credentials made for the caller (for the
     * translation client; nothing here checks them).
     */
    private static void credentials(HttpExchange exchange, long viewer) throws IOException {
        SecureRandom random = new SecureRandom();
        String json = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"access_key_id\":\"STANDIN" + viewer
                + "\",\"access_key_secret\":\"" + new BigInteger(160, random).toString(36)
                + "\",\"security_token\":\"" + new BigInteger(256, random).toString(36) + "\"}}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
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
                        p -> p.visibleTo(viewer) && p.inLanguage(lang), p -> false);
            }
            case "recommendList": {
                Dynamic.RecommendListRequest request = Dynamic.RecommendListRequest.parseFrom(body);
                String lang = language(request.getLang(), request.getCountry());
                return list(viewer, request.getTimestamp(), request.getPageSize(), lang,
                        p -> p.visibleTo(viewer) && p.inLanguage(lang),
                        p -> p.post.getVisiable() == VISIBLE_PICKED);
            }
            case "friendPost": {
                Dynamic.PostListRequest request = Dynamic.PostListRequest.parseFrom(body);
                return list(viewer, request.getTimestamp(), request.getPageSize(), "",
                        p -> p.author() == viewer || (p.friendOf(viewer) && p.visibleTo(viewer)), p -> false);
            }
            case "userPost":
            case "userTimeLine": {
                Dynamic.PostListRequest request = Dynamic.PostListRequest.parseFrom(body);
                long author = request.getUid();
                return list(viewer, request.getTimestamp(), request.getPageSize(), "",
                        p -> p.author() == author && p.visibleTo(viewer), p -> p.post.getStatus() == PINNED);
            }
            case "upPost": {
                StoredPost pinned = find(Dynamic.upPostRequest.parseFrom(body).getId());
                if (pinned == null || pinned.author() != viewer) {
                    return null;
                }
                for (StoredPost stored : posts) {
                    if (stored.author() == viewer) {
                        stored.post = stored.post.toBuilder().setStatus(stored == pinned ? PINNED : 0).build();
                    }
                }
                return Dynamic.upPostReply.getDefaultInstance();
            }
            case "pickedPostTimes":
                return Dynamic.VipDailyPickedPostTimesReplay.newBuilder().setTimes(picksLeft(viewer)).build();
            case "lang": {
                Dynamic.LangList.Builder langs = Dynamic.LangList.newBuilder();
                Set<String> seen = new HashSet<>();
                for (StoredPost stored : posts) {
                    String country = stored.country.toUpperCase(Locale.ROOT);
                    if (!country.isEmpty() && seen.add(country)) {
                        langs.addList(Dynamic.Lang.newBuilder().setLangCode(country)
                                .setLangName(new Locale("", country).getDisplayCountry(Locale.ENGLISH)));
                    }
                }
                return Dynamic.LangListReply.newBuilder().setCode(200).setMsg("ok").setData(langs).build();
            }
            case "ad":
                // skip -1: no ads between the posts
                return Dynamic.AdListReply.newBuilder().setCode(200).setMsg("ok").setSkip(-1).build();
            case "advList":
                return Dynamic.AdvListReply.getDefaultInstance();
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
                boolean deleted = stored != null && stored.author() == viewer;
                if (deleted) {
                    posts.remove(stored);
                    notices.removeIf(n -> n.notify.getPostId().equals(stored.post.getId()));
                }
                return Dynamic.deletePostReply.newBuilder().setIsSuccess(deleted).build();
            }
            case "postEdit": {
                Dynamic.Post edit = Dynamic.EditPostRequest.parseFrom(body).getPost();
                StoredPost stored = find(edit.getId());
                if (stored == null || stored.author() != viewer) {
                    return null;
                }
                if (edit.getVisiable() == VISIBLE_PICKED && stored.post.getVisiable() != VISIBLE_PICKED
                        && !pick(viewer)) {
                    return null;
                }
                stored.post = stored.post.toBuilder().setVisiable(edit.getVisiable()).build();
                return Dynamic.EditPostReply.getDefaultInstance();
            }
            case "hidePost": {
                Dynamic.PostHideRequest request = Dynamic.PostHideRequest.parseFrom(body);
                if (!request.getId().isEmpty()) {
                    StoredPost stored = find(request.getId());
                    if (stored == null || stored.author() == viewer) {
                        return null;
                    }
                    hidden.add(viewer + ":" + stored.author());
                }
                if (request.getToUid() > 0 && request.getToUid() != viewer) {
                    hidden.add(request.getToUid() + ":" + viewer);
                }
                return Dynamic.PostHideReply.getDefaultInstance();
            }
            case "report": {
                StoredPost stored = find(Dynamic.ReportRequest.parseFrom(body).getId());
                if (stored == null || !stored.visibleTo(viewer)) {
                    return null;
                }
                reports.add(stored.post.getId() + ":" + viewer);
                return Dynamic.ReportReply.getDefaultInstance();
            }
            case "likePost": {
                Dynamic.LikeRequest request = Dynamic.LikeRequest.parseFrom(body);
                StoredPost stored = find(request.getId());
                if (stored != null && stored.visibleTo(viewer)) {
                    // The app sends the same request to like and to unlike: it toggles.
                    String about = "like:" + viewer;
                    if (stored.likes.remove(viewer) != null) {
                        notices.removeIf(n -> n.about.equals(about)
                                && n.notify.getPostId().equals(stored.post.getId()));
                    } else {
                        Dynamic.User user = user(request.getUser(), viewer);
                        long timestamp = nextTimestamp();
                        stored.likes.put(viewer, Dynamic.Like.newBuilder().setUser(user)
                                .setTimestamp(timestamp).build());
                        notice(stored.author(), stored, NOTICE_LIKE, user, "", timestamp, about);
                    }
                }
                return Dynamic.LikeReply.getDefaultInstance();
            }
            case "likeList": {
                Dynamic.likeListRequest request = Dynamic.likeListRequest.parseFrom(body);
                StoredPost stored = find(request.getId());
                Dynamic.likeListReply.Builder reply = Dynamic.likeListReply.newBuilder();
                if (stored == null || !stored.visibleTo(viewer)) {
                    return reply.build();
                }
                // newest first, older than the cursor
                List<Dynamic.Like> likes = new ArrayList<>(stored.likes.values());
                int size = request.getPageSize() > 0 ? request.getPageSize() : 20;
                for (int i = likes.size() - 1; i >= 0; i--) {
                    Dynamic.Like like = likes.get(i);
                    if (request.getTimestamp() > 0 && like.getTimestamp() >= request.getTimestamp()) {
                        continue;
                    }
                    if (reply.getLikesCount() == size) {
                        return reply.setMore(1).build();
                    }
                    reply.addLikes(like);
                }
                return reply.setMore(0).build();
            }
            case "replyPost":
                return reply(viewer, Dynamic.ReplyRequest.parseFrom(body));
            case "commentList": {
                Dynamic.commentListRequest request = Dynamic.commentListRequest.parseFrom(body);
                StoredPost stored = find(request.getId());
                Dynamic.commentListReply.Builder reply = Dynamic.commentListReply.newBuilder();
                if (stored == null || !stored.visibleTo(viewer)) {
                    return reply.build();
                }
                // oldest first, later than the cursor (the last comment the app has)
                int size = request.getPageSize() > 0 ? request.getPageSize() : 10;
                for (Dynamic.Reply comment : stored.comments) {
                    if (comment.getTimestamp() > request.getTimestamp() && reply.getReplysCount() < size) {
                        reply.addReplys(comment);
                    }
                }
                return reply.build();
            }
            case "commentDel": {
                Dynamic.DelComment request = Dynamic.DelComment.parseFrom(body);
                StoredPost stored = find(request.getPostId());
                Dynamic.Reply comment = stored == null ? null : comment(stored, request.getId());
                if (comment == null || (comment.getUser().getUid() != viewer && stored.author() != viewer)) {
                    return null;
                }
                stored.comments.remove(comment);
                notices.removeIf(n -> n.about.equals("comment:" + comment.getId()));
                return Dynamic.MsgReply.getDefaultInstance();
            }
            case "newNotice": {
                boolean unread = false;
                for (Notice notice : notices) {
                    unread |= notice.to == viewer && !notice.notify.getIsRead();
                }
                return Dynamic.newNoticeReply.newBuilder().setHasNew(unread).build();
            }
            case "notifyList":
                return notifyList(viewer, Dynamic.NotifyRequest.parseFrom(body));
            default:
                return null;
        }
    }

    /** The picks the user has left today: {@value #DAILY_PICKS} a day for VIP members, else none. */
    private int picksLeft(long uid) {
        if (!vipMembers.test((int) uid)) {
            return 0;
        }
        String today = uid + ":" + System.currentTimeMillis() / 86_400_000L;
        return DAILY_PICKS - (int) picks.stream().filter(today::equals).count();
    }

    /** Uses one of the user's picks of today; false when none is left. */
    private boolean pick(long uid) {
        if (picksLeft(uid) <= 0) {
            return false;
        }
        picks.add(uid + ":" + System.currentTimeMillis() / 86_400_000L);
        return true;
    }

    /** The reports made, oldest first, as "post id:reporter uid". */
    synchronized List<String> reports() {
        return new ArrayList<>(reports);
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
        if ((request.getPicked() || post.getVisiable() == VISIBLE_PICKED) && !pick(viewer)) {
            return Dynamic.PostReply.newBuilder().setCode(403).setMsg("no picks left (VIP only)").build();
        }
        long timestamp = nextTimestamp();
        String id = String.valueOf(++lastId);
        Dynamic.User sender = user(request.getUser(), viewer);
        Dynamic.Post.Builder stored = post.toBuilder().setId(id).setUid((int) viewer).setSender(sender)
                .setTimestamp(timestamp).clearViewCount().clearReplyCount().clearLikeCount()
                .clearIsLike().clearStatus();
        if (request.getPicked()) {
            stored.setVisiable(VISIBLE_PICKED);
        }
        posts.add(new StoredPost(stored.build(), request.getCountry()));
        return Dynamic.PostReply.newBuilder().setCode(200).setMsg("ok").setId(id)
                .setTimestamp(timestamp).build();
    }

    /**
     * A page of the posts that pass, newest first, older than cursor (0: from the newest); more is
     * 1 while older ones remain. The first page starts with the posts that pass and are first
     * (pinned or picked, newest first); the pages hold the others after them.
     */
    private Dynamic.PostListReply list(long viewer, long cursor, int pageSize, String lang,
                                       Predicate<StoredPost> which, Predicate<StoredPost> first) {
        int size = pageSize > 0 ? pageSize : 15;
        Dynamic.PostListReply.Builder reply = Dynamic.PostListReply.newBuilder().setLang(lang);
        for (int i = posts.size() - 1; i >= 0 && cursor <= 0 && reply.getPostCount() < size; i--) {
            if (which.test(posts.get(i)) && first.test(posts.get(i))) {
                reply.addPost(shown(posts.get(i), viewer));
            }
        }
        for (int i = posts.size() - 1; i >= 0; i--) {
            StoredPost stored = posts.get(i);
            if ((cursor > 0 && stored.post.getTimestamp() >= cursor) || !which.test(stored) || first.test(stored)) {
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
        return stored.post.toBuilder().setIsLike(stored.likes.containsKey(viewer))
                .setLikeCount(stored.likes.size()).setReplyCount(stored.comments.size()).build();
    }

    /** Times are the lists' cursors: each thing stored gets a later one than the one before. */
    private long nextTimestamp() {
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        return lastTimestamp;
    }

    private Dynamic.ReplyReply reply(long viewer, Dynamic.ReplyRequest request) {
        StoredPost stored = find(request.getId());
        String text = request.getReply().getConten();
        if (stored == null || !stored.visibleTo(viewer) || text.trim().isEmpty()) {
            return null;
        }
        Dynamic.User user = user(request.getReply().getUser(), viewer);
        Dynamic.Reply.Builder comment = Dynamic.Reply.newBuilder().setId(String.valueOf(++lastId))
                .setUser(user).setConten(text).setTimestamp(nextTimestamp());
        Dynamic.Reply answered = null;
        if (request.getType() == REPLY_TO_COMMENT) {
            answered = comment(stored, request.getCommentId());
            if (answered == null) {
                return null;
            }
            comment.setReplyUser(answered.getUser());
        }
        Dynamic.Reply made = comment.build();
        stored.comments.add(made);
        String about = "comment:" + made.getId();
        notice(stored.author(), stored, NOTICE_COMMENT, user, text, made.getTimestamp(), about);
        if (answered != null && answered.getUser().getUid() != stored.author()) {
            notice(answered.getUser().getUid(), stored, NOTICE_REPLY, user, text, made.getTimestamp(), about);
        }
        return Dynamic.ReplyReply.getDefaultInstance();
    }

    private static Dynamic.Reply comment(StoredPost stored, String id) {
        for (Dynamic.Reply comment : stored.comments) {
            if (comment.getId().equals(id)) {
                return comment;
            }
        }
        return null;
    }

    /** A notice to user to about the post, unless from is that user. */
    private void notice(long to, StoredPost stored, int type, Dynamic.User from, String content,
                        long timestamp, String about) {
        if (from.getUid() == to) {
            return;
        }
        Dynamic.Notify.Builder notify = Dynamic.Notify.newBuilder().setType(type).setUser(from)
                .setContent(content).setTimestamp(timestamp).setPostId(stored.post.getId());
        if (stored.post.getImagesCount() > 0) {
            notify.setImage(stored.post.getImages(0));
        }
        notices.add(new Notice(to, notify.build(), about));
    }

    /** The caller's notices, newest first, older than the cursor; the page sent is marked read. */
    private Dynamic.NotifyReply notifyList(long viewer, Dynamic.NotifyRequest request) {
        long size = request.getPageSize() > 0 ? request.getPageSize() : 20;
        Dynamic.NotifyReply.Builder reply = Dynamic.NotifyReply.newBuilder();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice notice = notices.get(i);
            if (notice.to != viewer
                    || (request.getTimestamp() > 0 && notice.notify.getTimestamp() >= request.getTimestamp())) {
                continue;
            }
            if (reply.getDataCount() == size) {
                return reply.setMore(1).build();
            }
            reply.addData(notice.notify);
            notice.notify = notice.notify.toBuilder().setIsRead(true).build();
        }
        return reply.setMore(0).build();
    }

    synchronized List<Dynamic.time_line> timeLine(long author, long viewer) {
        List<Dynamic.time_line> lines = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Dynamic.Post post = posts.get(i).post;
            if (posts.get(i).author() == author && posts.get(i).visibleTo(viewer) && post.getImagesCount() > 0) {
                Dynamic.File file = post.getImages(0);
                lines.add(Dynamic.time_line.newBuilder().setId(post.getId()).addAllUri(file.getUriList())
                        .addAllThumb(file.getThumbList()).setWidth(file.getWidth()).setHeight(file.getHeight())
                        .setLen(file.getLen()).setType(file.getType()).setSourceCate(file.getSourceCate())
                        .setBucket(file.getBucket()).build());
            }
        }
        return lines;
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
