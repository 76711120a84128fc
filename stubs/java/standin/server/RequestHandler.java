/*
 * Stand-in of the app's server (the real one cannot be had): the handler of one request CRC id.
 * Each part of the server (accounts, chat, settings, ...) registers its handlers in the table the
 * connections share (StandInServer's constructor).
 */
package standin.server;

interface RequestHandler {
    void handle(Request request) throws Exception;
}
