/*
 * Stand-in of the app's server (the real one cannot be had): the profile part, the request the
 * user's own profile screens send (nickname, avatar, gender, birthday), kept on the account.
 */
package standin.server;

import java.util.Map;

import batprotobuf.User;

/**
 * Update_user_info: key 1 nickname, 2 avatar (its storage key), 6 gender ("1" male, "2" female),
 * 7 birthday (seconds since 1970, not in the future), val the value. The answer carries the request back;
 * a value that does not fit its key gets a bad-request error.
 */
final class ProfileRequests {
    static final int REQ_UPDATE_USER_INFO = 0xa7778b16;
    static final int RES_UPDATE_USER_INFO = 0xa7778b17;

    static final int NICKNAME = 1;
    static final int AVATAR = 2;
    static final int GENDER = 6;
    static final int BIRTHDAY = 7;

    private final ServerState state;

    private ProfileRequests(ServerState state) {
        this.state = state;
    }

    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        ProfileRequests p = new ProfileRequests(state);
        table.put(REQ_UPDATE_USER_INFO, p::onUpdateUserInfo);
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
