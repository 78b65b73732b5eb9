// Stands in for the app's backend server: its data and rules (users, catalogue, gifts, orders,
// balances), kept in memory and seeded from seed.json. StubServer feeds it the HTTP requests.
package com.quadarex.shuang.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

class StubState {

    /** The app's ResultCode values used here (10 and 11 as the apply screen reads them). */
    static final int OK = 0, ILLEGAL = 1, FAILED = 3, UNLOGIN = 7, ALREADY_APPLIED = 10,
            CANNOT_APPLY = 11, REGISTERED = 13, PSW_ERROR = 14, ACCOUNT_NOT_FOUND = 15;

    static String message(int code) {
        switch (code) {
            case OK: return "成功";
            case ILLEGAL: return "字段内容不合法";
            case FAILED: return "操作失败";
            case UNLOGIN: return "未登录";
            case ALREADY_APPLIED: return "您已经申请过该商品";
            case CANNOT_APPLY: return "该商品名额已满";
            case REGISTERED: return "该手机号已注册";
            case PSW_ERROR: return "密码错误";
            case ACCOUNT_NOT_FOUND: return "账号不存在";
            default: return "网络错误";
        }
    }

    /** One answer: the envelope's code, its data (or null) and, for /getGift, the top-level type. */
    static class Reply {
        final int code;
        final Object data;
        final Integer type;

        Reply(int code, Object data, Integer type) {
            this.code = code;
            this.data = data;
            this.type = type;
        }
    }

    static Reply ok(Object data) { return new Reply(OK, data, null); }
    static Reply fail(int code) { return new Reply(code, null, null); }

    private static final long MINUTE = 60_000L;
    private final Random random = new SecureRandom();

    private final List<JSONObject> categories = new ArrayList<>();
    private final List<JSONObject> shops = new ArrayList<>();
    private final List<JSONObject> goods = new ArrayList<>();
    private final List<Integer> giftGoodsIds = new ArrayList<>();
    private final List<JSONObject> giftTexts = new ArrayList<>();
    private final List<JSONObject> giftFoods = new ArrayList<>();
    private final List<JSONObject> users = new ArrayList<>();     // User fields plus "psw"
    private final List<JSONObject> orders = new ArrayList<>();    // OrderBean fields ("cid" = user id)
    private final List<JSONObject> balances = new ArrayList<>();  // BalanceBean fields plus "uid"

    /** Reads the seed. Relative times ("...MinutesAgo") become epoch-millisecond strings. */
    StubState(String seedJson) {
        long now = System.currentTimeMillis();
        JSONObject seed = JSON.parseObject(seedJson, Feature.OrderedField);
        addAll(categories, seed.getJSONArray("categories"));
        addAll(shops, seed.getJSONArray("shops"));
        addAll(goods, seed.getJSONArray("goods"));
        JSONObject gifts = seed.getJSONObject("gifts");
        giftGoodsIds.addAll(gifts.getJSONArray("goodsIds").toJavaList(Integer.class));
        addAll(giftTexts, gifts.getJSONArray("texts"));
        addAll(giftFoods, gifts.getJSONArray("foods"));
        addAll(users, seed.getJSONArray("users"));
        addAll(orders, seed.getJSONArray("orders"));
        for (JSONObject order : orders) {
            copyGoodsFields(order, byId(goods, order.getInteger("taskId")));
            agoToTime(order, "applyMinutesAgo", "applyTime", now);
            agoToTime(order, "winMinutesAgo", "winTime", now);
            agoToTime(order, "orderMinutesAgo", "orderTime", now);
        }
        addAll(balances, seed.getJSONArray("balanceRecords"));
        for (JSONObject record : balances) {
            agoToTime(record, "minutesAgo", "ctime", now);
        }
        // Each record's running balance and each user's balance follow from the records.
        List<JSONObject> oldestFirst = new ArrayList<>(balances);
        oldestFirst.sort(Comparator.comparingLong((JSONObject r) -> Long.parseLong(r.getString("ctime")))
                .thenComparingInt(r -> r.getIntValue("id")));
        for (JSONObject user : users) {
            BigDecimal balance = BigDecimal.ZERO.setScale(2);
            for (JSONObject record : oldestFirst) {
                if (record.getIntValue("uid") != user.getIntValue("id")) continue;
                BigDecimal amount = record.getBigDecimal("amount").setScale(2);
                balance = record.getIntValue("changeType") == 1 ? balance.add(amount) : balance.subtract(amount);
                record.put("amount", amount);
                record.put("balance", balance);
            }
            user.put("balance", balance.toPlainString());
        }
    }

