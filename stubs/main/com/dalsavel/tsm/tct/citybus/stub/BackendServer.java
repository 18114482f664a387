// A stand-in for the app's backend (not the real service): accounts, SMS codes, tokens, feed, cards, records, QR accounts and web pages in memory on 127.0.0.1.
package com.dalsavel.tsm.tct.citybus.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves an in-memory backend over HTTP on 127.0.0.1. handle() merges query and body parameters
 * (form fields, or the element texts of an XML body) into one map and picks a route by path, or
 * for /api/ paths by path plus reqCode. It writes the result as JSON, HTML, XML, text or PNG, and
 * answers 404 when no route answers. The constructor seeds one account with cards, trades, orders,
 * pre-charge logs and QR records, and registers the routes. Calls through auth() need the token
 * set by login or register, and handle() is synchronized, so requests reach the shared maps one at
 * a time.
 */
public class BackendServer implements HttpHandler {
    /** Whether the recharge page's payment goes through; only tests set it. */
    public static volatile boolean paymentPaid;

    public interface Route {
        /** Returns a Map (JSON), a String (HTML, XML or text), a byte[] (PNG) or null (404). */
        Object on(Map<String, String> p) throws Exception;
    }

    static final class Account {
        final String mobile;
        String pwd, payPwd, token, userName, cardNo = "";
        long balance, frzBalance, qrAmt;
        final List<String> feedback = new ArrayList<>();
        final List<Map<String, Object>> cards = new ArrayList<>(), walletLogs = new ArrayList<>(), qrRecords = new ArrayList<>();

        Account(String mobile, String pwd) {
            this.mobile = mobile;
            this.pwd = pwd;
            this.userName = mobile;
        }
    }

    private static final int PAGE_SIZE = 5;
    private static final String ID_NO = "\\d{17}[\\dXx]";
    private static final String[][] OUTLETS = {
            {"太仓市民卡服务中心", "太仓市城厢镇上海东路88号", "121.1087,31.4577", "0512-53000001", "周一至周日 8:30-17:00", "1", "1"},
            {"汽车客运站服务点", "太仓市城厢镇北京东路2号", "121.1156,31.4633", "0512-53000002", "周一至周日 7:00-18:00", "1", "2"},
            {"科教新城服务点", "太仓市科教新城洛阳东路18号", "121.1488,31.4489", "0512-53000003", "周一至周五 9:00-17:00", "1", "2"},
            {"沙溪镇服务点", "太仓市沙溪镇白云中路6号", "121.0512,31.5601", "0512-53000004", "暂停营业", "0", "2"}};
    private static final String[] NEWS_TITLES = {"公交线路优化调整公告", "市民卡线上充值服务开通", "乘车码优惠活动开始", "节假日公交运营时间调整",
            "新增公交服务网点", "市民卡年审办理指南", "蓝牙读卡器充值使用说明", "公交站台改造完成", "夜间公交线路开通",
            "学生卡办理通知", "老年卡优惠政策说明", "市民卡挂失补办流程"};
    private static final String[][] TEXT_PAGES = {
            {"operate_guide", "使用指南", "登录后在首页选择“充值”，贴卡或连接读卡器读取卡片，选择金额并支付，再次贴卡完成圈存。"},
            {"qrcode_guide", "使用指南", "开通乘车码并充值后，上车时出示乘车码对准扫码器即可。"},
            {"qrcode_protocol", "用户协议", "乘车码账户资金仅用于本市公交乘车，余额可在我的账户中查询。"},
            {"registration_protocol", "注册协议", "注册即表示您同意本应用的服务条款，并对账户密码妥善保管。"}};

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    /** The 1029 action records: mobileNo, actionType, time. */
    public final List<String[]> actions = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<String[]> ads = new ArrayList<>();
    private final List<String[]> news = new ArrayList<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> services = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> trades = new HashMap<>();
    private int seq;
    private final SecureRandom random = new SecureRandom();
    private final String servicePhone = "0512-53000000";
    private final String latestVersion = "1.2";
    private final int latestCode = 3;
    private final int qrFare = 200;
    private final String[] updateNotes = {"新增乘车码充值", "优化蓝牙读卡器连接"};
    /** "path#reqCode" of every request served, in order, so a person or a test can see what the app asked. */
    public final List<String> served = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer server;
    private String host;

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    private BackendServer() {
        accounts.put("13800000000", new Account("13800000000", md5("123456")));
        accounts.get("13800000000").balance = 5000;
        int[] colours = {0x2E86DE, 0xE74C3C, 0x27AE60, 0xF39C12, 0x8E44AD, 0x16A085, 0x34495E, 0xD35400, 0x7F8C8D};
        String[] images = {"guide", "banner1", "banner2", "banner3", "advert1", "advert2", "news1", "news2", "avatar"};
        for (int i = 0; i < images.length; i++) {
            final byte[] png = png(colours[i]);
            routes.put("/img/" + images[i] + ".png", p -> png);
        }
        ads.add(new String[]{"before", "guide", "太仓市民卡", "/page/abut_us?from=app"});
        ads.add(new String[]{"banner", "banner1", "公交出行", "/page/newsdetails?newsId=1"});
        ads.add(new String[]{"banner", "banner2", "市民卡充值", "/page/operate_guide"});
        ads.add(new String[]{"banner", "banner3", "乘车码", "/page/qrcode_guide"});
        ads.add(new String[]{"index_middle", "advert1", "新闻动态", "/page/newsdetails?newsId=2"});
        ads.add(new String[]{"index_middle", "advert2", "使用指南", "/page/operate_guide"});
        for (int i = 0; i < NEWS_TITLES.length; i++) {
            news.add(new String[]{String.valueOf(i + 1), NEWS_TITLES[i], String.format("2019-06-%02d", 28 - i), "news" + (i % 2 + 1)});
        }
        api("login", "1001", this::login);
        api("register", "1002", this::register);
        api("send_sms", "1003", this::sendSms);
        api("reset_pwd", "1004", this::resetPwd);
        api("change_password", "1023", this::changePwd);
        api("feed_back", "1024", this::feedback);
        api("logout", "1025", this::logout);
        api("get_pics", "1027", this::pics);
        api("get_balance", "1028", this::balance);
        api("set_action", "1029", this::action);
        api("app_info", "1030", p -> reply(p, "0", "成功", "appVersion", latestVersion, "servicePhone", servicePhone));
        api("getnews", "1034", this::news);
        api("getadvert", "1036", this::adverts);
        api("AppApis/AdvertList", "", this::guide);
        api("network_info", "1031", this::outlets);
        api("citylocal_service", "2001", this::applyCard);
        api("citylocal_service", "2002", this::reissue);
        api("citylocal_service", "2003", this::reportLoss);
        api("citylocal_service", "2005", this::serviceRecords);
        api("citylocal_service", "2006", this::serviceRecords);
        api("citylocal_service", "2008", this::cardTrades);
        api("add_person", "3003", this::openQr);
        api("queryqracount", "3001", this::qrAccount);
        api("queryqrrecord", "3002", this::qrRecords);
        api("queryqrrecord", "3004", this::qrRecords);
        api("queryCard", "1039", this::boundCards);
        api("insertCard", "1041", this::addCard);
        api("updateCard", "1040", this::updateCard);
        api("deleteCard", "1061", this::deleteCard);
        api("walletNeedSupplementNum", "3027", this::needNum);
        api("walletPreChargeLogs", "3025", this::walletLogs);
        api("charge_record", "1007", this::chargeRecords);
        api("app_refund", "1026", this::refund);
        api("appGetBoardRecordList", "1045", this::boardRecords);
        api("appBoardRefund", "1046", this::boardRefund);
        routes.put("/debug/ride", this::ride);
        routes.put("/update/check", this::update);
        routes.put("/tsm-access/clmocam.do", this::serviceAuth);
        routes.put("/debug/sms", p -> lastSms.get(p.get("mobileNo")));
        for (final String[] t : TEXT_PAGES) {
            routes.put("/page/" + t[0], p -> html(t[1], "<p>" + esc(t[2]) + "</p>"));
        }
        routes.put("/page/abut_us", this::aboutPage);
        routes.put("/page/add_person_msg", this::personPage);
        routes.put("/page/newsdetails", this::newsPage);
        routes.put("/page/toLife.action", this::discoverPage);
        routes.put("/esp/shop", p -> html("惠民商城", "<p>城市：" + esc(p.getOrDefault("city", "")) + "</p><p>版本：" + esc(p.getOrDefault("version", "")) + "</p>"));
        routes.put("/page/recharge", this::rechargePage);
        routes.put("/page/recharge/pay", this::pay);
        seed(accounts.get("13800000000"));
        RechargeSession recharge = new RechargeSession(orders);
        for (String code : RechargeSession.CODES) {
            api("apdu", code, recharge);
        }
    }

