package standin.server;

import java.lang.reflect.Field;

/** Test access to the stand-in server's friendships (the server keeps them to its package). */
public final class ServerFriends {
    private ServerFriends() {
    }

    /** Makes the two accounts friends on the server, as an agreed friend request does. */
    public static void befriend(StandInServer server, int uidA, int uidB) {
        try {
            Field field = StandInServer.class.getDeclaredField("state");
            field.setAccessible(true);
            ContactRequests.of((ServerState) field.get(server)).befriend(uidA, uidB);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the stand-in server keeps no state field", e);
        }
    }
}
