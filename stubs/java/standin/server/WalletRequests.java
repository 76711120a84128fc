/*
 * Stand-in of the app's server (the real one cannot be had): the wallet part. The diamonds
 * balance (kept by the contact part, shared with the match part), the products sold for money
 * (diamond packs, the VIP plan), orders paid through the pay page, the VIP grade and expiry, the
 * store of avatar frames bought with diamonds, and each account's backpack with the expiry of
 * every bought item. The pay page is an outside service: every order stays unpaid until
 * {@link #payOrder} (tests only) says the payer paid. What an account earns (tickets, gifts and
 * host calls paid to it) it holds as beans: it exchanges them for diamonds, or withdraws them to
 * one of its withdraw accounts, with its pay password and never beyond what it holds; the payout
 * of a withdrawal is an outside service. Each account's beans history (what it earned from whom,
 * what it exchanged or withdrew), its diamonds history (what it spent on what, bought and got by
 * exchange) and its income of yesterday (by the server's clock) come from the ledger.
 */
package standin.server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import batprotobuf.Base;
import batprotobuf.Charge;
import batprotobuf.Game;
import batprotobuf.Shop;
import batprotobuf.User;
import com.google.gson.JsonObject;
import com.google.protobuf.Message;

/**
 * The wallet requests, and for tests the entry points of the pay page (an order paid) and of the
 * account's VIP state.
 */
public final class WalletRequests {
    // requests (app → server) and their answers
    static final int REQ_CREATE_CHARGE_ORDER = 0xa7778c3b;
    static final int RES_CREATE_CHARGE_ORDER = 0xa7778c3c;
    static final int REQ_GET_PRODUCTS = 0xa7778c3f;
    static final int RES_GET_PRODUCTS = 0xa7778c40;
    static final int REQ_GET_VIP = 0xa7778d04;
    static final int RES_GET_VIP = 0xa7778d05;
    static final int REQ_SHOP_LIST = 0xa7778d0a;
    static final int RES_SHOP_LIST = 0xa7778d0b;
    static final int REQ_PURCHASE_LIST = 0xa7778d0c;
    static final int RES_PURCHASE_LIST = 0xa7778d0d;
    static final int REQ_PURCHASE = 0xa7778d0e;
    static final int RES_PURCHASE = 0xa7778d0f;
    static final int REQ_APPLY_DECORATE = 0xa7778d10;
    static final int RES_APPLY_DECORATE = 0xa7778d11;
    static final int REQ_CHARGE_ORDER_BY_PAGE = 0xa7778d25;
    static final int RES_CHARGE_ORDER_BY_PAGE = 0xa7778d26;
    static final int REQ_VIP_ORDER_BY_PAGE = 0xa7778d27;
    static final int RES_VIP_ORDER_BY_PAGE = 0xa7778d28;
    static final int REQ_CREATE_PAY_PASSWORD = 0xa7778c51;
    static final int RES_CREATE_PAY_PASSWORD = 0xa7778c52;
    static final int REQ_VERIFY_PAY_PASSWORD = 0xa7778c61;
    static final int RES_VERIFY_PAY_PASSWORD = 0xa7778c62;
    static final int REQ_CHANGE_PAY_PASSWORD = 0xa7778c63;
    static final int RES_CHANGE_PAY_PASSWORD = 0xa7778c64;
    static final int REQ_WITHDRAW = 0xa7778c4f;
    static final int RES_WITHDRAW = 0xa7778c50;
    static final int REQ_ADD_ACCOUNT = 0xa7778c57;
    static final int RES_ADD_ACCOUNT = 0xa7778c58;
    static final int REQ_DELETE_ACCOUNT = 0xa7778c59;
    static final int RES_DELETE_ACCOUNT = 0xa7778c5a;
    static final int REQ_DEFAULT_ACCOUNT = 0xa7778c5b;
    static final int RES_DEFAULT_ACCOUNT = 0xa7778c5c;
    static final int REQ_ACCOUNTS = 0xa7778c5d;
    static final int RES_ACCOUNTS = 0xa7778c5e;
    static final int REQ_WITHDRAW_RATE = 0xa7778c67;
    static final int RES_WITHDRAW_RATE = 0xa7778c68;
    static final int REQ_EXCHANGE = 0xa7778c69;
    static final int RES_EXCHANGE = 0xa7778c6a;
    static final int REQ_EXCHANGE_STEPS = 0xa7778c6b;
    static final int RES_EXCHANGE_STEPS = 0xa7778c6c;
    static final int REQ_BEANS_LIST = 0xa7778c4d;
    static final int RES_BEANS_LIST = 0xa7778c4e;
    static final int REQ_DIAMONDS_LIST = 0xa7778c41;
    static final int RES_DIAMONDS_LIST = 0xa7778c42;
    static final int REQ_INCOME_PER_DAY = 0xa800007e;
    static final int RES_INCOME_PER_DAY = 0xa800007f;