    /** An account's payment-password hash, token and feedback, for a test to check. */
    public String payPwd(String mobile) {
        return accounts.get(mobile).payPwd;
    }

    public String token(String mobile) {
        return accounts.get(mobile).token;
    }

    public List<String> feedback(String mobile) {
        return accounts.get(mobile).feedback;
    }

    /** Serves "/api/name" for that reqCode; stand-ins in other files register their routes here. */
    public void api(String name, String reqCode, Route r) {
        routes.put("/api/" + name + "#" + reqCode, r);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        host = "http://" + ex.getRequestHeaders().getFirst("Host");
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        Route route = routes.get(path.startsWith("/api/") ? path + "#" + p.getOrDefault("reqCode", "") : path);
        Object out;
        try {
            out = route == null ? null : route.on(p);
        } catch (Exception e) {
            e.printStackTrace();
            out = reply(p, "9", "服务器错误: " + e);
        }
        StringBuilder log = new StringBuilder(ex.getRequestMethod()).append(' ').append(path);
        for (Map.Entry<String, String> e : p.entrySet()) {
            String v = e.getValue();
            boolean secret = e.getKey().toLowerCase().contains("pwd") || e.getKey().toLowerCase().contains("password");
            log.append(' ').append(e.getKey()).append('=').append(secret ? "***" : v.length() > 24 ? v.substring(0, 24) + "…" : v);
        }
        if (out instanceof Map && ((Map<?, ?>) out).containsKey("respStatus")) {
            log.append(" -> ").append(((Map<?, ?>) out).get("respStatus")).append(' ').append(((Map<?, ?>) out).get("respMsg"));
        }
        System.out.println(out == null ? log + " -> 404" : log.toString());
        served.add(path + "#" + p.getOrDefault("reqCode", ""));
        byte[] body;
        String type;
        if (out instanceof byte[]) {
            body = (byte[]) out;
            type = "image/png";
        } else {
            String s = out == null ? "not found" : out instanceof Map ? json(out) : out.toString();
            body = s.getBytes(StandardCharsets.UTF_8);
            type = out instanceof Map ? "application/json" : s.startsWith("<!") ? "text/html" : s.startsWith("<?xml") ? "application/xml" : "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=UTF-8"));
        ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // ---- accounts ----

