/*
 * Stand-in of the app's server (the real one cannot be had): one encrypted request of a connection,
 * handed to the handler registered for its CRC id.
 */
package standin.server;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.security.GeneralSecurityException;

import io.netty.channel.Channel;

/** A request: its body, the connection's auth key, and the ways to answer it. */
final class Request {
    final ServerState state;
    final Channel channel;
    final ServerState.AuthKey key;
    final int crcId;
    final ByteString body;

    Request(ServerState state, Channel channel, ServerState.AuthKey key, int crcId, ByteString body) {
        this.state = state;
        this.channel = channel;
        this.key = key;
        this.crcId = crcId;
        this.body = body;
    }

    /** The account logged in on this connection; answers 421 and returns null when there is none. */
    ServerState.Account account() throws GeneralSecurityException {
        ServerState.Account account = key.uid == 0 ? null : state.byUid(key.uid);
        if (account == null) {
            error(ConnectionHandler.STATUS_UNAUTHORIZED, "not logged in");
        }
        return account;
    }

    void reply(int crcId, MessageLite message) throws GeneralSecurityException {
        ConnectionHandler.send(channel, key, crcId, message == null ? ByteString.EMPTY : message.toByteString());
    }

    void error(int code, String msg) throws GeneralSecurityException {
        ConnectionHandler.sendError(channel, key, code, msg);
    }
}