    /** The error the app's store reads as "the balance does not pay it". */
    static final int STATUS_LOW_BALANCE = 224;
    /** get_products.productType: diamond packs, the VIP plan. */
    static final int PRODUCTS_DIAMONDS = 1;
    static final int PRODUCTS_VIP = 2;
    /** shop_product.set: sold for diamonds; given to VIP members; sold as a set (not listed). */
    static final int SET_FOR_DIAMONDS = 0;
    static final int SET_FOR_VIP = 1;
    /** Withdrawals: the beans a unit of money takes; the least and most units of one (a multiple of the least). */
    static final int WITHDRAW_RATE = 100;
    static final int MIN_WITHDRAW = 10;
    static final int MAX_WITHDRAW = 500;
    /** The exchange steps offered: {beans, diamonds}, 10 beans a diamond. */
    static final int[][] EXCHANGE_STEPS = {{100, 10}, {500, 50}, {1000, 100}};
    private static final String NO_ACCOUNT = "no such withdraw account";
    /** The beans history's categories of beans taken (beans_order.beansCate); a withdrawal's status while its payout waits. */
    static final int CATE_WITHDRAW = 3;
    static final int CATE_EXCHANGE = 6;
    /** The diamonds history's category of diamonds bought (order.diamondCate), its status once paid. */
    static final int CATE_BOUGHT = 1;
    static final int STATUS_REVIEW = 0;
    static final int STATUS_DONE = 1;
    /** The keys of a day's income (query_my_income_ack): the app shows all four. */
    static final String[] INCOME_KEYS = {"allowance", "call", "gift", "punishment"};
    /** The store's page size (the app asks for the next page after a full one). */
    static final int PAGE_SIZE = 10;
    /** Where the store's art and the pay page live: the HTTP stand-in at its default address. */
    static final String HTTP_BASE = "http://127.0.0.1:8090/";

    /** A product sold for money: a diamond pack (coins diamonds) or the VIP plan (days). */
    private static final class MoneyProduct {
        final int id;
        final int type;
        final String thirdId;
        final int coins;
        final int vipDays;
        final String price;

        MoneyProduct(int id, int type, String thirdId, int coins, int vipDays, String price) {
            this.id = id;
            this.type = type;
            this.thirdId = thirdId;
            this.coins = coins;
            this.vipDays = vipDays;
            this.price = price;
        }
    }

    /** An order made for the pay page. */
    private static final class Order {
        final long id;
        final int uid;
        final MoneyProduct product;
        boolean paid;

        Order(long id, int uid, MoneyProduct product) {
            this.id = id;
            this.uid = uid;
            this.product = product;
        }
    }

    /** An item of an account's backpack. */
    private static final class Owned {
        final int id;
        final int productId;
        final long createTime;
        long expireTime;

        Owned(int id, int productId, long createTime) {
            this.id = id;
            this.productId = productId;
            this.createTime = createTime;
        }
    }

    /**
     * What a charge pays for: the history's category (order.diamondCate, beans_order.beansCate) of
     * the payer's line and of the earner's, and the key of the earner's daily income it counts in.
     */
    enum Paid {
        GIFT(7, 8, "gift"), CALL(11, 12, "call"), TICKET(29, 30, "call"), STORE(21, 0, null),
        /** A paid friend request; a shake by gender (the history's "choose gender"). */
        FRIEND_REQUEST(19, 0, null), GENDER_FILTER(13, 0, null),
        /** A match's country filter, its hosts-only filter. */
        COUNTRY_FILTER(14, 0, null), HOSTS_FILTER(18, 0, null);

        final int payerCate;
        final int earnerCate;
        final String income;

        Paid(int payerCate, int earnerCate, String income) {
            this.payerCate = payerCate;
            this.earnerCate = earnerCate;
            this.income = income;
        }
    }

    /**
     * One line of the ledger: diamonds spent (earned false) or added (earned false, the amount
     * below 0: bought or exchanged for), or beans earned (earned true) or taken (earned true, the
     * amount below 0: exchanged or withdrawn). The line's id is the order id the history shows (a
     * withdrawal's and a bought pack's are their orders').
     */
    static final class LedgerEntry {
        final long id;
        final int uid;
        final boolean earned;
        final double amount;
        final long time;
        /** The history's category, and the account on the other side (0: none). */
        final int cate;
        final int peer;

        LedgerEntry(long id, int uid, boolean earned, double amount, long time, int cate, int peer) {
            this.id = id;
            this.uid = uid;
            this.earned = earned;
            this.amount = amount;
            this.time = time;
            this.cate = cate;
            this.peer = peer;
        }
    }

    /** An account's VIP membership. */
    private static final class Vip {
        int grade;
        long expiredAt;
    }

    private static final PartsOfServers<WalletRequests> PARTS = new PartsOfServers<>();

    private final ServerState state;
    private final Map<Integer, MoneyProduct> moneyProducts = new LinkedHashMap<>();
    /** The store: product id → product, in the store's order. */
    private final Map<Integer, Shop.shop_product> shop = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    /** uid → its backpack by product id, in the order bought. */
    private final Map<Integer, LinkedHashMap<Integer, Owned>> backpacks = new HashMap<>();
    /** uid → the event ids of its purchases already charged (a repeated request is not charged again). */
    private final Map<Integer, Set<Long>> purchaseEvents = new HashMap<>();
    private final Map<Integer, Vip> vips = new HashMap<>();
    /** uid → its pay password, as the app sends it (a digest). */
    private final Map<Integer, String> payPasswords = new HashMap<>();
    /** uid → its beans: what it earned, less what it exchanged or withdrew. */
    private final Map<Integer, Double> beans = new HashMap<>();
    /** uid → its withdraw accounts by id, in the order added. */
    private final Map<Integer, LinkedHashMap<Long, Game.withdraw_account>> withdrawAccounts = new HashMap<>();
    /** uid → the product id of the frame it wears. */
    private final Map<Integer, Integer> worn = new HashMap<>();
    /** What accounts spent (diamonds) and earned or took (beans), oldest first: the ranks and histories come from it. */
    private final List<LedgerEntry> ledger = new ArrayList<>();
    private long nextOrderId = 7_000_001;
    private int nextOwnedId = 1;
    private long nextAccountId = 1;