    Account auth(Map<String, String> p) {
        return auth(p, "mobileNo");
    }

    private Account auth(Map<String, String> p, String mobileKey) {
        Account a = accounts.get(p.get(mobileKey));
        return a != null && a.token != null && a.token.equals(p.get("token")) ? a : null;
    }

    private boolean checkCode(String mobile, Map<String, String> p, String operType) {
        String key = mobile + "#" + operType;
        String code = smsCodes.get(key);
        if (code == null || !code.equals(p.get("vertifyCode"))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private Map<String, Object> login(Map<String, String> p) {
        Account a = accounts.get(p.get("loginUser"));
        if (a == null || !a.pwd.equalsIgnoreCase(p.getOrDefault("loginPwd", ""))) {
            return reply(p, "1", "用户名或密码错误");
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        return reply(p, "0", "登录成功", "token", a.token, "imageUrl", img("avatar"), "balance", String.valueOf(a.balance),
                "mobileNo", a.mobile, "userName", a.userName, "cardNo", a.cardNo);
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobileNo", "");
        if (accounts.containsKey(mobile)) {
            return reply(p, "1", "该手机号已注册");
        }
        if (p.getOrDefault("loginPwd", "").isEmpty() || !checkCode(mobile, p, "0")) {
            return reply(p, "1", "验证码错误");
        }
        Account a = new Account(mobile, p.get("loginPwd"));
        a.token = UUID.randomUUID().toString().replace("-", "");
        accounts.put(mobile, a);
        return reply(p, "0", "注册成功", "token", a.token);
    }

    private Map<String, Object> sendSms(Map<String, String> p) {
        String mobile = p.getOrDefault("mobileNo", ""), type = p.getOrDefault("operType", "");
        if (!mobile.matches("1\\d{10}")) {
            return reply(p, "1", "手机号格式不正确");
        }
        if (type.equals("0") && accounts.containsKey(mobile)) {
            return reply(p, "1", "该手机号已注册");
        }
        if (type.equals("1") && !accounts.containsKey(mobile)) {
            return reply(p, "1", "该手机号未注册");
        }
        if (type.equals("2") && auth(p) == null) {
            return reply(p, "1", "登录已失效，请重新登录");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "#" + type, code);
        lastSms.put(mobile, code);
        System.out.println("SMS to " + mobile + " (operType " + type + "): " + code);
        return reply(p, "0", "验证码已发送");
    }

    private Map<String, Object> resetPwd(Map<String, String> p) {
        String type = p.getOrDefault("operType", "");
        Account a = type.equals("2") ? auth(p) : accounts.get(p.get("mobileNo"));
        if (a == null || !(type.equals("1") || type.equals("2"))) {
            return reply(p, "1", "账户不存在或登录已失效");
        }
        if (p.getOrDefault("newLoginPwd", "").isEmpty() || !checkCode(p.get("mobileNo"), p, type)) {
            return reply(p, "1", "验证码错误");
        }
        if (type.equals("1")) {
            a.pwd = p.get("newLoginPwd");
        } else {
            a.payPwd = p.get("newLoginPwd");
        }
        return reply(p, "0", "密码设置成功");
    }

    private Map<String, Object> changePwd(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) {
            return reply(p, "1", "登录已失效，请重新登录");
        }
        if (!a.pwd.equalsIgnoreCase(p.getOrDefault("oldLoginPwd", "")) || p.getOrDefault("newLoginPwd", "").isEmpty()) {
            return reply(p, "1", "原密码错误");
        }
        a.pwd = p.get("newLoginPwd");
        return reply(p, "0", "密码修改成功");
    }

    private Map<String, Object> logout(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) {
            return reply(p, "1", "登录已失效");
        }
        a.token = null;
        return reply(p, "0", "已退出登录");
    }

    private Map<String, Object> feedback(Map<String, String> p) {
        Account a = auth(p);
        String text = p.getOrDefault("feedbackContent", "").trim();
        if (a == null || text.isEmpty()) {
            return reply(p, "1", a == null ? "登录已失效，请重新登录" : "反馈内容不能为空");
        }
        a.feedback.add(text);
        return reply(p, "0", "感谢您的反馈");
    }

    private Map<String, Object> balance(Map<String, String> p) {
        Account a = auth(p);
        return a == null ? reply(p, "1", "登录已失效，请重新登录")
                : reply(p, "0", "成功", "balance", String.valueOf(a.balance), "frzBalance", String.valueOf(a.frzBalance));
    }

    private Map<String, Object> action(Map<String, String> p) {
        actions.add(new String[]{p.get("mobileNo"), p.get("actionType"), now()});
        return reply(p, "0", "成功");
    }

    // ---- feed ----

    private List<String[]> ads(String kind) {
        List<String[]> list = new ArrayList<>();
        for (String[] ad : ads) {
            if (ad[0].equals(kind)) {
                list.add(ad);
            }
        }
        return list;
    }

    private String img(String name) {
        return host + "/img/" + name + ".png";
    }

    private Map<String, Object> pics(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (String[] ad : ads("banner")) {
            list.add(map("order_type", String.valueOf(list.size() + 1), "pic_link", img(ad[1]), "pic_name", ad[2],
                    "pic_outlink_flag", "1", "pic_outlink", host + ad[3]));
        }
        return reply(p, "0", "成功", "picInfos", list);
    }

    private Map<String, Object> adverts(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (String[] ad : ads(p.get("type"))) {
            list.add(map("picture", img(ad[1]), "url", host + ad[3]));
        }
        return reply(p, "0", "成功", "list", list);
    }

    private Map<String, Object> guide(Map<String, String> p) {
        List<Object> data = new ArrayList<>();
        for (String[] ad : ads(p.get("Type"))) {
            data.add(map("AD_ID", data.size() + 1, "AD_NAME", ad[2], "AD_PICTURE", img(ad[1]), "AD_URL", host + ad[3], "STATUS", 1, "Type", ad[0]));
        }
        return map("success", true, "message", "", "totalRows", data.size(), "data", data);
    }

    private Map<String, Object> news(Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(news.size(), page * PAGE_SIZE); i++) {
            String[] n = news.get(i);
            list.add(map("newsId", n[0], "title", n[1], "issueDate", n[2], "deptIssueDate", n[2], "issueDept", "市民卡公司",
                    "operatorId", "admin", "source", "太仓市民卡", "titlePicture", img(n[3])));
        }
        return reply(p, "0", "成功", "pageSize", PAGE_SIZE, "totalPage", (news.size() + PAGE_SIZE - 1) / PAGE_SIZE,
                "totalCount", news.size(), "list", list);
    }

