/*
 * Stand-in for the operator's callback server (the real one can't be had): a small working
 * replacement on loopback that keeps accounts, SMS codes, call records, orders and recharge
 * records and answers every call of the app from that state.
 * No SMS leaves this machine and no phone rings: codes are printed, calls are only recorded.
 * Its seed data (plans, content items, pages, settings) is seed.json beside this file.
 */
package cn.solreren.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class CallbackServer implements HttpHandler {

    private static class Account {
        String phone;
        String password;
        String key;
        double balance;
        String validity;
        String lastRecharge;
        List<Map<String, Object>> calls = new ArrayList<>();
        List<Map<String, Object>> recharges = new ArrayList<>();
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject seed;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, String> smsTexts = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private String adSetting;
    private HttpServer httpServer;
    private int orderSeq = 0;
    private final List<String> requestUris = new ArrayList<>();

    private CallbackServer() {
        seed = gson.fromJson(new InputStreamReader(CallbackServer.class.getResourceAsStream("seed.json"),
                java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);
        adSetting = seed.get("adSetting").getAsString();
    }

    /** 在本机回环地址上启动，port为0时用空闲端口 */
    public static CallbackServer start(int port) {
        CallbackServer server = new CallbackServer();
        try {
            server.httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.httpServer.createContext("/", server);
        server.httpServer.start();
        return server;
    }

    public static void main(String[] args) {
        CallbackServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("CallbackServer: " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    // ---- state for tests ----

    /** 开户，返回登录后存为 pref_call_key 的key */
    public synchronized String addAccount(String phone, String password) {
        Account account = new Account();
        account.phone = phone;
        account.password = password;
        account.key = md5(phone + System.nanoTime() + random.nextInt()).toLowerCase();
        account.balance = seed.get("newAccountBalance").getAsDouble();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, seed.get("newAccountValidDays").getAsInt());
        account.validity = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        accounts.put(phone, account);
        return account.key;
    }

    /** 最后一次发给该号码的验证码 */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** 最后一条发给该号码的短信 */
    public synchronized String lastSms(String phone) {
        return smsTexts.get(phone);
    }

    public synchronized boolean hasAccount(String phone) {
        return accounts.containsKey(phone);
    }

    public synchronized String password(String phone) {
        return accounts.get(phone).password;
    }

    public synchronized double balance(String phone) {
        return accounts.get(phone).balance;
    }

    public synchronized void setBalance(String phone, double balance) {
        accounts.get(phone).balance = balance;
    }

    public synchronized String validity(String phone) {
        return accounts.get(phone).validity;
    }

    public synchronized List<Map<String, Object>> callRecords(String phone) {
        return new ArrayList<>(accounts.get(phone).calls);
    }

    public synchronized List<Map<String, Object>> rechargeRecords(String phone) {
        return new ArrayList<>(accounts.get(phone).recharges);
    }

    /** 订单：orderNo, userid, type, planid, money, status ("unpaid") */
    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders.values());
    }

    /** 记一笔到账的充值（支付本身不经过这里完成） */
    public synchronized void addRecharge(String phone, double money) {
        Account account = accounts.get(phone);
        account.balance += money;
        account.lastRecharge = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.put("money", money);
        account.recharges.add(0, record);
    }

    /** 收到的每个请求的URI（服务器日志里的那一行） */
    public synchronized List<String> requestUris() {
        return new ArrayList<>(requestUris);
    }

    public synchronized void setAdType(String adType) {
        adSetting = adType;
    }

    // ---- http ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            q.putAll(query(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
        }
        byte[] body;
        String type = "text/plain; charset=utf-8";
        synchronized (this) {
            requestUris.add(exchange.getRequestURI().toString());
            if (path.equals("/download/hidecall.apk")) {
                body = new byte[]{0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                type = "application/vnd.android.package-archive";
            } else if (seed.getAsJsonObject("pages").has(path)) {
                body = seed.getAsJsonObject("pages").get(path).getAsString().getBytes("UTF-8");
                type = "text/html; charset=utf-8";
            } else {
                String reply = reply(path, q);
                if (reply == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                if (reply.startsWith("{") || reply.startsWith("[")) {
                    type = "application/json; charset=utf-8";
                } else if (reply.startsWith("<")) {
                    type = "text/xml; charset=utf-8";
                }
                body = reply.getBytes("UTF-8");
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String reply(String path, Map<String, String> q) {
        String m = q.get("m");
        String a = q.get("a");
        switch (path) {
            case "/webapi/userlogin2020.jsp":
                return login(q.get("userid"), q.get("passwd"));
            case "/webapi/geticode.jsp":
                return registerCode(q.get("userid"), q.get("agentid"));
            case "/webapi/usereg.jsp":
                return register(q);
            case "/user/index.do":
                if ("geticode".equals(m)) return unregisterCode(q);
                if ("deleteuser".equals(m)) return deleteUser(q);
                return null;
            case "/webapi/webcall2020.jsp":
                return webCall(q);
            case "/webapi/getmoney.jsp":
                return money(q);
            case "/webapi/listcdr.jsp":
            case "/webapi/paylist.jsp": {
                Account account = keyed(q);
                if (account == null) return "-1";
                return gson.toJson(path.endsWith("listcdr.jsp") ? account.calls : account.recharges);
            }
            case "/webapi/usermanager.jsp":
                return "1".equals(q.get("operatype")) ? findPwd(q) : changePwd(q);
            case "/webapi/updateinfo.xml":
                return updateInfo();
            case "/agentpoint/webapi/userrechargeplan.do":
                return plans(q.get("agentid"));
            case "/agentpoint/webapi/createrechargeorder.do":
                if ("common".equals(a)) return createOrder(q);
                return payInfo(a, orders.get(q.get("order_no")));
            case "/user/shopapipayorder.do":
                return payInfo(a, shopOrder(q.get("order_no")));
            case "/commonaction.do":
                if ("getadsetting".equals(m)) return result(1, adSetting, null);
                if ("getcontent".equals(m)) return content(q.get("id"));
                return null;
            default:
                return null;
        }
    }

    private String login(String phone, String password) {
        if (isNull(phone) || isNull(password)) return "-3";
        Account account = accounts.get(phone);
        if (account == null) return "-2";
        if (!account.password.equals(password)) return "-1";
        return "0|" + account.key;
    }

    private String registerCode(String phone, String agentId) {
        if (isNull(phone) || !agentId().equals(agentId)) return "-1";
        if (!phone.matches("1\\d{10}")) return "-2";
        if (accounts.containsKey(phone)) return "-3";
        if (tooFast(phone)) return "-4";
        sendCode(phone, "您的注册验证码是:");
        return "0";
    }

    private String register(Map<String, String> q) {
        String phone = q.get("userid");
        if (isNull(phone) || isNull(q.get("passwd")) || isNull(q.get("icode"))
                || !md5(seed.get("registerSignKey").getAsString() + phone).toLowerCase().equals(q.get("key"))) return "-3";
        if (!agentId().equals(q.get("id"))) return "-1";
        if (!phone.matches("1\\d{10}")) return "-5";
        if (accounts.containsKey(phone)) return "-2";
        if (!q.get("icode").equals(codes.get(phone))) return "-4";
        codes.remove(phone);
        addAccount(phone, q.get("passwd"));
        return "0";
    }

    private String unregisterCode(Map<String, String> q) {
        if (isNull(q.get("userid"))) return result(-3, "参数不对", null);
        if (keyed(q) == null) return result(-1, "请先登录", null);
        sendCode(q.get("userid"), "您的注销验证码是:");
        return result(0, "验证码已发送", null);
    }

    private String deleteUser(Map<String, String> q) {
        String phone = q.get("userid");
        if (isNull(phone) || isNull(q.get("icode"))) return result(-3, "参数不对", null);
        if (keyed(q) == null) return result(-1, "请先登录", null);
        if (!q.get("icode").equals(codes.get(phone))) return result(-4, "验证码错误", null);
        codes.remove(phone);
        accounts.remove(phone);
        return result(0, "账户已注销", null);
    }

    // nothing rings here, the call is only recorded
    private String webCall(Map<String, String> q) {
        String called = q.get("called");
        if (isNull(q.get("userid")) || isNull(called)) return result(-3, "参数不对", null);
        Account account = keyed(q);
        if (account == null) return result(-1, "请先登录", null);
        if (account.balance <= 0) return result(-2, "余额不足，请充值", null);
        if (account.validity.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
            return result(-5, "账户已过期，请充值", null);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("callee", called);
        record.put("callunit", 0);
        record.put("setuptime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.put("fee", 0.0);
        record.put("recUrl", "");
        account.calls.add(0, record);
        return result(0, "呼叫成功，请注意接听来电", null);
    }

    private String money(Map<String, String> q) {
        Account account = keyed(q);
        if (account == null) return "-1";
        String balance = String.format("%.2f", account.balance);
        if ("r".equals(q.get("date"))) {
            return account.lastRecharge == null ? balance : balance + "," + account.lastRecharge;
        }
        return balance + "," + account.validity;
    }

    // the password goes out by SMS
    private String findPwd(Map<String, String> q) {
        String phone = q.get("userid");
        if (isNull(phone)) return "-3";
        Account account = accounts.get(phone);
        if (account == null) return "-2";
        sms(phone, "【回拨电话】您的登录密码是:" + account.password);
        return "0";
    }

    private String changePwd(Map<String, String> q) {
        if (isNull(q.get("userid")) || isNull(q.get("passwd")) || isNull(q.get("oldpasswd"))) return "-3";
        Account account = keyed(q);
        if (account == null) return "-2";
        if (!account.password.equals(q.get("oldpasswd"))) return "-1";
        account.password = q.get("passwd");
        return "0";
    }

    private String updateInfo() {
        JsonObject update = seed.getAsJsonObject("update");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
                + "<current_version>" + update.get("current_version").getAsString() + "</current_version>\n"
                + "<download_url>" + baseUrl() + update.get("download_path").getAsString() + "</download_url>\n"
                + "<version_description>" + update.get("version_description").getAsString() + "</version_description>\n"
                + "</update>";
    }

    private String plans(String agentId) {
        JsonArray list = new JsonArray();
        for (JsonElement plan : seed.getAsJsonArray("plans")) {
            if (plan.getAsJsonObject().get("agentId").getAsString().equals(agentId)) list.add(plan);
        }
        return result(1, "", list);
    }

    // a plan order (type 6) or an any-amount order (type 5, quantity in fen)
    private String createOrder(Map<String, String> q) {
        if (!accounts.containsKey(q.get("userid"))) return result(-1, "用户不存在", null);
        Double money = null;
        if (!isNull(q.get("planid"))) {
            for (JsonElement element : seed.getAsJsonArray("plans")) {
                JsonObject plan = element.getAsJsonObject();
                if (plan.get("id").getAsString().equals(q.get("planid"))) money = plan.get("realMoney").getAsDouble();
            }
            if (money == null) return result(-1, "套餐不存在", null);
        } else {
            try {
                money = Integer.parseInt(q.get("quantity")) / 100.0;
            } catch (Exception e) {
            }
            if (money == null || money <= 0) return result(-3, "参数不对", null);
        }
        Map<String, Object> order = new LinkedHashMap<>();
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        order.put("orderNo", orderNo);
        order.put("userid", q.get("userid"));
        order.put("type", q.get("type"));
        order.put("planid", q.get("planid"));
        order.put("money", money);
        order.put("status", "unpaid");
        orders.put(orderNo, order);
        return result(1, "", orderNo);
    }

    private Map<String, Object> shopOrder(String id) {
        if (isNull(id) || !seed.getAsJsonObject("shopOrders").has(id)) return null;
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", id);
        order.put("money", seed.getAsJsonObject("shopOrders").getAsJsonObject(id).get("money").getAsDouble());
        return order;
    }

    // what the pay SDKs are handed; payment never completes here
    private String payInfo(String payType, Map<String, Object> order) {
        if (order == null) return result(-1, "订单不存在", null);
        String orderNo = (String) order.get("orderNo");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("alipay".equals(payType)) {
            String content = "app_id=" + seed.get("alipayAppId").getAsString()
                    + "&biz_content={\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\""
                    + String.format("%.2f", (Double) order.get("money")) + "\",\"subject\":\"回拨电话充值\"}"
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + timestamp + "&version=1.0";
            return result(1, "", content + "&sign=" + md5(content));
        }
        if ("weixin".equals(payType)) {
            Map<String, String> datas = new TreeMap<>();
            datas.put("appid", seed.get("wxAppId").getAsString());
            datas.put("partnerid", seed.get("wxPartnerId").getAsString());
            datas.put("prepayid", "wx" + orderNo);
            datas.put("noncestr", md5(orderNo + random.nextInt()).toLowerCase());
            datas.put("timestamp", timestamp);
            datas.put("package", "Sign=WXPay");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : datas.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            datas.put("sign", md5(sb + "key=" + seed.get("wxKey").getAsString()));
            return result(1, "", datas);
        }
        return result(-3, "参数不对", null);
    }

    private String content(String id) {
        if (isNull(id) || !seed.getAsJsonObject("contents").has(id)) return result(-1, "内容不存在", null);
        JsonObject item = seed.getAsJsonObject("contents").getAsJsonObject(id).deepCopy();
        item.addProperty("text", item.get("text").getAsString().replace("{BASE_URL}", baseUrl()));
        return result(1, "", item);
    }

    // ---- helpers ----

    /** 按 userid 和 key 找到已登录的账户，key不对为null */
    private Account keyed(Map<String, String> q) {
        Account account = accounts.get(q.get("userid"));
        return account != null && account.key.equals(q.get("key")) ? account : null;
    }

    private boolean tooFast(String phone) {
        Long last = codeTimes.get(phone);
        return last != null && System.currentTimeMillis() - last < 60 * 1000L;
    }

    private void sendCode(String phone, String text) {
        String code = String.valueOf(100 + random.nextInt(900));
        codes.put(phone, code);
        codeTimes.put(phone, System.currentTimeMillis());
        sms(phone, "【回拨电话】" + text + code + "，请勿告诉他人。");
    }

    private void sms(String phone, String text) {
        smsTexts.put(phone, text);
        System.out.println("SMS to " + phone + ": " + text);
    }

    private String result(int status, String msg, Object datas) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("msg", msg);
        if (datas != null) map.put("datas", datas);
        return gson.toJson(map);
    }

    private String agentId() {
        return seed.get("agentId").getAsString();
    }

    private static boolean isNull(String s) {
        return s == null || s.length() == 0 || s.equals("null");
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1).replace("+", "%2B"), "UTF-8"));
        }
        return map;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
