/*
 * Stand-in of the app's server (the real one cannot be had): the task, game and USDT part. The
 * task centre's one task (watch a rewarded ad, so many a day, diamonds for each), the game
 * centre's list of H5 games and each account's game token (the HMAC of its uid with the server's
 * secret, which the games' server can check; the request names no game), and each account's own
 * TRON (USDT) deposit address. The ad network is an outside service the stand-in does not have: no ad is ever
 * verified to it, so no task is ever finished and nothing is credited here.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import batprotobuf.Base;
import batprotobuf.Game;
import batprotobuf.Task;

/** The task centre, game centre and TRON address requests. */
final class TaskRequests {
    // requests (app → server); each answer is the request's id + 1
    static final int REQ_TASK_LIST = 0xa7778d1c;
    static final int REQ_REMAINING = 0xa7778d1e;
    static final int REQ_GAME_INFO = 0xa7778c53;
    static final int REQ_GAME_TOKEN = 0xa7778c65;
    static final int REQ_TRON_ADDRESS = 0xa800007c;
    /** task.cate of the rewarded-ad task, its daily number and the diamonds of each. */
    static final int CATE_AD = 1;
    static final int AD_TASKS_A_DAY = 5;
    static final int AD_DIAMONDS = 10;
    /** The games, served as plain pages by the HTTP stand-in: name and page. */
    private static final String[][] GAMES = {{"2048", "2048"}, {"Snake", "snake"}, {"Sudoku", "sudoku"}};
    private static final String BASE58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    private final SecureRandom random = new SecureRandom();
    /** The key of the game tokens. */
    private final byte[] gameSecret = new byte[32];
    /** By uid: the TRON address. */
    private final Map<Integer, String> tronAddresses = new HashMap<>();

    private TaskRequests() {
        random.nextBytes(gameSecret);
    }

    /** Adds the handlers to the server's table. */
    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        TaskRequests k = new TaskRequests();
        table.put(REQ_TASK_LIST, r -> {
            if (r.account() != null) {
                r.reply(REQ_TASK_LIST + 1, Task.get_task_list_res.newBuilder().addList(Task.task.newBuilder()
                        .setCate(CATE_AD).setDiamonds(AD_DIAMONDS).setFinished(0).setTotal(AD_TASKS_A_DAY)).build());
            }
        });
        table.put(REQ_REMAINING, r -> {
            if (r.account() == null) {
                return;
            }
            boolean ad = Task.get_remaining_task_num_req.parseFrom(r.body).getCate() == CATE_AD;
            r.reply(REQ_REMAINING + 1, Task.get_remaining_task_num_res.newBuilder()
                    .setNum(ad ? AD_TASKS_A_DAY : 0).setDiamonds(ad ? AD_DIAMONDS : 0).build());
        });
        table.put(REQ_GAME_INFO, r -> {
            if (r.account() == null) {
                return;
            }
            Game.get_game_info req = Game.get_game_info.parseFrom(r.body);
            int limit = req.getLimit() > 0 ? req.getLimit() : GAMES.length;
            Game.get_game_info_ack.Builder ack = Game.get_game_info_ack.newBuilder();
            for (int i = Math.max(0, req.getPage() - 1) * limit; i < GAMES.length && ack.getListCount() < limit; i++) {
                ack.addList(Game.game_info.newBuilder().setGameName(GAMES[i][0])
                        .setGameH5Url(WalletRequests.HTTP_BASE + "games/" + GAMES[i][1] + ".html")
                        .setGamePicUrl(WalletRequests.HTTP_BASE + "games/" + GAMES[i][1] + ".png"));
            }
            r.reply(REQ_GAME_INFO + 1, ack.build());
        });
        table.put(REQ_GAME_TOKEN, r -> {
            ServerState.Account me = r.account();
            if (me != null) {
                r.reply(REQ_GAME_TOKEN + 1, Base.StringValue.newBuilder().setValue(k.gameToken(me.uid)).build());
            }
        });
        table.put(REQ_TRON_ADDRESS, r -> {
            ServerState.Account me = r.account();
            if (me != null) {
                r.reply(REQ_TRON_ADDRESS + 1, Base.StringValue.newBuilder().setValue("T" + k.own(k.tronAddresses, me.uid, 33)).build());
            }
        });
    }

    /** The account's game token: the HMAC-SHA256 of its uid with the server's secret, Base64 for URLs. */
    private String gameToken(int uid) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(gameSecret, "HmacSHA256"));
        byte[] sum = mac.doFinal(String.valueOf(uid).getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(sum);
    }

    /** The account's value in the map, made once of random Base58 characters. */
    private synchronized String own(Map<Integer, String> values, int uid, int length) {
        return values.computeIfAbsent(uid, u -> {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < length; i++) {
                s.append(BASE58.charAt(random.nextInt(BASE58.length())));
            }
            return s.toString();
        });
    }
}
