/*
 * Stand-in of the app's server (the real one cannot be had): the pretty-number square. Pretty
 * numbers are 6- and 7-digit Bat IDs (registered accounts get 8 digits), graded by a rule on
 * their digits, the highest grade that fits:
 *   10 (supreme)  all digits equal: 888888, 1111111;
 *    9 (premium)  a run up or down by one: 123456, 9876543;
 *    8 (rare)     two digits, alternating or in two blocks of at least three: 121212, 1112222;
 *    7 (lucky)    the last three digits equal: 123888.
 * A number of a grade is free (status 2) until an account binds it, then taken (3); any other
 * number of 6 or 7 digits is no pretty number (0), one outside them is out of range (1). Binding
 * a number asks as many invitees (InviteRequests) as its grade wants: 1, 3, 6 and 10; the bound
 * number becomes the Bat ID the account is shown by and logs in with (ServerState.showBatId), its
 * own Bat ID stays its, an earlier pretty number is freed. An account follows (tracks) numbers of
 * the range: they make the square's row of grade 0.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import batprotobuf.Base;
import proto.GoodId;

/** The pretty-number requests, and for tests the numbers an account follows. */
public final class PrettyRequests {
    static final int REQ_MAIN_PAGE = 0xa7778b95;
    static final int RES_MAIN_PAGE = 0xa7778b96;
    static final int REQ_BY_GRADE = 0xa7778b97;
    static final int RES_BY_GRADE = 0xa7778b98;
    static final int REQ_INTEREST = 0xa7778b99;
    static final int RES_INTEREST = 0xa7778b9a;
    static final int REQ_INFO = 0xa7778b9b;
    static final int RES_INFO = 0xa7778b9c;
    static final int REQ_BIND = 0xa7778b9f;
    static final int RES_BIND = 0xa7778c00;
    static final int REQ_INTERESTED = 0xa7778c01;
    static final int RES_INTERESTED = 0xa7778c02;

    /** A number's status, as the app tells them apart. */
    static final int NOT_PRETTY = 0;
    static final int OUT_OF_RANGE = 1;
    static final int FREE = 2;
    static final int TAKEN = 3;

    /** The square's rows, ascending (the app shows them the other way round); 0: the followed numbers. */
    private static final int[] GRADES = {0, 7, 8, 9, 10};
    /** Numbers a row of the square shows. */
    private static final int ROW = 6;
    private static final int LOWEST = 100000;
    private static final int HIGHEST = 9999999;

    private static final PartsOfServers<PrettyRequests> PARTS = new PartsOfServers<>();

    private final ServerState state;
    /** uid → the numbers it follows, in the order followed. */
    private final Map<Integer, Set<Integer>> followed = new java.util.HashMap<>();

    private PrettyRequests(ServerState state) {
        this.state = state;
    }

