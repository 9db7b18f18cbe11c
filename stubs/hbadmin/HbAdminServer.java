package hbadmin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 替身：应用的服务器（hbAdmin 接口）在这里无法取得，这是它的一个小型可用替代，不属于应用本身。
 * 在本机 80 端口上答应用的请求（各主机名经 -Djdk.net.hosts.file=stubs/hosts 指到本机 127.0.0.1，
 * 服务绑定 api.server.example 解析到的地址），
 * 按 do 参数分派；状态（账号、宝贝、计划、收藏、观看）只在内存里，内容（图书、视频、音频、盒子、
 * 轮播、热词、AR、启动图、更新记录）读自旁边的 stubs/hbadmin/content.json，媒体文件在 stubs/hbadmin/media/。
 * 每个回答都由状态、数据和请求算出。verifykey 永远拒绝，这里不存任何激活码。
 *
 * 用普通套接字实现 HTTP/1.1（每个请求一个连接，答完即关）：URL 里未经编码的文字（如中文），
 * JDK 的 HttpURLConnection 照原样发出 UTF-8 字节，而 com.sun.net.httpserver 会以 400 拒绝这样的请求行。
 *
 * Robolectric 每个沙箱各载入一份本类；服务只在第一次 start() 的那一份里运行，
 * 其余公开方法都经 JVM 共用的 MBeanServer 转到那一份，所以在哪个沙箱里调用都一样。
 */
public final class HbAdminServer {
    private static final String DIR = "stubs/hbadmin/";
    private static final String[] KINDS = {"books", "video", "audio"};
    private static final Map<String, String> RES_TYPE = Map.of("audio", "1", "video", "2", "books", "4");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Object LOCK = new Object();

    // 内容
    private static JSONObject content;
    private static final Map<String, JSONObject> resources = new LinkedHashMap<>(); // resource_id -> 条目
    private static final Map<String, String> kindOf = new HashMap<>();              // resource_id -> books/video/audio
    // 状态
    private static final Map<String, User> users = new LinkedHashMap<>();          // open_id -> 账号
    private static final Map<String, Baby> babies = new LinkedHashMap<>();         // id -> 宝贝，先建的在前
    private static final Map<String, Set<String>> likes = new HashMap<>();         // uid -> 收藏的 resource_id
    private static final Map<String, Set<String>> views = new HashMap<>();         // 宝贝 id -> 看过的 resource_id
    private static final Map<String, Set<String>> activated = new HashMap<>();     // uid -> 激活的盒子 id
    private static final List<String[]> outbox = new ArrayList<>();                // {"sms"|"mail", 收件人, 内容}
    private static Integer versionOverride;                                        // null：用数据文件的 versionCode
    /**
     * Both counters restart with the JVM, so each run hands out uid 10001 and baby id 1 first,
     * whereas a server that keeps its accounts would not reuse ids.
     */
    private static int nextUid = 10001, nextBabyId = 1;

    private static final class User {
        String uid, openId, pwd, source, nickname, avatar;
    }

    private static final class Baby {
        String id, uid, nickname, level, hobby, language, created, updated;
        LocalDate planStart;      // null：还没有计划
        JSONObject planItems;     // books/video/audio，各带 weekday
    }

    private HbAdminServer() {
    }

    // ---------------------------------------------------------------- 公开入口

