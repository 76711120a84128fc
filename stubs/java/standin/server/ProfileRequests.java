/*
 * Stand-in of the app's server (the real one cannot be had): the profile part, the requests the
 * user's own profile screens send (nickname, avatar, gender, birthday, covers), kept on the account;
 * and what a user's profile as others open it asks (its record, its time line).
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import batprotobuf.Dynamic;
import batprotobuf.Modstage;
import batprotobuf.User;
import batprotobuf.UsersMid;

/**
 * Update_user_info: key 1 nickname, 2 avatar (its storage key; cover_id names the cover it was
 * made from, 0 none), 6 gender ("1" male, "2" female), 7 birthday (seconds since 1970, not in the
 * future), val the value. The answer carries the request back; a value that does not fit its key
 * gets a bad-request error.
 * <p>
 * Covers (pictures, cate {@value #PICTURE}, and story videos, cate {@value #STORY}; each url the
 * storage key the app uploaded it to): AddCoverReq adds one (at most {@value #MAX_COVERS} of a
 * cate) and answers its id; DelCoverReq deletes one of the caller's (not the one its avatar was
 * made from); GetCoverReq lists a user's, oldest first, marking the avatar's. Covers are not
 * reviewed here: each is approved at once (status {@value #APPROVED}, which lets it become the
 * avatar).
 * <p>
 * get_mod_detail: the user's record (MatchRequests.hostRecord, its cover the first picture's
 * key), whether it is the caller's friend, whether it shows a pretty number, and its time line.
 * reqUserCorePlusFeeds: the time line alone. The time line is the media of the user's posts the
 * caller may see, newest first ({@link #setTimeLines}: the posts are the feed API's; none when it
 * is not set).
 */
final class ProfileRequests {
    static final int REQ_UPDATE_USER_INFO = 0xa7778b16;
    static final int RES_UPDATE_USER_INFO = 0xa7778b17;

    static final int NICKNAME = 1;
    static final int AVATAR = 2;
    static final int GENDER = 6;
    static final int BIRTHDAY = 7;

    static final int REQ_DEL_COVER = 0xa8000020;
    static final int RES_DEL_COVER = 0xa8000021;
    static final int REQ_GET_COVER = 0xa8000022;
    static final int RES_GET_COVER = 0xa8000023;
    static final int REQ_ADD_COVER = 0xa8000024;
    static final int RES_ADD_COVER = 0xa8000025;
    static final int PICTURE = 1;
    static final int STORY = 2;
    static final int MAX_COVERS = 6;
    static final int APPROVED = 2;

    static final int REQ_MOD_DETAIL = 0xa7778d18;
    static final int RES_MOD_DETAIL = 0xa7778d19;
    static final int REQ_TIME_LINE = 0xa8000028;
    static final int RES_TIME_LINE = 0xa8000029;

    private final ServerState state;
    /** The covers by their owner's uid, oldest first, and the cover each avatar was made from. */
    private final Map<Integer, List<UsersMid.UserCover.Builder>> covers = new HashMap<>();
    private final Map<Integer, Integer> avatarCovers = new HashMap<>();
    private final Map<Integer, Integer> coverCates = new HashMap<>();
    private int lastCoverId;
    /** (author uid, viewer uid) → the author's time line as the viewer may see it. */
    private volatile BiFunction<Integer, Integer, List<Dynamic.time_line>> timeLines = (author, viewer) -> Collections.emptyList();
    private static final PartsOfServers<ProfileRequests> PARTS = new PartsOfServers<>();

