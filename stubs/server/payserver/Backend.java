package payserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's API server: the in-memory state (users, accounts, cards, orders, messages,
 * sent text-message codes) seeded from data.json, and the logic of each endpoint the app calls.
 * Every answer is built from the state; what a call changes, later calls see.
 */
class Backend {

    /** A refused call: its code and message go back as {"code":..,"msg":..}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Answer of one call. */
    static class Answer {
        final String msg;
        final Object data;

        Answer(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    private static final String PHONE = "1[3456789]\\d{9}";
    private static final byte[] DEVICE_KEY = "ElratorPayKey128".getBytes(StandardCharsets.UTF_8);

    static class User {
        String userId, phone, memberLevel, accountNo, token, payPassword, vCode;
        boolean vCodeChecked, oldPasswordChecked;
        BigDecimal balance;
        final Map<String, Long> subCards = new LinkedHashMap<>();
        final List<Message> messages = new ArrayList<>();
    }

    static class Message {
        String title, content, createTime;
        boolean read;
    }

    static class Item {
        String proId, proName;
        int num, minutes;
    }

    static class Order {
        String orderId, userId, packageName, proName, storeName, amount, hour, payAccountNo;
        int sourceType, payStatus, unlockStatus, minutesPerUnit;
        long createTime, payTime, durationMs;
        final List<Item> items = new ArrayList<>();
    }

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String[]> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private int nextUser = 10001;
    private int nextOrder = 1;

    Backend(JsonObject data) {
        this.data = data;
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = newUser(str(u, "phone"), str(u, "memberLevel"), str(u, "balance"), u.getAsJsonArray("messages"));
            user.payPassword = str(u, "payPassword");
            if (u.has("subCards")) {
                for (JsonElement p : u.getAsJsonArray("subCards")) {
                    user.subCards.put(p.getAsString(), now);
                }
            }
        }
    }

    synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    synchronized Answer call(String name, Map<String, String> q, String host) {
        switch (name) {
            case "account/verificationCode":
                return verificationCode(q);
            case "account/phoneValidationLogin":
                return login(q);
            case "account/loginOut":
                user(q).token = null;
                return new Answer("退出登录成功", null);
            case "account/queryUserInfo":
                return queryUserInfo(q);
            case "wave/pay/checkWavePaySetFirstTime":
                if (user(q).payPassword != null) {
                    throw new Fail(1, "已设置支付密码");
                }
                return new Answer("未设置支付密码", null);
            case "wave/pay/sendPasswordModifyVerification":
                return sendPasswordCode(q);
            case "wave/pay/chackVerificationCode":
                return checkPasswordCode(q);
            case "wave/pay/verificationPasswordModify":
                return setFirstPassword(q);
            case "wave/pay/checkOldPassword":
                return checkOldPassword(q);
            case "wave/pay/wavePaySetPassword":
                return changePassword(q);
            case "checkAppVersion":
                return checkAppVersion(q, host);
            case "pvlorder/selectpro":
                return products(host);
            case "pvlProductInfo/queryPvlProductInfo":
                return packages(q, host);
            case "activation/checkDeviceAuthenticity":
                return checkDevice(q, host);
            case "pvlorder/createOrderInfo":
                return createOrder(q);
            case "pvlorder/addpvlorder":
                return addOrder(q);
            case "accountInfo/elratorAccountPay":
                return accountPay(q);
            case "pvlorder/updatetype":
                return updatePayStatus(q);
            case "pvlorder/Selectstatus":
                return new Answer("查询成功", orderState(order(q.get("out_trade_no"))));
            case "pvlorder/updateUnlockStatus":
                return unlock(q);
            case "pvlorder/queryMyOrdersInUse":
                return ordersInUse(q);
            case "pvlorder/souserid":
                return orderList(q);
            case "afterSaleInfo/getAfterSaleSupport":
                return afterSale(q);
            case "accountInfo/queryAccountCurrentBalance":
                return balance(q);
            case "publicCardInfo/queryMySubCardList":
                return subCards(q);
            case "publicCardInfo/addSubCardAccount":
                return addSubCard(q);
            case "publicCardInfo/deleteSubCardAccount":
                return deleteSubCard(q);
            case "publicCardInfo/queryMyMainCardList":
                return mainCards(q);
            case "publicCardInfo/deleteMainCardAccount":
                return leaveMainCard(q);
            case "message/queryMyMessageInfo":
                return messages(q);
            case "message/queryNoReadMessage":
                return unread(q);
            case "message/updateMessage":
                for (Message m : user(q).messages) {
                    m.read = true;
                }
                return new Answer("已读", null);
            case "message/clearMyMessageInfo":
                user(q).messages.clear();
                return new Answer("消息已清空", null);
            default:
                return null;
        }
    }

