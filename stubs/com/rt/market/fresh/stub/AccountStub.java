/*
 * 替身：生鲜后台的账户接口（登录、注册、验证码、密码、绑定手机、第三方登录、常购清单）。
 * 用户保存在内存里（数据文件 account.json 另给一个只有用户名、没绑手机的老账号）；短信与图形验证码由替身生成并记下，
 * 提交时逐一核对；登录令牌由 StubServer.issueToken 发放。常购清单按用户买过的商品（recordPurchase）与商品数据算出。
 */
package com.rt.market.fresh.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class AccountStub {

    /** 用户名（注册用户即手机号）→ 用户 */
    private static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    /** 手机号或邮箱 → 最近发出的验证码 */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** 图形验证码编号 → 验证码；会话（请求里的 token，没有时为 ""）→ 最近一张的编号 */
    private static final Map<String, String> PICTURES = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSION_PICTURE = new ConcurrentHashMap<>();
    /** 用户 → (商品编号 → 购买次数) */
    private static final Map<String, Map<String, Integer>> PURCHASES = new ConcurrentHashMap<>();
    /** 密码连续输错的次数 */
    private static final Map<String, Integer> FAILED = new ConcurrentHashMap<>();

    private static final JSONObject DATA = StubServer.data("account");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int MAX_WRONG_PASSWORDS = 3;

    private AccountStub() {
    }

    public static void register(HttpServer server) {
        for (Object o : DATA.getJSONArray("users")) {
            JSONObject user = (JSONObject) ((JSONObject) o).clone();
            USERS.putIfAbsent(user.getString("userName"), user);
        }
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        StubServer.json(server, "tokenGetToken", p -> new JSONObject().fluentPut("token", UUID.randomUUID().toString().replace("-", "")));
        StubServer.json(server, "getPhoneCode", AccountStub::phoneCode);
        StubServer.json(server, "verificationCodeCheckPhoneCode", p -> {
            checkCode(phone(p, p.getString("phone")), p.getString("captcha"));
            return null;
        });
        StubServer.json(server, "verificationCodeGetMailCode", AccountStub::mailCode);
        StubServer.json(server, "getPicCode", p -> pictureCode(p, base));
        server.createContext("/picCaptchaImage", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String code = query == null ? null : PICTURES.get(query.replace("id=", ""));
            byte[] png = code == null ? new byte[0] : png(code);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(code == null ? 404 : 200, png.length == 0 ? -1 : png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        StubServer.json(server, "loginRegistMsg", p -> DATA.getJSONObject("protocol"));
        StubServer.json(server, "register", AccountStub::register);
        StubServer.json(server, "login", AccountStub::login);
        StubServer.json(server, "loginOut", p -> {
            StubServer.revokeToken(p.getString("token"));
            return new JSONObject().fluentPut("token", UUID.randomUUID().toString().replace("-", ""));
        });
        StubServer.json(server, "passwordUserInfo", AccountStub::checkUser);
        StubServer.json(server, "passwordResetLoginPassword", AccountStub::resetPassword);
        StubServer.json(server, "passwordSubmitLoginPassword", AccountStub::submitLoginPassword);
        StubServer.json(server, "passwordCheckPayPassword", AccountStub::checkPayPassword);
        StubServer.json(server, "passwordSubmitPayPassword", AccountStub::submitPayPassword);
        StubServer.json(server, "passwordBindPhone", AccountStub::bindPhone);
        StubServer.json(server, "thirdLogin", AccountStub::thirdLogin);
        StubServer.json(server, "thirdCheckUser", p -> {
            if (USERS.containsKey(p.getString("username"))) {
                throw new StubServer.Fail(9005, "该手机号已注册，请登录后绑定");
            }
            return null;
        });
        StubServer.json(server, "thirdLoginBind", AccountStub::thirdLoginBind);
        StubServer.json(server, "thirdRegisterBind", AccountStub::thirdRegisterBind);
        StubServer.json(server, "goodsoftenbuy", AccountStub::oftenBuy);
    }

    /** 手机号收到的最近一条验证码（替身的"短信"）。 */
    public static String sentCode(String phoneOrMail) {
        return CODES.get(phoneOrMail);
    }

    /** 会话（token，没有时为 ""）最近一张图形验证码上的字。 */
    public static String shownPictureCode(String token) {
        String id = SESSION_PICTURE.get(token == null ? "" : token);
        return id == null ? null : PICTURES.get(id);
    }

    /** 订单付款后记下用户买过的商品，常购清单由此算出。 */
    public static void recordPurchase(String user, String sku, int count) {
        PURCHASES.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).merge(sku, count, Integer::sum);
    }

    /** 订单付款时由 OrderStub 调用：记下订单的每行商品（订单的 user 与 items 的 sku、count）。 */
    static void recordPurchase(JSONObject order) {
        for (Object line : (List<?>) order.get("items")) {
            recordPurchase(order.getString("user"), ((JSONObject) line).getString("sku"), ((JSONObject) line).getIntValue("count"));
        }
    }

    /** 用户设置的支付密码，没有时为 null（供订单替身核对余额支付）。 */
    public static String payPassword(String user) {
        JSONObject found = USERS.get(user);
        return found == null ? null : found.getString("payPassword");
    }

    // ---------- 验证码 ----------

    private static Object phoneCode(JSONObject p) throws StubServer.Fail {
        String phone = phone(p, p.getString("phone"));
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new StubServer.Fail(4000, "请输入正确的手机号");
        }
        int mode = p.getIntValue("mode");
        boolean registered = userByPhone(phone) != null;
        if ((mode == 3 || mode == 5) && registered) {
            throw new StubServer.Fail(4001, "该手机号已注册");
        }
        if ((mode == 7 || mode == 13) && !registered) {
            throw new StubServer.Fail(4002, "该手机号未注册");
        }
        CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return null;
    }

    private static Object mailCode(JSONObject p) throws StubServer.Fail {
        String mail = p.getString("mail");
        for (JSONObject user : USERS.values()) {
            if (mail != null && (mail.equals(user.getString("mail")) || mail.equals(mask(user.getString("mail"))))) {
                CODES.put(user.getString("mail"), String.format("%06d", RANDOM.nextInt(1000000)));
                return null;
            }
        }
        throw new StubServer.Fail(4002, "该邮箱未绑定账号");
    }

    private static Object pictureCode(JSONObject p, String base) {
        String id = UUID.randomUUID().toString().replace("-", "");
        PICTURES.put(id, String.format("%04d", RANDOM.nextInt(10000)));
        SESSION_PICTURE.put(session(p), id);
        return new JSONObject().fluentPut("captchaUrl", base + "/picCaptchaImage?id=" + id);
    }

    private static void checkCode(String phoneOrMail, String code) throws StubServer.Fail {
        String sent = phoneOrMail == null ? null : CODES.get(phoneOrMail);
        if (sent == null || !sent.equals(code)) {
            throw new StubServer.Fail(1000, "验证码错误");
        }
    }

    private static void checkPicture(JSONObject p, String code) throws StubServer.Fail {
        String id = SESSION_PICTURE.get(session(p));
        if (id == null || code == null || !code.equals(PICTURES.get(id))) {
            throw new StubServer.Fail(4003, "图形验证码错误");
        }
        PICTURES.remove(id);
    }

    // ---------- 注册与登录 ----------

    private static Object register(JSONObject p) throws StubServer.Fail {
        String phone = p.getString("username");
        if (userByPhone(phone) != null) {
            throw new StubServer.Fail(4001, "该手机号已注册");
        }
        checkCode(phone, p.getString("captcha"));
        String password = p.getString("password");
        checkPasswordRule(password);
        if (p.containsKey("confirmPassword") && !password.equals(p.getString("confirmPassword"))) {
            throw new StubServer.Fail(4006, "两次输入的密码不一致");
        }
        JSONObject user = newUser(phone, phone, password);
        CODES.remove(phone);
        return new JSONObject().fluentPut("token", StubServer.issueToken(phone)).fluentPut("memGuid", user.getString("memGuid"));
    }

    private static Object login(JSONObject p) throws StubServer.Fail {
        String username = p.getString("username");
        String smsCode = p.getString("phoneLoginCaptcha");
        if (smsCode != null && !smsCode.isEmpty()) {
            // 短信验证码登录：未注册的手机号验证后自动创建账号
            checkCode(username, smsCode);
            CODES.remove(username);
            JSONObject user = userByPhone(username);
            return userInfo(user != null ? user : newUser(username, username, null));
        }
        JSONObject user = USERS.get(username) != null ? USERS.get(username) : userByPhone(username);
        return userInfo(checkPassword(p, user, p.getString("password"), p.getString("passwordCaptcha")));
    }

    /** 密码登录的校验：输错满三次后还要图形验证码。 */
    private static JSONObject checkPassword(JSONObject p, JSONObject user, String password, String pictureCode)
            throws StubServer.Fail {
        if (user == null) {
            throw new StubServer.Fail(1000, "账号或密码错误");
        }
        String name = user.getString("userName");
        if (FAILED.getOrDefault(name, 0) >= MAX_WRONG_PASSWORDS) {
            if (pictureCode == null || pictureCode.isEmpty()) {
                throw new StubServer.Fail(9003, "密码错误次数过多，请输入图形验证码");
            }
            checkPicture(p, pictureCode);
        }
        if (password == null || !password.equals(user.getString("password"))) {
            int failed = FAILED.merge(name, 1, Integer::sum);
            if (failed >= MAX_WRONG_PASSWORDS) {
                throw new StubServer.Fail(9003, "密码错误次数过多，请输入图形验证码");
            }
            throw new StubServer.Fail(1000, "账号或密码错误");
        }
        FAILED.remove(name);
        return user;
    }

    private static Object checkUser(JSONObject p) {
        String name = p.getString("userName");
        JSONObject user = USERS.get(name) != null ? USERS.get(name) : userByPhone(name);
        JSONObject info = new JSONObject().fluentPut("isUserExist", user == null ? "-1" : "1");
        if (user != null) {
            info.put("isBindPhone", has(user, "phone") ? "1" : "-1");
            info.put("isSetPayPassword", has(user, "payPassword") ? "1" : "-1");
            info.put("isSetLoginPassword", has(user, "password") ? "1" : "-1");
            info.put("phone", has(user, "phone") ? user.getString("phone") : "");
        }
        return info;
    }

    // ---------- 密码 ----------

    private static Object resetPassword(JSONObject p) throws StubServer.Fail {
        JSONObject user = userByPhone(p.getString("phone"));
        if (user == null) {
            throw new StubServer.Fail(4002, "该手机号未注册");
        }
        checkCode(user.getString("phone"), p.getString("captcha"));
        checkPasswordRule(p.getString("password"));
        user.put("password", p.getString("password"));
        CODES.remove(user.getString("phone"));
        FAILED.remove(user.getString("userName"));
        return new JSONObject().fluentPut("isCaptchaCorrect", "1");
    }

    private static Object submitLoginPassword(JSONObject p) throws StubServer.Fail {
        JSONObject user = loggedIn(p);
        String oldPassword = p.getString("oldPassword");
        if (oldPassword != null && !oldPassword.isEmpty()) {
            // 没绑手机：原密码加图形验证码
            checkPicture(p, p.getString("captcha"));
            if (!oldPassword.equals(user.getString("password"))) {
                throw new StubServer.Fail(1000, "原密码错误");
            }
        } else {
            checkCode(user.getString("phone"), p.getString("captcha"));
        }
        checkPasswordRule(p.getString("password"));
        user.put("password", p.getString("password"));
        return null;
    }

    private static Object checkPayPassword(JSONObject p) throws StubServer.Fail {
        JSONObject user = loggedIn(p);
        checkPicture(p, p.getString("captcha"));
        if (!has(user, "payPassword") || !user.getString("payPassword").equals(p.getString("payPassword"))) {
            throw new StubServer.Fail(1000, "支付密码错误");
        }
        return null;
    }

    private static Object submitPayPassword(JSONObject p) throws StubServer.Fail {
        JSONObject user = loggedIn(p);
        String phone = phone(p, p.getString("phone"));
        if (!has(user, "phone") || !user.getString("phone").equals(phone)) {
            throw new StubServer.Fail(1000, "请先绑定手机号");
        }
        checkCode(phone, p.getString("captcha"));
        String password = p.getString("password");
        if (password == null || !password.matches("\\d{6}")) {
            throw new StubServer.Fail(4005, "支付密码为6位数字");
        }
        user.put("payPassword", password);
        CODES.remove(phone);
        return null;
    }

    private static Object bindPhone(JSONObject p) throws StubServer.Fail {
        JSONObject user = loggedIn(p);
        String phone = p.getString("phone");
        JSONObject owner = userByPhone(phone);
        if (owner != null && owner != user) {
            throw new StubServer.Fail(1000, "该手机号已绑定其他账号");
        }
        checkCode(phone, p.getString("smsCaptcha"));
        user.put("phone", phone);
        String payPassword = p.getString("payPassword");
        if (payPassword != null && !payPassword.isEmpty()) {
            user.put("payPassword", payPassword);
        }
        CODES.remove(phone);
        return new JSONObject().fluentPut("msg", "手机号绑定成功").fluentPut("msgType", "5");
    }

    // ---------- 第三方登录 ----------

    private static Object thirdLogin(JSONObject p) throws StubServer.Fail {
        for (JSONObject user : USERS.values()) {
            JSONObject third = user.getJSONObject("third");
            if (third != null && p.getString("openId") != null && p.getString("openId").equals(third.getString(p.getString("openType")))) {
                return userInfo(user);
            }
        }
        throw new StubServer.Fail(2004, "请绑定手机号");
    }

    private static Object thirdLoginBind(JSONObject p) throws StubServer.Fail {
        String username = p.getString("username");
        JSONObject user = USERS.get(username) != null ? USERS.get(username) : userByPhone(username);
        bindThird(checkPassword(p, user, p.getString("password"), p.getString("passwordCaptcha")), p);
        return userInfo(user);
    }

    private static Object thirdRegisterBind(JSONObject p) throws StubServer.Fail {
        String phone = p.getString("username");
        if (userByPhone(phone) != null) {
            throw new StubServer.Fail(4001, "该手机号已注册");
        }
        checkCode(phone, p.getString("captcha"));
        checkPasswordRule(p.getString("password"));
        JSONObject user = newUser(phone, phone, p.getString("password"));
        bindThird(user, p);
        CODES.remove(phone);
        return userInfo(user);
    }

    private static void bindThird(JSONObject user, JSONObject p) {
        JSONObject third = user.getJSONObject("third");
        if (third == null) {
            third = new JSONObject();
            user.put("third", third);
        }
        third.put(p.getString("openType"), p.getString("openId"));
    }

    // ---------- 常购 ----------

    private static Object oftenBuy(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        Map<String, Integer> bought = PURCHASES.getOrDefault(user, new ConcurrentHashMap<>());
        JSONArray goods = new JSONArray();
        JSONArray invalid = new JSONArray();
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(bought.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        for (Map.Entry<String, Integer> entry : entries) {
            JSONObject product = product(entry.getKey());
            if (product == null) {
                continue;
            }
            JSONObject item = new JSONObject(true)
                    .fluentPut("sm_seq", product.getString("sku")).fluentPut("sm_name", product.getString("name"))
                    .fluentPut("sm_price", product.getString("price")).fluentPut("sm_pic", product.getString("img"))
                    .fluentPut("sale_unit", product.getString("unit")).fluentPut("buyCount", entry.getValue())
                    .fluentPut("goodsType", 1).fluentPut("needBuyQty", 1);
            (product.getIntValue("stock") > 0 ? goods : invalid).add(item);
        }
        return new JSONObject().fluentPut("goodsList", goods).fluentPut("invalidGoodsList", invalid)
                .fluentPut("invalidGoodsTip", invalid.isEmpty() ? "" : "以下商品暂时无货");
    }

    private static JSONObject product(String sku) {
        for (Object o : StubServer.data("goods").getJSONArray("products")) {
            if (((JSONObject) o).getString("sku").equals(sku)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // ---------- 用户 ----------

    private static JSONObject newUser(String userName, String phone, String password) {
        JSONObject user = new JSONObject().fluentPut("userName", userName).fluentPut("phone", phone)
                .fluentPut("memGuid", UUID.randomUUID().toString());
        if (password != null) {
            user.put("password", password);
        }
        USERS.put(userName, user);
        return user;
    }

    private static JSONObject userInfo(JSONObject user) {
        return new JSONObject().fluentPut("memGuid", user.getString("memGuid"))
                .fluentPut("token", StubServer.issueToken(user.getString("userName")))
                .fluentPut("phone", mask(user.getString("phone"))).fluentPut("mail", mask(user.getString("mail")))
                .fluentPut("locationMsg", "").fluentPut("isSetPayPassword", has(user, "payPassword") ? 1 : 0);
    }

    private static JSONObject loggedIn(JSONObject p) throws StubServer.Fail {
        JSONObject user = USERS.get(StubServer.user(p));
        if (user == null) {
            throw new StubServer.Fail(StubServer.NOT_LOGIN, "请先登录");
        }
        return user;
    }

    /** 会员的账户记录（手机号、登录密码、支付密码），没有时为 null：会员中心的替身据此回答。 */
    public static JSONObject member(String userName) {
        return USERS.get(userName);
    }

    private static JSONObject userByPhone(String phone) {
        for (JSONObject user : USERS.values()) {
            if (phone != null && phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    /** 带 * 的掩码手机号换成登录用户的手机号。 */
    private static String phone(JSONObject p, String phone) {
        if (phone != null && phone.contains("*")) {
            try {
                JSONObject user = USERS.get(StubServer.user(p));
                if (user != null && phone.equals(mask(user.getString("phone")))) {
                    return user.getString("phone");
                }
            } catch (StubServer.Fail e) {
                return phone;
            }
        }
        return phone;
    }

    private static void checkPasswordRule(String password) throws StubServer.Fail {
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new StubServer.Fail(4005, "密码为6-20位字母、数字或符号");
        }
    }

    private static String session(JSONObject p) {
        return p.getString("token") == null ? "" : p.getString("token");
    }

    private static boolean has(JSONObject user, String key) {
        return user.getString(key) != null && !user.getString(key).isEmpty();
    }

    /** 138****0000、li****@mail.example 式的掩码。 */
    static String mask(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        int at = value.indexOf('@');
        if (at > 0) {
            return value.substring(0, Math.min(2, at)) + "****" + value.substring(at);
        }
        return value.length() == 11 ? value.substring(0, 3) + "****" + value.substring(7) : value;
    }

    // ---------- 图形验证码图片 ----------

    /** 七段数码管画出数字的灰度 PNG（无需字体）。 */
    private static byte[] png(String code) {
        int w = 16 * code.length() + 4;
        int h = 24;
        byte[] raw = new byte[(w + 1) * h];
        int[][] segments = {{2, 0, 10, 2}, {10, 2, 12, 10}, {10, 12, 12, 20}, {2, 20, 10, 22}, {0, 12, 2, 20}, {0, 2, 2, 10}, {2, 10, 10, 12}};
        String[] digits = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                raw[y * (w + 1) + 1 + x] = (byte) 0xff;
            }
        }
        for (int i = 0; i < code.length(); i++) {
            for (char s : digits[code.charAt(i) - '0'].toCharArray()) {
                int[] r = segments[s - 'a'];
                for (int y = r[1]; y < r[3]; y++) {
                    for (int x = r[0]; x < r[2]; x++) {
                        raw[(y + 1) * (w + 1) + 1 + 2 + 16 * i + x] = 0;
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 0, 0, 0, 0});
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = deflater.deflate(buf);
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