    private WalletRequests(ServerState state) {
        this.state = state;
        // prices as the app reads them, after a currency mark; the wallet lists the packs from $50
        addMoneyProduct(new MoneyProduct(101, PRODUCTS_DIAMONDS, "com.bat.diamond1", 100, 0, "$0.99"));
        addMoneyProduct(new MoneyProduct(103, PRODUCTS_DIAMONDS, "com.bat.diamond3", 1000, 0, "$9.99"));
        addMoneyProduct(new MoneyProduct(108, PRODUCTS_DIAMONDS, "com.bat.diamond8", 5000, 0, "$49.99"));
        addMoneyProduct(new MoneyProduct(109, PRODUCTS_DIAMONDS, "com.bat.diamond9", 10000, 0, "$99.99"));
        addMoneyProduct(new MoneyProduct(201, PRODUCTS_VIP, "com.bat.plus.month", 0, 30, "$9.99"));
        long created = System.currentTimeMillis();
        addShopProduct(1, "Gold frame", 30, 30, SET_FOR_DIAMONDS, created);
        addShopProduct(2, "Silver frame", 10, 7, SET_FOR_DIAMONDS, created);
        addShopProduct(3, "Night frame", 60, 90, SET_FOR_DIAMONDS, created);
        addShopProduct(4, "Plus frame", 0, 30, SET_FOR_VIP, created);
    }

    private void addMoneyProduct(MoneyProduct p) {
        moneyProducts.put(p.id, p);
    }

    private void addShopProduct(int id, String name, int price, int days, int set, long created) {
        shop.put(id, Shop.shop_product.newBuilder()
                .setId(id)
                .setName(name)
                .setUrl(HTTP_BASE + "shop/frame_" + id + ".png")
                .setPrice(price)
                .setDuration(days)
                .setCreateTime(created)
                .setSubType(1)
                .setWeight(id)
                .setDescription(name)
                .setSet(set)
                .build());
    }