    // ---- login and users

    private Answer verificationCode(Map<String, String> q) {
        sendCode("login", phone(q.get("userPhone")));
        return new Answer("验证码已发送", null);
    }

    private Answer login(Map<String, String> q) {
        String phone = phone(q.get("userPhone"));
        takeCode("login", phone, q.get("code"));
        User user = usersByPhone.get(phone);
        if (user == null) {
            JsonObject n = data.getAsJsonObject("newUser");
            user = newUser(phone, str(n, "memberLevel"), str(n, "balance"), n.getAsJsonArray("messages"));
        }
        user.token = hex(16);
        return new Answer("登录成功", userJson(user));
    }

    private Answer queryUserInfo(Map<String, String> q) {
        User user = user(q);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phone", user.phone);
        m.put("memberName", memberName(user));
        m.put("memberLevel", user.memberLevel);
        m.put("currentBalance", money(user.balance));
        return new Answer("查询成功", m);
    }

    private User newUser(String phone, String level, String balance, JsonArray messages) {
        User user = new User();
        user.userId = String.valueOf(nextUser++);
        user.phone = phone;
        user.memberLevel = level;
        user.accountNo = "8800" + user.userId;
        user.balance = new BigDecimal(balance);
        long now = System.currentTimeMillis();
        if (messages != null) {
            // Listed oldest first; each one a minute after the previous.
            for (int i = 0; i < messages.size(); i++) {
                JsonObject o = messages.get(i).getAsJsonObject();
                Message m = new Message();
                m.title = str(o, "title");
                m.content = str(o, "content");
                m.createTime = time(now - (messages.size() - i) * 60000L);
                user.messages.add(m);
            }
        }
        usersById.put(user.userId, user);
        usersByPhone.put(phone, user);
        return user;
    }

    private Map<String, Object> userJson(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", user.userId);
        m.put("memberName", memberName(user));
        m.put("phone", user.phone);
        m.put("accountNo", user.accountNo);
        m.put("token", user.token);
        m.put("memberLevel", user.memberLevel);
        return m;
    }

    private String memberName(User user) {
        JsonObject levels = data.getAsJsonObject("memberLevels");
        return levels.has(user.memberLevel) ? levels.get(user.memberLevel).getAsString() : "会员";
    }

    private User user(Map<String, String> q) {
        User user = usersById.get(q.get("userId"));
        if (user == null) {
            throw new Fail(401, "用户不存在，请重新登录");
        }
        return user;
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches(PHONE)) {
            throw new Fail(1, "手机号码格式不正确");
        }
        return phone;
    }

    // ---- text-message codes (the SMS service is stood in by printing)

