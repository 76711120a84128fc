/*
 * Stand-in of the app's server (the real one cannot be had): the rank part. The spent rank sums
 * the diamonds each account spent (store, live tickets, match minutes) and the earned rank the
 * beans each earned (live tickets of its rooms), over the calendar day, week or month (UTC), from
 * the wallet part's ledger; a ranked host that is live carries its room.
 */
package standin.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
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
    }

    private void onRank(Request r, boolean earned, Period period) throws Exception {
        if (r.account() == null) {
            return;
        }
        List<Map.Entry<Integer, Double>> totals = WalletRequests.totals(state, earned, since(period));
        if (totals.size() > RANK_SIZE) {
            totals = totals.subList(0, RANK_SIZE);
        }
        if (earned) {
            java.util.List<Account.earn_rank_info> rows = new java.util.ArrayList<>();
            for (Map.Entry<Integer, Double> t : totals) {
                Account.earn_rank_info.Builder b = Account.earn_rank_info.newBuilder().setUid(t.getKey()).setBeans(t.getValue());
                ServerState.Account a = state.byUid(t.getKey());
                synchronized (state) {
                    if (a != null) {
                        b.setNickname(a.nickName == null ? "" : a.nickName).setAvatar(a.avatar == null ? "" : a.avatar);
                    }
                }
                Pubroom.PubRoom room = LiveRequests.openRoom(state, t.getKey());
                if (room != null) {
                    b.setRoom(room);
                }
                rows.add(b.build());
            }
            switch (period) {
                case DAY:
                    r.reply(REQ_EARNED_DAY + 1, Account.DayEarnRank.newBuilder().addAllList(rows).build());
                    break;
                case WEEK:
                    r.reply(REQ_EARNED_WEEK + 1, Account.WeekEarnRank.newBuilder().addAllList(rows).build());
                    break;
                default:
                    r.reply(REQ_EARNED_MONTH + 1, Account.MonthEarnRank.newBuilder().addAllList(rows).build());
            }
        } else {
            java.util.List<Account.consume_rank_info> rows = new java.util.ArrayList<>();
            for (Map.Entry<Integer, Double> t : totals) {
                Account.consume_rank_info.Builder b = Account.consume_rank_info.newBuilder().setUid(t.getKey()).setDiamonds(t.getValue());
                ServerState.Account a = state.byUid(t.getKey());
                synchronized (state) {
                    if (a != null) {
                        b.setNickname(a.nickName == null ? "" : a.nickName).setAvatar(a.avatar == null ? "" : a.avatar);
                    }
                }
                Pubroom.PubRoom room = LiveRequests.openRoom(state, t.getKey());
                if (room != null) {
                    b.setRoom(room);
                }
                rows.add(b.build());
            }
            switch (period) {
                case DAY:
                    r.reply(REQ_SPENT_DAY + 1, Account.DayConsumeRank.newBuilder().addAllList(rows).build());
                    break;
                case WEEK:
                    r.reply(REQ_SPENT_WEEK + 1, Account.WeekConsumeRank.newBuilder().addAllList(rows).build());
                    break;
                default:
                    r.reply(REQ_SPENT_MONTH + 1, Account.MonthConsumeRank.newBuilder().addAllList(rows).build());
            }
        }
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
