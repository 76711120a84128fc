package standin.server;


/**
 * Test access to the stand-in server's friendships, friend requests, diamonds and bound phones (the
 * server keeps them to its package).
 */
public final class ServerFriends {
    private ServerFriends() {
    }

    /** Makes the two accounts friends on the server, as an agreed friend request does. */
    public static void befriend(StandInServer server, int uidA, int uidB) {
        ContactRequests.of(state(server)).befriend(uidA, uidB);
    }

    /** Binds the phone ("country_number") to the account, as binding it in the settings does. */
    public static void bindPhone(StandInServer server, int uid, String phone) {
        ServerState state = state(server);
        state.bind(true, phone, state.byUid(uid));
    }

    /** Makes a friend request to the account cost the diamonds, as a host's does. */
    public static void priceFriendRequests(StandInServer server, int uid, int diamonds) {
        ContactRequests.of(state(server)).setAddFriendPrice(uid, diamonds);
    }

    public static void setDiamonds(StandInServer server, int uid, int diamonds) {
        ContactRequests.of(state(server)).setDiamonds(uid, diamonds);
    }

    public static int diamonds(StandInServer server, int uid) {
        return ContactRequests.of(state(server)).diamonds(uid);
    }

    /** Whether the invitee has an open friend request from the requester. */
    public static boolean hasRequest(StandInServer server, int invitee, int requester) {
        return ContactRequests.of(state(server)).hasRequest(invitee, requester);
    }

    private static ServerState state(StandInServer server) {
        return server.state();
    }
}