    private void sendCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        long until = System.currentTimeMillis() + data.get("smsCodeMinutes").getAsLong() * 60000L;
        pendingCodes.put(purpose + ":" + phone, new String[]{code, String.valueOf(until)});
        lastCodes.put(phone, code);
        System.out.println("[SMS to " + phone + "] verification code " + code);
    }

    private void takeCode(String purpose, String phone, String code) {
        String[] pending = pendingCodes.get(purpose + ":" + phone);
        if (pending == null || Long.parseLong(pending[1]) < System.currentTimeMillis()) {
            throw new Fail(1, "请先获取验证码");
        }
        if (!pending[0].equals(code)) {
            throw new Fail(1, "验证码错误");
        }
        pendingCodes.remove(purpose + ":" + phone);
    }

    // ---- pay password (MD5 text as the app sends it)

    private Answer sendPasswordCode(Map<String, String> q) {
        User user = usersByPhone.get(phone(q.get("userPhone")));
        if (user == null) {
            throw new Fail(1, "用户不存在");
        }
        sendCode("password", user.phone);
        user.vCode = hex(8);
        user.vCodeChecked = false;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vCode", user.vCode);
        return new Answer("验证码已发送", m);
    }

    private Answer checkPasswordCode(Map<String, String> q) {
        String phone = phone(q.get("userPhone"));
        takeCode("password", phone, q.get("code"));
        usersByPhone.get(phone).vCodeChecked = true;
        return new Answer("验证成功", null);
    }

    private Answer setFirstPassword(Map<String, String> q) {
        User user = user(q);
        if (user.vCode == null || !user.vCodeChecked || !user.vCode.equals(q.get("code"))) {
            throw new Fail(1, "验证码已失效，请重新获取");
        }
        user.payPassword = newPassword(q);
        user.vCode = null;
        return new Answer("支付密码设置成功", null);
    }

    private Answer checkOldPassword(Map<String, String> q) {
        User user = user(q);
        checkPassword(user, q.get("oldPassword"));
        user.oldPasswordChecked = true;
        return new Answer("验证成功", null);
    }

    private Answer changePassword(Map<String, String> q) {
        User user = user(q);
        if (user.payPassword == null || !user.oldPasswordChecked) {
            throw new Fail(1, "请先验证原支付密码");
        }
        user.payPassword = newPassword(q);
        user.oldPasswordChecked = false;
        return new Answer("支付密码修改成功", null);
    }

    private static String newPassword(Map<String, String> q) {
        String password = q.get("password");
        if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
            throw new Fail(1, "支付密码格式不正确");
        }
        if (!password.equalsIgnoreCase(q.get("confirmPassword"))) {
            throw new Fail(1, "两次输入的密码不一致");
        }
        return password;
    }

    private static void checkPassword(User user, String password) {
        if (user.payPassword == null) {
            throw new Fail(800, "您还未设置支付密码，是否前往设置？");
        }
        if (!user.payPassword.equalsIgnoreCase(password)) {
            throw new Fail(1, "支付密码错误");
        }
    }

    // ---- version, products, packages, devices

    private Answer checkAppVersion(Map<String, String> q, String host) {
        JsonObject latest = null;
        for (JsonElement e : data.getAsJsonArray("appVersions")) {
            if (str(e.getAsJsonObject(), "mobileSystem").equalsIgnoreCase(q.get("mobileSystem"))) {
                latest = e.getAsJsonObject();
            }
        }
        String current = q.get("appVersionName") == null ? "0" : q.get("appVersionName");
        Map<String, Object> m = new LinkedHashMap<>();
        List<Object> downloads = new ArrayList<>();
        if (latest != null && compareVersions(str(latest, "appVersionName"), current) > 0) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("appDownAddr", url(host, str(latest, "appDownAddr")));
            d.put("isMandatoryUpgrade", compareVersions(str(latest, "minVersionName"), current) > 0 ? 1 : 0);
            downloads.add(d);
            m.put("isUpdate", "1");
            m.put("showMessage", "发现新版本 " + str(latest, "appVersionName"));
        } else {
            m.put("isUpdate", "0");
            m.put("showMessage", "已是最新版本");
        }
        m.put("pvlAppDownload", downloads);
        return new Answer("查询成功", m);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long r = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != r) {
                return p < r ? -1 : 1;
            }
        }
        return 0;
    }

    private Answer products(String host) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("products")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("proName", str(e.getAsJsonObject(), "proName"));
            m.put("proImg", url(host, str(e.getAsJsonObject(), "proImg")));
            list.add(m);
        }
        return new Answer("查询成功", list);
    }

    private Answer packages(Map<String, String> q, String host) {
        User user = usersById.get(q.get("userId"));
        String rank = user == null ? "0" : user.memberLevel;
        String storeName = store(q.get("storeName")).get("storeName").getAsString();
        JsonObject product = productByField("prodType", q.get("prodType"));
        JsonObject single = data.getAsJsonObject("singlePackage");
        JsonObject combo = data.getAsJsonObject("comboPackage");

        Map<String, Object> one = new LinkedHashMap<>();
        for (String key : new String[]{"packageId", "minTime", "maxTime", "stepsTime", "timeUnit", "currencyUnit", "lhRentFeeUnit"}) {
            one.put(key, str(single, key));
        }
        one.put("sourceType", single.get("sourceType"));
        one.put("proList", Collections.singletonList(productJson(product, single, storeName, rank, host)));

        int[] counts = comboCounts(q.get("foilNum"), q.get("jetboardNum"));
        Map<String, Object> two = new LinkedHashMap<>();
        for (String key : new String[]{"packageId", "maxTime", "currencyUnit", "lhRentFeeUnit"}) {
            two.put(key, str(combo, key));
        }
        two.put("packagePrice", money(comboPrice(counts)));
        two.put("sourceType", combo.get("sourceType"));
        List<Object> proList = new ArrayList<>();
        for (JsonElement e : combo.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            Map<String, Object> m = productJson(productByField("proId", str(p, "proId")), combo, storeName, rank, host);
            m.put("pkgProMinNum", str(p, "pkgProMinNum"));
            m.put("pkgProMaxNum", str(p, "pkgProMaxNum"));
            m.put("pkgProNumUnit", str(p, "pkgProNumUnit"));
            proList.add(m);
        }
        two.put("proList", proList);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("packageList", java.util.Arrays.asList(one, two));
        return new Answer("查询成功", m);
    }

    private Map<String, Object> productJson(JsonObject product, JsonObject pkg, String storeName, String rank, String host) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[]{"proId", "proName", "proPrice", "superPrice", "proLHPrice", "superLHPrice"}) {
            m.put(key, str(product, key));
        }
        m.put("proImg", url(host, str(product, "proImg")));
        m.put("storeName", storeName);
        m.put("rank", rank);
        m.put("currencyUnit", str(pkg, "currencyUnit"));
        m.put("lhRentFeeUnit", str(pkg, "lhRentFeeUnit"));
        m.put("rentTimeUnit", str(pkg, "rentTimeUnit"));
        return m;
    }

    /** Counts of the combo's two products: the given ones, or the minimums when none are given. */
    private int[] comboCounts(String first, String second) {
        JsonArray products = data.getAsJsonObject("comboPackage").getAsJsonArray("products");
        String[] given = {first, second};
        int[] counts = new int[2];
        for (int i = 0; i < 2; i++) {
            JsonObject p = products.get(i).getAsJsonObject();
            int min = Integer.parseInt(str(p, "pkgProMinNum"));
            int max = Integer.parseInt(str(p, "pkgProMaxNum"));
            if (given[i] == null || given[i].isEmpty()) {
                counts[i] = min;
            } else {
                counts[i] = parseInt(given[i]);
                if (counts[i] < min || counts[i] > max) {
                    throw new Fail(1, "套餐数量超出范围");
                }
            }
        }
        return counts;
    }

    /** Minutes per unit = maxTime / units; full price = those hours x unit prices x counts; times the discount. */
    private BigDecimal comboPrice(int[] counts) {
        JsonObject combo = data.getAsJsonObject("comboPackage");
        int perUnit = Integer.parseInt(str(combo, "maxTime")) / (counts[0] + counts[1]);
        BigDecimal hours = BigDecimal.valueOf(perUnit).divide(BigDecimal.valueOf(60), 10, RoundingMode.DOWN);
        BigDecimal full = BigDecimal.ZERO;
        JsonArray products = combo.getAsJsonArray("products");
        for (int i = 0; i < 2; i++) {
            JsonObject product = productByField("proId", str(products.get(i).getAsJsonObject(), "proId"));
            full = full.add(hours.multiply(new BigDecimal(str(product, "proPrice"))).multiply(BigDecimal.valueOf(counts[i])));
        }
        return full.multiply(new BigDecimal(str(combo, "discount"))).setScale(2, RoundingMode.DOWN);
    }

    private Answer checkDevice(Map<String, String> q, String host) {
        String sn = decrypt(q.get("deviceCode")).trim();
        String name = decrypt(q.get("btDeviceCode")).trim();
        String mac = decrypt(q.get("macDeviceCode")).replace(":", "").trim();
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "sn").equals(sn)) {
                if (!str(d, "btName").equalsIgnoreCase(name) || !str(d, "mac").equalsIgnoreCase(mac)) {
                    throw new Fail(1002, "设备信息不符");
                }
                JsonObject product = productByField("proId", str(d, "proId"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("prodType", str(product, "prodType"));
                m.put("storeName", str(d, "storeName"));
                m.put("proId", str(product, "proId"));
                m.put("proImg", url(host, str(product, "proImg")));
                return new Answer("设备校验成功", m);
            }
        }
        throw new Fail(1001, "未找到设备");
    }

    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DEVICE_KEY, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            throw new Fail(1003, "设备信息无法识别");
        }
    }

    // ---- orders

    private Answer createOrder(Map<String, String> q) {
        JsonObject combo = data.getAsJsonObject("comboPackage");
        Order order;
        if (str(combo, "packageId").equals(q.get("packageId"))) {
            order = newOrder(q, combo);
            int[] counts = comboCounts(q.get("foilNum"), q.get("jetboardNum"));
            order.amount = checkAmount(q.get("payAmount"), comboPrice(counts));
            order.proName = q.get("proName");
            order.minutesPerUnit = Integer.parseInt(str(combo, "maxTime")) / (counts[0] + counts[1]);
            order.durationMs = Long.parseLong(str(combo, "maxTime")) * 60000L;
            JsonArray products = combo.getAsJsonArray("products");
            for (int i = 0; i < 2; i++) {
                Item item = new Item();
                item.proId = str(products.get(i).getAsJsonObject(), "proId");
                item.proName = str(productByField("proId", item.proId), "proName");
                item.num = counts[i];
                item.minutes = counts[i] * order.minutesPerUnit;
                order.items.add(item);
            }
        } else if (str(data.getAsJsonObject("singlePackage"), "packageId").equals(q.get("packageId"))) {
            order = singleOrder(q, productByField("proName", q.get("proName")));
        } else {
            throw new Fail(1, "套餐不存在");
        }
        orders.put(order.orderId, order);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", order.orderId);
        m.put("orderSignStr", signString(order));
        return new Answer("订单创建成功", m);
    }

    private Answer addOrder(Map<String, String> q) {
        Order order = singleOrder(q, productByField("proId", q.get("proId")));
        orders.put(order.orderId, order);
        return new Answer("订单创建成功", order.orderId);
    }

    private Order singleOrder(Map<String, String> q, JsonObject product) {
        JsonObject single = data.getAsJsonObject("singlePackage");
        Order order = newOrder(q, single);
        BigDecimal hours = decimal(q.get("hour"));
        BigDecimal steps = hours.subtract(new BigDecimal(str(single, "minTime")))
                .divide(new BigDecimal(str(single, "stepsTime")), 10, RoundingMode.DOWN);
        if (hours.compareTo(new BigDecimal(str(single, "minTime"))) < 0
                || hours.compareTo(new BigDecimal(str(single, "maxTime"))) > 0
                || steps.stripTrailingZeros().scale() > 0) {
            throw new Fail(1, "租用时长不正确");
        }
        boolean member = !"0".equals(usersById.get(order.userId).memberLevel);
        String priceKey = order.sourceType == 2 ? (member ? "superLHPrice" : "proLHPrice") : (member ? "superPrice" : "proPrice");
        order.amount = checkAmount(q.get("payAmount"), hours.multiply(new BigDecimal(str(product, priceKey))).setScale(2, RoundingMode.DOWN));
        order.proName = str(product, "proName");
        order.durationMs = hours.multiply(BigDecimal.valueOf(3600000L)).longValue();
        return order;
    }

    /** Checks user, pay type, that a pay password is set for balance and that no order is in use, and makes an unpaid order; the caller registers it. */
    private Order newOrder(Map<String, String> q, JsonObject pkg) {
        User user = user(q);
        int sourceType = parseInt(q.get("sourceType"));
        if (!pkg.getAsJsonObject("sourceType").has(String.valueOf(sourceType))) {
            throw new Fail(1, "不支持的支付方式");
        }
        if (sourceType == 2 && user.payPassword == null) {
            throw new Fail(800, "您还未设置支付密码，是否前往设置？");
        }
        if (inUse(user.userId) != null) {
            throw new Fail(803, "您有正在使用的订单，结束后才能再次下单");
        }
        Order order = new Order();
        order.orderId = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", nextOrder++);
        order.userId = user.userId;
        order.packageName = str(pkg, "packageName");
        order.storeName = store(q.get("storeName")).get("storeName").getAsString();
        order.sourceType = sourceType;
        order.hour = q.get("hour");
        order.createTime = System.currentTimeMillis();
        return order;
    }

    /** The amount the app shows, when it matches the price; the app computes it in double arithmetic, so a cent of difference is rounding. */
    private String checkAmount(String given, BigDecimal price) {
        BigDecimal amount = decimal(given);
        if (amount.subtract(price).abs().compareTo(new BigDecimal("0.01")) > 0) {
            throw new Fail(1, "订单金额有误，应为 " + money(price));
        }
        return money(amount);
    }

    /** The order string the payment SDK takes: Alipay's order string, WeChat's request as JSON. */
    private String signString(Order order) {
        JsonObject pay = data.getAsJsonObject("payment");
        String key = str(pay, "signKey");
        long now = System.currentTimeMillis() / 1000;
        if (order.sourceType == 1) {
            String s = "app_id=" + str(pay, "alipayAppId") + "&out_trade_no=" + order.orderId
                    + "&total_amount=" + order.amount + "&subject=" + ApiServer.encode(order.proName) + "&timestamp=" + now;
            return s + "&sign=" + hmac(key, s);
        } else if (order.sourceType == 0) {
            Map<String, String> m = new java.util.TreeMap<>();
            m.put("appid", str(pay, "wechatAppId"));
            m.put("partnerid", str(pay, "wechatPartnerId"));
            m.put("prepayid", "wx" + order.orderId + hex(6));
            m.put("noncestr", hex(16));
            m.put("timestamp", String.valueOf(now));
            m.put("package", "Sign=WXPay");
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : m.entrySet()) {
                s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            m.put("sign", md5(s + "key=" + key).toUpperCase());
            return ApiServer.GSON.toJson(m);
        }
        return "";
    }

    private Answer accountPay(Map<String, String> q) {
        User user = user(q);
        checkPassword(user, q.get("password"));
        Order order = order(q.get("orderId"));
        if (!order.userId.equals(user.userId) || order.sourceType != 2) {
            throw new Fail(1, "订单不能用余额支付");
        }
        if (status(order) != 0) {
            throw new Fail(1, status(order) == 1 ? "订单已支付" : "订单已失效");
        }
        checkAmount(q.get("amount"), new BigDecimal(order.amount));
        String payAccountNo = q.get("payAccountNo");
        User payer = null;
        if (user.accountNo.equals(payAccountNo)) {
            payer = user;
        } else {
            for (User main : usersById.values()) {
                if (main.accountNo.equals(payAccountNo) && main.subCards.containsKey(user.phone)) {
                    payer = main;
                }
            }
        }
        if (payer == null) {
            throw new Fail(1, "无权使用该账户支付");
        }
        BigDecimal amount = new BigDecimal(order.amount);
        if (payer.balance.compareTo(amount) < 0) {
            throw new Fail(2, "账户余额不足");
        }
        payer.balance = payer.balance.subtract(amount);
        order.payAccountNo = payer.accountNo;
        markPaid(order);
        return new Answer("支付成功", new LinkedHashMap<>());
    }

    private Answer updatePayStatus(Map<String, String> q) {
        Order order = order(q.get("orderId"));
        int payStatus = parseInt(q.get("payStatus"));
        if (payStatus == 1 && status(order) == 0) {
            if (order.sourceType == 2) {
                throw new Fail(1, "余额订单请使用余额支付");
            }
            markPaid(order);
        } else if (payStatus == 2 && status(order) == 0) {
            order.payStatus = 2;
        } else if (payStatus != status(order)) {
            throw new Fail(1, "订单状态不能修改");
        }
        return new Answer("订单状态已更新", orderState(order));
    }

    private void markPaid(Order order) {
        order.payStatus = 1;
        order.payTime = System.currentTimeMillis();
    }

    private Map<String, Object> orderState(Order order) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("payStatus", status(order));
        m.put("proName", order.proName);
        m.put("hour", order.hour);
        return m;
    }

    private Answer unlock(Map<String, String> q) {
        Order order = order(q.get("orderId"));
        if (status(order) != 1 || System.currentTimeMillis() >= order.payTime + order.durationMs) {
            throw new Fail(1, "订单未支付或已结束");
        }
        if (!order.items.isEmpty()) {
            Item used = null;
            for (Item item : order.items) {
                if (item.proId.equals(q.get("proId"))) {
                    used = item;
                }
            }
            if (used == null) {
                throw new Fail(1, "套餐不含此产品");
            }
            if (used.num <= 0) {
                throw new Fail(1, "此产品解锁次数已用尽");
            }
            used.num--;
            used.minutes = Math.max(0, used.minutes - order.minutesPerUnit);
        }
        order.unlockStatus = 1;
        return new Answer("解锁状态已更新", null);
    }

    /** The user's newest paid order whose time has not run out and, for a combo, with uses left. */
    private Order inUse(String userId) {
        Order found = null;
        for (Order o : orders.values()) {
            if (o.userId.equals(userId) && isRunning(o)) {
                found = o;
            }
        }
        return found;
    }

    private boolean isRunning(Order o) {
        if (status(o) != 1 || System.currentTimeMillis() >= o.payTime + o.durationMs) {
            return false;
        }
        int uses = o.items.isEmpty() ? 1 : 0;
        for (Item item : o.items) {
            uses += item.num;
        }
        return uses > 0;
    }

    private Answer ordersInUse(Map<String, String> q) {
        User user = user(q);
        int count = 0;
        boolean unpaid = false;
        for (Order o : orders.values()) {
            if (o.userId.equals(user.userId)) {
                count += isRunning(o) ? 1 : 0;
                unpaid |= status(o) == 0;
            }
        }
        Order order = inUse(user.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ordersInUseNum", String.valueOf(count));
        m.put("isNeedPay", unpaid ? "1" : "0");
        if (order == null) {
            m.put("remainingTimes", "0");
            return new Answer("没有正在使用的订单", m);
        }
        m.put("orderId", order.orderId);
        m.put("remainingTimes", String.valueOf((order.payTime + order.durationMs - System.currentTimeMillis()) / 1000));
        if (!order.items.isEmpty()) {
            List<Object> list = new ArrayList<>();
            for (Item item : order.items) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("prodId", item.proId);
                p.put("proShow", item.proName);
                p.put("proNum", item.num);
                p.put("proTimes", item.minutes);
                p.put("proTimesUnit", "分钟");
                list.add(p);
            }
            m.put("currPkglist", list);
        }
        return new Answer("您有订单正在使用中", m);
    }

    private Answer orderList(Map<String, String> q) {
        User user = user(q);
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(user.userId)) {
                mine.add(0, o);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Order o : page(mine, q)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", o.orderId);
            m.put("proName", o.proName);
            m.put("payAmount", o.amount);
            m.put("storeName", o.storeName);
            m.put("createTime", time(o.createTime));
            m.put("expiryTime", status(o) == 1 ? time(o.payTime + o.durationMs) : "");
            m.put("hour", o.hour);
            m.put("consumptionType", o.packageName);
            m.put("consumersUser", user.phone);
            m.put("consumptionAccPhone", payAccountShow(o));
            m.put("unlockStatus", o.unlockStatus);
            m.put("sourceType", o.sourceType);
            m.put("payStatus", status(o));
            List<Object> details = new ArrayList<>();
            for (Item item : o.items) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("proName", item.proName);
                d.put("proNum", item.num);
                d.put("proTimes", item.minutes);
                details.add(d);
            }
            m.put("detailList", details);
            rows.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", mine.size());
        m.put("rows", rows);
        return new Answer("查询成功", m);
    }

    private String payAccountShow(Order o) {
        if (o.payAccountNo != null) {
            for (User u : usersById.values()) {
                if (u.accountNo.equals(o.payAccountNo)) {
                    return u.phone;
                }
            }
        }
        JsonObject names = data.getAsJsonObject("singlePackage").getAsJsonObject("sourceType");
        return status(o) == 1 && names.has(String.valueOf(o.sourceType)) ? names.get(String.valueOf(o.sourceType)).getAsString() : "";
    }

    private Answer afterSale(Map<String, String> q) {
        User user = user(q);
        Order order = order(q.get("orderId"));
        if (!order.userId.equals(user.userId)) {
            throw new Fail(1, "订单不存在");
        }
        JsonObject store = store(order.storeName);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("supportMsg", String.format(str(data, "afterSaleMessage"), order.orderId, order.storeName, str(store, "servicePhone")));
        return new Answer("查询成功", m);
    }

    /** Unpaid orders older than unpaidOrderMinutes count as invalid (2). */
    private int status(Order o) {
        if (o.payStatus == 0 && System.currentTimeMillis() - o.createTime > data.get("unpaidOrderMinutes").getAsLong() * 60000L) {
            o.payStatus = 2;
        }
        return o.payStatus;
    }

    private Order order(String orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null) {
            throw new Fail(1, "订单不存在");
        }
        return order;
    }

    // ---- balance and cards

    private Answer balance(Map<String, String> q) {
        User user = user(q);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountShow", "浪花余额");
        m.put("accountNo", user.accountNo);
        m.put("currentBalance", money(user.balance));
        List<Object> mains = new ArrayList<>();
        for (User main : usersById.values()) {
            if (main.subCards.containsKey(user.phone)) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("accountShow", "主卡 " + mask(main.phone));
                c.put("accountNo", main.accountNo);
                c.put("currentBalance", money(main.balance));
                mains.add(c);
            }
        }
        m.put("subCardList", mains);
        return new Answer("查询成功", m);
    }

    private Answer subCards(Map<String, String> q) {
        User user = ownAccount(q);
        int max = maxSubCards(user);
        List<Object> cards = new ArrayList<>();
        for (Map.Entry<String, Long> e : user.subCards.entrySet()) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("userPhone", e.getKey());
            c.put("limitAmountRemark", str(data, "subCardRemark"));
            cards.add(c);
        }
        int left = Math.max(0, max - user.subCards.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("allowMaxNum", left);
        m.put("allowMaxNumShow", "最多可添加" + max + "张副卡，还可添加" + left + "张");
        m.put("cardList", cards);
        return new Answer("查询成功", m);
    }

    private Answer addSubCard(Map<String, String> q) {
        User user = ownAccount(q);
        checkPassword(user, q.get("password"));
        String phone = phone(q.get("subCardPhone"));
        if (phone.equals(user.phone)) {
            throw new Fail(1, "不能添加自己为副卡");
        }
        if (user.subCards.containsKey(phone)) {
            throw new Fail(1, "该号码已是您的副卡");
        }
        if (user.subCards.size() >= maxSubCards(user)) {
            throw new Fail(1, "副卡数量已达上限");
        }
        user.subCards.put(phone, System.currentTimeMillis());
        return new Answer("副卡添加成功", null);
    }

    private Answer deleteSubCard(Map<String, String> q) {
        User user = ownAccount(q);
        if (user.subCards.remove(q.get("subCardPhone")) == null) {
            throw new Fail(1, "副卡不存在");
        }
        return new Answer("副卡已删除", null);
    }

    private Answer mainCards(Map<String, String> q) {
        User user = user(q);
        List<Object> cards = new ArrayList<>();
        for (User main : usersById.values()) {
            if (main.subCards.containsKey(user.phone)) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("userPhone", main.phone);
                c.put("currentBalance", money(main.balance));
                cards.add(c);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        // MasterCardActivity shows its empty view only when cardList is absent.
        m.put("cardList", cards.isEmpty() ? null : cards);
        return new Answer("查询成功", m);
    }

    private Answer leaveMainCard(Map<String, String> q) {
        User user = user(q);
        User main = usersByPhone.get(q.get("mainPhone"));
        if (!user.phone.equals(q.get("subCardPhone")) || main == null || main.subCards.remove(user.phone) == null) {
            throw new Fail(1, "主卡不存在");
        }
        return new Answer("主卡已删除", null);
    }

    private User ownAccount(Map<String, String> q) {
        User user = user(q);
        if (!user.accountNo.equals(q.get("accountNo"))) {
            throw new Fail(1, "账户不存在");
        }
        return user;
    }

    private int maxSubCards(User user) {
        JsonObject max = data.getAsJsonObject("subCardMax");
        return max.has(user.memberLevel) ? max.get(user.memberLevel).getAsInt() : 0;
    }

    // ---- messages

    private Answer messages(Map<String, String> q) {
        User user = user(q);
        List<Message> newest = new ArrayList<>(user.messages);
        Collections.reverse(newest);
        List<Object> list = new ArrayList<>();
        for (Message msg : page(newest, q)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("messageTitle", msg.title);
            m.put("messageContent", msg.content);
            m.put("createTime", msg.createTime);
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", newest.size());
        m.put("messageList", list);
        return new Answer("查询成功", m);
    }

    private Answer unread(Map<String, String> q) {
        int n = 0;
        for (Message m : user(q).messages) {
            n += m.read ? 0 : 1;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("noReadNum", n);
        return new Answer("查询成功", m);
    }

    // ---- helpers

    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int num = Math.max(1, parseInt(q.get("pageNum")));
        int size = Math.max(1, parseInt(q.get("pageSize")));
        int from = Math.min(all.size(), (num - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private JsonObject store(String storeName) {
        for (JsonElement e : data.getAsJsonArray("stores")) {
            if (str(e.getAsJsonObject(), "storeName").equals(storeName)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "门店不存在");
    }

    private JsonObject productByField(String field, String value) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "产品不存在");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(1, "参数错误");
        }
    }

    private static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(1, "参数错误");
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    private static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String url(String host, String path) {
        return path != null && path.startsWith("/") ? "http://" + host + path : path;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String key, String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