    private static void addAll(List<JSONObject> into, JSONArray from) {
        for (int i = 0; i < from.size(); i++) into.add(from.getJSONObject(i));
    }

    /** An order shows its goods: title, price, picture, category, shop, refund flag. */
    private static void copyGoodsFields(JSONObject order, JSONObject g) {
        order.put("title", g.getString("title"));
        order.put("price", g.getString("price"));
        order.put("pic", g.getString("tryGoodsPic"));
        order.put("categoryId", g.getIntValue("categoryId"));
        order.put("shopId", g.getIntValue("shopId"));
        order.put("isRefundKaixin", g.getIntValue("isRefundKaixin"));
    }

    private static void agoToTime(JSONObject o, String agoKey, String timeKey, long now) {
        if (o.containsKey(agoKey)) {
            long ago = o.getLongValue(agoKey);
            o.remove(agoKey);
            o.put(timeKey, String.valueOf(now - ago * MINUTE));
        }
    }

    // ---- helpers ----

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static Integer intParam(Map<String, String> p, String key) {
        try {
            return Integer.valueOf(param(p, key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject byId(List<JSONObject> list, Integer id) {
        if (id == null) return null;
        for (JSONObject o : list) if (o.getIntValue("id") == id) return o;
        return null;
    }

    private static int nextId(List<JSONObject> list) {
        int max = 0;
        for (JSONObject o : list) max = Math.max(max, o.getIntValue("id"));
        return max + 1;
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users) if (phone.equals(u.getString("phone"))) return u;
        return null;
    }

    /** The user whose id is cUId and whose current sekugou is the one sent; else null. */
    JSONObject auth(Map<String, String> p) {
        JSONObject user = byId(users, intParam(p, "cUId"));
        String sekugou = param(p, "sekugou");
        if (user == null || sekugou.isEmpty() || !sekugou.equals(user.getString("sekugou"))) return null;
        return user;
    }

    private List<JSONObject> ordersOf(JSONObject user) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : orders) if (o.getIntValue("cid") == user.getIntValue("id")) mine.add(o);
        return mine;
    }

    /** The user as the app's User bean: no password; taskIds and bIDs follow from the orders. */
    private JSONObject userView(JSONObject user) {
        JSONObject view = new JSONObject(true);
        view.putAll(user);
        view.remove("psw");
        StringBuilder taskIds = new StringBuilder(), bIds = new StringBuilder();
        for (JSONObject o : ordersOf(user)) {
            JSONObject g = byId(goods, o.getInteger("taskId"));
            taskIds.append(taskIds.length() == 0 ? "" : ",").append(o.getIntValue("taskId"));
            if (g != null) bIds.append(bIds.length() == 0 ? "" : ",").append(g.getIntValue("bid"));
        }
        view.put("taskIds", taskIds.toString());
        view.put("bIDs", bIds.toString());
        return view;
    }

    private String newSekugou() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>(list);
        out.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("id")).reversed());
        return out;
    }

    // ---- account ----

    synchronized Reply login(Map<String, String> p) {
        JSONObject user = userByPhone(param(p, "phoneNum"));
        if (user == null) return fail(ACCOUNT_NOT_FOUND);
        if (!param(p, "psw").equals(user.getString("psw"))) return fail(PSW_ERROR);
        user.put("sekugou", newSekugou());
        return ok(userView(user));
    }

    synchronized Reply registerUnPhone(Map<String, String> p) {
        String phone = param(p, "phoneNum");
        if (phone.isEmpty()) return fail(ILLEGAL);
        return userByPhone(phone) != null ? fail(REGISTERED) : ok(null);
    }

    synchronized Reply register(Map<String, String> p) {
        String phone = param(p, "phone"), psw = param(p, "psw"), nickName = param(p, "nickName");
        if (phone.isEmpty() || psw.isEmpty() || nickName.isEmpty()) return fail(ILLEGAL);
        if (userByPhone(phone) != null) return fail(REGISTERED);
        JSONObject user = new JSONObject(true);
        user.put("id", nextId(users));
        user.put("nickName", nickName);
        user.put("isShowAD", 0);
        user.put("uheader", "");
        user.put("phone", phone);
        user.put("balance", "0.00");
        user.put("phoneId", param(p, "phoneId"));
        user.put("sekugou", newSekugou());
        user.put("psw", psw);
        users.add(user);
        return ok(userView(user));
    }

    synchronized Reply getPoInfo(Map<String, String> p) {
        JSONObject user = auth(p);
        return user == null ? fail(UNLOGIN) : ok(userView(user));
    }

    /** /setTaobao, /setPinduoduo, /setJingdong, /resetPsw: stores one non-empty field. */
    synchronized Reply setField(Map<String, String> p, String paramName, String field) {
        JSONObject user = auth(p);
        if (user == null) return fail(UNLOGIN);
        String value = param(p, paramName);
        if (value.isEmpty()) return fail(ILLEGAL);
        user.put(field, value);
        return ok(null);
    }

    synchronized Reply resetPhone(Map<String, String> p) {
        JSONObject user = auth(p);
        if (user == null) return fail(UNLOGIN);
        String phone = param(p, "phone");
        if (phone.isEmpty()) return fail(ILLEGAL);
        JSONObject holder = userByPhone(phone);
        if (holder != null && holder != user) return fail(REGISTERED);
        user.put("phone", phone);
        return ok(null);
    }

    synchronized Reply bindAlipay(Map<String, String> p) {
        JSONObject user = auth(p);
        if (user == null) return fail(UNLOGIN);
        String alipay = param(p, "alipay"), realName = param(p, "realName");
        if (alipay.isEmpty() || realName.isEmpty()) return fail(ILLEGAL);
        user.put("alipay", alipay);
        user.put("realName", realName);
        return ok(null);
    }

    // ---- catalogue ----

    synchronized Reply getHome() {
        return ok(new ArrayList<>(goods));
    }

    synchronized Reply getCategoryList() {
        return ok(new ArrayList<>(categories));
    }

    synchronized Reply getGoodsList(Map<String, String> p) {
        Integer categoryId = intParam(p, "categoryId");
        if (categoryId == null) return fail(ILLEGAL);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : goods) if (g.getIntValue("categoryId") == categoryId) list.add(g);
        return ok(list);
    }

    synchronized Reply getGoodsDetail(Map<String, String> p) {
        JSONObject g = byId(goods, intParam(p, "taskId"));
        return g == null ? fail(FAILED) : ok(g);
    }

    synchronized Reply getShopDetail(Map<String, String> p) {
        JSONObject s = byId(shops, intParam(p, "shopId"));
        return s == null ? fail(FAILED) : ok(s);
    }

    /** A random gift: first a random non-empty pool (type 1 goods, 2 text, 3 food), then an item. */
    synchronized Reply getGift(Map<String, String> p) {
        if (auth(p) == null) return fail(UNLOGIN);
        List<Integer> types = new ArrayList<>();
        if (!giftGoodsIds.isEmpty()) types.add(1);
        if (!giftTexts.isEmpty()) types.add(2);
        if (!giftFoods.isEmpty()) types.add(3);
        if (types.isEmpty()) return fail(FAILED);
        int type = types.get(random.nextInt(types.size()));
        Object data;
        if (type == 1) {
            JSONObject g = byId(goods, giftGoodsIds.get(random.nextInt(giftGoodsIds.size())));
            JSONObject gift = new JSONObject(true);
            gift.put("id", g.getIntValue("id"));
            gift.put("goodsPic", g.getString("goodsPic"));
            gift.put("title", g.getString("title"));
            gift.put("price", g.getString("price"));
            data = gift;
        } else if (type == 2) {
            data = giftTexts.get(random.nextInt(giftTexts.size()));
        } else {
            data = giftFoods.get(random.nextInt(giftFoods.size()));
        }
        return new Reply(OK, data, type);
    }

    // ---- orders ----

    /**
     * Applies for a task: a new type 1 order. 10 when this user already has an order for the
     * task, 11 when no places are left, 1 when a proof the goods ask for is missing.
     */
    synchronized Reply createOrder(Map<String, String> p, Map<String, String> files, String clientIp) {
        JSONObject user = auth(p);
        if (user == null) return fail(UNLOGIN);
        JSONObject g = byId(goods, intParam(p, "taskId"));
        if (g == null) return fail(ILLEGAL);
        for (JSONObject o : ordersOf(user)) {
            if (o.getIntValue("taskId") == g.getIntValue("id")) return fail(ALREADY_APPLIED);
        }
        int surplus = parseIntOr(g.getString("surplusNumber"), 0);
        if (surplus <= 0) return fail(CANNOT_APPLY);
        String orderAccount = param(p, "orderAccount");
        String biSanLinks = param(p, "biSanLinks");
        if (orderAccount.isEmpty()
                || (g.getIntValue("isCollection") == 1 && !files.containsKey("collectionGoodsPic"))
                || (g.getIntValue("isAddCart") == 1 && !files.containsKey("addCartPic"))
                || (g.getIntValue("isBiSan") == 1 && biSanLinks.replace(",", "").trim().isEmpty())) {
            return fail(ILLEGAL);
        }
        int id = nextId(orders);
        JSONObject order = new JSONObject(true);
        order.put("id", id);
        order.put("taskId", g.getIntValue("id"));
        order.put("cid", user.getIntValue("id"));
        order.put("orderType", 1);
        copyGoodsFields(order, g);
        order.put("orderAccount", orderAccount);
        order.put("biSanLinks", biSanLinks);
        putUpload(order, "collectionGoodsPic", files, id);
        putUpload(order, "addCartPic", files, id);
        order.put("applyTime", String.valueOf(System.currentTimeMillis()));
        order.put("cIP", clientIp);
        orders.add(order);
        g.put("surplusNumber", String.valueOf(surplus - 1));
        g.put("activityNumber", String.valueOf(parseIntOr(g.getString("activityNumber"), 0) + 1));
        return ok(null);
    }

    private static int parseIntOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void putUpload(JSONObject order, String key, Map<String, String> files, int orderId) {
        if (files.containsKey(key)) {
            String name = files.get(key).replaceAll("[^A-Za-z0-9._-]", "_");
            order.put(key, "/upload/" + orderId + "-" + key + "-" + name);
        }
    }

    synchronized Reply getCOrderList(Map<String, String> p, int... types) {
        JSONObject user = auth(p);
        if (user == null) return fail(UNLOGIN);
        if (types.length == 0) {
            Integer type = intParam(p, "orderType");
            if (type == null) return fail(ILLEGAL);
            types = new int[]{type};
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : newestFirst(ordersOf(user))) {
            for (int t : types) if (o.getIntValue("orderType") == t) list.add(o);
        }
        return ok(list);
    }

    private JSONObject ownOrder(JSONObject user, Map<String, String> p) {
        JSONObject o = byId(orders, intParam(p, "orderId"));
        return o != null && o.getIntValue("cid") == user.getIntValue("id") ? o : null;
    }

    /** Places the won order (type 2): it gets its order number and waits for review (3). */
    synchronized Reply editOrder(Map<String, String> p, Map<String, String> files) {
        JSONObject user = auth(p);
        if (user == null) return fail(UNLOGIN);
        JSONObject o = ownOrder(user, p);
        if (o == null || o.getIntValue("orderType") != 2) return fail(FAILED);
        JSONObject g = byId(goods, o.getInteger("taskId"));
        String orderNumber = param(p, "orderNumber");
        String shopSanLinks = param(p, "shopSanLinks");
        if (orderNumber.isEmpty()
                || (g != null && g.getIntValue("isGuanshop") == 1 && !files.containsKey("collectionShopsPic"))
                || (g != null && g.getIntValue("isLookotherSan") == 1 && shopSanLinks.replace(",", "").trim().isEmpty())) {
            return fail(ILLEGAL);
        }
        o.put("orderNumber", orderNumber);
        o.put("shopSanLinks", shopSanLinks);
        putUpload(o, "collectionShopsPic", files, o.getIntValue("id"));
        o.put("orderTime", String.valueOf(System.currentTimeMillis()));
        o.put("orderType", 3);
        return ok(null);
    }

    /** Reports on a reviewed order (type 4): it then awaits its refund (5). */
    synchronized Reply postTriaReport(Map<String, String> p, Map<String, String> files) {
        JSONObject user = auth(p);
        if (user == null) return fail(UNLOGIN);
        JSONObject o = ownOrder(user, p);
        if (o == null || o.getIntValue("orderType") != 4) return fail(FAILED);
        JSONObject g = byId(goods, o.getInteger("taskId"));
        if (g != null && g.getIntValue("isShowPic") == 1 && !files.containsKey("evaluatePic")) return fail(ILLEGAL);
        putUpload(o, "evaluatePic", files, o.getIntValue("id"));
        o.put("orderType", 5);
        return ok(null);
    }

    /** Confirms the refund of a type 11 order arrived: it becomes 6. */
    synchronized Reply setGetRewards(Map<String, String> p) {
        JSONObject user = auth(p);
        if (user == null) return fail(UNLOGIN);
        JSONObject o = ownOrder(user, p);
        if (o == null || o.getIntValue("orderType") != 11) return fail(FAILED);
        o.put("orderType", 6);
        return ok(null);
    }

    // ---- balance ----

    synchronized Reply getBalanceList(Map<String, String> p) {
        JSONObject user = auth(p);
        if (user == null) return fail(UNLOGIN);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : balances) {
            if (r.getIntValue("uid") != user.getIntValue("id")) continue;
            JSONObject view = new JSONObject(true);
            view.putAll(r);
            view.remove("uid");
            list.add(view);
        }
        list.sort(Comparator.comparingLong((JSONObject r) -> Long.parseLong(r.getString("ctime")))
                .thenComparingInt(r -> r.getIntValue("id")));
        Collections.reverse(list);
        return ok(list);
    }

    /** 1 when the amount is not a positive sum of money (at most 2 decimals) or exceeds the balance. */
    synchronized Reply withdrawal(Map<String, String> p) {
        JSONObject user = auth(p);
        if (user == null) return fail(UNLOGIN);
        BigDecimal amount;
        try {
            amount = new BigDecimal(param(p, "amount"));
        } catch (NumberFormatException e) {
            return fail(ILLEGAL);
        }
        BigDecimal balance = new BigDecimal(user.getString("balance"));
        if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2 || amount.compareTo(balance) > 0) {
            return fail(ILLEGAL);
        }
        amount = amount.setScale(2);
        balance = balance.subtract(amount).setScale(2);
        user.put("balance", balance.toPlainString());
        JSONObject record = new JSONObject(true);
        record.put("id", nextId(balances));
        record.put("uid", user.getIntValue("id"));
        record.put("changeType", 2);
        record.put("amount", amount);
        record.put("balance", balance);
        record.put("ctime", String.valueOf(System.currentTimeMillis()));
        balances.add(record);
        return ok(null);
    }
}