    private Map<String, Object> update(Map<String, String> p) {
        List<Object> items = new ArrayList<>();
        for (String note : updateNotes) {
            items.add(map("updateContent", note));
        }
        String apk = "citybus-" + latestVersion + ".apk";
        return map("data", map("versionCode", String.valueOf(latestCode), "versionName", latestVersion, "APPName", apk,
                "APPPath", host + "/update/" + apk, "isForce", "0", "isAutoInstall", false, "tel", servicePhone, "city", "太仓",
                "phoneModel", p.getOrDefault("phoneModel", ""), "UpdateInfo", items));
    }

    /** CldCore's ServiceAuthRequest: this stand-in grants no service. */
    private String serviceAuth(Map<String, String> p) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cld:ServiceAuthResponse xmlns:cld=\"http://www.tsm-vendor.example/tsm/\">"
                + "<cld:TimeStamp>" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "</cld:TimeStamp>"
                + "<cld:userId>" + esc(p.getOrDefault("userId", "")) + "</cld:userId><cld:espType>" + esc(p.getOrDefault("espType", ""))
                + "</cld:espType><cld:ResultCode>403</cld:ResultCode><cld:ResultMsg>no_permission</cld:ResultMsg></cld:ServiceAuthResponse>";
    }

    // ---- outlets, card services, QR card, bound cards, records and refunds ----

    private void seed(Account a) {
        String c1 = "21540000004457572830", c2 = "21540000001234567890";
        a.cards.add(card(c1, "我的卡", ago(60)));
        a.cards.add(card(c2, "", ago(30)));
        List<Map<String, Object>> t = new ArrayList<>();
        for (int i = 0, bal = 0; i < 13; i++) {
            int amt = i % 6 == 0 ? 5000 : 200;
            bal += i % 6 == 0 ? amt : -amt;
            t.add(0, map("cardNum", c1, "terminalNo", i % 6 == 0 ? "T00001" : String.format("B%05d", 1201 + i), "time",
                    time("yyyyMMddHHmmss", 50 - 3 * i), "count", String.valueOf(amt), "type", i % 6 == 0 ? "02" : "06", "balance", String.valueOf(bal)));
        }
        trades.put(c1, t);
        for (int i = 0; i < 10; i++) {
            order(a, c1, "01", "10", true, ago(100 - 3 * i)).put("loaded", true);
            fillUp(order(a, c1, "05", "10", true, ago(99 - 3 * i)), ago(98 - 3 * i));
        }
        order(a, c1, "01", "50", true, ago(20)).put("loaded", true);
        order(a, c1, "01", "30", true, ago(12)).put("refunded", true);
        order(a, c1, "01", "20", true, ago(5));
        fillUp(order(a, c1, "05", "50", true, ago(25)), ago(24));
        fillUp(order(a, c1, "05", "20", true, ago(15)), ago(14));
        order(a, c2, "05", "10", true, ago(8));
        a.walletLogs.get(0).put("status", 5);
        order(a, c2, "05", "30", true, ago(3));
        a.cardNo = "9154" + a.mobile;
        order(a, a.cardNo, "06", "50", true, ago(30));
        for (int i = 0; i < 12; i++) {
            a.qrAmt -= qrFare;
            a.qrRecords.add(0, qr("3010", qrFare, time("yyyyMMddHHmmss", 27 - 2 * i), String.valueOf(101 + i), "苏E" + (62301 + 17 * i)));
        }
        services.add(map("cardType", "A卡", "pName", "张三", "pNo", "320585199001011234", "serial", id("S"), "time",
                ago(40), "serviceType", "申请", "status", "已制卡", "userMobile", a.mobile));
    }

    /** A payment-page order; paid QR (06) and bound-card (05) orders credit the QR account or add a pre-charge log. */
    private Map<String, Object> order(Account a, String cardno, String type, String amount, boolean paid, String time) {
        int fen = Integer.parseInt(amount) * 100;
        Map<String, Object> o = map("serial", id("R"), "mobileNo", a.mobile, "cardno", cardno, "cardType", type, "amount", amount, "fen", fen,
                "paid", paid, "payOrder", id("P"), "encParam", UUID.randomUUID().toString().replace("-", ""), "channelType", "01", "time", time);
        orders.put((String) o.get("serial"), o);
        if (paid && type.equals("06")) {
            a.qrAmt += fen;
            a.qrRecords.add(0, qr("3009", fen, time.replaceAll("\\D", ""), "", ""));
        } else if (paid && type.equals("05")) {
            int n = ++seq;
            a.walletLogs.add(0, map("action_no", "A" + o.get("serial"), "bank_order_id", o.get("payOrder"), "board_time", "", "card_money", 0,
                    "card_no", cardno, "city_code", "2154", "consume_code", "C" + n, "money", fen, "msisdn", a.mobile, "oper_name", "补登充值",
                    "order_code", o.get("serial"), "order_id", n, "order_time", time, "pay_flag", "1", "req_resource", "app", "status", 0));
        }
        return o;
    }

    /** Marks the pre-charge log of a bound-card order as loaded onto the card. */
    void fillUp(Map<String, Object> order, String time) {
        Account a = accounts.get(order.get("mobileNo"));
        Map<String, Object> log = find(a.walletLogs, "order_code", (String) order.get("serial"));
        log.put("status", 1);
        log.put("board_time", time);
        log.put("card_money", log.get("money"));
    }

    private Map<String, Object> outlets(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (String[] o : OUTLETS) {
            list.add(map("networkName", o[0], "address", o[1], "coordinate", o[2], "phone", o[3], "serviceTime", o[4], "status", o[5], "type", o[6]));
        }
        return reply(p, "0", "成功", "listNetwork", list);
    }

    private Map<String, Object> service(Map<String, String> p, String pName, String type, String status) {
        Map<String, Object> r = map("cardType", "A卡", "pName", pName, "pNo", p.get("pNo"), "serial", id("S"), "time", now(),
                "serviceType", type, "status", status, "userMobile", p.get("userMobile"));
        services.add(0, r);
        return r;
    }

    /** The newest loss report or reissue of that ID number. */
    private Map<String, Object> lastLoss(String pNo) {
        for (Map<String, Object> r : services) {
            if (r.get("pNo").equals(pNo) && !r.get("serviceType").equals("申请")) {
                return r;
            }
        }
        return null;
    }

    private Map<String, Object> applyCard(Map<String, String> p) {
        for (String k : new String[]{"userMobile", "pName", "pAddress", "pic1", "pic2"}) {
            if (p.getOrDefault(k, "").trim().isEmpty()) {
                return reply(p, "1", k.equals("userMobile") ? "请先登录" : "申请信息不完整");
            }
        }
        if (!p.getOrDefault("pNo", "").matches(ID_NO) || !p.getOrDefault("pMobile", "").matches("1\\d{10}")) {
            return reply(p, "1", "身份证号或手机号格式不正确");
        }
        for (Map<String, Object> r : services) {
            if (r.get("pNo").equals(p.get("pNo")) && r.get("status").equals("审核中")) {
                return reply(p, "1", "该身份证已有办卡申请在审核中");
            }
        }
        return reply(p, "0", "申请已提交", "serial", service(p, p.get("pName"), "申请", "审核中").get("serial"));
    }

    private Map<String, Object> reissue(Map<String, String> p) {
        Map<String, Object> last = lastLoss(p.getOrDefault("pNo", ""));
        if (last == null || !last.get("serviceType").equals("挂失")) {
            return reply(p, "1", last == null ? "该证件下没有挂失的卡，请先挂失" : "该证件已申请补办");
        }
        service(p, (String) last.get("pName"), "补办", "受理中");
        return reply(p, "0", "补办申请已提交");
    }

    private Map<String, Object> reportLoss(Map<String, String> p) {
        if (!p.getOrDefault("pNo", "").matches(ID_NO)) {
            return reply(p, "1", "身份证号格式不正确");
        }
        if (!checkCode(p.get("userMobile"), p, "5")) {
            return reply(p, "1", "验证码错误");
        }
        Map<String, Object> last = lastLoss(p.get("pNo"));
        if (last != null && last.get("serviceType").equals("挂失")) {
            return reply(p, "1", "该证件的卡已挂失");
        }
        service(p, p.getOrDefault("pName", ""), "挂失", "已挂失");
        return reply(p, "0", "挂失成功");
    }

    /** The records of that applicant (pNo), or with no pNo those of every applicant this user's mobile has served. */
    private Map<String, Object> serviceRecords(Map<String, String> p) {
        boolean made = p.get("reqCode").equals("2005");
        String mobile = p.getOrDefault("userMobile", ""), pNo = p.getOrDefault("pNo", "");
        List<Object> pNos = new ArrayList<>(), list = new ArrayList<>();
        for (Map<String, Object> r : services) {
            if (pNo.isEmpty() ? !mobile.isEmpty() && mobile.equals(r.get("userMobile")) : pNo.equals(r.get("pNo"))) {
                pNos.add(r.get("pNo"));
            }
        }
        for (Map<String, Object> r : services) {
            if (r.get("serviceType").equals("申请") == made && pNos.contains(r.get("pNo"))) {
                list.add(r);
            }
        }
        return reply(p, "0", "成功", "serviceRecordlist", list);
    }

    private Map<String, Object> cardTrades(Map<String, String> p) {
        List<Map<String, Object>> t = trades.get(p.getOrDefault("cardNum", ""));
        return t == null ? reply(p, "1", "未查询到该卡的交易记录")
                : reply(p, "0", "成功", "totalNum", String.valueOf(t.size()), "cardRecordlist", page(t, num(p, "page", 1), 10));
    }

    private Map<String, Object> qr(String type, int fen, String tradeTime, String lineNo, String carNo) {
        return map("amt", fen, "tradeTime", tradeTime, "type", type, "carNo", carNo, "lineNo", lineNo);
    }

    private Map<String, Object> openQr(Map<String, String> p) {
        Account a = accounts.get(p.get("mobileNo"));
        if (a == null) {
            return reply(p, "1", "该手机号未注册，请先注册登录");
        }
        if (a.cardNo.isEmpty()) {
            a.cardNo = "9154" + a.mobile;
        }
        return reply(p, "0", "乘车码已开通", "cardNo", a.cardNo);
    }

    private Map<String, Object> qrAccount(Map<String, String> p) {
        Account a = auth(p);
        if (a == null || a.cardNo.isEmpty() || !a.cardNo.equals(p.get("cardNo"))) {
            return reply(p, "1", a == null ? "登录已失效，请重新登录" : "未开通乘车码");
        }
        return reply(p, "0", "成功", "amt", a.qrAmt, "cardState", "0", "limitation", qrFare);
    }

    private Map<String, Object> qrRecords(Map<String, String> p) {
        for (Account a : accounts.values()) {
            if (!a.cardNo.isEmpty() && a.cardNo.equals(p.get("cardNo")) && a.token != null && a.token.equals(p.get("token"))) {
                String type = p.get("reqCode").equals("3002") ? "3009" : "3010";
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> r : a.qrRecords) {
                    if (r.get("type").equals(type)) {
                        all.add(r);
                    }
                }
                List<Map<String, Object>> list = page(all, num(p, "currPageNum", 1), num(p, "pageRowSize", 10));
                return reply(p, "0", "成功", "currNum", list.size(), "totalNum", all.size(), "type", p.getOrDefault("code", type), "consumeDetailList", list);
            }
        }
        return reply(p, "1", "登录已失效或未开通乘车码");
    }

    /** A bus's scanner reading the ride code: one fare off the QR account. */
    private String ride(Map<String, String> p) {
        for (Account a : accounts.values()) {
            if (!a.cardNo.isEmpty() && a.cardNo.equals(p.get("cardNo"))) {
                if (a.qrAmt < qrFare) {
                    return "余额不足";
                }
                a.qrAmt -= qrFare;
                a.qrRecords.add(0, qr("3010", qrFare, time("yyyyMMddHHmmss", 0), p.getOrDefault("lineNo", "1"), p.getOrDefault("carNo", "苏E60001")));
                return "ok " + a.qrAmt;
            }
        }
        return null;
    }

    private Map<String, Object> card(String code, String remark, String date) {
        return map("cardCode", code, "operatorDate", date, "remark", remark, "tiedCardId", String.valueOf(++seq));
    }

    private Map<String, Object> boundCards(Map<String, String> p) {
        Account a = accounts.get(p.get("phone"));
        if (a == null) {
            return reply(p, "1", "用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : a.cards) {
            Map<String, Object> m = new LinkedHashMap<>(c);
            m.put("needFillUp", pending(a, (String) c.get("cardCode")) > 0 ? "0" : "1");
            list.add(m);
        }
        return reply(p, "0", "成功", "tiedCardNum", String.valueOf(list.size()), "userId", "U" + a.mobile, "tiedCards", list);
    }

    /** Pre-charge logs of that card (null: of all cards) still waiting for their supplementary load. */
    private int pending(Account a, String cardno) {
        int n = 0;
        for (Map<String, Object> l : a.walletLogs) {
            n += l.get("status").equals(0) && (cardno == null || cardno.equals(l.get("card_no"))) ? 1 : 0;
        }
        return n;
    }

    private Map<String, Object> addCard(Map<String, String> p) {
        Account a = accounts.get(p.get("phone"));
        String code = p.getOrDefault("cardCode", "");
        if (a == null || !code.matches("\\d{8,20}") || find(a.cards, "cardCode", code) != null) {
            return reply(p, "1", a == null ? "用户不存在" : code.matches("\\d{8,20}") ? "该卡已绑定" : "卡号格式不正确");
        }
        a.cards.add(card(code, p.getOrDefault("remark", ""), now()));
        return reply(p, "0", "绑定成功", "userId", "U" + a.mobile);
    }

    private Map<String, Object> updateCard(Map<String, String> p) {
        Account a = accounts.get(p.get("phone"));
        Map<String, Object> c = a == null ? null : find(a.cards, "tiedCardId", p.get("tiedCardId"));
        String code = p.getOrDefault("cardCode", "");
        Map<String, Object> other = c == null ? null : find(a.cards, "cardCode", code);
        if (c == null || !code.matches("\\d{8,20}") || other != null && other != c) {
            return reply(p, "1", c == null ? "未找到该绑定卡" : code.matches("\\d{8,20}") ? "该卡已绑定" : "卡号格式不正确");
        }
        c.put("cardCode", code);
        c.put("remark", p.getOrDefault("remark", ""));
        return reply(p, "0", "修改成功");
    }

    private Map<String, Object> deleteCard(Map<String, String> p) {
        Account a = accounts.get(p.get("phone"));
        Map<String, Object> c = a == null ? null : find(a.cards, "cardCode", p.get("cardCode"));
        if (c == null) {
            return reply(p, "1", "未找到该绑定卡");
        }
        a.cards.remove(c);
        return reply(p, "0", "解绑成功", "userId", "U" + a.mobile);
    }

    private Map<String, Object> needNum(Map<String, String> p) {
        Account a = auth(p, "mobile");
        return a == null ? reply(p, "1", "登录已失效，请重新登录") : reply(p, "0", "成功", "needNum", String.valueOf(pending(a, null)));
    }

    /** rectype 1: logs waiting for their load, in one list; otherwise the loaded ones, 10 a page. */
    private Map<String, Object> walletLogs(Map<String, String> p) {
        Account a = auth(p, "mobile");
        if (a == null) {
            return reply(p, "1", "登录已失效，请重新登录");
        }
        boolean waiting = "1".equals(p.get("rectype"));
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> l : a.walletLogs) {
            if (l.get("status").equals(waiting ? 0 : 1)) {
                Map<String, Object> c = find(a.cards, "cardCode", (String) l.get("card_no"));
                all.add(map("actionno", l.get("action_no"), "amt", String.format("%.2f", (Integer) l.get("money") / 100.0), "cardno", l.get("card_no"),
                        "rechargeDateTime", waiting ? l.get("order_time") : l.get("board_time"), "state", String.valueOf(l.get("status")),
                        "cardName", c == null ? "" : c.get("remark")));
            }
        }
        int page = waiting ? 1 : num(p, "pageNum", 1);
        List<Object> list = waiting ? all : page(all, page, 10);
        return reply(p, "0", "成功", "pageNum", String.valueOf(page), "next", waiting || page * 10 >= all.size() ? "1" : "0", "rechargeDetaiList", list);
    }

    /** Paid card recharges (01 NFC, 04 reader) of the payment page; type 03 is the record list, 01 the refund list. */
    private Map<String, Object> chargeRecords(Map<String, String> p) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            if (o.get("mobileNo").equals(p.get("mobileNo")) && Boolean.TRUE.equals(o.get("paid")) && ((String) o.get("cardType")).matches("0[14]")) {
                all.add(0, o);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : page(all, num(p, "page", 1), 10)) {
            boolean loaded = Boolean.TRUE.equals(o.get("loaded")), refunded = Boolean.TRUE.equals(o.get("refunded"));
            list.add(map("serial", o.get("serial"), "time", o.get("time"), "status", refunded ? "3" : loaded ? "0" : "1", "chargeCount",
                    String.valueOf(o.get("fen")), "appSerial", o.get("cardno"), "payOrder", o.get("payOrder"), "result", loaded ? "交易成功" : "交易失败",
                    "orderStatus", refunded ? "2" : "1"));
        }
        return "03".equals(p.get("type")) ? reply(p, "0", "成功", "totalNum", String.valueOf(all.size()), "recodeList", list)
                : reply(p, "0", "成功", "totalNum", all.size(), "totalPage", (all.size() + 9) / 10, "recodeList", list);
    }

    private Map<String, Object> refund(Map<String, String> p) {
        Account a = auth(p);
        Map<String, Object> o = orders.get(p.getOrDefault("serial", ""));
        if (a == null || o == null || !a.mobile.equals(o.get("mobileNo")) || !o.get("payOrder").equals(p.get("payOrder"))) {
            return reply(p, "1", a == null ? "登录已失效，请重新登录" : "订单不存在");
        }
        if (!Boolean.TRUE.equals(o.get("paid")) || Boolean.TRUE.equals(o.get("loaded")) || Boolean.TRUE.equals(o.get("refunded"))
                || !String.valueOf(o.get("fen")).equals(p.get("refundFee"))) {
            return reply(p, "1", "该订单不可退款");
        }
        o.put("refunded", true);
        return reply(p, "0", "退款成功，款项将原路退回");
    }

    private Map<String, Object> boardRecords(Map<String, String> p) {
        Account a = accounts.get(p.get("mobileNo"));
        return a == null ? reply(p, "1", "用户不存在")
                : reply(p, "0", "成功", "totalNum", a.walletLogs.size(), "boardRecordList", page(a.walletLogs, num(p, "page", 1), 10));
    }

    private Map<String, Object> boardRefund(Map<String, String> p) {
        Account a = auth(p);
        Map<String, Object> l = a == null ? null : find(a.walletLogs, "consume_code", p.get("serial"));
        if (l == null || !String.valueOf(l.get("order_id")).equals(p.get("payOrder"))) {
            return reply(p, "1", a == null ? "登录已失效，请重新登录" : "记录不存在");
        }
        if (!l.get("status").equals(0) || !String.valueOf(l.get("money")).equals(p.get("refundFee"))) {
            return reply(p, "1", "该记录不可退款");
        }
        l.put("status", 5);
        return reply(p, "0", "退款成功，款项将原路退回");
    }

    // ---- pages ----

    private String aboutPage(Map<String, String> p) {
        return html("关于我们", "<p>太仓市民卡</p><p>当前版本：" + esc(p.getOrDefault("appVersion", "")) + "</p><p>最新版本：" + latestVersion
                + "</p><p>客服电话：" + servicePhone + "</p>");
    }

    private String personPage(Map<String, String> p) {
        Account a = accounts.get(p.get("phone"));
        return html("个人信息完善", a == null ? "<p>请先登录</p>"
                : "<p>手机号：" + esc(a.mobile) + "</p><p>乘车码卡号：" + (a.cardNo.isEmpty() ? "未开通" : esc(a.cardNo)) + "</p>");
    }

    private String newsPage(Map<String, String> p) {
        for (String[] n : news) {
            if (n[0].equals(p.get("newsId"))) {
                return html(n[1], "<h3>" + esc(n[1]) + "</h3><p>" + n[2] + " 市民卡公司</p><img src=\"/img/" + n[3]
                        + ".png\" width=\"100%\"><p>" + esc(n[1]) + "。详情请咨询客服电话 " + servicePhone + "。</p>");
            }
        }
        return null;
    }

    private String discoverPage(Map<String, String> p) {
        StringBuilder b = new StringBuilder("<h3>惠生活</h3>");
        for (String[] ad : ads("index_middle")) {
            b.append("<p><a href=\"").append(ad[3]).append("\"><img src=\"").append(img(ad[1])).append("\" width=\"100%\">")
                    .append(esc(ad[2])).append("</a></p>");
        }
        return html("惠生活", b.append("<button onclick=\"window.android.skipPage()\">进入商城</button>").toString());
    }

    private String rechargePage(Map<String, String> p) {
        Map<String, Object> q = map("token", p.get("token"), "mobileNo", p.get("mobileNo"), "cardType", p.get("cardType"), "cardno", p.get("cardno"));
        return html("充值", "<p>卡号：" + esc(p.getOrDefault("cardno", "")) + "</p><p>余额：" + esc(p.getOrDefault("wallet", "")) + " 元</p>"
                + "<p>充值金额：<select id=\"amount\"><option>10</option><option>20</option><option>50</option><option>100</option></select> 元</p>"
                + "<button onclick=\"pay()\">支付</button> <a href=\"javascript:android.changePwd()\">修改支付密码</a>"
                + " <a href=\"javascript:android.backToHome()\">返回</a><p id=\"msg\"></p><script>var q=" + json(q) + ";"
                + "function show(s){document.getElementById('msg').innerText=s;}"
                + "function bestPayResult(r){show('支付结果：'+r);}function unionpayreturn(r){show('支付结果：'+r);}"
                + "function pay(){q.amount=document.getElementById('amount').value;var x=new XMLHttpRequest(),b=[];"
                + "for(var k in q)b.push(k+'='+encodeURIComponent(q[k]||''));x.open('POST','/page/recharge/pay');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.onload=function(){var r=JSON.parse(x.responseText);"
                + "show(r.respMsg);if(r.respStatus!='0')return;if(q.cardType=='06'||q.cardType=='05')android.chargeResult('0',r.amount,q.cardno,r.time);"
                + "else android.chargePro(r.amount,r.encParam,r.channelType,r.serial);};x.send(b.join('&'));}</script>");
    }

    private Map<String, Object> pay(Map<String, String> p) {
        Account a = auth(p);
        String amount = p.getOrDefault("amount", ""), type = p.getOrDefault("cardType", ""), cardno = p.getOrDefault("cardno", "");
        if (a == null || !amount.matches("[1-9]\\d{0,3}")) {
            return reply(p, "1", a == null ? "登录已失效，请重新登录" : "充值金额不正确");
        }
        if (type.equals("06") && (a.cardNo.isEmpty() || !a.cardNo.equals(cardno)) || type.equals("05") && find(a.cards, "cardCode", cardno) == null) {
            return reply(p, "1", type.equals("06") ? "乘车码未开通" : "该卡未绑定");
        }
        Map<String, Object> order = order(a, cardno, type, amount, paymentPaid, now());
        String serial = (String) order.get("serial");
        return paymentPaid ? reply(p, "0", "支付成功", "serial", serial, "amount", amount, "encParam", order.get("encParam"),
                "channelType", "01", "time", order.get("time")) : reply(p, "2", "订单未支付", "serial", serial);
    }

    // ---- helpers ----

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> reply(Map<String, String> p, String status, String msg, Object... kv) {
        Map<String, Object> m = map("reqCode", p.getOrDefault("reqCode", ""), "respStatus", status, "respMsg", msg);
        m.putAll(map(kv));
        return m;
    }

    static String json(Object o) {
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (o instanceof Collection) {
            StringBuilder b = new StringBuilder("[");
            for (Object e : (Collection<?>) o) {
                b.append(b.length() > 1 ? "," : "").append(json(e));
            }
            return b.append(']').toString();
        }
        if (o == null || o instanceof Number || o instanceof Boolean) {
            return String.valueOf(o);
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c == '<' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String now() {
        return ago(0);
    }

    private static String ago(int days) {
        return time("yyyy-MM-dd HH:mm:ss", days);
    }

    private static String time(String pattern, int daysAgo) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private String id(String prefix) {
        return prefix + time("yyyyMMddHHmmss", 0) + (++seq);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) {
            if (String.valueOf(m.get(key)).equals(value)) {
                return m;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Form fields, or the element texts of an XML body such as CldCore's request. */
    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        if (s.trim().startsWith("<")) {
            Matcher m = Pattern.compile("<(?:\\w+:)?(\\w+)>([^<]*)</").matcher(s);
            while (m.find()) {
                p.put(m.group(1), m.group(2));
            }
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 48x32 PNG of one colour. */
    private static byte[] png(int rgb) {
        try {
            int w = 48, h = 32;
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int i = 0; i < raw.length; i++) {
                int x = i % (1 + w * 3);
                raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(o, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(o, "IDAT", z.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
