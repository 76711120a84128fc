package standin.server;

import java.lang.reflect.Field;

/** Test access to the stand-in server's friendships and bound phones (the server keeps them to its package). */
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

    private static ServerState state(StandInServer server) {
        try {
            Field field = StandInServer.class.getDeclaredField("state");
            field.setAccessible(true);
            return (ServerState) field.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the stand-in server keeps no state field", e);
        }
    }
}
