/*
 * Stand-in of the app's server (the real one cannot be had): the rank part. The spent rank sums
 * the diamonds each account spent (store, live tickets, match minutes) and the earned rank the
 * beans each earned (live tickets of its rooms), over the calendar day, week or month (UTC), from
 * the wallet part's ledger; the level rank the level each account reached by what it spent in all.
 * A ranked host that is live carries its room.
 */
package standin.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import batprotobuf.Account;
import batprotobuf.Pubroom;

/** The rank requests. */
final class RankRequests {
    // requests (app → server); each answer is the request's id + 1
    static final int REQ_SPENT_DAY = 0xa800006e;
    static final int REQ_SPENT_WEEK = 0xa8000070;
    static final int REQ_SPENT_MONTH = 0xa8000072;
    static final int REQ_EARNED_DAY = 0xa8000074;
    static final int REQ_EARNED_WEEK = 0xa8000076;
    static final int REQ_EARNED_MONTH = 0xa8000078;
    static final int REQ_LEVEL = 0xa800007a;
    static final int RES_LEVEL = 0xa800007b;
    /** What an account must have spent in all (diamonds) for each level. */
    static final int[] LEVEL_STEPS = {10, 100, 1000, 10000, 100000};
    /** Rows of a rank. */
    static final int RANK_SIZE = 50;

    private enum Period { DAY, WEEK, MONTH }

    private final ServerState state;

    private RankRequests(ServerState state) {
        this.state = state;
    }

    /** Adds the rank handlers to the server's table. */
    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        RankRequests k = new RankRequests(state);
        table.put(REQ_SPENT_DAY, r -> k.onRank(r, false, Period.DAY));
        table.put(REQ_SPENT_WEEK, r -> k.onRank(r, false, Period.WEEK));
        table.put(REQ_SPENT_MONTH, r -> k.onRank(r, false, Period.MONTH));
        table.put(REQ_EARNED_DAY, r -> k.onRank(r, true, Period.DAY));
        table.put(REQ_EARNED_WEEK, r -> k.onRank(r, true, Period.WEEK));
        table.put(REQ_EARNED_MONTH, r -> k.onRank(r, true, Period.MONTH));
        table.put(REQ_LEVEL, k::onLevelRank);
    }

    private void onRank(Request r, boolean earned, Period period) throws Exception {
        if (r.account() == null) {
            return;
        }
        List<Map.Entry<Integer, Double>> totals = WalletRequests.totals(state, earned, since(period));
        int answer = r.crcId + 1;
        if (earned) {
            List<Account.earn_rank_info> rows = rows(totals, (t, name, avatar, room) -> {
                Account.earn_rank_info.Builder b = Account.earn_rank_info.newBuilder()
                        .setUid(t.getKey()).setBeans(t.getValue()).setNickname(name).setAvatar(avatar);
                return (room == null ? b : b.setRoom(room)).build();
            });
            r.reply(answer, period == Period.DAY ? Account.DayEarnRank.newBuilder().addAllList(rows).build()
                    : period == Period.WEEK ? Account.WeekEarnRank.newBuilder().addAllList(rows).build()
                    : Account.MonthEarnRank.newBuilder().addAllList(rows).build());
        } else {
            List<Account.consume_rank_info> rows = rows(totals, (t, name, avatar, room) -> {
                Account.consume_rank_info.Builder b = Account.consume_rank_info.newBuilder()
                        .setUid(t.getKey()).setDiamonds(t.getValue()).setNickname(name).setAvatar(avatar);
                return (room == null ? b : b.setRoom(room)).build();
            });
            r.reply(answer, period == Period.DAY ? Account.DayConsumeRank.newBuilder().addAllList(rows).build()
                    : period == Period.WEEK ? Account.WeekConsumeRank.newBuilder().addAllList(rows).build()
                    : Account.MonthConsumeRank.newBuilder().addAllList(rows).build());
        }
    }

    /** The level rank: who reached a level by what it spent in all, the highest first. */
    private void onLevelRank(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        List<Map.Entry<Integer, Double>> reached = new ArrayList<>();
        for (Map.Entry<Integer, Double> t : WalletRequests.totals(state, false, 0)) {
            if (level(t.getValue()) > 0) {
                reached.add(t);
            }
        }
        List<Account.RatingRank.info> rows = rows(reached, (t, name, avatar, room) -> {
            Account.RatingRank.info.Builder b = Account.RatingRank.info.newBuilder()
                    .setUid(t.getKey()).setRating(level(t.getValue())).setNickname(name).setAvatar(avatar);
            return (room == null ? b : b.setRoom(room)).build();
        });
        r.reply(RES_LEVEL, Account.RatingRank.newBuilder().addAllList(rows).build());
    }

    /** The level of what an account spent in all: one more for each step reached. */
    static int level(double spent) {
        int level = 0;
        while (level < LEVEL_STEPS.length && spent >= LEVEL_STEPS[level]) {
            level++;
        }
        return level;
    }

    /** One rank row from a total, the account's nickname and avatar, and its room while it is live (else null). */
    private interface Row<T> {
        T make(Map.Entry<Integer, Double> total, String nickname, String avatar, Pubroom.PubRoom room);
    }

    /** The first {@link #RANK_SIZE} totals as rows. */
    private <T> List<T> rows(List<Map.Entry<Integer, Double>> totals, Row<T> row) {
        List<T> rows = new ArrayList<>();
        for (Map.Entry<Integer, Double> t : totals.subList(0, Math.min(RANK_SIZE, totals.size()))) {
            ServerState.Account a = state.byUid(t.getKey());
            String name;
            String avatar;
            synchronized (state) {
                name = a == null || a.nickName == null ? "" : a.nickName;
                avatar = a == null || a.avatar == null ? "" : a.avatar;
            }
            rows.add(row.make(t, name, avatar, LiveRequests.openRoom(state, t.getKey())));
        }
        return rows;
    }

    /** Where the period began (ms), UTC: today, this week (from Monday) or this month. */
    private static long since(Period period) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate start;
        switch (period) {
            case DAY:
                start = today;
                break;
            case WEEK:
                start = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                break;
            default:
                start = today.withDayOfMonth(1);
        }
        return start.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }
}