    private ProfileRequests(ServerState state) {
        this.state = state;
    }

    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        ProfileRequests p = PARTS.put(state, new ProfileRequests(state));
        table.put(REQ_UPDATE_USER_INFO, p::onUpdateUserInfo);
        table.put(REQ_ADD_COVER, p::onAddCover);
        table.put(REQ_DEL_COVER, p::onDelCover);
        table.put(REQ_GET_COVER, p::onGetCover);
        table.put(REQ_MOD_DETAIL, p::onModDetail);
        table.put(REQ_TIME_LINE, p::onTimeLine);
    }

    /** Where the users' time lines come from: (author uid, viewer uid) → its lines. */
    static void setTimeLines(StandInServer server, BiFunction<Integer, Integer, List<Dynamic.time_line>> timeLines) {
        PARTS.of(server).timeLines = timeLines;
    }

    private void onModDetail(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        ServerState.Account user = state.byUid(Modstage.get_mod_detail.parseFrom(r.body).getUid());
        if (user == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such user");
            return;
        }
        Modstage.mod.Builder record = MatchRequests.hostRecord(state, user.uid);
        boolean bestNumber;
        synchronized (state) {
            for (UsersMid.UserCover.Builder cover : covers.getOrDefault(user.uid, new ArrayList<>())) {
                if (coverCates.get(cover.getId()) == PICTURE) {
                    record.setCover(cover.getUrl());
                    break;
                }
            }
            bestNumber = user.isBestNum() == 1;
        }
        r.reply(RES_MOD_DETAIL, Modstage.mod_detail.newBuilder()
                .setM(record)
                .setFriend(ContactRequests.of(state).areFriends(me.uid, user.uid))
                .setIsBestNumber(bestNumber)
                .addAllTlist(timeLines.apply(user.uid, me.uid))
                .build());
    }

    private void onTimeLine(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int uid = UsersMid.reqUserCorePlusFeeds.parseFrom(r.body).getUid();
        r.reply(RES_TIME_LINE, UsersMid.reqUserCorePlusFeedsAck.newBuilder().addAllTlist(timeLines.apply(uid, me.uid)).build());
    }

    /** The storage keys of the user's story videos on the server, oldest first. */
    static List<String> stories(StandInServer server, int uid) {
        ProfileRequests p = PARTS.of(server);
        List<String> keys = new ArrayList<>();
        synchronized (p.state) {
            for (UsersMid.UserCover.Builder cover : p.covers.getOrDefault(uid, new ArrayList<>())) {
                if (p.coverCates.get(cover.getId()) == STORY) {
                    keys.add(cover.getUrl());
                }
            }
        }
        return keys;
    }

    private void onAddCover(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        UsersMid.AddCoverReq req = UsersMid.AddCoverReq.parseFrom(r.body);
        int id = 0;
        synchronized (state) {
            List<UsersMid.UserCover.Builder> mine = covers.computeIfAbsent(account.uid, k -> new ArrayList<>());
            long same = mine.stream().filter(c -> coverCates.get(c.getId()) == req.getCate()).count();
            if ((req.getCate() == PICTURE || req.getCate() == STORY) && !req.getUrl().trim().isEmpty()
                    && same < MAX_COVERS) {
                id = ++lastCoverId;
                mine.add(UsersMid.UserCover.newBuilder().setId(id).setUrl(req.getUrl().trim()).setStatus(APPROVED));
                coverCates.put(id, req.getCate());
            }
        }
        if (id == 0) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "cover refused");
        } else {
            r.reply(RES_ADD_COVER, UsersMid.AddCoverRes.newBuilder().setId(id).build());
        }
    }

    private void onDelCover(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        int id = UsersMid.DelCoverReq.parseFrom(r.body).getId();
        boolean deleted;
        synchronized (state) {
            deleted = !Integer.valueOf(id).equals(avatarCovers.get(account.uid))
                    && covers.getOrDefault(account.uid, new ArrayList<>()).removeIf(c -> c.getId() == id);
        }
        if (deleted) {
            r.reply(RES_DEL_COVER, null);
        } else {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such cover");
        }
    }

    private void onGetCover(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        int uid = UsersMid.GetCoverReq.parseFrom(r.body).getUid();
        UsersMid.GetCoverRes.Builder res = UsersMid.GetCoverRes.newBuilder();
        synchronized (state) {
            Integer avatar = avatarCovers.get(uid);
            for (UsersMid.UserCover.Builder cover : covers.getOrDefault(uid, new ArrayList<>())) {
                UsersMid.UserCover shown = cover.clone().setIsAvatar(Integer.valueOf(cover.getId()).equals(avatar)).build();
                if (coverCates.get(cover.getId()) == PICTURE) {
                    res.addPictures(shown);
                } else {
                    res.addStores(shown);
                }
            }
        }
        r.reply(RES_GET_COVER, res.build());
    }

    private void onUpdateUserInfo(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        User.Update_user_info req = User.Update_user_info.parseFrom(r.body);
        boolean kept;
        synchronized (state) {
            kept = keep(account, req.getKey(), req.getVal().trim());
            if (kept && req.getKey() == AVATAR) {
                avatarCovers.put(account.uid, req.getCoverId());
            }
        }
        if (kept) {
            r.reply(RES_UPDATE_USER_INFO, req); // the app hands the new value on (the gender choice, the avatar)
        } else {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "bad value for key " + req.getKey());
        }
    }

    /** Sets the account's field of the key to the value; false if the value does not fit. */
    private static boolean keep(ServerState.Account account, int key, String value) {
        switch (key) {
            case NICKNAME:
            case AVATAR:
                if (value.isEmpty()) {
                    return false;
                }
                if (key == NICKNAME) {
                    account.nickName = value;
                } else {
                    account.avatar = value;
                }
                return true;
            case GENDER:
                if (!value.equals("1") && !value.equals("2")) {
                    return false;
                }
                account.gender = Integer.parseInt(value);
                return true;
            case BIRTHDAY:
                try {
                    long seconds = Long.parseLong(value);
                    if (seconds > System.currentTimeMillis() / 1000) {
                        return false;
                    }
                    account.birthday = seconds;
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            default:
                return false;
        }
    }
}