    /** Adds the wallet handlers to the server's table. */
    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        WalletRequests w = PARTS.put(state, new WalletRequests(state));
        table.put(REQ_GET_PRODUCTS, w::onGetProducts);
        table.put(REQ_CREATE_CHARGE_ORDER, w::onChargeOrder);
        table.put(REQ_GET_VIP, w::onGetVip);
        table.put(REQ_SHOP_LIST, w::onShopList);
        table.put(REQ_PURCHASE_LIST, w::onPurchaseList);
        table.put(REQ_PURCHASE, w::onPurchase);
        table.put(REQ_APPLY_DECORATE, w::onApplyDecorate);
        table.put(REQ_CHARGE_ORDER_BY_PAGE, r -> w.onOrderByPage(r, PRODUCTS_DIAMONDS, RES_CHARGE_ORDER_BY_PAGE));
        table.put(REQ_VIP_ORDER_BY_PAGE, r -> w.onOrderByPage(r, PRODUCTS_VIP, RES_VIP_ORDER_BY_PAGE));
        table.put(REQ_CREATE_PAY_PASSWORD, w::onCreatePayPassword);
        table.put(REQ_VERIFY_PAY_PASSWORD, w::onVerifyPayPassword);
        table.put(REQ_CHANGE_PAY_PASSWORD, w::onChangePayPassword);
        table.put(REQ_WITHDRAW_RATE, w::onWithdrawRate);
        table.put(REQ_EXCHANGE_STEPS, w::onExchangeSteps);
        table.put(REQ_EXCHANGE, w::onExchange);
        table.put(REQ_ADD_ACCOUNT, w::onAddAccount);
        table.put(REQ_DELETE_ACCOUNT, w::onDeleteAccount);
        table.put(REQ_DEFAULT_ACCOUNT, w::onDefaultAccount);
        table.put(REQ_ACCOUNTS, w::onAccounts);
        table.put(REQ_WITHDRAW, w::onWithdraw);
        table.put(REQ_BEANS_LIST, r -> w.onHistory(r, true));
        table.put(REQ_DIAMONDS_LIST, r -> w.onHistory(r, false));
        table.put(REQ_INCOME_PER_DAY, w::onIncomePerDay);
    }

    // ------------------------------------------------------------------ beans

    /** The withdraw rate and limits, with the beans the account holds. */
    private void onWithdrawRate(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        r.reply(RES_WITHDRAW_RATE, Game.get_withdraw_rate_ack.newBuilder()
                .setWithdrawRate(WITHDRAW_RATE)
                .setWithdrawBeans(beans(me.uid))
                .setMinWithdraw(MIN_WITHDRAW)
                .setMaxWithdraw(MAX_WITHDRAW)
                .build());
    }

    private void onExchangeSteps(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        Game.get_beans_to_diamond_rate_ack.Builder ack = Game.get_beans_to_diamond_rate_ack.newBuilder();
        for (int[] step : EXCHANGE_STEPS) {
            ack.addList(Game.beans2Diamond.newBuilder().setBeans(step[0]).setDiamond(step[1]));
        }
        r.reply(RES_EXCHANGE_STEPS, ack.build());
    }

    /** Exchanges beans for diamonds at an offered step, with the pay password; refused (224) beyond the beans held. */
    private void onExchange(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Game.beans_to_diamond req = Game.beans_to_diamond.parseFrom(r.body);
        String refusal = null;
        int status = ConnectionHandler.STATUS_BAD_REQUEST;
        synchronized (state) {
            int[] step = null;
            for (int[] s : EXCHANGE_STEPS) {
                if (s[0] == req.getB2D().getBeans() && s[1] == req.getB2D().getDiamond()) {
                    step = s;
                }
            }
            if (!isPayPassword(me.uid, req.getPswd())) {
                refusal = "wrong pay password";
            } else if (step == null) {
                refusal = "no such exchange";
            } else if (beans(me.uid) < step[0]) {
                refusal = "insufficient balance";
                status = STATUS_LOW_BALANCE;
            } else {
                take(me.uid, step[0], CATE_EXCHANGE);
                addDiamonds(me.uid, step[1], CATE_EXCHANGE, 0);
            }
        }
        answer(r, refusal, status, RES_EXCHANGE, Base.Empty.getDefaultInstance());
    }

    /**
     * Withdraws beans to one of the account's withdraw accounts, with the pay password, at the
     * current rate: whole multiples of the least withdrawal up to the most, refused (224) beyond
     * the beans held. The beans are taken at once; the order waits for the payout.
     */
    private void onWithdraw(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Game.withdraw_beans req = Game.withdraw_beans.parseFrom(r.body);
        String refusal = null;
        int status = ConnectionHandler.STATUS_BAD_REQUEST;
        long orderId = 0;
        synchronized (state) {
            double units = req.getBeans() / WITHDRAW_RATE;
            Map<Long, Game.withdraw_account> mine = withdrawAccounts.get(me.uid);
            if (!isPayPassword(me.uid, req.getPswd())) {
                refusal = "wrong pay password";
            } else if (mine == null || !mine.containsKey(req.getWithdrawAccountId())) {
                refusal = NO_ACCOUNT;
            } else if (req.getWithdrawRate() != WITHDRAW_RATE) {
                refusal = "the withdraw rate changed";
            } else if (units < MIN_WITHDRAW || units > MAX_WITHDRAW || units % MIN_WITHDRAW != 0) {
                refusal = "withdraw a multiple of " + MIN_WITHDRAW + " up to " + MAX_WITHDRAW;
            } else if (beans(me.uid) < req.getBeans()) {
                refusal = "insufficient balance";
                status = STATUS_LOW_BALANCE;
            } else {
                orderId = take(me.uid, req.getBeans(), CATE_WITHDRAW);
            }
        }
        answer(r, refusal, status, RES_WITHDRAW, Game.withdraw_beans_ack.newBuilder().setOrderId(orderId).setNewRate(WITHDRAW_RATE).build());
    }

    private void onAddAccount(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Game.add_withdraw_account req = Game.add_withdraw_account.parseFrom(r.body);
        if (req.getAccount().trim().isEmpty()) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no account");
            return;
        }
        long id;
        synchronized (state) {
            id = nextAccountId++;
            withdrawAccounts.computeIfAbsent(me.uid, k -> new LinkedHashMap<>()).put(id, Game.withdraw_account.newBuilder()
                    .setAccountId(id).setAccount(req.getAccount()).setAccountType(req.getAccountType()).build());
        }
        r.reply(RES_ADD_ACCOUNT, Game.add_withdraw_account_ack.newBuilder().setAccount(req.getAccount()).setAccountId(id).build());
    }

    private void onDeleteAccount(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        long id = Game.del_withdraw_account.parseFrom(r.body).getAccountId();
        boolean removed;
        synchronized (state) {
            Map<Long, Game.withdraw_account> mine = withdrawAccounts.get(me.uid);
            removed = mine != null && mine.remove(id) != null;
        }
        answer(r, removed ? null : NO_ACCOUNT, ConnectionHandler.STATUS_BAD_REQUEST, RES_DELETE_ACCOUNT, Base.Empty.getDefaultInstance());
    }

    /** Makes one of the account's withdraw accounts its default, and no other. */
    private void onDefaultAccount(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        long id = Game.set_defalt_withdraw_account.parseFrom(r.body).getAccountId();
        boolean set;
        synchronized (state) {
            Map<Long, Game.withdraw_account> mine = withdrawAccounts.get(me.uid);
            set = mine != null && mine.containsKey(id);
            if (set) {
                mine.replaceAll((k, a) -> a.toBuilder().setDefaltAccount(k == id).build());
            }
        }
        answer(r, set ? null : NO_ACCOUNT, ConnectionHandler.STATUS_BAD_REQUEST, RES_DEFAULT_ACCOUNT, Base.Empty.getDefaultInstance());
    }

    /** Answers the request with the ack, or refuses it with the status when there is a reason to. */
    private static void answer(Request r, String refusal, int status, int answer, com.google.protobuf.MessageLite ack) throws Exception {
        if (refusal != null) {
            r.error(status, refusal);
        } else {
            r.reply(answer, ack);
        }
    }

    private void onAccounts(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Game.get_withdraw_account_list_ack.Builder ack = Game.get_withdraw_account_list_ack.newBuilder();
        synchronized (state) {
            Map<Long, Game.withdraw_account> mine = withdrawAccounts.get(me.uid);
            if (mine != null) {
                ack.addAllLst(mine.values());
            }
        }
        r.reply(RES_ACCOUNTS, ack.build());
    }

    private double beans(int uid) {
        synchronized (state) {
            return beans.getOrDefault(uid, 0.0);
        }
    }

    /** Takes beans the account holds, a line of its history; call holding the state's lock. @return the line's id */
    private long take(int uid, double amount, int cate) {
        beans.put(uid, beans(uid) - amount);
        LedgerEntry e = new LedgerEntry(nextOrderId++, uid, true, -amount, System.currentTimeMillis(), cate, 0);
        ledger.add(e);
        return e.id;
    }

    /** Adds diamonds to the account, a line of its diamonds history with the id (0: a new one); call holding the state's lock. */
    private void addDiamonds(int uid, int diamonds, int cate, long id) {
        contacts().setDiamonds(uid, contacts().diamonds(uid) + diamonds);
        ledger.add(new LedgerEntry(id == 0 ? nextOrderId++ : id, uid, false, -diamonds, System.currentTimeMillis(), cate, 0));
    }

    /** A page of the account's beans (beans true) or diamonds history, newest first; call holding the state's lock. */
    private List<LedgerEntry> page(int uid, boolean beans, int skip, int limit) {
        List<LedgerEntry> lines = new ArrayList<>();
        int skipped = 0;
        for (int i = ledger.size() - 1; i >= 0 && lines.size() < limit; i--) {
            LedgerEntry e = ledger.get(i);
            if (e.uid == uid && e.earned == beans && skipped++ >= skip) {
                lines.add(e);
            }
        }
        return lines;
    }

    /** A history line's description: the name of the account on the other side as JSON, "" for none. */
    private String description(LedgerEntry e) {
        ServerState.Account peer = e.peer == 0 ? null : state.byUid(e.peer);
        if (peer == null) {
            return "";
        }
        JsonObject from = new JsonObject();
        from.addProperty("name", peer.nickName);
        return from.toString();
    }

    /**
     * A page of the account's beans history (what it earned from whom, exchanged and withdrew) or
     * diamonds history (what it spent on whom, bought and got by exchange), newest first. The two
     * asks (skip 1, limit 2), answers (the list 1) and lines share their fields' numbers: the
     * amount 1 (whole diamonds, beans with decimals), added 2, time 3, status 4, the order id 5 and
     * 7, the category 8, the other side 9.
     */
    private void onHistory(Request r, boolean beans) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message ask = (beans ? Charge.get_beans_list.parser() : Charge.get_order_list.parser()).parseFrom(r.body);
        Message.Builder ack = beans ? Charge.get_beans_list_ack.newBuilder() : Charge.get_order_list_ack.newBuilder();
        synchronized (state) {
            for (LedgerEntry e : page(me.uid, beans, (int) field(ask, 1), (int) field(ask, 2))) {
                Message.Builder line = beans ? Charge.beans_order.newBuilder() : Charge.order.newBuilder();
                double amount = Math.abs(e.amount);
                set(line, 1, beans ? (Object) amount : (Object) (int) amount);
                set(line, 2, beans == (e.amount > 0)); // diamonds spent, beans earned: above 0
                set(line, 3, e.time);
                set(line, 4, e.cate == CATE_WITHDRAW ? STATUS_REVIEW : STATUS_DONE);
                set(line, 5, e.id);
                set(line, 7, e.id);
                set(line, 8, e.cate);
                set(line, 9, description(e));
                ack.addRepeatedField(ack.getDescriptorForType().findFieldByNumber(1), line.build());
            }
        }
        r.reply(beans ? RES_BEANS_LIST : RES_DIAMONDS_LIST, ack.build());
    }

    private static Object field(Message m, int number) {
        return m.getField(m.getDescriptorForType().findFieldByNumber(number));
    }

    private static void set(Message.Builder b, int number, Object value) {
        b.setField(b.getDescriptorForType().findFieldByNumber(number), value);
    }

    /** What the account earned yesterday (the server's day), by kind; it is never punished nor given allowances here. */
    private void onIncomePerDay(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        long from = today.minusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        long to = today.atStartOfDay(zone).toInstant().toEpochMilli();
        Map<String, Double> income = new HashMap<>();
        for (String key : INCOME_KEYS) {
            income.put(key, 0.0);
        }
        synchronized (state) {
            for (LedgerEntry e : ledger) {
                String key = incomeKey(e.cate);
                if (e.uid == me.uid && e.earned && e.amount > 0 && e.time >= from && e.time < to && key != null) {
                    income.merge(key, e.amount, Double::sum);
                }
            }
        }
        r.reply(RES_INCOME_PER_DAY, Charge.query_my_income_ack.newBuilder().putAllIncome(income).build());
    }

    /** The daily income's key of an earned line's category, null for none. */
    private static String incomeKey(int cate) {
        for (Paid p : Paid.values()) {
            if (p.earnerCate == cate && p.income != null) {
                return p.income;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ pay password

    /** Sets the account's pay password; refused when it has one (that one is changed with the old one). */
    private void onCreatePayPassword(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        String pswd = Game.create_withdraw_pswd.parseFrom(r.body).getPswd();
        boolean created;
        synchronized (state) {
            created = !pswd.isEmpty() && !payPasswords.containsKey(me.uid);
            if (created) {
                payPasswords.put(me.uid, pswd);
            }
        }
        if (created) {
            r.reply(RES_CREATE_PAY_PASSWORD, Base.Empty.getDefaultInstance());
        } else {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, pswd.isEmpty() ? "no pay password" : "the pay password is set");
        }
    }

    /** Whether the password is the account's pay password (200), or refused. */
    private void onVerifyPayPassword(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        if (isPayPassword(me.uid, Game.verify_withdraw_pswd.parseFrom(r.body).getPswd())) {
            r.reply(RES_VERIFY_PAY_PASSWORD, Base.Empty.getDefaultInstance());
        } else {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "wrong pay password");
        }
    }

    /** Replaces the pay password when the old one is given. */
    private void onChangePayPassword(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Game.change_withdraw_pswd req = Game.change_withdraw_pswd.parseFrom(r.body);
        boolean changed;
        synchronized (state) {
            changed = isPayPassword(me.uid, req.getOldPswd()) && !req.getNewPswd().isEmpty();
            if (changed) {
                payPasswords.put(me.uid, req.getNewPswd());
            }
        }
        if (changed) {
            r.reply(RES_CHANGE_PAY_PASSWORD, Base.Empty.getDefaultInstance());
        } else {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "wrong pay password");
        }
    }

    /** Whether the account has a pay password and it is this one. */
    private boolean isPayPassword(int uid, String pswd) {
        synchronized (state) {
            String set = payPasswords.get(uid);
            return set != null && set.equals(pswd);
        }
    }

    // ------------------------------------------------------------------ requests

    /** The products of the type sold for money, with the account's balance. */
    private void onGetProducts(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int type = Charge.get_products.parseFrom(r.body).getProductType();
        Charge.get_products_ack.Builder ack = Charge.get_products_ack.newBuilder()
                .setDiamond(contacts().diamonds(me.uid));
        for (MoneyProduct p : moneyProducts.values()) {
            if (p.type == type) {
                ack.addList(Charge.product.newBuilder()
                        .setId(p.id).setThirdId(p.thirdId).setCoins(p.coins).setPrice(p.price));
            }
        }
        r.reply(RES_GET_PRODUCTS, ack.build());
    }

    /** The account's VIP grade and expiry; grade 0 once it expired. */
    private void onGetVip(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        User.Get_vip_res.Builder res = User.Get_vip_res.newBuilder();
        synchronized (state) {
            Vip vip = vips.get(me.uid);
            if (isVip(me.uid)) {
                res.setGrade(vip.grade).setExpiredAt(vip.expiredAt);
            }
        }
        r.reply(RES_GET_VIP, res.build());
    }

    /** A page (from 1) of the store's products of the subtype. */
    private void onShopList(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        Shop.get_shop_list req = Shop.get_shop_list.parseFrom(r.body);
        List<Shop.shop_product> matching = new ArrayList<>();
        synchronized (state) {
            for (Shop.shop_product p : shop.values()) {
                if (p.getSubType() == req.getSubtype()) {
                    matching.add(p);
                }
            }
        }
        Shop.shop_list.Builder list = Shop.shop_list.newBuilder().setSubtype(req.getSubtype());
        int from = Math.max(0, req.getPage() - 1) * PAGE_SIZE;
        for (int i = from; i < matching.size() && i < from + PAGE_SIZE; i++) {
            list.addList(matching.get(i));
        }
        r.reply(RES_SHOP_LIST, list.build());
    }

    /**
     * A page (from 1) of the account's backpack, expired items included (the app shows them with
     * 0 days); the first page also carries the items a VIP member may wear while the VIP lasts.
     */
    private void onPurchaseList(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Shop.get_purchase_list req = Shop.get_purchase_list.parseFrom(r.body);
        Shop.purchase_list.Builder list = Shop.purchase_list.newBuilder();
        synchronized (state) {
            List<Owned> mine = new ArrayList<>();
            LinkedHashMap<Integer, Owned> pack = backpacks.get(me.uid);
            if (pack != null) {
                for (Owned o : pack.values()) {
                    Shop.shop_product p = shop.get(o.productId);
                    if (p != null && p.getSubType() == req.getSubtype()) {
                        mine.add(o);
                    }
                }
            }
            int from = Math.max(0, req.getPage() - 1) * PAGE_SIZE;
            for (int i = from; i < mine.size() && i < from + PAGE_SIZE; i++) {
                Owned o = mine.get(i);
                list.addList(purchased(me.uid, o.id, shop.get(o.productId), o.createTime, o.expireTime));
            }
            if (req.getPage() <= 1 && isVip(me.uid)) {
                Vip vip = vips.get(me.uid);
                for (Shop.shop_product p : shop.values()) {
                    if (p.getSet() == SET_FOR_VIP && p.getSubType() == req.getSubtype()) {
                        list.addVipList(purchased(me.uid, 0, p, 0, vip.expiredAt));
                    }
                }
            }
        }
        r.reply(RES_PURCHASE_LIST, list.build());
    }

    private static Shop.purchasedProduct purchased(int uid, int id, Shop.shop_product p, long created, long expires) {
        return Shop.purchasedProduct.newBuilder()
                .setId(id)
                .setUid(uid)
                .setProductId(p.getId())
                .setProductType(p.getSubType())
                .setUrl(p.getUrl())
                .setCreateTime(created)
                .setExpireTime(expires)
                .build();
    }

    /**
     * Buys a store product with diamonds: refused (224) when the balance is short; a product
     * already in the backpack lasts its duration longer. A request whose event id was already
     * charged is answered without charging again.
     */
    private void onPurchase(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Shop.purchase_req req = Shop.purchase_req.parseFrom(r.body);
        String refusal = null;
        int status = ConnectionHandler.STATUS_BAD_REQUEST;
        synchronized (state) {
            Shop.shop_product p = shop.get(req.getProductId());
            Set<Long> events = purchaseEvents.computeIfAbsent(me.uid, k -> new HashSet<>());
            if (p == null || p.getSet() != SET_FOR_DIAMONDS) {
                refusal = "no such product for sale";
            } else if (!events.contains(req.getEventId())) {
                if (!charge(state, me.uid, p.getPrice(), 0, Paid.STORE)) {
                    refusal = "insufficient balance";
                    status = STATUS_LOW_BALANCE;
                } else {
                    events.add(req.getEventId());
                    long now = System.currentTimeMillis();
                    LinkedHashMap<Integer, Owned> pack = backpacks.computeIfAbsent(me.uid, k -> new LinkedHashMap<>());
                    Owned owned = pack.get(p.getId());
                    if (owned == null) {
                        owned = new Owned(nextOwnedId++, p.getId(), now);
                        owned.expireTime = now;
                        pack.put(p.getId(), owned);
                    }
                    owned.expireTime = Math.max(now, owned.expireTime) + TimeUnit.DAYS.toMillis(p.getDuration());
                }
            }
        }
        answer(r, refusal, status, RES_PURCHASE, Shop.purchase_ack.getDefaultInstance());
    }

    /** Wears a frame of the backpack that has not expired, or a VIP frame while the VIP lasts. */
    private void onApplyDecorate(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int productId = Shop.apply_item_decorate.parseFrom(r.body).getProductId();
        boolean allowed;
        synchronized (state) {
            Shop.shop_product p = shop.get(productId);
            LinkedHashMap<Integer, Owned> pack = backpacks.get(me.uid);
            Owned owned = pack == null ? null : pack.get(productId);
            allowed = p != null && (p.getSet() == SET_FOR_VIP ? isVip(me.uid)
                    : owned != null && owned.expireTime > System.currentTimeMillis());
            if (allowed) {
                worn.put(me.uid, productId);
            }
        }
        if (allowed) {
            r.reply(RES_APPLY_DECORATE, Shop.apply_item_decorate_ack.getDefaultInstance());
        } else {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "the item is not yours or has expired");
        }
    }

    /**
     * An order for a product of the type, to be paid on the pay page: answered with code "200"
     * and the pay page's url. It stays unpaid until the pay page says otherwise.
     */
    private void onOrderByPage(Request r, int type, int answer) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int goodsId = Charge.create_charge_order_by_ser_pay.parseFrom(r.body).getGoodsId();
        Order order = newOrder(me.uid, goodsId, type);
        Charge.create_charge_order_by_ser_pay_ack.Builder ack = Charge.create_charge_order_by_ser_pay_ack.newBuilder();
        if (order == null) {
            ack.setCode("404");
        } else {
            ack.setCode("200").setBusContent(payUrl(order));
        }
        r.reply(answer, ack.build());
    }

    /** An order for a diamond pack (the wallet's buy), answered with the order and the pay page's url; it stays unpaid. */
    private void onChargeOrder(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Order order = newOrder(me.uid, Charge.create_charge_order.parseFrom(r.body).getGoodsId(), PRODUCTS_DIAMONDS);
        if (order == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such product");
        } else {
            r.reply(RES_CREATE_CHARGE_ORDER, Charge.create_charge_order_ack.newBuilder()
                    .setOrderId(order.id).setPayUrl(payUrl(order)).build());
        }
    }

    /** A new unpaid order of the account for the product of the type, null when there is no such product. */
    private Order newOrder(int uid, int goodsId, int type) {
        synchronized (state) {
            MoneyProduct p = moneyProducts.get(goodsId);
            if (p == null || p.type != type) {
                return null;
            }
            Order order = new Order(nextOrderId++, uid, p);
            orders.put(order.id, order);
            return order;
        }
    }

    private static String payUrl(Order order) {
        return HTTP_BASE + "pay?order=" + order.id + "&product=" + order.product.id;
    }

    // ------------------------------------------------------------------ state

    /** Whether the account's VIP membership is running (call holding the state's lock). */
    private boolean isVip(int uid) {
        Vip vip = vips.get(uid);
        return vip != null && vip.grade > 0 && vip.expiredAt > System.currentTimeMillis();
    }

    /** The payer paid the order: diamonds are added, or the VIP starts or lasts longer. */
    private boolean pay(long orderId) {
        synchronized (state) {
            Order order = orders.get(orderId);
            if (order == null || order.paid) {
                return false;
            }
            order.paid = true;
            if (order.product.type == PRODUCTS_DIAMONDS) {
                addDiamonds(order.uid, order.product.coins, CATE_BOUGHT, order.id);
            } else {
                Vip vip = vips.computeIfAbsent(order.uid, k -> new Vip());
                long from = isVip(order.uid) ? vip.expiredAt : System.currentTimeMillis();
                vip.grade = 1;
                vip.expiredAt = from + TimeUnit.DAYS.toMillis(order.product.vipDays);
            }
            return true;
        }
    }

    private ContactRequests contacts() {
        return ContactRequests.of(state);
    }

    /** The wallet part of the server's state, null before it is registered. */
    private static WalletRequests of(ServerState state) {
        return PARTS.of(state);
    }

    /** The beans the account holds (what its balance answer tells). */
    static double held(ServerState state, int uid) {
        WalletRequests w = of(state);
        return w == null ? 0 : w.beans(uid);
    }

    /**
     * Charges the payer the price from its diamonds, noted as spent, and the earner (0: nobody)
     * earns it as beans; nothing is charged when the diamonds do not pay it. Call holding the
     * state's lock.
     *
     * @return whether it was charged
     */
    static boolean charge(ServerState state, int payer, int price, int earner, Paid paid) {
        return charge(state, payer, price, earner, earner, paid);
    }

    /** As charge, the payer's line naming the peer (0: none), who need not be the earner (a match's other side earns nothing). */
    static boolean charge(ServerState state, int payer, int price, int earner, int peer, Paid paid) {
        ContactRequests wallet = ContactRequests.of(state);
        if (wallet.diamonds(payer) < price) {
            return false;
        }
        wallet.setDiamonds(payer, wallet.diamonds(payer) - price);
        record(state, payer, false, price, paid.payerCate, peer);
        if (earner != 0) {
            record(state, earner, true, price, paid.earnerCate, payer);
        }
        return true;
    }

    /**
     * Notes that the account spent diamonds (earned false) or earned beans (true, added to its
     * beans) now, a line of the category with the account on the other side (0: none).
     */
    static void record(ServerState state, int uid, boolean earned, double amount, int cate, int peer) {
        WalletRequests w = of(state);
        if (w != null && amount > 0) {
            synchronized (state) {
                w.ledger.add(new LedgerEntry(w.nextOrderId++, uid, earned, amount, System.currentTimeMillis(), cate, peer));
                if (earned) {
                    w.beans.merge(uid, amount, Double::sum);
                }
            }
        }
    }

    /** uid → what it spent (earned false) or earned since the time, largest first. */
    static List<Map.Entry<Integer, Double>> totals(ServerState state, boolean earned, long since) {
        WalletRequests w = of(state);
        Map<Integer, Double> sums = new HashMap<>();
        if (w != null) {
            synchronized (state) {
                for (LedgerEntry e : w.ledger) {
                    if (e.earned == earned && e.amount > 0 && e.time >= since) {
                        sums.merge(e.uid, e.amount, Double::sum);
                    }
                }
            }
        }
        List<Map.Entry<Integer, Double>> list = new ArrayList<>(sums.entrySet());
        list.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        return list;
    }

    // ------------------------------------------------------------------ for tests

    private static WalletRequests of(StandInServer server) {
        return of(server.state());
    }

    /**
     * What the pay page tells the server when the payer pays (tests only: the pay page is an
     * outside service, and by itself every order stays unpaid): the account's newest unpaid order
     * is paid.
     *
     * @return false when the account has no unpaid order
     */
    public static boolean payOrder(StandInServer server, int batId) {
        WalletRequests w = of(server);
        ServerState.Account a = w.state.account(batId);
        long newest = 0;
        synchronized (w.state) {
            for (Order o : w.orders.values()) {
                if (o.uid == a.uid && !o.paid) {
                    newest = o.id;
                }
            }
        }
        return newest != 0 && w.pay(newest);
    }

    /** What the account earned (beans) in all. */
    public static double earned(StandInServer server, int batId) {
        WalletRequests w = of(server);
        int uid = w.state.account(batId).uid;
        for (Map.Entry<Integer, Double> t : totals(w.state, true, 0)) {
            if (t.getKey() == uid) {
                return t.getValue();
            }
        }
        return 0;
    }

    /** What the server does when the account earns beans outside the test's screens (a ticket or gift paid to it). */
    public static void earn(StandInServer server, int batId, double beans) {
        WalletRequests w = of(server);
        record(w.state, w.state.account(batId).uid, true, beans, Paid.GIFT.earnerCate, 0);
    }

    /** The beans the account holds. */
    public static double beans(StandInServer server, int batId) {
        WalletRequests w = of(server);
        return w.beans(w.state.account(batId).uid);
    }

    /** The account's VIP expiry (ms), 0 when it is not a VIP member. */
    public static long vipExpiry(StandInServer server, int batId) {
        WalletRequests w = of(server);
        ServerState.Account a = w.state.byBatId(batId);
        synchronized (w.state) {
            return a != null && w.isVip(a.uid) ? w.vips.get(a.uid).expiredAt : 0;
        }
    }
}