    /** 启动服务（每个 JVM 一次；再调用无事）。数据文件按工作目录下的 stubs/hbadmin/content.json 读取。 */
    public static synchronized void start() {
        try {
            ObjectName name = hookName();
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            if (mbs.isRegistered(name)) {
                return;
            }
            content = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DIR + "content.json")), UTF_8), Feature.OrderedField);
            for (String kind : KINDS) {
                for (Object o : content.getJSONArray(kind)) {
                    JSONObject item = (JSONObject) o;
                    resources.put(item.getString("resource_id"), item);
                    kindOf.put(item.getString("resource_id"), kind);
                }
            }
            final ServerSocket socket = new ServerSocket(80, 50, InetAddress.getByName("api.server.example"));
            final ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "hbadmin");
                t.setDaemon(true);
                return t;
            });
            pool.execute(() -> {
                while (true) {
                    try {
                        final Socket s = socket.accept();
                        pool.execute(() -> serve(s));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            mbs.registerMBean(new Hook(), name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 发出的消息：短信 {"sms", 手机号, 验证码}，邮件 {"mail", 邮箱, 正文}，按发送先后。 */
    @SuppressWarnings("unchecked")
    public static List<String[]> outbox() {
        return (List<String[]>) hook("outbox");
    }

    /** 最近一条发往该手机号的短信验证码，没有则 null。 */
    public static String lastSms(String phone) {
        return last("sms", phone);
    }

    /** 最近一封发往该邮箱的找回密码邮件正文，没有则 null。 */
    public static String lastMail(String email) {
        return last("mail", email);
    }

    /** 设定 appversion.json 给出的 versionCode（应用自己是 1）；null 恢复数据文件里的值。 */
    public static void setUpdateVersionCode(Integer versionCode) {
        hook("version", versionCode);
    }

    /** 把宝贝计划的开始日期提前 days 天（测试用来走到第 12 周）；该宝贝没有计划时返回 false。 */
    public static boolean agePlan(String babyId, int days) {
        return (Boolean) hook("agePlan", babyId, days);
    }

    private static String last(String kind, String to) {
        List<String[]> list = outbox();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i)[0].equals(kind) && list.get(i)[1].equals(to)) {
                return list.get(i)[2];
            }
        }
        return null;
    }

    private static ObjectName hookName() throws Exception {
        return new ObjectName("hbadmin:type=HbAdminServer");
    }

    private static Object hook(String op, Object... args) {
        try {
            String[] sig = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                sig[i] = args[i] == null ? Object.class.getName() : args[i].getClass().getName();
            }
            return ManagementFactory.getPlatformMBeanServer().invoke(hookName(), op, args, sig);
        } catch (Exception e) {
            throw new IllegalStateException("HbAdminServer 未启动或调用失败: " + op, e);
        }
    }

    /** 登记在 MBeanServer 上、只有运行服务的那一份有的入口；参数与结果都是 java.* 类型。 */
    private static final class Hook implements DynamicMBean {
        @Override
        public Object invoke(String op, Object[] args, String[] sig) {
            synchronized (LOCK) {
                switch (op) {
                    case "outbox":
                        List<String[]> copy = new ArrayList<>();
                        for (String[] m : outbox) {
                            copy.add(m.clone());
                        }
                        return copy;
                    case "version":
                        versionOverride = (Integer) args[0];
                        return null;
                    case "agePlan":
                        Baby b = babies.get((String) args[0]);
                        if (b == null || b.planStart == null) {
                            return false;
                        }
                        b.planStart = b.planStart.minusDays((Integer) args[1]);
                        return true;
                    default:
                        return null;
                }
            }
        }

        @Override
        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(Hook.class.getName(), "hbAdmin 替身的测试入口", null, null, null, null);
        }

        @Override
        public Object getAttribute(String attribute) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(attribute);
        }

        @Override
        public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(attribute.getName());
        }

        @Override
        public AttributeList getAttributes(String[] attributes) {
            return new AttributeList();
        }

        @Override
        public AttributeList setAttributes(AttributeList attributes) {
            return new AttributeList();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final String status, type;
        final byte[] body;

        Reply(String status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.indexOf(' ') < 0) {
                return;
            }
            int length = 0;
            String contentType = "";
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                String key = c < 0 ? "" : h.substring(0, c).trim().toLowerCase(Locale.ROOT);
                if (key.equals("content-length")) {
                    length = Integer.parseInt(h.substring(c + 1).trim());
                } else if (key.equals("content-type")) {
                    contentType = h.substring(c + 1).trim();
                }
            }
            byte[] body = in.readNBytes(length);
            // 请求行 “方法 目标 版本”；目标里可能带未编码的空格，所以取第一个与最后一个空格之间
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            String method = line.substring(0, a);
            String target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
            Reply r = handle(target, contentType, body);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + r.status + "\r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
            if (!method.equals("HEAD")) {
                out.write(r.body);
            }
            out.flush();
        } catch (Exception e) {
            // 坏请求或断开的连接：丢弃
        }
    }

    /** 读一行，字节原样成字符（ISO-8859-1），稍后再按 UTF-8 解码参数。 */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    private static Reply handle(String target, String contentType, byte[] body) throws IOException {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> p = new HashMap<>();
        if (q >= 0) {
            parseForm(target.substring(q + 1), false, p);
        }
        // POST 表单体与查询串合并（表单体优先）；JSON 体也收
        if (body.length > 0) {
            if (contentType.startsWith("application/json")) {
                Object o = JSON.parse(new String(body, UTF_8));
                if (o instanceof JSONObject) {
                    for (String k : ((JSONObject) o).keySet()) {
                        p.put(k, ((JSONObject) o).getString(k));
                    }
                }
            } else {
                parseForm(new String(body, ISO_8859_1), true, p);
            }
        }
        if (path.endsWith("/appversion.json")) {
            synchronized (LOCK) {
                JSONObject record = content.getJSONObject("update").clone();
                if (versionOverride != null) {
                    record.put("versionCode", versionOverride);
                }
                return json(record);
            }
        }
        int m = path.indexOf("/media/");
        if (m >= 0) {
            return media(path.substring(m + "/media/".length()));
        }
        if (path.endsWith("/domain")) {
            synchronized (LOCK) {
                return json(api(p));
            }
        }
        return new Reply("404 Not Found", "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
    }

    private static void parseForm(String s, boolean plusIsSpace, Map<String, String> out) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int e = pair.indexOf('=');
            String k = e < 0 ? pair : pair.substring(0, e), v = e < 0 ? "" : pair.substring(e + 1);
            out.put(decode(k, plusIsSpace), decode(v, plusIsSpace));
        }
    }

    /** 百分号解码（宽松：不成对的 % 照留），原样的 UTF-8 字节也收。 */
    private static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                bytes.write(' ');
            } else {
                bytes.write(c);
            }
        }
        return new String(bytes.toByteArray(), UTF_8);
    }

    private static Reply json(JSONObject o) {
        return new Reply("200 OK", "application/json; charset=utf-8", JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
    }

    private static Reply media(String name) throws IOException {
        Path file = Paths.get(DIR + "media", name);
        if (!name.matches("[A-Za-z0-9._-]+") || !Files.isRegularFile(file)) {
            return new Reply("404 Not Found", "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = ext.equals("png") ? "image/png" : ext.equals("mp3") ? "audio/mpeg" : ext.equals("mp4") ? "video/mp4"
                : ext.equals("lrc") ? "text/plain; charset=utf-8" : ext.equals("apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        return new Reply("200 OK", type, Files.readAllBytes(file));
    }

    // ---------------------------------------------------------------- 接口

    private static JSONObject api(Map<String, String> params) {
        Map<String, String> p = new HashMap<>(params);
        p.replaceAll((k, v) -> v.trim());
        switch (p.getOrDefault("do", "")) {
            // 账号
            case "SMSverification": {
                String phone = p.getOrDefault("phone", ""), code = p.getOrDefault("code", "");
                if (phone.isEmpty() || code.isEmpty()) {
                    return fail("手机号或验证码为空");
                }
                // Unlike a real verification service, no SMS is sent; the phone and code are only
                // appended to outbox, where lastSms finds the newest match.
                outbox.add(new String[]{"sms", phone, code});
                return ok("验证码已发送");
            }
            case "userCheck": {
                String openId = p.getOrDefault("open_id", "");
                if (openId.isEmpty()) {
                    return fail("账号不能为空");
                }
                return users.containsKey(openId) ? fail("该账号已注册") : ok("该账号可以注册");
            }
            case "regpre": {
                String openId = p.getOrDefault("open_id", ""), pwd = p.getOrDefault("user_pwd", "");
                if (openId.isEmpty() || pwd.isEmpty()) {
                    return fail("账号或密码为空");
                }
                if (users.containsKey(openId)) {
                    return fail("该账号已注册");
                }
                User u = new User();
                u.uid = String.valueOf(nextUid++);
                u.openId = openId;
                u.pwd = pwd;
                u.source = p.getOrDefault("source", "1");
                u.nickname = p.getOrDefault("user_nickname", "");
                u.avatar = p.getOrDefault("user_avatar", "");
                users.put(openId, u);
                return withUser(ok("注册成功"), u);
            }
            case "login": {
                // Accounts exist only if regpre ran in this JVM, so after a restart every login
                // gets the 账号不存在 failure, unlike a server that keeps its accounts.
                User u = users.get(p.getOrDefault("open_id", ""));
                if (u == null) {
                    return fail("账号不存在");
                }
                return u.pwd.equals(p.get("user_pwd")) ? withUser(ok("登录成功"), u) : fail("密码错误");
            }
            case "changPwd": {
                User u = users.get(p.getOrDefault("open_id", ""));
                if (u == null) {
                    return fail("账号不存在");
                }
                if (p.getOrDefault("pwd", "").isEmpty()) {
                    return fail("密码不能为空");
                }
                u.pwd = p.get("pwd");
                return ok("密码修改成功");
            }
            case "getPwdBackSendEmail": {
                String email = p.getOrDefault("email", "");
                if (!email.contains("@") || !users.containsKey(email)) {
                    return fail("该邮箱未注册");
                }
                // No mail is sent either; the body is built here and only recorded in outbox for
                // lastMail.
                outbox.add(new String[]{"mail", email, "您好！我们收到了找回阅读屋账号 " + email
                        + " 密码的申请，请按邮件指引重新设置密码。如非本人操作，请忽略本邮件。"});
                return ok("找回密码邮件已发送至 " + email + "，请查收");
            }
            // 宝贝与计划
            case "createbabypre": {
                User u = userByUid(p.get("uid"));
                if (u == null) {
                    return fail("用户不存在");
                }
                if (p.getOrDefault("baby_nickname", "").isEmpty()) {
                    return fail("请输入宝贝昵称");
                }
                if (!validLevel(p.get("level_id"))) {
                    return fail("请选择宝贝等级");
                }
                if (babiesOf(u.uid).size() >= 3) {
                    return fail("最多创建三个宝贝");
                }
                Baby b = new Baby();
                b.id = String.valueOf(nextBabyId++);
                b.uid = u.uid;
                b.nickname = p.get("baby_nickname");
                b.created = LocalDateTime.now().format(TIME);
                setProfile(b, p);
                babies.put(b.id, b);
                return withUser(ok("创建成功"), u);
            }
            case "updatebabypre": {
                User u = userByUid(p.get("uid"));
                if (u == null) {
                    return fail("用户不存在");
                }
                if (!validLevel(p.get("level_id"))) {
                    return fail("请选择宝贝等级");
                }
                for (Baby b : babiesOf(u.uid)) {
                    if (b.planStart != null && week(b) == 12) {
                        setProfile(b, p);
                        return withUser(ok("修改成功"), u);
                    }
                }
                return fail("本学期计划未进行完，无法开启下期计划");
            }
            case "deleteBaby": {
                Baby b = babies.remove(p.getOrDefault("baby_id", ""));
                if (b == null) {
                    return fail("宝贝不存在");
                }
                views.remove(b.id);
                return ok("删除成功");
            }
            case "learnplanpre": {
                Baby b = babies.get(p.getOrDefault("baby_id", ""));
                if (b == null || !b.uid.equals(p.get("uid"))) {
                    return fail("宝贝不存在");
                }
                if ("1".equals(p.get("isnewplan")) || b.planStart == null) {
                    b.planStart = LocalDate.now();
                    b.planItems = newPlan(b.level);
                }
                JSONObject r = ok("成功");
                r.put("whichWeek", week(b));
                r.put("data", b.planItems);
                return r;
            }
            case "addcount": {
                Baby b = babies.get(p.getOrDefault("baby_id", ""));
                String resId = p.getOrDefault("res_id", "");
                if (b == null) {
                    return fail("宝贝不存在");
                }
                if (!resources.containsKey(resId)) {
                    return fail("资源不存在");
                }
                if (!RES_TYPE.get(kindOf.get(resId)).equals(p.getOrDefault("res_type", RES_TYPE.get(kindOf.get(resId))))) {
                    return fail("资源类型有误");
                }
                if (!views.computeIfAbsent(b.id, k -> new LinkedHashSet<>()).add(resId)) {
                    return fail("该资源已经看过了");
                }
                return ok("记录成功");
            }
            case "babyResCount": {
                Baby b = babies.get(p.getOrDefault("baby_id", ""));
                if (b == null) {
                    return fail("宝贝不存在");
                }
                JSONObject d = new JSONObject(true);
                d.put("audioCount", count(b, "audio"));
                d.put("videoCount", count(b, "video"));
                d.put("bookCount", count(b, "books"));
                d.put("baby_rank", rank(b));
                return ok("成功").fluentPut("data", d);
            }
            // 内容
            case "getMainImg":
                return ok("成功").fluentPut("data", new JSONArray(Collections.singletonList(content.getString("mainImg"))));
            case "getBigEyeList": {
                int len = number(p.get("len"), Integer.MAX_VALUE);
                JSONArray out = new JSONArray();
                for (Object o : content.getJSONArray("bigEye")) {
                    JSONObject e = (JSONObject) o;
                    if (e.getString("module_id").equals(p.get("module_id")) && out.size() < len) {
                        out.add(e);
                    }
                }
                return ok("成功").fluentPut("data", out);
            }
            case "getKeyword": {
                JSONArray out = new JSONArray();
                for (Object k : content.getJSONArray("keywords")) {
                    out.add(new JSONObject(true).fluentPut("keyword_name", k));
                }
                return ok("成功").fluentPut("data", out);
            }
            case "searchpre": {
                String key = p.getOrDefault("search_key", "").toLowerCase(Locale.ROOT);
                if (key.isEmpty()) {
                    return fail("请输入搜索内容");
                }
                String level = p.getOrDefault("levelid", "0");
                List<String> found = new ArrayList<>();
                for (JSONObject item : resources.values()) {
                    String text = (item.getString("content") + "\n" + item.getString("author") + "\n"
                            + item.getString("summary")).toLowerCase(Locale.ROOT);
                    if ((level.isEmpty() || level.equals("0") || level.equals(item.getString("language"))) && text.contains(key)) {
                        found.add(item.getString("resource_id"));
                    }
                }
                return ok("成功").fluentPut("data", byKind(found));
            }
            case "getResUrl": {
                String id = p.getOrDefault("resource_id", "");
                if (!resources.containsKey(id)) {
                    return fail("资源不存在");
                }
                return ok("成功").fluentPut("data", byKind(Collections.singletonList(id)));
            }
            case "dianzan":
            case "quxiaodianzan": {
                User u = userByUid(p.get("uid"));
                String id = p.getOrDefault("resource_id", "");
                if (u == null) {
                    return fail("用户不存在");
                }
                if (!resources.containsKey(id)) {
                    return fail("资源不存在");
                }
                Set<String> mine = likes.computeIfAbsent(u.uid, k -> new LinkedHashSet<>());
                if (p.get("do").equals("dianzan")) {
                    return mine.add(id) ? ok("收藏成功") : fail("已经收藏过了");
                }
                return mine.remove(id) ? ok("已取消收藏") : fail("还没有收藏");
            }
            case "dianzanListpre": {
                User u = userByUid(p.get("uid"));
                if (u == null) {
                    return fail("用户不存在");
                }
                return ok("成功").fluentPut("data", byKind(new ArrayList<>(likes.getOrDefault(u.uid, Collections.emptySet()))));
            }
            case "collectionNum": {
                int n = 0;
                for (Set<String> mine : likes.values()) {
                    n += mine.contains(p.get("resource_id")) ? 1 : 0;
                }
                return ok("成功").fluentPut("data", n);
            }
            case "resReadCount": {
                int n = 0;
                for (Set<String> seen : views.values()) {
                    n += seen.contains(p.get("res_id")) ? 1 : 0;
                }
                return ok("成功").fluentPut("data", n);
            }
            // 盒子与 AR
            case "box": {
                // recommend：应用总是传 0，列出全部
                String level = p.getOrDefault("level_id", ""), key = p.getOrDefault("search_content", "").toLowerCase(Locale.ROOT);
                List<JSONObject> found = new ArrayList<>();
                for (Object o : content.getJSONArray("boxes")) {
                    JSONObject box = (JSONObject) o;
                    String text = (box.getString("resource_content") + "\n" + box.getString("resource_author") + "\n"
                            + box.getString("resource_summary")).toLowerCase(Locale.ROOT);
                    if ((level.isEmpty() || level.equals("0") || level.equals(box.getString("language_level"))) && text.contains(key)) {
                        found.add(box);
                    }
                }
                return page(found, p, 10);
            }
            case "mybox": {
                Set<String> mine = activated.getOrDefault(p.getOrDefault("user_id", ""), Collections.emptySet());
                List<JSONObject> found = new ArrayList<>();
                for (Object o : content.getJSONArray("boxes")) {
                    if (mine.contains(((JSONObject) o).getString("id"))) {
                        found.add((JSONObject) o);
                    }
                }
                return page(found, p, 10);
            }
            case "boxdetail": {
                JSONObject box = boxById(p.getOrDefault("id", ""));
                if (box == null) {
                    return fail("盒子不存在");
                }
                boolean active = activated.getOrDefault(p.getOrDefault("user_id", ""), Collections.emptySet()).contains(box.getString("id"));
                return ok("成功").fluentPut("is_active", active ? "0" : "1").fluentPut("data", new JSONObject(true).fluentPut("resource", box));
            }
            case "verifykey":
                // 激活码是授权校验：这里不存任何激活码，一律拒绝
                return fail("激活码无效");
            case "getAR": {
                String status = p.getOrDefault("status", ""), name = p.getOrDefault("ARName", "").toLowerCase(Locale.ROOT);
                List<JSONObject> found = new ArrayList<>();
                for (Object o : content.getJSONArray("ar")) {
                    JSONObject ar = (JSONObject) o;
                    if ((status.isEmpty() || status.equals(ar.getString("status")))
                            && ar.getString("ARName").toLowerCase(Locale.ROOT).contains(name)) {
                        found.add(ar);
                    }
                }
                return page(found, p, Integer.MAX_VALUE);
            }
            default:
                return fail("未知接口");
        }
    }

    private static JSONObject ok(String message) {
        return new JSONObject(true).fluentPut("result", "1").fluentPut("message", message);
    }

    private static JSONObject fail(String message) {
        return new JSONObject(true).fluentPut("result", "0").fluentPut("message", message);
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean validLevel(String level) {
        int n = number(level, 0);
        return n >= 1 && n <= 4;
    }

    private static void setProfile(Baby b, Map<String, String> p) {
        b.level = p.get("level_id");
        b.hobby = p.getOrDefault("hobby_id", "");
        b.language = p.getOrDefault("language_id", "");
        b.updated = LocalDateTime.now().format(TIME);
    }

    private static User userByUid(String uid) {
        for (User u : users.values()) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    /** 该用户的宝贝，新建的在前。 */
    private static List<Baby> babiesOf(String uid) {
        List<Baby> list = new ArrayList<>();
        for (Baby b : babies.values()) {
            if (b.uid.equals(uid)) {
                list.add(0, b);
            }
        }
        return list;
    }

    private static JSONObject withUser(JSONObject r, User u) {
        JSONArray list = new JSONArray();
        for (Baby b : babiesOf(u.uid)) {
            list.add(new JSONObject(true).fluentPut("id", b.id).fluentPut("user_id", b.uid)
                    .fluentPut("baby_nickname", b.nickname).fluentPut("level_id", b.level)
                    .fluentPut("property_id", b.hobby).fluentPut("baby_language", b.language)
                    .fluentPut("baby_avatar", "").fluentPut("baby_birthday", "").fluentPut("baby_status", "1")
                    .fluentPut("baby_rank", String.valueOf(rank(b)))
                    .fluentPut("lison_count", String.valueOf(count(b, "audio")))
                    .fluentPut("read_count", String.valueOf(count(b, "books")))
                    .fluentPut("sum_count", String.valueOf(views.getOrDefault(b.id, Collections.emptySet()).size()))
                    .fluentPut("create_date", b.created).fluentPut("update_date", b.updated));
        }
        JSONObject user = new JSONObject(true).fluentPut("uid", u.uid).fluentPut("open_id", u.openId)
                .fluentPut("source", u.source).fluentPut("nickname", u.nickname).fluentPut("avatar", u.avatar)
                .fluentPut("baby", list);
        return r.fluentPut("data", new JSONObject(true).fluentPut("userinfo", user));
    }

    /** 计划的当前周：开始那天起每 7 天一周，1–12。 */
    private static int week(Baby b) {
        long days = ChronoUnit.DAYS.between(b.planStart, LocalDate.now());
        return (int) Math.max(1, Math.min(12, days / 7 + 1));
    }

    /** 12 周的计划：每种内容取该等级的条目，每周至多 3 个，逐周轮换。 */
    private static JSONObject newPlan(String level) {
        JSONObject plan = new JSONObject(true);
        for (String kind : KINDS) {
            List<JSONObject> pool = new ArrayList<>();
            for (Object o : content.getJSONArray(kind)) {
                if (level.equals(((JSONObject) o).getString("language"))) {
                    pool.add((JSONObject) o);
                }
            }
            JSONArray items = new JSONArray();
            int n = pool.size(), k = Math.min(3, n);
            for (int w = 1; w <= 12; w++) {
                for (int j = 0; j < k; j++) {
                    JSONObject item = pool.get(((w - 1) * k + j) % n).clone();
                    items.add(item.fluentPut("weekday", w));
                }
            }
            plan.put(kind, items);
        }
        return plan;
    }

    private static int count(Baby b, String kind) {
        int n = 0;
        for (String id : views.getOrDefault(b.id, Collections.emptySet())) {
            n += kind.equals(kindOf.get(id)) ? 1 : 0;
        }
        return n;
    }

    /** 按观看总数在所有宝贝中的名次（并列同名次）。 */
    private static int rank(Baby b) {
        int mine = views.getOrDefault(b.id, Collections.emptySet()).size(), rank = 1;
        for (Baby other : babies.values()) {
            rank += views.getOrDefault(other.id, Collections.emptySet()).size() > mine ? 1 : 0;
        }
        return rank;
    }

    /** 把 resource_id 按种类分进 books/video/audio 三个数组。 */
    private static JSONObject byKind(List<String> ids) {
        JSONObject d = new JSONObject(true);
        for (String kind : KINDS) {
            JSONArray list = new JSONArray();
            for (String id : ids) {
                if (kind.equals(kindOf.get(id))) {
                    list.add(resources.get(id));
                }
            }
            d.put(kind, list);
        }
        return d;
    }

    private static JSONObject boxById(String id) {
        for (Object o : content.getJSONArray("boxes")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** 分页：count 为全部匹配数，data 为第 pageNo 页（从 0 起）的 pageSize 个。 */
    private static JSONObject page(List<JSONObject> all, Map<String, String> p, int defaultSize) {
        long size = Math.max(1, number(p.get("pageSize"), defaultSize)), from = Math.max(0, number(p.get("pageNo"), 0)) * size;
        JSONArray data = new JSONArray();
        for (long i = from; i < all.size() && i < from + size; i++) {
            data.add(all.get((int) i));
        }
        return ok("成功").fluentPut("count", all.size()).fluentPut("data", data);
    }
}
