// A stand-in for the app's backend (not the real service): accounts, SMS codes, tokens, feed and web pages in memory on 127.0.0.1.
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

public class BackendServer implements HttpHandler {
    /** Whether the recharge page's payment goes through; only tests set it. */
    public static volatile boolean paymentPaid;

    interface Route {
        /** Returns a Map (JSON), a String (HTML, XML or text), a byte[] (PNG) or null (404). */
        Object on(Map<String, String> p) throws Exception;
    }

    static final class Account {
        final String mobile;
        String pwd, payPwd, token, userName, cardNo = "";
        long balance, frzBalance;
        final List<String> feedback = new ArrayList<>();

        Account(String mobile, String pwd) {
            this.mobile = mobile;
            this.pwd = pwd;
            this.userName = mobile;
        }
    }

    private static final int PAGE_SIZE = 5;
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
    private final List<String[]> actions = new ArrayList<>();
    private final List<String[]> ads = new ArrayList<>();
    private final List<String[]> news = new ArrayList<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String servicePhone = "0512-53000000";
    private final String latestVersion = "1.2";
    private final int latestCode = 3;
    private final String[] updateNotes = {"新增乘车码充值", "优化蓝牙读卡器连接"};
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
        routes.put("/page/recharge", this::rechargePage);
        routes.put("/page/recharge/pay", this::pay);
        RechargeSession recharge = new RechargeSession(orders);
        for (String code : RechargeSession.CODES) {
            api("apdu", code, recharge);
        }
    }

    private void api(String name, String reqCode, Route r) {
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

    private Account auth(Map<String, String> p) {
        Account a = accounts.get(p.get("mobileNo"));
        return a != null && a.token != null && a.token.equals(p.get("token")) ? a : null;
    }

    private boolean checkCode(Map<String, String> p, String operType) {
        String key = p.get("mobileNo") + "#" + operType;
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
        if (p.getOrDefault("loginPwd", "").isEmpty() || !checkCode(p, "0")) {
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
        if (p.getOrDefault("newLoginPwd", "").isEmpty() || !checkCode(p, type)) {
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
                + "show(r.respMsg);if(r.respStatus!='0')return;if(q.cardType=='06')android.chargeResult('0',r.amount,q.cardno,r.time);"
                + "else android.chargePro(r.amount,r.encParam,r.channelType,r.serial);};x.send(b.join('&'));}</script>");
    }

    private Map<String, Object> pay(Map<String, String> p) {
        Account a = auth(p);
        String amount = p.getOrDefault("amount", "");
        if (a == null || !amount.matches("[1-9]\\d{0,3}")) {
            return reply(p, "1", a == null ? "登录已失效，请重新登录" : "充值金额不正确");
        }
        String serial = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1);
        Map<String, Object> order = map("serial", serial, "mobileNo", a.mobile, "cardno", p.getOrDefault("cardno", ""),
                "cardType", p.getOrDefault("cardType", ""), "amount", amount, "fen", Integer.parseInt(amount) * 100, "paid", paymentPaid,
                "encParam", UUID.randomUUID().toString().replace("-", ""), "channelType", "01", "time", now());
        orders.put(serial, order);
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
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
