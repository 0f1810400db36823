package platform.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the platform's server (sign-in, codes, phone binding, real name, billing, gift bags,
 * red bags, rebates and online reports), which the SDK's ApiService reaches at AppConfig.BASE_URL.
 * It listens on loopback, keeps its state in memory and computes every answer from the request and
 * that state: register stores an account, a login checks the password, a code login takes the code
 * that sendCode issued, an order is created unpaid and only markPaid (a test's own call) pays it.
 * Each call is a POST to /{call name} with form parameters (ApiService and RequestParams); the sign
 * must be present, it is not checked (every caller signs with its own key). Failures of the
 * sign-in and account calls answer HTTP 400 with {code, msg}; the red-bag and rebate calls answer
 * 200 with their own code, as their callers test it.
 */
public class PlatformServer {

    private static final String[] REQUIRE_KEYS = {"login_before_minor_policy",
            "visitor_login_after_anti_addiction", "register_no_real_name", "visitor_pay_anti_addiction",
            "minor_pay_under_8", "minor_pay_under_16", "minor_pay_under_18", "init_age_type_info_big_8",
            "init_age_type_info_big_12", "init_age_type_info_big_16"};

    private static class Account {
        String account, password, uid, phone, deviceId, realName, idNo;
        boolean visitor, aliAuth;
        int redBag, received, points;
        final Set<String> rebatesTaken = new HashSet<>();
        final List<String> cards = new ArrayList<>();
        /** The roles that the game reported: serverId → [serverName, roleId → roleName]. */
        final Map<String, Object[]> servers = new LinkedHashMap<>();
        /** The gift bags taken, with the code that each gave. */
        final List<Map<String, Object>> gifts = new ArrayList<>();
        long onlineSince;
    }

    private static class Order {
        String orderId, uid, amount, time;
        boolean paid;
    }

    private static class Rebate {
        int type, id, condition, money;
        String description;
    }

    private final int port;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;
    private String baseUrl;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> loginCodes = new HashMap<>();
    private String lastCode;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> products = new HashMap<>();
    private final Map<String, Integer> roleLevels = new HashMap<>();
    private final Map<Integer, List<String[]>> giftBags = new HashMap<>();
    private final List<Rebate> rebates = new ArrayList<>();
    private int nextUid = 10001;
    private int nextOrder = 1;

    /** Minutes that an account without real name may stay online. */
    public int visitorMinutes = 60;
    /** Minutes that a verified minor may stay online. */
    public int minorMinutes = 90;

    /** The game's settings on the platform, sent in the init answer. */
    public String payChannel = "14";
    public int pollingInterval = 5;
    public int onlineReportInterval = 5;
    public String realNameTip = "根据国家规定，游戏用户需要进行实名认证";
    public String servicePhone = "";
    public String serviceQq = "";
    public String serviceQqGroup = "";
    public String serviceQqUrl = "";
    /** The update step of the init answer ("0" none, "1" optional, "2" forced), its text and APK path. */
    public String update = "0", updateContent = "", updatePath = "";
    /** The account notice shown before the login page; null for none. */
    public String notice;
    /** Device ids that the platform takes for emulators: their init is refused with "isEmulator:" and a tip. */
    public final Set<String> emulators = new HashSet<>();
    /** Gift bags (by name) listed with a stock other than 0: shown greyed, not to be taken. */
    public final Set<String> closedGiftBags = new HashSet<>();
    /** The pay types offered with each order. */
    private final List<Object> payTypes = new ArrayList<>(java.util.Arrays.asList(json("type", 1, "title", "支付宝", "desc", ""),
            json("type", 2, "title", "微信支付", "desc", ""), json("type", 3, "title", "银联支付", "desc", "")));
    /** A body that getNumberRequire answers instead of its JSON; null for the JSON. */
    public String numberRequireBody;

    public PlatformServer() {
        this(0);
    }

    public PlatformServer(int port) {
        this.port = port;
    }

    /** Starts listening on 127.0.0.1 and returns the base URL to put in AppConfig.BASE_URL. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://localhost:" + server.getAddress().getPort();
        return baseUrl;
    }

    /** Not synchronized: stopping waits for a request in progress, which needs the lock. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** The last code that sendCode issued (a test reads it as the SMS would be read). */
    public synchronized String lastCode() {
        return lastCode;
    }

    /** Marks an order paid: the payment itself, done only by a test. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order != null) {
            order.paid = true;
        }
    }

    public synchronized boolean isPaid(String orderId) {
        Order order = orders.get(orderId);
        return order != null && order.paid;
    }

    /**
     * An account that exists already, with a bound phone and an ID number when they are given (may be
     * null). The password is stored as the SDK sends it (its token, as register stores it).
     */
    public synchronized void addAccount(String name, String password, String phone, String idNo) {
        Account a = newAccount(name, password, null);
        a.phone = phone;
        a.idNo = idNo;
        a.realName = idNo == null ? null : "张三";
    }

    /** Gives the account red-bag money in yuan, as received rebates would. */
    public synchronized void addRedBag(String name, int money) {
        accounts.get(name).redBag += money;
    }

    /** Offers one more pay type with each order. */
    public synchronized void addPayType(int type, String title, String desc) {
        payTypes.add(json("type", type, "title", title, "desc", desc));
    }

    /** Saves a bank card number for the account, as the platform keeps the cards that its users paid with. */
    public synchronized void addCard(String name, String card) {
        accounts.get(name).cards.add(card);
    }

    /** An order of the account, unpaid, as requestPayment makes it; returns its id. */
    public synchronized String addOrder(String name, String amount) {
        Order order = new Order();
        order.orderId = "P" + (nextOrder++);
        order.uid = accounts.get(name).uid;
        order.amount = amount;
        order.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        orders.put(order.orderId, order);
        return order.orderId;
    }

    /** Puts a product on sale at a price in yuan, e.g. "0.01". */
    public synchronized void addProduct(String productId, String amount) {
        products.put(productId, amount);
    }

    /** Offers a gift bag of the given type (name and contents) to every user. */
    public synchronized void addGiftBag(int type, String name, String content) {
        List<String[]> list = giftBags.get(type);
        if (list == null) {
            list = new ArrayList<>();
            giftBags.put(type, list);
        }
        list.add(new String[]{name, content});
    }

    /**
     * Offers a rebate: type 1 level (condition = role level), 2 recharge (condition = paid orders),
     * 3 power and 7 achievement (condition = role level), money in yuan.
     */
    public synchronized void addRebate(int type, int id, int condition, int money, String description) {
        Rebate rebate = new Rebate();
        rebate.type = type;
        rebate.id = id;
        rebate.condition = condition;
        rebate.money = money;
        rebate.description = description;
        rebates.add(rebate);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
            p.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            if ("GET".equals(exchange.getRequestMethod())) {
                answer = page(path, p);
            } else if (!p.containsKey("sign")) {
                throw new Failure("签名缺失");
            } else {
                synchronized (this) {
                    answer = answer(path, p);
                }
            }
        } catch (Failure f) {
            status = 400;
            answer = json("code", 1, "msg", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = json("code", 1, "msg", "服务器内部错误：" + e);
        }
        byte[] body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type",
                answer instanceof String ? "text/plain; charset=UTF-8" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The pages that the SDK opens in a browser (Alipay auth, share, real-name page). */
    private synchronized String page(String path, Map<String, String> p) throws Failure {
        Account user = user(p);
        if (path.equals("aliAuth")) {
            user.aliAuth = true;
            return "支付宝授权成功";
        }
        if (path.equals("pay")) {
            return "订单 " + p.get("orderId") + "：" + (isPaid(p.get("orderId")) ? "已支付" : "未支付");
        }
        return path + ": " + user.account;
    }

    private Object answer(String call, Map<String, String> p) throws Failure {
        Account user;
        switch (call) {
            case "verifyAccount": {
                String name = need(p, "account");
                if (accounts.containsKey(name)) {
                    throw new Failure("该账号已被注册");
                }
                user = newAccount(name, need(p, "password"), p.get("deviceId"));
                return login(user);
            }
            case "getAccountInfo": {
                user = find(need(p, "account"));
                if (user == null) {
                    throw new Failure("账号不存在");
                }
                if (!user.password.equals(p.get("password"))) {
                    throw new Failure("密码错误");
                }
                return login(user);
            }
            case "verifyCode": {
                String name = need(p, "account");
                // Type "1" logs a phone in again with the code of its last code login (the saved record).
                if ("1".equals(p.get("type"))) {
                    if (p.get("code") == null || !p.get("code").equals(loginCodes.get(name))) {
                        throw new Failure("验证码错误");
                    }
                } else {
                    takeCode(name, p.get("code"));
                    loginCodes.put(name, p.get("code"));
                }
                user = find(name);
                if (user == null) {
                    user = newAccount(name, "", p.get("deviceId"));
                    user.phone = name;
                }
                return login(user);
            }
            case "checkStatus": {
                String deviceId = need(p, "deviceId");
                user = null;
                for (Account a : accounts.values()) {
                    if (a.visitor && deviceId.equals(a.deviceId)) {
                        user = a;
                    }
                }
                if (user == null) {
                    user = newAccount("yk" + nextUid, "", deviceId);
                    user.visitor = true;
                }
                Map<String, Object> answer = login(user);
                answer.put("status", user.phone != null ? 2 : !user.password.isEmpty() ? 1 : 0);
                return answer;
            }
            case "findAccounts": {
                List<Object> found = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a.deviceId != null && a.deviceId.equals(p.get("deviceId"))) {
                        found.add(json("account", a.account));
                    }
                }
                return json("code", 0, "accounts", found);
            }
            case "sendCode": {
                String target = need(p, "account");
                lastCode = String.valueOf(100000 + random.nextInt(900000));
                codes.put(target, lastCode);
                return json("code", 0, "msg", "验证码已发送至 " + target);
            }
            case "resetPassword":
                user = find(need(p, "account"));
                if (user == null) {
                    throw new Failure("账号不存在");
                }
                takeCode(p.get("account"), p.get("code"));
                user.password = need(p, "password");
                return json("code", 0, "msg", "密码已重置");
            case "bindPhone":
                user = user(p);
                takeCode(need(p, "phone"), p.get("code"));
                user.phone = p.get("phone");
                if (user.password.isEmpty() && p.get("password") != null) {
                    user.password = p.get("password");
                }
                return json("code", 0, "msg", "手机绑定成功");
            case "unbindPhone":
                user = user(p);
                if (user.phone == null || !user.phone.equals(p.get("phone"))) {
                    throw new Failure("该手机号未绑定此账号");
                }
                takeCode(user.phone, p.get("code"));
                user.phone = null;
                return json("bindStatus", 1, "verifyStatus", user.idNo != null ? 0 : 1, "msg", "解绑成功",
                        "userName", user.account);
            case "bindAccount": {
                user = user(p);
                String name = need(p, "account");
                if (accounts.containsKey(name)) {
                    throw new Failure("该账号已被注册");
                }
                accounts.remove(user.account);
                user.account = name;
                user.password = need(p, "password");
                accounts.put(name, user);
                return json("code", 0, "msg", "账号绑定成功");
            }
            case "changePassword":
                user = user(p);
                if (!user.password.equals(p.get("oldPassword"))) {
                    throw new Failure("原密码错误");
                }
                user.password = need(p, "password");
                return json("code", 0, "msg", "密码修改成功");
            case "changePasswordByPhone":
                user = user(p);
                if (user.phone == null || !user.phone.equals(p.get("phone"))) {
                    throw new Failure("该手机号未绑定此账号");
                }
                takeCode(user.phone, p.get("code"));
                user.password = need(p, "password");
                return json("code", 0, "msg", "密码修改成功");
            case "validateRealName": {
                user = user(p);
                String idNo = need(p, "idNo");
                if (!idNo.matches("\\d{17}[\\dXx]")) {
                    throw new Failure("身份证号格式不正确");
                }
                user.realName = need(p, "realName");
                user.idNo = idNo;
                return json("code", 0, "msg", "实名认证成功", "realNameState", adult(user) ? 0 : 1);
            }
            case "getCertificationInfo":
                user = user(p);
                return json("code", 0, "realName", user.realName,
                        "idNo", user.idNo == null ? null : user.idNo.substring(0, 4) + "**********" + user.idNo.substring(14));
            case "getVerifyUrl":
                user = user(p);
                return json("code", 0, "url", baseUrl + "/realName?uid=" + user.uid);
            case "getGiftBag": {
                user(p);
                List<Object> list = new ArrayList<>();
                List<String[]> bags = giftBags.get(Integer.parseInt(need(p, "type")));
                if (bags != null) {
                    for (String[] bag : bags) {
                        // stock 0: the bag can be taken; surplus: the percentage left.
                        list.add(json("gift", bag[0], "content", bag[1], "surplus", 100, "stock", closedGiftBags.contains(bag[0]) ? 1 : 0));
                    }
                }
                return json("code", 0, "msg", "", "list", list);
            }
            case "getGiftRoles": {
                user = user(p);
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Object[]> e : user.servers.entrySet()) {
                    List<Object> roles = new ArrayList<>();
                    for (Map.Entry<?, ?> role : ((Map<?, ?>) e.getValue()[1]).entrySet()) {
                        roles.add(json("roleId", role.getKey(), "roleName", role.getValue()));
                    }
                    list.add(json("serverId", e.getKey(), "serverName", e.getValue()[0], "roles", roles));
                }
                return json("code", 0, "list", list);
            }
            case "receiveGiftBag": {
                user = user(p);
                String gift = need(p, "gift");
                String content = null;
                for (List<String[]> bags : giftBags.values()) {
                    for (String[] bag : bags) {
                        content = bag[0].equals(gift) ? bag[1] : content;
                    }
                }
                Object[] server = user.servers.get(need(p, "serverId"));
                String roleName = server == null ? null : ((Map<String, String>) server[1]).get(need(p, "roleId"));
                if (content == null || roleName == null) {
                    throw new Failure(content == null ? "礼包不存在" : "角色不存在");
                }
                String key = gift + "/" + p.get("serverId") + "/" + p.get("roleId");
                for (Map<String, Object> taken : user.gifts) {
                    if (taken.get("key").equals(key)) {
                        throw new Failure("该角色已领取过此礼包");
                    }
                }
                String code = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase();
                Map<String, Object> taken = json("key", key,
                        "name", gift, "progress", "已领取", "code", code,
                        "pickTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()),
                        "detail", java.util.Arrays.asList(json("key", "礼包码", "value", code),
                                json("key", "内容", "value", content), json("key", "区服", "value", server[0]),
                                json("key", "角色", "value", roleName)));
                user.gifts.add(taken);
                return json("code", 0, "msg", "领取成功", "gift", taken);
            }
            case "getMyGiftBag":
                return json("code", 0, "list", user(p).gifts);
            case "getPoints":
                user = user(p);
                return json("code", 0, "points", user.points);
            case "getNumberRequire": {
                if (numberRequireBody != null) {
                    return numberRequireBody;
                }
                Map<String, Object> info = new LinkedHashMap<>();
                for (String key : REQUIRE_KEYS) {
                    info.put(key, "根据国家防沉迷规定（" + key + "），未成年人游戏时间与充值受到限制。");
                }
                return json("Info", info);
            }
            case "initSdk":
                need(p, "gameId");
                if (emulators.contains(p.get("deviceId"))) {
                    throw new Failure("isEmulator:本游戏不支持在模拟器上运行");
                }
                return json("code", 0, "payChannel", payChannel, "pollingInterval", pollingInterval,
                        "onlineReportInterval", onlineReportInterval, "realNameTip", realNameTip,
                        "realNameClosableTip", realNameTip, "realNameForcedTip", realNameTip,
                        "servicePhone", servicePhone, "serviceQq", serviceQq,
                        "serviceQqGroup", serviceQqGroup, "serviceQqUrl", serviceQqUrl,
                        "sdkConfig", json("updateInfo", json("update", update, "content", updateContent, "path", updatePath),
                                "accountCheckResult", notice == null ? json("code", 1) : json("code", 0, "notice", notice)));
            case "reportRole":
                user = user(p);
                roleLevels.put(user.uid, parseInt(p.get("level")));
                if (p.get("serverId") != null && p.get("roleId") != null) {
                    if (!user.servers.containsKey(p.get("serverId"))) {
                        user.servers.put(p.get("serverId"), new Object[]{p.get("serverName"), new LinkedHashMap<String, String>()});
                    }
                    ((Map<String, String>) user.servers.get(p.get("serverId"))[1]).put(p.get("roleId"), p.get("roleName"));
                }
                return json("code", 0, "msg", "");
            case "requestPayment": {
                user = user(p);
                String amount = products.get(need(p, "productId"));
                if (amount == null) {
                    throw new Failure("商品不存在：" + p.get("productId"));
                }
                Order order = new Order();
                order.orderId = "P" + (nextOrder++);
                order.uid = user.uid;
                order.amount = amount;
                order.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
                orders.put(order.orderId, order);
                List<Object> cards = new ArrayList<>();
                for (String card : user.cards) {
                    cards.add(json("type", 1, "card", card));
                }
                return json("code", 0, "orderId", order.orderId, "amount", amount, "payType", payChannel,
                        "billNo", p.get("billNo"), "productId", p.get("productId"), "cards", cards,
                        "payTypes", payTypes);
            }
            case "payOrder": {
                Order order = order(p);
                if (!p.getOrDefault("card", "").isEmpty() && !user(p).cards.contains(p.get("card"))) {
                    user(p).cards.add(p.get("card"));
                }
                return json("code", 0, "orderId", order.orderId, "payUrl", baseUrl + "/pay?orderId=" + order.orderId
                        + "&uid=" + order.uid);
            }
            case "queryOrder": {
                Order order = order(p);
                return json("code", 0, "orderId", order.orderId, "status", order.paid ? 1 : 0);
            }
            case "getPayRecords": {
                user = user(p);
                List<Object> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (o.uid.equals(user.uid) && list.size() < Math.max(1, parseInt(p.get("pageSize")))) {
                        list.add(json("orderNo", o.orderId, "amount", o.amount, "status", o.paid ? 0 : 1, "time", o.time));
                    }
                }
                return json("code", 0, "msg", list.isEmpty() ? "暂无充值记录" : "", "data", list);
            }
            case "deleteCard":
                user(p).cards.remove(need(p, "card"));
                return json("code", 0, "msg", "已删除");
            case "exchangeRedBag": {
                user = user(p);
                List<String> money = new ArrayList<>();
                for (int amount : new int[]{1, 5, 10, 50, 100}) {
                    if (amount <= user.redBag) {
                        money.add(String.valueOf(amount));
                    }
                }
                if (money.isEmpty()) {
                    return json("code", 1, "msg", "红包余额不足 1 元，暂不能兑换");
                }
                return json("code", 0, "msg", "", "money", money);
            }
            case "rebateExchange": {
                user = user(p);
                int amount = parseInt(p.get("amount"));
                if (!user.aliAuth) {
                    return json("code", 4, "msg", "请先完成支付宝授权");
                }
                if (amount <= 0 || amount > user.redBag) {
                    return json("code", 1, "msg", "红包余额不足");
                }
                user.redBag -= amount;
                return json("code", 0, "msg", "兑换成功", "money", String.valueOf(user.redBag));
            }
            case "getAliAuth":
                user = user(p);
                return json("code", 0, "msg", "", "url", baseUrl + "/aliAuth?uid=" + user.uid);
            case "getShareUrl":
                user = user(p);
                return json("code", 0, "msg", "", "url", baseUrl + "/share?uid=" + user.uid);
            case "getRuleContent": {
                StringBuilder rules = new StringBuilder();
                for (Rebate r : rebates) {
                    rules.append(r.description).append("：可领 ").append(r.money).append(" 元\n");
                }
                return rules.length() == 0 ? json("Code", 1, "Msg", "暂无活动规则")
                        : json("Code", 0, "content", rules.toString());
            }
            case "getRebateShow": {
                user = user(p);
                Map<String, Object> show = json("code", 0, "msg", "", "totalBonus", user.received,
                        "roleLevel", level(user));
                String[] names = {"level", "feedback", "power", "achievement"};
                int[] types = {1, 2, 3, 7};
                for (int i = 0; i < types.length; i++) {
                    List<Object> list = new ArrayList<>();
                    for (Rebate r : rebates) {
                        if (r.type == types[i]) {
                            list.add(json("id", r.id, "money", r.money, "condition", r.condition,
                                    "description", r.description, "isCanReceive", reached(user, r) ? 1 : 0,
                                    "isAlreadyReceive", user.rebatesTaken.contains(r.type + ":" + r.id) ? 1 : 0,
                                    "limitType", 0, "leftOver", 0));
                        }
                    }
                    show.put(names[i] + "Status", list.isEmpty() ? 0 : 1);
                    show.put(names[i] + "List", list);
                }
                return show;
            }
            case "receiveRebate": {
                user = user(p);
                Rebate rebate = null;
                for (Rebate r : rebates) {
                    if (String.valueOf(r.type).equals(p.get("type")) && String.valueOf(r.id).equals(p.get("id"))) {
                        rebate = r;
                    }
                }
                if (rebate == null) {
                    return json("code", 1, "msg", "奖励不存在");
                }
                if (user.rebatesTaken.contains(rebate.type + ":" + rebate.id)) {
                    return json("code", 1, "msg", "奖励已领取");
                }
                if (!reached(user, rebate)) {
                    return json("code", 1, "msg", "未达到领取条件");
                }
                if (user.idNo == null) {
                    return json("code", 2, "msg", "领取前请先完成实名认证");
                }
                if (user.phone == null) {
                    return json("code", 3, "msg", "领取前请先绑定手机");
                }
                if (!user.aliAuth) {
                    return json("code", 4, "msg", "领取前请先完成支付宝授权");
                }
                user.rebatesTaken.add(rebate.type + ":" + rebate.id);
                user.redBag += rebate.money;
                user.received += rebate.money;
                return json("code", 0, "msg", "领取成功", "money", String.valueOf(user.redBag),
                        "totalMoney", String.valueOf(user.received));
            }
            case "reportOnline":
            case "reportOnlineRole": {
                user = user(p);
                if (user.onlineSince == 0) {
                    user.onlineSince = System.currentTimeMillis();
                }
                long minutes = (System.currentTimeMillis() - user.onlineSince) / 60000;
                if (visitorTimeUsedUp(user)) {
                    return json("code", 1, "msg", "游客在线时长已达 " + visitorMinutes + " 分钟，请完成实名认证后继续游戏");
                }
                if (user.idNo != null && !adult(user) && minutes >= minorMinutes) {
                    return json("code", 1, "msg", "未成年人在线时长已达 " + minorMinutes + " 分钟，请下线休息");
                }
                return json("code", 0, "msg", "");
            }
            default:
                throw new Failure("未知接口：" + call);
        }
    }

    /** The user's order that a call names; an order stays unpaid until markPaid. */
    private Order order(Map<String, String> p) throws Failure {
        Order order = orders.get(need(p, "orderId"));
        if (order == null || !order.uid.equals(user(p).uid)) {
            throw new Failure("订单不存在");
        }
        return order;
    }

    private Account newAccount(String name, String password, String deviceId) {
        Account a = new Account();
        a.account = name;
        a.password = password;
        a.deviceId = deviceId;
        a.uid = String.valueOf(nextUid++);
        accounts.put(name, a);
        return a;
    }

    /** An account by name or by bound phone. */
    private Account find(String name) {
        Account a = accounts.get(name);
        if (a == null) {
            for (Account b : accounts.values()) {
                if (name.equals(b.phone)) {
                    a = b;
                }
            }
        }
        return a;
    }

    /** The user that a user-scoped call names (uid, or the userId that ApiService adds). */
    private Account user(Map<String, String> p) throws Failure {
        String uid = p.get("uid") != null && !p.get("uid").isEmpty() ? p.get("uid") : p.get("userId");
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        throw new Failure("用户不存在，请重新登录");
    }

    private void takeCode(String target, String code) throws Failure {
        if (code == null || !code.equals(codes.get(target))) {
            throw new Failure("验证码错误");
        }
        codes.remove(target);
    }

    private Map<String, Object> login(Account a) {
        boolean verified = a.idNo != null;
        return json("code", 0, "msg", "登录成功", "account", a.account, "userName", a.account, "nickname", "",
                "uid", a.uid, "userCode", a.uid, "loginToken", Long.toHexString(random.nextLong()), "extra", "",
                "status", a.phone != null ? 0 : 1, "bindFlag", a.phone != null ? 0 : 1, "bindValue", a.phone,
                "phone", a.phone, "agreeFlag", 0, "realNameCode", 0, "realNameFlag", 0,
                "loginStatus", verified ? 0 : 1, "realNameState", verified && !adult(a) ? 1 : 0,
                "updateFlag", visitorTimeUsedUp(a) ? "0" : "1");
    }

    /** A visitor (no real name) whose online minutes are used up may not play as a visitor any more. */
    private boolean visitorTimeUsedUp(Account a) {
        return a.idNo == null && a.onlineSince != 0
                && (System.currentTimeMillis() - a.onlineSince) / 60000 >= visitorMinutes;
    }

    private boolean adult(Account a) {
        int year = Integer.parseInt(a.idNo.substring(6, 10));
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year >= 18;
    }

    private int level(Account a) {
        Integer level = roleLevels.get(a.uid);
        return level == null ? 0 : level;
    }

    private boolean reached(Account a, Rebate r) {
        if (r.type == 2) {
            int paid = 0;
            for (Order o : orders.values()) {
                if (o.paid && o.uid.equals(a.uid)) {
                    paid++;
                }
            }
            return paid >= r.condition;
        }
        return level(a) >= r.condition;
    }

    private static String need(Map<String, String> p, String name) throws Failure {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Failure("缺少参数 " + name);
        }
        return value;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    private static class Failure extends Exception {
        Failure(String msg) {
            super(msg);
        }
    }
}