    /** Adds the pretty-number handlers to the server's table. */
    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        PrettyRequests p = PARTS.put(state, new PrettyRequests(state));
        table.put(REQ_MAIN_PAGE, p::onMainPage);
        table.put(REQ_BY_GRADE, p::onByGrade);
        table.put(REQ_INFO, p::onInfo);
        table.put(REQ_INTEREST, p::onInterest);
        table.put(REQ_INTERESTED, p::onInterested);
        table.put(REQ_BIND, p::onBind);
    }

    /** The grade of the number by the rule above, 0 when none fits. */
    static int grade(int id) {
        if (id < LOWEST || id > HIGHEST) {
            return 0;
        }
        char[] d = Integer.toString(id).toCharArray();
        boolean same = true;
        boolean up = true;
        boolean down = true;
        boolean alternating = true;
        int changes = 0;
        int firstRun = 0;
        for (int i = 1; i < d.length; i++) {
            same &= d[i] == d[0];
            up &= d[i] == d[i - 1] + 1;
            down &= d[i] == d[i - 1] - 1;
            alternating &= d[i] == d[i % 2];
            if (d[i] != d[i - 1]) {
                changes++;
                firstRun = firstRun == 0 ? i : firstRun;
            }
        }
        if (same) {
            return 10;
        }
        if (up || down) {
            return 9;
        }
        if (alternating || (changes == 1 && firstRun >= 3 && d.length - firstRun >= 3)) {
            return 8;
        }
        int n = d.length;
        return d[n - 1] == d[n - 2] && d[n - 2] == d[n - 3] ? 7 : 0;
    }

    /** How many invitees binding a number of the grade asks; the followed row shows the least. */
    static int invitesNeeded(int grade) {
        switch (grade) {
            case 10:
                return 10;
            case 9:
                return 6;
            case 8:
                return 3;
            default:
                return 1;
        }
    }

    private static String remark(int grade) {
        switch (grade) {
            case 10:
                return "All digits equal";
            case 9:
                return "A run of digits";
            case 8:
                return "Two digits in a pattern";
            case 7:
                return "Ends in three equal digits";
            default:
                return "Followed numbers";
        }
    }

    /** The numbers of each grade, ascending, made once from the rule. */
    private static final class Numbers {
        static final int[][] BY_GRADE = make();

        private static int[][] make() {
            List<Integer> candidates = new ArrayList<>();
            for (int first = 100; first <= 9999; first++) { // ending in three equal digits
                for (int digit = 0; digit <= 9; digit++) {
                    candidates.add(first * 1000 + digit * 111);
                }
            }
            for (int length = 6; length <= 7; length++) {
                for (int a = 1; a <= 9; a++) {
                    StringBuilder up = new StringBuilder();
                    StringBuilder down = new StringBuilder();
                    for (int i = 0; i < length; i++) {
                        up.append((char) ('0' + a + i));
                        down.append((char) ('0' + a - i));
                    }
                    candidates.add(a + length - 1 <= 9 ? Integer.parseInt(up.toString()) : 0);
                    candidates.add(a - length + 1 >= 0 ? Integer.parseInt(down.toString()) : 0);
                    for (int b = 0; b <= 9; b++) {
                        StringBuilder alternating = new StringBuilder();
                        for (int i = 0; i < length; i++) {
                            alternating.append(i % 2 == 0 ? a : b);
                        }
                        candidates.add(Integer.parseInt(alternating.toString()));
                    }
                }
            }
            List<TreeSet<Integer>> byGrade = new ArrayList<>();
            for (int g = 0; g <= 10; g++) {
                byGrade.add(new TreeSet<>());
            }
            for (int id : candidates) {
                byGrade.get(grade(id)).add(id);
            }
            int[][] numbers = new int[11][];
            for (int g = 0; g <= 10; g++) {
                numbers[g] = g == 0 ? new int[0] : byGrade.get(g).stream().mapToInt(Integer::intValue).toArray();
            }
            return numbers;
        }
    }

    /** The number's status: free or taken when it is pretty. */
    private int status(int id) {
        if (id < LOWEST || id > HIGHEST) {
            return OUT_OF_RANGE;
        }
        if (grade(id) == 0) {
            return NOT_PRETTY;
        }
        return state.byBatId(id) == null ? FREE : TAKEN;
    }

    private GoodId.bestNumber number(int id, int grade) {
        return GoodId.bestNumber.newBuilder().setId(id).setGrade(grade).setStatus(status(id)).build();
    }

    private List<Integer> followed(int uid) {
        synchronized (followed) {
            return new ArrayList<>(followed.getOrDefault(uid, new LinkedHashSet<>()));
        }
    }

    /** The square: its grades, a row of free numbers of each, and the first followed numbers (grade 0). */
    private void onMainPage(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        GoodId.res_good_id_main_page.Builder res = GoodId.res_good_id_main_page.newBuilder();
        for (int grade : GRADES) {
            res.addGrades(GoodId.grade.newBuilder().setGradeId(grade).setRemark(remark(grade)).setNum(invitesNeeded(grade)));
            List<Integer> row = grade == 0 ? followed(me.uid) : free(grade);
            for (int id : row.subList(0, Math.min(ROW, row.size()))) {
                res.addList(number(id, grade));
            }
        }
        r.reply(RES_MAIN_PAGE, res.build());
    }

    /** The first free numbers of the grade, a row of the square. */
    private List<Integer> free(int grade) {
        List<Integer> row = new ArrayList<>();
        for (int i = 0; i < Numbers.BY_GRADE[grade].length && row.size() < ROW; i++) {
            if (status(Numbers.BY_GRADE[grade][i]) == FREE) {
                row.add(Numbers.BY_GRADE[grade][i]);
            }
        }
        return row;
    }

    /** A page of the numbers of a grade, free and taken. */
    private void onByGrade(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        GoodId.req_good_id_by_grade_page req = GoodId.req_good_id_by_grade_page.parseFrom(r.body);
        int[] numbers = req.getGrade() > 0 && req.getGrade() <= 10 ? Numbers.BY_GRADE[req.getGrade()] : new int[0];
        GoodId.res_good_id_by_grade_page.Builder res = GoodId.res_good_id_by_grade_page.newBuilder();
        for (int id : page(Arrays.stream(numbers).boxed().toArray(Integer[]::new), req.getOffset(), req.getLimit())) {
            res.addList(number(id, req.getGrade()));
        }
        r.reply(RES_BY_GRADE, res.build());
    }

    /** The page of the items from the offset, at most limit (1 to 100) long. */
    private static List<Integer> page(Integer[] items, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, items.length));
        return Arrays.asList(items).subList(from, Math.min(items.length, from + Math.max(1, Math.min(limit, 100))));
    }

    /** A searched number: its status, grade, the invitees it asks and what makes it pretty. */
    private void onInfo(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        int id = GoodId.req_good_id_info.parseFrom(r.body).getId();
        int grade = grade(id);
        r.reply(RES_INFO, GoodId.res_good_id_info.newBuilder().setStatus(status(id)).setGrade(grade)
                .setNum(grade == 0 ? 0 : invitesNeeded(grade))
                .setRemark(grade == 0 ? "no pretty number" : remark(grade)).build());
    }

    /** Follows or unfollows a number of the range. */
    private void onInterest(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        GoodId.interest_bid req = GoodId.interest_bid.parseFrom(r.body);
        if (req.getId() < LOWEST || req.getId() > HIGHEST) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "This ID range is not available");
            return;
        }
        synchronized (followed) {
            Set<Integer> mine = followed.computeIfAbsent(me.uid, k -> new LinkedHashSet<>());
            if (req.getInterest()) {
                mine.add(req.getId());
            } else {
                mine.remove(req.getId());
            }
        }
        r.reply(RES_INTEREST, Base.Empty.getDefaultInstance());
    }

    /** A page of the numbers the account follows, with their grades and statuses now. */
    private void onInterested(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        GoodId.req_interested_by_page req = GoodId.req_interested_by_page.parseFrom(r.body);
        GoodId.res_interested_by_page.Builder res = GoodId.res_interested_by_page.newBuilder();
        for (int id : page(followed(me.uid).toArray(new Integer[0]), req.getOffset(), req.getLimit())) {
            res.addNumbers(number(id, grade(id)));
        }
        r.reply(RES_INTERESTED, res.build());
    }

    /** Binds a free pretty number as the account's Bat ID, when it has the invitees the grade asks. */
    private void onBind(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int id = GoodId.Bind_good_bid.parseFrom(r.body).getId();
        String refusal;
        synchronized (state) {
            int needed = invitesNeeded(grade(id));
            refusal = status(id) == TAKEN ? "This ID is already taken"
                    : status(id) != FREE ? "This ID is not available"
                    : InviteRequests.of(state).invitees(me.uid).size() < needed ? "Invite " + needed + " friends to get this ID"
                    : state.showBatId(me, id) ? null : "This ID is already taken";
        }
        if (refusal != null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, refusal);
            return;
        }
        java.util.logging.Logger.getLogger("standin.server").info("uid " + me.uid + " shows the Bat ID " + id);
        r.reply(RES_BIND, Base.Empty.getDefaultInstance());
    }

    /** The numbers the account follows, in the order followed. */
    public static List<Integer> followed(StandInServer server, int batId) {
        PrettyRequests p = PARTS.of(server);
        return p.followed(p.state.account(batId).uid);
    }
}
