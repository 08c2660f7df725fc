// Stand-in for the app's HTTP backend (the real service can't be had here): a small working
// replacement written from what the app sends and reads (see
// util/HttpUrl). It answers every HttpUrl.URL address on the JDK's com.sun.net.httpserver:
// the "app/..." and "web/..." API calls (POST forms with PHP-style keys such as
// data[conditions][merchant_id], answered as JSON in the app's envelope), the WEB_URL pages
// (article / audio / activity detail, enrolment form and my enrolment, course introduction and
// share, VIP page) as HTML, and the media files under /files/.
package com.example.xiaohe.gooddirector.server;

import com.example.xiaohe.gooddirector.constant.EnvironmentApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend the app talks to, holding its data in memory as tables of rows (String-valued
 * maps), loaded from stubs/server/seed.json at start and again on {@link #reset()}.
 * <p>
 * Tables: settings (vip_price, vip_days), members (phone, password, nickname, avatar, sex,
 * profile_complete "1"/"0", push_id, login_status ...), member_infos (one per member: user type,
 * job = dictionaries_id, campus, region ids, weixin / weixin_openid), tokens (member_id,
 * token_key, token_val; one per member, replaced at each sign-in), sms_codes (phone, code,
 * expires), dictionaries (id, code, name, pid), cities (id, name, pid, level 1/2/3), carousels,
 * articles, audios, courses, videos (course_id), activities, enrolls (activity_id, member_id,
 * order_id, person_name, count_person), orders (order_type 1 course / 2 VIP / 3 activity,
 * goods_id, amount, status "1" unpaid / "2" paid: nothing here ever pays), collections
 * (member_id, collection_type, collection_id), praises, feedbacks, addresses, system_msgs
 * (user_type = a user-type id, or the user-type pid for everyone), cards (VIP cards: a member
 * holds one once redeemed; none in the seed), releases.
 * <p>
 * Rules: a call that names a member (member_id in data, data[conditions] or data[key_value])
 * and carries a non-empty keys[token_val] that is not that member's current token answers
 * API_COMM_007, except on the sign-in calls (api.md 0.5). An empty token is let through. SMS
 * codes are random, printed on System.out and never returned: the calls that take one check
 * verify_code. Failures carry the code in both msg and code, Chinese text in code_user_msg.
 */
public class BackendServer {
    static final String MERCHANT = "f70604a2298e11e792934439c44fda44";
    static final String USER_TYPES = "a10a8c3530d211e792934439c44fda44";

    static final String ARTICLE = "id,title,cover_image_path,content,biography,display_author_name,author_img,author_type_id,real_count_reader,member_id,type_id,label_id,created,count_praise,count_collection,count_comment,base_count_reader,fake_count_reader,count_attachment";
    static final String AUDIO = "id,title,file_path,file_name,biography,file_size,label_id,real_count_reader,member_id,type_id,creator_id,created,audio_duration,type_name,count_comment,count_share,count_collection,count_praise,content,cover_image_path,author_title,author_img,display_author_name,status,base_count_reader,fake_count_reader";
    static final String COURSE = "id,name,release_type,course_type,home_promotion,count_buy,spend,video_count,creator_id,created,cover_image_path,real_count_reader,fake_count_reader,base_count_reader,link_address,try_look,course_introduction,author_name,teacher_introduction,label_ids";
    static final String COURSE_DETAIL = "id,name,cover_image_path,release_type,course_type,home_promotion,count_buy,spend,label_ids,video_count,creator_id,created,real_count_reader,fake_count_reader,base_count_reader,link_address";
    static final String VIDEO = "course_id,path,title,duration,author_name,try_duration,real_count_reader";
    static final String ACTIVITY = "id,name,address,start_time,end_time,enroll_start_time,enroll_end_time,original_price,discount_price,discount_person,enroll_status,detail,cover_image_path,province_id,city_id,district_id,city_name";
    static final String CARD = "id,card_number,card_password,start_time,end_time,status,join_type,phone";
    static final String MEMBER = "id,nickname,avatar,city_id,district_id,realname,account,sex,phone,is_usable,is_delete,signature,email,reference_id,site_id,creator_id,created,modifier_id,modified";
    static final String INFO = "id,member_id,user_type_id,dictionaries_id,count_student,count_school,campus_name,province_id,city_id,district_id,weixin,weixin_openid,merchant_id";
    static final String CAROUSEL = "id,title,path,click,sort,url,is_show,platform_ids,creator_id,created,modifier_id,modified,is_delete";
    static final String MESSAGE = "id,title,content,user_type,app_type,app_version,msg_type,creator_id,created";
    static final String RELEASE = "id,platform_id,version_code,version_name,is_must,url,content,created,modified,download_link";
    /** Calls that sign in or run before sign-in: never answered with API_COMM_007. */
    static final List<String> OPEN = Arrays.asList("app/member/Member/isMember", "app/login/EnchouLogin/addEnchouMember",
            "app/basedata/EnchouDictionary/getDictionary", "app/basedata/Area/getCity", "app/login/EnchouLogin/perfectEnchouMember",
            "app/login/EnchouLogin/thirdRegister", "app/login/EnchouLogin/enchouLogin", "app/login/EnchouLogin/thirdLogin",
            "app/msg/Sms/getVerifyCode", "app/login/EnchouLogin/updatePassword", "app/login/EnchouLogin/isVIP");

    /** Rows by "created", the newest first, as the lists are served. */
    static final Comparator<Map<String, Object>> NEWEST_FIRST = Comparator.comparing((Map<String, Object> r) -> str(r.get("created"))).reversed();

    private static BackendServer instance;

    private final HttpServer http;
    private final String base;
    private final File dir;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    /** Files sent by the app (avatars), by path under the server root, e.g. files/avatar/1001_1.jpg. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private long nextId;

    private BackendServer(int port) throws IOException {
        dir = findDir();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        load();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // Threads inherit daemon status: started from a daemon thread, the dispatcher does not
        // keep a test JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The server of this class loader, started on a free port at the first call. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(EnvironmentApi.SERVER_PROPERTY, instance.base);
        return instance;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        synchronized (BackendServer.class) {
            instance = server;
        }
        System.setProperty(EnvironmentApi.SERVER_PROPERTY, server.base);
        System.out.println("BackendServer stand-in at " + server.base);
        new CountDownLatch(1).await();
    }

    public String url() {
        return base;
    }

    /** Fresh data from the seed, same port. */
    public synchronized void reset() {
        load();
    }

    /** The rows the server now holds (the live list; an unknown name gives a new empty table). */
    public synchronized List<Map<String, Object>> table(String name) {
        return rows(name);
    }

    /** The last code sent by SMS to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        Map<String, Object> row = find("sms_codes", "phone", phone);
        return row == null ? null : str(row.get("code"));
    }

    // ---------------------------------------------------------------- seed

    private static File findDir() {
        String set = System.getProperty("gooddirector.server.dir");
        if (set != null) {
            return new File(set);
        }
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception | Error ignored) {
            // no code source under some class loaders
        }
        for (File start : starts) {
            for (File f = start; f != null; f = f.getParentFile()) {
                File d = new File(f, "stubs/server");
                if (new File(d, "seed.json").isFile()) {
                    return d;
                }
            }
        }
        throw new IllegalStateException("stubs/server/seed.json not found; set -Dgooddirector.server.dir");
    }

    private void load() {
        String text;
        try {
            text = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        text = text.replace("${base}", base);
        long now = clock();
        Matcher m = Pattern.compile("\\$\\{now((?:[+-]\\d+[dhm])*)}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long t = now;
            Matcher part = Pattern.compile("([+-]\\d+)([dhm])").matcher(m.group(1));
            while (part.find()) {
                long n = Long.parseLong(part.group(1).replace("+", ""));
                t += n * ("d".equals(part.group(2)) ? 86400000L : "h".equals(part.group(2)) ? 3600000L : 60000L);
            }
            m.appendReplacement(sb, fmt(t));
        }
        m.appendTail(sb);
        Map<String, Object> seed = gson.fromJson(sb.toString(), new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        tables.clear();
        uploads.clear();
        nextId = 10001;
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (!(e.getValue() instanceof List)) {
                continue;
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object o : (List<?>) e.getValue()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map.Entry<?, ?> f : ((Map<?, ?>) o).entrySet()) {
                    Object v = f.getValue();
                    row.put(String.valueOf(f.getKey()), v instanceof Double && (Double) v == Math.rint((Double) v)
                            ? String.valueOf(((Double) v).longValue()) : v == null ? "" : v instanceof String ? v : String.valueOf(v));
                }
                String id = str(row.get("id"));
                if (id.matches("\\d{1,15}") && !"cities".equals(e.getKey())) {
                    nextId = Math.max(nextId, Long.parseLong(id) + 1);
                }
                list.add(row);
            }
            tables.put(e.getKey(), list);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, Object> form = new LinkedHashMap<>();
            parseForm(form, query);
            parseForm(form, new String(body, StandardCharsets.UTF_8));
            form = listify(form);
            if (path.startsWith("app/") || path.startsWith("web/")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(api(path, form)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("files/")) {
                file(ex, URLDecoder.decode(path, "UTF-8"));
            } else if ("POST".equals(ex.getRequestMethod()) && path.equals("EnchouActivityEnrolls/add")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(enrol(form)).getBytes(StandardCharsets.UTF_8));
            } else {
                String html = page(path, form);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? doc("页面不存在", "<p class='muted'>页面不存在</p>") : html).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail("API_COMM_500", "服务器开小差了，请稍后重试", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, "HEAD".equals(ex.getRequestMethod()) ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!"HEAD".equals(ex.getRequestMethod())) {
                out.write(bytes);
            }
        }
    }

    /** Uploaded files first, then stubs/server/files; honours "Range: bytes=N-[M]" (resumed downloads). */
    private void file(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(path);
        }
        File f = new File(dir, path);
        if (bytes == null && !path.contains("..") && f.isFile()) {
            bytes = Files.readAllBytes(f.toPath());
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = Map.of("png", "image/png", "jpg", "image/jpeg", "wav", "audio/wav", "mp3", "audio/mpeg", "mp4", "video/mp4",
                "apk", "application/vnd.android.package-archive", "txt", "text/plain; charset=utf-8").getOrDefault(ext, "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // Only a single range in the form bytes=N- or bytes=N-M is honoured. A suffix range such
        // as bytes=-500, a list of ranges, or a start at or past the end of the file falls through
        // to a 200 with the whole body. Under the HTTP range rules, a server would answer the
        // suffix form with 206 and an unsatisfiable start with 416.
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches() && Long.parseLong(range.group(1)) < bytes.length) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(range.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            send(ex, 206, type, Arrays.copyOfRange(bytes, from, to + 1));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    /** a=1&data[conditions][merchant_id]=m&data[ids][]=x into nested maps (URL-decoded UTF-8). */
    static void parseForm(Map<String, Object> root, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            int b = key.indexOf('[');
            if (b <= 0 || !key.endsWith("]")) {
                root.put(key, value);
                continue;
            }
            List<String> names = new ArrayList<>();
            names.add(key.substring(0, b));
            names.addAll(Arrays.asList(key.substring(b + 1, key.length() - 1).split("]\\[", -1)));
            Map<String, Object> m = root;
            for (int i = 0; i < names.size(); i++) {
                String n = names.get(i).isEmpty() ? String.valueOf(m.size()) : names.get(i);
                if (i == names.size() - 1) {
                    m.put(n, value);
                } else {
                    Object child = m.get(n);
                    if (!(child instanceof Map)) {
                        child = new LinkedHashMap<String, Object>();
                        m.put(n, child);
                    }
                    @SuppressWarnings("unchecked") Map<String, Object> next = (Map<String, Object>) child;
                    m = next;
                }
            }
        }
    }

    /** Maps whose keys are exactly 0..n-1 become lists, as PHP reads data[x][0]. */
    @SuppressWarnings("unchecked")
    static <T> T listify(Object o) {
        if (!(o instanceof Map)) {
            return (T) o;
        }
        Map<String, Object> m = (Map<String, Object>) o;
        m.replaceAll((k, v) -> listify(v));
        for (int i = 0; i < m.size(); i++) {
            if (!m.containsKey(String.valueOf(i))) {
                return (T) m;
            }
        }
        return m.isEmpty() ? (T) m : (T) new ArrayList<>(m.values());
    }

    // ---------------------------------------------------------------- API

    synchronized Map<String, Object> api(String path, Map<String, Object> form) {
        Map<String, Object> keys = map(form.get("keys"));
        Map<String, Object> d = map(form.get("data"));
        String memberId = first(s(d, "member_id"), s(d, "conditions", "member_id"), s(d, "key_value", "member_id"));
        String tokenVal = s(keys, "token_val");
        if (!memberId.isEmpty() && !tokenVal.isEmpty() && !OPEN.contains(path)) {
            Map<String, Object> token = find("tokens", "token_val", tokenVal);
            String tokenKey = s(keys, "token_key");
            if (token == null || !memberId.equals(token.get("member_id")) || (!tokenKey.isEmpty() && !tokenKey.equals(token.get("token_key")))) {
                return fail("API_COMM_007", "账号登录已失效，请重新登录", null);
            }
        }
        switch (path) {
            case "app/member/Member/isMember": return isMember(d);
            case "app/msg/Sms/getVerifyCode": return getCode(d);
            case "app/login/EnchouLogin/addEnchouMember": return register(map(d.get("key_value")));
            case "app/basedata/EnchouDictionary/getDictionary": return dictionary(d);
            case "app/basedata/Area/getCity": return cities(d);
            case "app/login/EnchouLogin/perfectEnchouMember": return completeInfo(map(d.get("key_value")));
            case "app/login/EnchouLogin/enchouLogin": return login(d);
            case "app/login/EnchouLogin/thirdLogin": return thirdLogin(d);
            case "app/login/EnchouLogin/thirdRegister": return thirdRegister(d);
            case "app/login/EnchouLogin/updatePushId": return updatePushId(d);
            case "app/activity/EnchouData/adviceFeedback": return feedback(d);
            case "app/login/EnchouLogin/editEnchouMember": return editMember(d);
            case "app/login/EnchouLogin/validatePassword": return validatePassword(d);
            case "app/login/EnchouLogin/updatePassword": return updatePassword(d);
            case "app/login/EnchouLogin/updatePhone": return updatePhone(d);
            case "app/login/EnchouLogin/thirdUnbundling": return unbindWeixin(d);
            case "app/basedata/Carousel/getCarousel": return carousel(d);
            case "app/activity/EnchouData/getDailyListening": return dailyListening();
            case "app/activity/EnchouData/getArticleList": return articles(d);
            case "app/activity/EnchouData/getAudioList": return audios(d);
            case "app/activity/EnchouData/getEnchouSystemMsgList": return systemMessages(d);
            case "app/activity/EnchouData/getMyCollection": return myCollections(d);
            case "app/activity/EnchouData/collection": return collect(d);
            case "app/activity/EnchouData/isCollection": return isCollection(d);
            case "app/activity/EnchouData/praiseArticle": return praise("articles", d);
            case "app/activity/EnchouData/praiseAudio": return praise("audios", d);
            case "app/basedata/ReleaseRecords/getReleaseRecords": return checkUpdate(d);
            case "app/login/EnchouLogin/exchangeEnchouMember": return exchangeCard(d);
            case "app/login/EnchouLogin/isVIP": return isVip(d);
            case "web/activity/EnchouData/getEnchouCourseList": return courses(d);
            case "web/activity/EnchouData/getEnchouCourseDetail": return courseDetail(d);
            case "web/activity/EnchouData/updateCourseReader": return courseReader(d);
            case "web/activity/EnchouData/getActivityList": return activities(d);
            case "web/activity/EnchouData/buyGoods": return buyGoods(d);
            case "web/enchou/EnchouOrder/weixinPayment": return weixinPayment(d);
            case "web/enchou/EnchouActivityEnroll/getMyActivityEnrollList": return myEnrolments(d);
            case "web/enchou/EnchouOrder/getOrderList": return orderList(d);
            case "web/enchou/EnchouOrder/addAddress": return addAddress(d);
            case "web/enchou/EnchouOrder/deleteAll": return deleteAll(d);
            default: return fail("API_COMM_404", "接口不存在", null);
        }
    }

    // ---- account

    private Map<String, Object> isMember(Map<String, Object> d) {
        String phone = s(d, "phone");
        if (phone.isEmpty()) {
            return fail("API_COMM_003", "请输入手机号", null);
        }
        return find("members", "phone", phone) != null ? fail("API_MEMBER_601", "该手机号已注册", null) : ok(null);
    }

    private Map<String, Object> getCode(Map<String, Object> d) {
        String phone = s(d, "phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("API_SMS_003", "手机号格式不正确", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        long minutes = s(d, "expired").matches("\\d{1,4}") ? Long.parseLong(s(d, "expired")) : 5;
        rows("sms_codes").removeIf(r -> phone.equals(r.get("phone")));
        insert("sms_codes", row("phone", phone, "code", code, "creator_id", s(d, "creator_id"), "created", now(),
                "expires", fmt(clock() + minutes * 60000)));
        System.out.println("[BackendServer] SMS to " + phone + ": 【好园长】您的验证码是" + code + "，" + minutes + "分钟内有效。");
        return ok(null);
    }

    /** null when the code sent to this phone matches and is still valid (it is then used up). */
    private Map<String, Object> useCode(String phone, String code) {
        Map<String, Object> sms = find("sms_codes", "phone", phone);
        if (sms == null || code.isEmpty() || !code.equals(sms.get("code"))) {
            return fail("API_SMS_001", "验证码错误", null);
        }
        if (time(str(sms.get("expires"))) < clock()) {
            return fail("API_SMS_002", "验证码已过期，请重新获取", null);
        }
        rows("sms_codes").remove(sms);
        return null;
    }

    private Map<String, Object> register(Map<String, Object> kv) {
        String phone = s(kv, "phone");
        String password = s(kv, "password");
        if (!phone.matches("1\\d{10}")) {
            return fail("API_SMS_003", "手机号格式不正确", null);
        }
        if (!password.matches("[A-Za-z0-9]{8,16}")) {
            return fail("API_MEMBER_605", "密码须为8-16位字母或数字", null);
        }
        if (find("members", "phone", phone) != null) {
            return fail("API_MEMBER_601", "该手机号已注册", null);
        }
        Map<String, Object> bad = useCode(phone, s(kv, "verify_code"));
        if (bad != null) {
            return bad;
        }
        Map<String, Object> m = newMember(phone, password, phone);
        Map<String, Object> token = issueToken(m);
        return ok(row("id", m.get("id"), "token_infos", row("token_key", token.get("token_key"), "token_val", token.get("token_val"))));
    }

    private Map<String, Object> newMember(String phone, String password, String nickname) {
        String now = now();
        Map<String, Object> m = insert("members", row("phone", phone, "password", password, "nickname", nickname, "avatar", "",
                "realname", "", "sex", "3", "email", "", "signature", "", "account", phone, "city_id", "", "district_id", "",
                "is_usable", "1", "is_delete", "0", "push_id", "", "login_status", "1", "app_version_id", "", "machine_model", "",
                "profile_complete", "0", "created", now, "modified", now));
        insert("member_infos", row("member_id", m.get("id"), "user_type_id", "", "dictionaries_id", "", "count_student", "",
                "count_school", "", "campus_name", "", "province_id", "", "city_id", "", "district_id", "", "weixin", "",
                "weixin_openid", "", "merchant_id", MERCHANT));
        return m;
    }

    private Map<String, Object> issueToken(Map<String, Object> member) {
        rows("tokens").removeIf(r -> member.get("id").equals(r.get("member_id")));
        member.put("login_status", "1");
        return insert("tokens", row("member_id", member.get("id"), "token_key", hex(8), "token_val", hex(16), "created", now()));
    }

    private Map<String, Object> dictionary(Map<String, Object> d) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : where("dictionaries", r -> s(d, "pid").equals(r.get("pid")))) {
            list.add(pick(r, "id,code,name,pid"));
        }
        return list.isEmpty() ? fail("API_COMM_002", "暂无数据", null) : ok(list);
    }

    private Map<String, Object> cities(Map<String, Object> d) {
        String parent = s(d, "city_id").isEmpty() ? "0" : s(d, "city_id");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : where("cities", r -> parent.equals(r.get("pid")) && (s(d, "level").isEmpty() || s(d, "level").equals(r.get("level"))))) {
            list.add(pick(r, "id,name,domain,letter"));
        }
        return ok(row("data", row("city", list)));
    }

    private Map<String, Object> completeInfo(Map<String, Object> kv) {
        Map<String, Object> m = find("members", "id", s(kv, "member_id"));
        if (m == null) {
            return fail("API_MEMBER_603", "用户不存在", null);
        }
        Map<String, Object> info = info(m);
        for (String k : "user_type_id,dictionaries_id,campus_name,province_id,city_id,district_id,count_school,count_student".split(",")) {
            if (kv.containsKey(k)) {
                info.put(k, s(kv, k));
            }
        }
        for (String k : "push_id,machine_model,app_version_id,city_id,district_id".split(",")) {
            if (kv.containsKey(k)) {
                m.put(k, s(kv, k));
            }
        }
        m.put("profile_complete", "1");
        m.put("modified", now());
        return ok(loginShape(m, issueToken(m)));
    }

    private Map<String, Object> login(Map<String, Object> d) {
        Map<String, Object> m = find("members", "phone", s(d, "phone"));
        if (s(d, "phone").isEmpty() || s(d, "password").isEmpty()) {
            return fail("API_COMM_003", "请输入手机号和密码", null);
        }
        if (m == null || !s(d, "password").equals(m.get("password"))) {
            return fail("API_LOGIN_502", "手机号或密码错误", null);
        }
        if ("2".equals(m.get("is_usable")) || "1".equals(m.get("is_delete"))) {
            return fail("API_LOGIN_504", "该账号已停用", null);
        }
        if (!"1".equals(m.get("profile_complete"))) {
            return fail("API_LOGIN_501", "请先完善个人资料", row("id", m.get("id")));
        }
        return ok(loginShape(m, issueToken(m)));
    }

    private Map<String, Object> thirdLogin(Map<String, Object> d) {
        String openid = s(d, "weixin_openid");
        Map<String, Object> info = openid.isEmpty() ? null : find("member_infos", "weixin_openid", openid);
        if (info == null) {
            return fail("API_MEMBER_617", "该微信尚未绑定账号", null);
        }
        Map<String, Object> m = find("members", "id", str(info.get("member_id")));
        if (!s(d, "weixin").isEmpty()) {
            info.put("weixin", s(d, "weixin"));
        }
        return ok(loginShape(m, issueToken(m)));
    }

    private Map<String, Object> thirdRegister(Map<String, Object> d) {
        String openid = s(d, "weixin_openid");
        String phone = s(d, "phone");
        if (openid.isEmpty() || !phone.matches("1\\d{10}")) {
            return fail("API_COMM_003", "请输入正确的手机号", null);
        }
        Map<String, Object> bad = useCode(phone, s(d, "verify_code"));
        if (bad != null) {
            return bad;
        }
        if (find("member_infos", "weixin_openid", openid) != null) {
            return fail("API_MEMBER_623", "该微信已绑定其他账号", null);
        }
        Map<String, Object> m = find("members", "phone", phone);
        if (m != null && !str(info(m).get("weixin_openid")).isEmpty()) {
            return fail("API_MEMBER_624", "该手机号已绑定其他微信", null);
        }
        if (m == null) {
            String nickname = s(d, "nickname");
            m = newMember(phone, "", nickname.isEmpty() || find("members", "nickname", nickname) != null ? phone : nickname);
            m.put("profile_complete", "1");
            String avatar = saveImage(str(m.get("id")), s(d, "avatar"));
            m.put("avatar", avatar == null ? "" : avatar);
            for (String k : "app_version_id,machine_model".split(",")) {
                m.put(k, s(d, k));
            }
            info(m).put("user_type_id", s(d, "user_type_id"));
        }
        info(m).put("weixin_openid", openid);
        info(m).put("weixin", s(d, "nickname"));
        return ok(loginShape(m, issueToken(m)));
    }

    private Map<String, Object> updatePushId(Map<String, Object> d) {
        Map<String, Object> m = find("members", "id", s(d, "member_id"));
        if (m == null) {
            return fail("API_MEMBER_603", "用户不存在", null);
        }
        m.put("push_id", s(d, "push_id"));
        for (String k : "app_version_id,machine_model".split(",")) {
            if (!s(d, k).isEmpty()) {
                m.put(k, s(d, k));
            }
        }
        if ("2".equals(s(d, "login_status"))) {
            m.put("login_status", "2");
            rows("tokens").removeIf(r -> m.get("id").equals(r.get("member_id")));
        }
        return ok(null);
    }

    private Map<String, Object> feedback(Map<String, Object> d) {
        if (s(d, "content").trim().isEmpty()) {
            return fail("API_COMM_003", "请输入反馈内容", null);
        }
        Map<String, Object> r = row("created", now());
        for (String k : "member_id,merchant_id,platform_id,content,app_type,user_type,app_version,app_system_version".split(",")) {
            r.put(k, s(d, k));
        }
        insert("feedbacks", r);
        return ok(null);
    }

    /** The app sends member_id and one group of fields (api.md: MODIFY_USER_INFO); every field present is stored. */
    private Map<String, Object> editMember(Map<String, Object> d) {
        Map<String, Object> m = find("members", "id", s(d, "member_id"));
        if (m == null) {
            return fail("API_MEMBER_603", "用户不存在", null);
        }
        Map<String, Object> info = info(m);
        if (d.containsKey("nickname")) {
            String nickname = s(d, "nickname").trim();
            Map<String, Object> other = find("members", "nickname", nickname);
            if (nickname.isEmpty()) {
                return fail("API_MEMBER_625", "昵称不能为空", null);
            }
            if (other != null && other != m) {
                return fail("API_MEMBER_626", "该昵称已被使用", null);
            }
            m.put("nickname", nickname);
        }
        if (d.containsKey("weixin_openid")) {
            Map<String, Object> other = find("member_infos", "weixin_openid", s(d, "weixin_openid"));
            if (s(d, "weixin_openid").isEmpty()) {
                return fail("API_COMM_003", "绑定失败", null);
            }
            if (other != null && other != info) {
                return fail("API_MEMBER_623", "该微信已绑定其他账号", null);
            }
            info.put("weixin_openid", s(d, "weixin_openid"));
            info.put("weixin", s(d, "weixin"));
        }
        if (d.containsKey("avatar")) {
            String url = saveImage(str(m.get("id")), s(d, "avatar"));
            if (url == null) {
                return fail("API_MEMBER_627", "头像上传失败", null);
            }
            m.put("avatar", url);
        }
        for (String k : "signature,email,sex".split(",")) {
            if (d.containsKey(k)) {
                m.put(k, s(d, k));
            }
        }
        for (String k : "province_id,city_id,district_id,campus_name,dictionaries_id,count_school,count_student".split(",")) {
            if (d.containsKey(k)) {
                info.put(k, s(d, k));
                if (k.equals("city_id") || k.equals("district_id")) {
                    m.put(k, s(d, k));
                }
            }
        }
        m.put("modified", now());
        Map<String, Object> r = pick(m, "realname,nickname,sex,phone,avatar,email");
        r.put("member_id", m.get("id"));
        r.put("province_name", name("cities", info.get("province_id")));
        r.put("city_name", name("cities", info.get("city_id")));
        r.put("district_name", name("cities", info.get("district_id")));
        r.put("user_type_name", name("dictionaries", info.get("user_type_id")));
        r.put("duty_name", name("dictionaries", info.get("dictionaries_id")));
        r.put("platform_id", str(rows("settings").isEmpty() ? "" : rows("settings").get(0).get("platform_id")));
        return ok(r);
    }

    private Map<String, Object> validatePassword(Map<String, Object> d) {
        Map<String, Object> m = find("members", "id", s(d, "member_id"));
        if (m == null) {
            return fail("API_MEMBER_603", "用户不存在", null);
        }
        return !s(d, "password").isEmpty() && s(d, "password").equals(m.get("password")) ? ok(null) : fail("API_MEMBER_628", "密码错误", null);
    }

    private Map<String, Object> updatePassword(Map<String, Object> d) {
        Map<String, Object> bad = useCode(s(d, "phone"), s(d, "verify_code"));
        if (bad != null) {
            return bad;
        }
        Map<String, Object> m = find("members", "phone", s(d, "phone"));
        if (m == null) {
            return fail("API_MEMBER_602", "该手机号未注册", null);
        }
        if (!s(d, "password").matches("[A-Za-z0-9]{8,16}")) {
            return fail("API_MEMBER_605", "密码须为8-16位字母或数字", null);
        }
        m.put("password", s(d, "password"));
        m.put("modified", now());
        return ok(null);
    }

    private Map<String, Object> updatePhone(Map<String, Object> d) {
        Map<String, Object> m = find("members", "id", s(d, "member_id"));
        String phone = s(d, "phone");
        if (m == null) {
            return fail("API_MEMBER_603", "用户不存在", null);
        }
        if (!phone.matches("1\\d{10}")) {
            return fail("API_SMS_003", "手机号格式不正确", null);
        }
        Map<String, Object> bad = useCode(phone, s(d, "verify_code"));
        if (bad != null) {
            return bad;
        }
        if (find("members", "phone", phone) != null) {
            return fail("API_MEMBER_601", "该手机号已注册", null);
        }
        m.put("phone", phone);
        m.put("account", phone);
        m.put("modified", now());
        return ok(null);
    }

    private Map<String, Object> unbindWeixin(Map<String, Object> d) {
        Map<String, Object> m = find("members", "id", s(d, "member_id"));
        if (m == null) {
            return fail("API_MEMBER_603", "用户不存在", null);
        }
        Map<String, Object> info = info(m);
        String bound = str(info.get("weixin_openid"));
        if (bound.isEmpty() || (!s(d, "weixin_openid").isEmpty() && !bound.equals(s(d, "weixin_openid")))) {
            return fail("API_MEMBER_629", "该账号未绑定此微信", null);
        }
        info.put("weixin_openid", "");
        info.put("weixin", "");
        return ok(null);
    }

    // ---- content

    private Map<String, Object> carousel(Map<String, Object> d) {
        String title = s(d, "conditions", "title");
        List<Map<String, Object>> list = where("carousels", r -> "1".equals(r.get("is_show")) && !"1".equals(r.get("is_delete"))
                && str(r.get("title")).contains(title));
        list.sort(Comparator.comparingInt(r -> num(r.get("sort"))));
        return ok(paged(list, d, r -> pick(r, CAROUSEL)));
    }

    private List<Map<String, Object>> newestAudios(Map<String, Object> d) {
        String labels = s(d, "label_type_ids");
        List<Map<String, Object>> list = where("audios", r -> matches(r, "merchant_id", s(d, "conditions", "merchant_id"))
                && matches(r, "status", s(d, "conditions", "status")) && matches(r, "type_id", s(d, "conditions", "type_id"))
                && matches(r, "author_type_id", s(d, "conditions", "author_type_id"))
                && (labels.isEmpty() || Arrays.asList(labels.split(",")).contains(str(r.get("label_id")))));
        list.sort(NEWEST_FIRST);
        return list;
    }

    private Map<String, Object> dailyListening() {
        List<Map<String, Object>> list = newestAudios(new HashMap<>());
        return list.isEmpty() ? fail("API_COMM_002", "暂无数据", null) : ok(audioJson(list.get(0)));
    }

    private Map<String, Object> audios(Map<String, Object> d) {
        return ok(paged(newestAudios(d), d, this::audioJson));
    }

    private Map<String, Object> articles(Map<String, Object> d) {
        String labels = s(d, "label_type_ids");
        List<Map<String, Object>> list = where("articles", r -> matches(r, "merchant_id", s(d, "conditions", "merchant_id"))
                && matches(r, "type_id", s(d, "conditions", "type_id")) && matches(r, "author_type_id", s(d, "conditions", "author_type_id"))
                && (labels.isEmpty() || Arrays.asList(labels.split(",")).contains(str(r.get("label_id")))));
        list.sort(NEWEST_FIRST);
        return ok(paged(list, d, r -> pick(r, ARTICLE)));
    }

    /**
     * The app always sends the user-type pid as user_type: a known member gets the messages for
     * his own user type plus those addressed to every type (user_type = the pid); otherwise all
     * messages under the asked type.
     */
    private Map<String, Object> systemMessages(Map<String, Object> d) {
        Map<String, Object> c = map(d.get("conditions"));
        Map<String, Object> m = find("members", "id", s(c, "member_id"));
        String ownType = m == null ? "" : str(info(m).get("user_type_id"));
        String asked = s(c, "user_type");
        List<Map<String, Object>> list = where("system_msgs", r -> {
            String type = str(r.get("user_type"));
            boolean forType = ownType.isEmpty() ? asked.isEmpty() || asked.equals(type) || asked.equals(str(parentOf(type)))
                    : ownType.equals(type) || type.equals(asked) || type.equals(USER_TYPES);
            String created = str(r.get("created"));
            return forType && matches(r, "app_type", s(c, "app_type")) && matches(r, "app_version", s(c, "app_version"))
                    && (s(c, "time_start").isEmpty() || created.compareTo(s(c, "time_start")) >= 0)
                    && (s(c, "time_end").isEmpty() || created.compareTo(s(c, "time_end")) <= 0);
        });
        list.sort(NEWEST_FIRST);
        return ok(paged(list, d, r -> pick(r, MESSAGE)));
    }

    private Map<String, Object> myCollections(Map<String, Object> d) {
        String type = s(d, "collection_type");
        List<Map<String, Object>> list = where("collections", r -> s(d, "member_id").equals(r.get("member_id"))
                && type.equals(r.get("collection_type")) && content(type, str(r.get("collection_id"))) != null);
        list.sort(NEWEST_FIRST);
        return ok(paged(list, d, r -> {
            Map<String, Object> item = content(type, str(r.get("collection_id")));
            Object json = "collection_type_01".equals(type) ? pick(item, ARTICLE) : "collection_type_02".equals(type) ? audioJson(item)
                    : courseJson(item, s(d, "member_id"));
            return row("collection_id", r.get("id"), "collection_type_01".equals(type) ? "article" : "collection_type_02".equals(type) ? "audio" : "course", json);
        }));
    }

    /** collection_type_01 article, collection_type_02 audio, 3 course. */
    private Map<String, Object> content(String type, String id) {
        String table = "collection_type_01".equals(type) ? "articles" : "collection_type_02".equals(type) ? "audios" : "3".equals(type) ? "courses" : null;
        return table == null ? null : find(table, "id", id);
    }

    private Map<String, Object> collect(Map<String, Object> d) {
        String memberId = s(d, "member_id");
        String type = s(d, "collection_type");
        String id = s(d, "collection_id");
        if (find("members", "id", memberId) == null) {
            return fail("API_MEMBER_603", "请先登录", null);
        }
        Map<String, Object> item = content(type, id);
        if (item == null) {
            return fail("API_COMM_002", "内容不存在", null);
        }
        Map<String, Object> existing = null;
        for (Map<String, Object> r : rows("collections")) {
            if (memberId.equals(r.get("member_id")) && type.equals(r.get("collection_type")) && id.equals(r.get("collection_id"))) {
                existing = r;
            }
        }
        if ("1".equals(s(d, "status"))) {
            if (existing != null) {
                return fail("API_DATA_001", "您已收藏过了", null);
            }
            insert("collections", row("member_id", memberId, "collection_type", type, "collection_id", id, "created", now()));
            bump(item, "count_collection", 1);
        } else if ("2".equals(s(d, "status"))) {
            if (existing == null) {
                return fail("API_DATA_002", "您还没有收藏", null);
            }
            rows("collections").remove(existing);
            bump(item, "count_collection", -1);
        } else {
            return fail("API_COMM_003", "参数错误", null);
        }
        return ok(null);
    }

    /** No collection_type is sent; ids are unique across articles, audios and courses. */
    private Map<String, Object> isCollection(Map<String, Object> d) {
        boolean collected = !where("collections", r -> s(d, "member_id").equals(r.get("member_id"))
                && s(d, "collection_id").equals(r.get("collection_id"))).isEmpty();
        return ok(collected ? "已收藏" : "未收藏");
    }

    /** No member is sent: only the count changes (the praised state is the client's). */
    private Map<String, Object> praise(String table, Map<String, Object> d) {
        Map<String, Object> item = find(table, "id", s(d, "id"));
        if (item == null) {
            return fail("API_COMM_002", "内容不存在", null);
        }
        if (!"1".equals(s(d, "status")) && !"2".equals(s(d, "status"))) {
            return fail("API_COMM_003", "参数错误", null);
        }
        bump(item, "count_praise", "1".equals(s(d, "status")) ? 1 : -1);
        insert("praises", row("content_type", table, "content_id", s(d, "id"), "status", s(d, "status"), "created", now()));
        return ok(null);
    }

    private Map<String, Object> checkUpdate(Map<String, Object> d) {
        int installed = num(s(d, "version_code"));
        Map<String, Object> newest = null;
        for (Map<String, Object> r : where("releases", r -> matches(r, "platform_id", s(d, "platform_id")))) {
            if (num(r.get("version_code")) > installed && (newest == null || num(r.get("version_code")) > num(newest.get("version_code")))) {
                newest = r;
            }
        }
        return newest == null ? fail("API_COMM_002", "已是最新版本", null) : ok(pick(newest, RELEASE));
    }

    // ---- VIP, courses, activities, orders

    /**
     * The member's newest card, its status brought up to date ("3" once past end_time). A paid VIP
     * order (order_type 2, status "2") that has no card yet gets one here, running vip_days from now.
     */
    private Map<String, Object> card(String memberId) {
        for (Map<String, Object> o : where("orders", r -> memberId.equals(r.get("member_id")) && "2".equals(r.get("order_type")) && "2".equals(r.get("status")))) {
            if (find("cards", "order_id", str(o.get("id"))) == null) {
                long now = clock();
                Map<String, Object> m = find("members", "id", memberId);
                insert("cards", row("order_id", o.get("id"), "member_id", memberId, "card_number", "VIP" + o.get("id"), "card_password", hex(4),
                        "start_time", fmt(now), "end_time", fmt(now + num(rows("settings").get(0).get("vip_days")) * 86400000L),
                        "status", "1", "join_type", "1", "phone", m == null ? "" : m.get("phone")));
            }
        }
        Map<String, Object> card = null;
        for (Map<String, Object> r : where("cards", r -> memberId.equals(r.get("member_id")))) {
            if (card == null || str(r.get("end_time")).compareTo(str(card.get("end_time"))) > 0) {
                card = r;
            }
        }
        if (card != null && "1".equals(card.get("status")) && time(str(card.get("end_time"))) < clock()) {
            card.put("status", "3");
        }
        return card;
    }

    private Map<String, Object> isVip(Map<String, Object> d) {
        Map<String, Object> card = card(s(d, "member_id"));
        return card == null ? fail("API_ENCHOU_001", "您还不是VIP会员", null) : ok(pick(card, CARD));
    }

    private Map<String, Object> exchangeCard(Map<String, Object> d) {
        Map<String, Object> m = find("members", "id", s(d, "member_id"));
        if (m == null) {
            return fail("API_MEMBER_603", "用户不存在", null);
        }
        Map<String, Object> card = s(d, "card_number").isEmpty() ? null : find("cards", "card_number", s(d, "card_number"));
        if (card == null || !s(d, "card_password").equals(card.get("card_password"))) {
            return fail("API_ENCHOU_004", "卡号或密码错误", null);
        }
        if (!str(card.get("member_id")).isEmpty() || "3".equals(card.get("status"))) {
            return fail("API_ENCHOU_006", "兑换码已经失效了", null);
        }
        long now = clock();
        int days = str(card.get("days")).isEmpty() ? num(rows("settings").get(0).get("vip_days")) : num(card.get("days"));
        card.put("member_id", m.get("id"));
        card.put("phone", m.get("phone"));
        card.put("start_time", fmt(now));
        card.put("end_time", fmt(now + days * 86400000L));
        card.put("status", "1");
        card.put("join_type", "2");
        return ok(pick(card, "id,card_number,card_password,start_time,end_time,status,phone"));
    }

    private boolean bought(String memberId, String type, String goodsId) {
        return !where("orders", r -> memberId.equals(r.get("member_id")) && type.equals(r.get("order_type"))
                && goodsId.equals(r.get("goods_id")) && "2".equals(r.get("status"))).isEmpty();
    }

    private Map<String, Object> courseJson(Map<String, Object> c, String memberId) {
        Map<String, Object> r = pick(c, COURSE);
        r.put("could_look", bought(memberId, "1", str(c.get("id"))) ? "1" : "");
        return r;
    }

    private Map<String, Object> courses(Map<String, Object> d) {
        Map<String, Object> c = map(d.get("conditions"));
        String labels = s(d, "label_type_ids");
        List<Map<String, Object>> list = where("courses", r -> matches(r, "course_type", s(c, "type_id"))
                && matches(r, "author_type_id", s(c, "author_type_id"))
                && (labels.isEmpty() || !java.util.Collections.disjoint(Arrays.asList(labels.split(",")), Arrays.asList(str(r.get("label_ids")).split(",")))));
        list.sort(NEWEST_FIRST);
        return ok(paged(list, d, r -> courseJson(r, s(c, "member_id"))));
    }

    private Map<String, Object> courseDetail(Map<String, Object> d) {
        Map<String, Object> c = null;
        if (!s(d, "id").isEmpty()) {
            c = find("courses", "id", s(d, "id"));
        } else if ("1".equals(s(d, "home_promotion"))) {
            List<Map<String, Object>> promoted = where("courses", r -> "1".equals(r.get("home_promotion")));
            promoted.sort(NEWEST_FIRST);
            c = promoted.isEmpty() ? null : promoted.get(0);
        }
        if (c == null) {
            return fail("API_COMM_002", "课程不存在", null);
        }
        String memberId = s(d, "member_id");
        Map<String, Object> r = pick(c, COURSE_DETAIL);
        String id = str(c.get("id"));
        r.put("could_look", bought(memberId, "1", id) ? "1" : "");
        r.put("is_collection", where("collections", x -> memberId.equals(x.get("member_id")) && "3".equals(x.get("collection_type"))
                && id.equals(x.get("collection_id"))).isEmpty() ? "2" : "1");
        List<Object> videos = new ArrayList<>();
        for (Map<String, Object> v : videos(id)) {
            videos.add(pick(v, VIDEO));
        }
        r.put("video", videos);
        return ok(r);
    }

    private List<Map<String, Object>> videos(String courseId) {
        List<Map<String, Object>> list = where("videos", v -> courseId.equals(v.get("course_id")));
        list.sort(Comparator.comparingInt(v -> num(v.get("sort"))));
        return list;
    }

    private Map<String, Object> courseReader(Map<String, Object> d) {
        Map<String, Object> c = find("courses", "id", s(d, "id"));
        if (c == null) {
            return fail("API_COMM_002", "课程不存在", null);
        }
        bump(c, "real_count_reader", 1);
        bump(c, "fake_count_reader", 1);
        return ok(null);
    }

    private Map<String, Object> activities(Map<String, Object> d) {
        Map<String, Object> c = map(d.get("conditions"));
        List<Map<String, Object>> list = where("activities", r -> s(c, "end_time").isEmpty() || str(r.get("end_time")).compareTo(s(c, "end_time")) >= 0);
        String[] order = (s(c, "order").isEmpty() ? "start_time asc" : s(c, "order")).trim().split("\\s+");
        if (Arrays.asList(ACTIVITY.split(",")).contains(order[0])) {
            Comparator<Map<String, Object>> by = Comparator.comparing(r -> str(r.get(order[0])));
            list.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? by.reversed() : by);
        }
        return ok(paged(list, d, r -> pick(r, ACTIVITY)));
    }

    private Map<String, Object> newOrder(Map<String, Object> member, String type, String goodsId, String subject, double amount, int count, double sale) {
        return insert("orders", row("order_type", type, "goods_id", goodsId, "member_id", member.get("id"), "subject", subject,
                "amount", money(amount), "count", String.valueOf(count), "sale_price", money(sale), "status", "1", "prepay_id", "", "created", now()));
    }

    private Map<String, Object> buyGoods(Map<String, Object> d) {
        Map<String, Object> m = find("members", "id", s(d, "member_id"));
        if (m == null) {
            return fail("API_MEMBER_603", "请先登录", null);
        }
        switch (s(d, "order_type")) {
            case "1": {
                Map<String, Object> c = find("courses", "id", s(d, "id"));
                if (c == null) {
                    return fail("API_COMM_002", "课程不存在", null);
                }
                if (price(c.get("spend")) <= 0) {
                    return fail("API_ORDER_002", "免费课程无需购买", null);
                }
                if (bought(str(m.get("id")), "1", s(d, "id"))) {
                    return fail("API_ORDER_003", "您已购买该课程", null);
                }
                return ok(newOrder(m, "1", s(d, "id"), str(c.get("name")), price(c.get("spend")), 1, 0).get("id"));
            }
            case "2":
                return ok(newOrder(m, "2", "", "好园长VIP年度会员服务", price(rows("settings").get(0).get("vip_price")), 1, 0).get("id"));
            case "3": {
                Map<String, Object> a = find("activities", "id", s(d, "id"));
                if (a == null) {
                    return fail("API_COMM_002", "活动不存在", null);
                }
                return ok(newOrder(m, "3", s(d, "id"), str(a.get("name")), price(a.get("original_price")), 1, 0).get("id"));
            }
            default:
                return fail("API_COMM_003", "参数错误", null);
        }
    }

    /** Prepay data for the WeChat SDK. The order stays unpaid: WeChat never reports back here. */
    private Map<String, Object> weixinPayment(Map<String, Object> d) {
        Map<String, Object> order = find("orders", "id", s(d, "order_id"));
        if (order == null) {
            return fail("API_ORDER_001", "订单不存在", null);
        }
        if ("2".equals(order.get("status"))) {
            return fail("API_ORDER_004", "订单已支付", null);
        }
        String prepay = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(clock())) + hex(8);
        String nonce = hex(16);
        String timestamp = String.valueOf(clock() / 1000);
        order.put("prepay_id", prepay);
        order.put("pay_subject", s(d, "subject"));
        // The sign here is an upper-case MD5 over noncestr, prepayid and timestamp alone, with no
        // merchant key appended. WeChat Pay's APP signature, by contrast, covers appid, noncestr,
        // package, partnerid, prepayid and timestamp in key order, with the merchant API key
        // appended, so the WeChat SDK will not check this value the way it checks a real one.
        return ok(row("weixin_data", row("prepayid", prepay, "noncestr", nonce, "timestamp", timestamp,
                "sign", md5("noncestr=" + nonce + "&prepayid=" + prepay + "&timestamp=" + timestamp).toUpperCase(Locale.ROOT))));
    }

    private Map<String, Object> myEnrolments(Map<String, Object> d) {
        Map<String, Object> c = map(d.get("conditions"));
        List<Map<String, Object>> list = where("enrolls", r -> s(c, "member_id").equals(r.get("member_id"))
                && find("activities", "id", str(r.get("activity_id"))) != null);
        list.sort(NEWEST_FIRST);
        return ok(paged(list, d, e -> {
            Map<String, Object> r = pick(find("activities", "id", str(e.get("activity_id"))), "id,name,address,start_time,end_time,cover_image_path,city_name");
            r.put("order_id", e.get("order_id"));
            r.put("count_person", e.get("count_person"));
            r.put("person_name", e.get("person_name"));
            return r;
        }));
    }

    /** Paid course orders only ("已购买"). */
    private Map<String, Object> orderList(Map<String, Object> d) {
        String type = s(d, "order_type").isEmpty() ? "1" : s(d, "order_type");
        List<Map<String, Object>> list = where("orders", r -> s(d, "member_id").equals(r.get("member_id")) && type.equals(r.get("order_type"))
                && "2".equals(r.get("status")) && find("courses", "id", str(r.get("goods_id"))) != null);
        list.sort(NEWEST_FIRST);
        return ok(paged(list, d, o -> {
            Map<String, Object> r = courseJson(find("courses", "id", str(o.get("goods_id"))), s(d, "member_id"));
            r.put("created", o.get("created"));
            return r;
        }));
    }

    private Map<String, Object> addAddress(Map<String, Object> d) {
        Map<String, Object> order = find("orders", "id", s(d, "order_id"));
        if (order == null) {
            return fail("API_ORDER_001", "订单不存在", null);
        }
        if (s(d, "consignee").isEmpty() || s(d, "consignee_phone").isEmpty() || s(d, "order_address").isEmpty()) {
            return fail("API_COMM_003", "请填写完整的收货信息", null);
        }
        rows("addresses").removeIf(r -> order.get("id").equals(r.get("order_id")));
        Map<String, Object> r = row("member_id", order.get("member_id"), "created", now());
        for (String k : "order_id,order_address,consignee,consignee_phone,order_province_id,order_city_id,order_district_id".split(",")) {
            r.put(k, s(d, k));
        }
        insert("addresses", r);
        return ok(null);
    }

    private Map<String, Object> deleteAll(Map<String, Object> d) {
        String memberId = s(d, "member_id");
        if (find("members", "id", memberId) == null) {
            return fail("API_MEMBER_603", "用户不存在", null);
        }
        rows("cards").removeIf(r -> memberId.equals(r.get("member_id")));
        rows("orders").removeIf(r -> memberId.equals(r.get("member_id")));
        rows("enrolls").removeIf(r -> memberId.equals(r.get("member_id")));
        rows("addresses").removeIf(r -> memberId.equals(r.get("member_id")));
        return ok(null);
    }

    /** POST from the enrolment page: creates the enrolment and its unpaid order (order_type 3). */
    synchronized Map<String, Object> enrol(Map<String, Object> f) {
        Map<String, Object> a = find("activities", "id", s(f, "activity_id"));
        Map<String, Object> m = find("members", "id", s(f, "member_id"));
        if (a == null) {
            return fail("API_COMM_002", "活动不存在", null);
        }
        if (m == null) {
            return fail("API_MEMBER_603", "请先登录好园长APP", null);
        }
        String closed = enrolClosed(a);
        if (closed != null) {
            return fail("API_ENROLL_001", closed, null);
        }
        List<String> names = new ArrayList<>();
        for (String n : s(f, "person_name").split("[,，、;；\\s]+")) {
            if (!n.isEmpty()) {
                names.add(n);
            }
        }
        if (names.isEmpty() || !s(f, "phone").matches("1\\d{10}")) {
            return fail("API_COMM_003", "请填写报名人姓名和正确的手机号", null);
        }
        int count = names.size();
        double original = price(a.get("original_price"));
        int groupSize = num(a.get("discount_person"));
        double unit = groupSize > 0 && count >= groupSize ? price(a.get("discount_price")) : original;
        Map<String, Object> order = newOrder(m, "3", str(a.get("id")), str(a.get("name")), unit * count, count, (original - unit) * count);
        insert("enrolls", row("activity_id", a.get("id"), "member_id", m.get("id"), "order_id", order.get("id"),
                "person_name", String.join(",", names), "count_person", String.valueOf(count), "phone", s(f, "phone"), "created", now()));
        return ok(row("order_id", order.get("id"), "count", String.valueOf(count), "total_price", order.get("amount"),
                "sale_price", price(order.get("sale_price")) > 0 ? order.get("sale_price") : "0"));
    }

    /** null while enrolment is open, else why not. */
    private String enrolClosed(Map<String, Object> a) {
        long now = clock();
        if (time(str(a.get("enroll_start_time"))) > now) {
            return "报名尚未开始";
        }
        return "1".equals(a.get("enroll_status")) && time(str(a.get("enroll_end_time"))) > now ? null : "报名已截止";
    }

    // ---------------------------------------------------------------- pages (WEB_URL)

    synchronized String page(String path, Map<String, Object> q) {
        switch (path) {
            case "EnchouArticles/detail": {
                Map<String, Object> a = find("articles", "id", s(q, "id"));
                if (a == null) {
                    return null;
                }
                bump(a, "real_count_reader", 1);
                bump(a, "fake_count_reader", 1);
                return doc(str(a.get("title")), "<h1>" + esc(a.get("title")) + "</h1><p class='muted'>" + esc(a.get("display_author_name"))
                        + " · " + esc(a.get("created")) + " · " + esc(a.get("fake_count_reader")) + "阅读</p>"
                        + img(a.get("cover_image_path")) + "<div class='content'>" + a.get("content") + "</div>");
            }
            case "EnchouAudios/detail": {
                Map<String, Object> a = find("audios", "id", s(q, "id"));
                return a == null ? null : doc(str(a.get("title")), "<h1>" + esc(a.get("title")) + "</h1><p class='muted'>"
                        + esc(a.get("display_author_name")) + " · " + esc(a.get("author_title")) + "</p>" + img(a.get("cover_image_path"))
                        + "<audio controls src='" + esc(a.get("file_path")) + "'></audio><p>" + esc(a.get("biography")) + "</p>"
                        + "<div class='content'>" + a.get("content") + "</div>");
            }
            case "EnchouActivitys/detail":
                return activityPage(q);
            case "EnchouActivityEnrolls/add":
                return enrolPage(q);
            case "EnchouActivityEnrolls/detail": {
                Map<String, Object> e = find("enrolls", "order_id", s(q, "order_id"));
                Map<String, Object> a = find("activities", "id", e == null ? s(q, "activity_id") : str(e.get("activity_id")));
                if (e == null || a == null) {
                    return doc("报名详情", "<p class='muted'>没有找到这条报名记录</p>");
                }
                Map<String, Object> o = find("orders", "id", str(e.get("order_id")));
                return doc("报名详情", "<h1>" + esc(a.get("name")) + "</h1>" + activityFacts(a)
                        + "<table><tr><th>报名人</th><td>" + esc(e.get("person_name")) + "</td></tr><tr><th>人数</th><td>"
                        + esc(e.get("count_person")) + "人</td></tr><tr><th>联系电话</th><td>" + esc(e.get("phone")) + "</td></tr><tr><th>订单号</th><td>"
                        + esc(e.get("order_id")) + "</td></tr><tr><th>金额</th><td>￥" + esc(o == null ? "" : o.get("amount")) + "</td></tr><tr><th>状态</th><td>"
                        + (o != null && "2".equals(o.get("status")) ? "已支付" : "待支付") + "</td></tr></table>");
            }
            case "EnchouMembers/index": {
                Map<String, Object> set = rows("settings").get(0);
                return doc("好园长VIP会员", "<h1>好园长VIP会员</h1><p class='price'>￥" + esc(set.get("vip_price")) + " / " + esc(set.get("vip_days")) + "天</p>"
                        + "<ul><li>全部课程免费学（共" + rows("courses").size() + "门）</li><li>线下活动会员专享优惠</li>"
                        + "<li>VIP专属园所管理资料包（开通后邮寄）</li><li>每日听、精选文章优先更新</li></ul>"
                        + "<button onclick='if(window.android&&android.goToVip){android.goToVip();}'>开通VIP会员</button>"
                        + "<p class='muted'>请在好园长APP“我的-VIP会员”中开通或兑换</p>");
            }
            case "EnchouCourses/detail": {
                Map<String, Object> c = find("courses", "id", s(q, "id"));
                if (c == null) {
                    return null;
                }
                StringBuilder list = new StringBuilder("<ol>");
                for (Map<String, Object> v : videos(str(c.get("id")))) {
                    list.append("<li>").append(esc(v.get("title"))).append("</li>");
                }
                return doc(str(c.get("name")), "<h1>" + esc(c.get("name")) + "</h1><p class='muted'>" + esc(c.get("author_name")) + " · "
                        + esc(c.get("fake_count_reader")) + "人已学习</p>" + img(c.get("cover_image_path")) + "<p class='price'>"
                        + (price(c.get("spend")) > 0 ? "￥" + esc(c.get("spend")) : "免费") + "</p><div class='content'>"
                        + c.get("course_introduction") + "</div>" + list + "</ol>");
            }
            default:
                if (path.startsWith("EnchouCourses/introduction/")) {
                    Map<String, String> named = new HashMap<>();
                    for (String part : path.substring("EnchouCourses/introduction/".length()).split("/")) {
                        int colon = part.indexOf(':');
                        if (colon > 0) {
                            named.put(part.substring(0, colon), part.substring(colon + 1));
                        }
                    }
                    Map<String, Object> c = find("courses", "id", str(named.get("id")));
                    if (c == null) {
                        return null;
                    }
                    String top = str(named.get("margin_top")).matches("\\d+") ? "<div style='height:" + named.get("margin_top") + "px'></div>" : "";
                    return "2".equals(named.get("type"))
                            ? doc("讲师介绍", top + "<h2>" + esc(c.get("author_name")) + "</h2><div class='content'>" + c.get("teacher_introduction") + "</div>")
                            : doc("课程介绍", top + "<h2>" + esc(c.get("name")) + "</h2><div class='content'>" + c.get("course_introduction") + "</div>");
                }
                return null;
        }
    }

    private String activityFacts(Map<String, Object> a) {
        return "<table><tr><th>活动时间</th><td>" + esc(a.get("start_time")) + " 至 " + esc(a.get("end_time")) + "</td></tr><tr><th>活动地点</th><td>"
                + esc(str(a.get("address")).replace("-", " ")) + "</td></tr><tr><th>报名时间</th><td>" + esc(a.get("enroll_start_time")) + " 至 "
                + esc(a.get("enroll_end_time")) + "</td></tr></table>";
    }

    private String priceLine(Map<String, Object> a) {
        if (price(a.get("original_price")) <= 0) {
            return "<p class='price'>免费</p>";
        }
        return "<p class='price'>￥" + esc(a.get("original_price")) + "/人</p>" + (num(a.get("discount_person")) > 0
                ? "<p class='muted'>团购优惠：" + esc(a.get("discount_person")) + "人及以上同时报名，每人￥" + esc(a.get("discount_price")) + "</p>" : "");
    }

    private String activityPage(Map<String, Object> q) {
        Map<String, Object> a = find("activities", "id", s(q, "id"));
        if (a == null) {
            return null;
        }
        Map<String, Object> card = s(q, "member_id").isEmpty() ? null : card(s(q, "member_id"));
        String vip = card != null && "1".equals(card.get("status")) ? "<p class='muted'>您是VIP会员，有效期至" + esc(str(card.get("end_time")).substring(0, 10)) + "</p>"
                : "1".equals(s(q, "join_type")) ? "<button onclick='android.goToVip()'>开通VIP会员，享更多权益</button>"
                : "<p class='muted'>下载好园长APP，即可在线报名</p>";
        String closed = enrolClosed(a);
        return doc(str(a.get("name")), img(a.get("cover_image_path")) + "<h1>" + esc(a.get("name")) + "</h1>" + priceLine(a) + activityFacts(a)
                + "<p class='muted'>" + (closed == null ? "报名中" : closed) + "</p><div class='content'>" + a.get("detail") + "</div>" + vip);
    }

    private String enrolPage(Map<String, Object> q) {
        Map<String, Object> a = find("activities", "id", s(q, "activity_id"));
        if (a == null) {
            return null;
        }
        Map<String, Object> m = find("members", "id", s(q, "member_id"));
        String closed = enrolClosed(a);
        String head = "<h1>" + esc(a.get("name")) + "</h1>" + priceLine(a) + activityFacts(a);
        if (closed != null) {
            return doc("活动报名", head + "<p class='muted'>" + closed + "</p>");
        }
        if (m == null) {
            return doc("活动报名", head + "<p class='muted'>请在好园长APP内登录后报名</p>");
        }
        return doc("活动报名", head + "<form id='f' onsubmit='submitEnrol();return false;'>"
                + "<input type='hidden' id='activity_id' value='" + esc(a.get("id")) + "'><input type='hidden' id='member_id' value='" + esc(m.get("id")) + "'>"
                + "<label>报名人姓名（多人用逗号分开）<input id='person_name' placeholder='张三,李四'></label>"
                + "<label>联系电话<input id='phone' type='tel' value='" + esc(m.get("phone")) + "'></label>"
                + "<button type='button' id='submit' onclick='submitEnrol()'>提交报名</button><p id='msg' class='muted'></p></form>"
                + "<script>function v(id){return encodeURIComponent(document.getElementById(id).value);}"
                + "function submitEnrol(){var x=new XMLHttpRequest();x.open('POST','add',true);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.onload=function(){var r=JSON.parse(x.responseText);"
                + "if(!r.status){document.getElementById('msg').innerText=r.code_user_msg;return;}var d=r.result;"
                + "if(window.android&&android.goToPay){android.goToPay(d.count,d.total_price,d.sale_price,d.order_id);}"
                + "else{document.getElementById('msg').innerText='报名已提交，订单号'+d.order_id+'，共'+d.count+'人，应付￥'+d.total_price;}};"
                + "x.send('activity_id='+v('activity_id')+'&member_id='+v('member_id')+'&person_name='+v('person_name')+'&phone='+v('phone'));}</script>");
    }

    private static String doc(String title, String body) {
        return "<!DOCTYPE html><html lang='zh-CN'><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'>"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:0;padding:12px;color:#333;line-height:1.6}"
                + "img{max-width:100%}h1{font-size:20px}.muted{color:#999;font-size:13px}.price{color:#e4393c;font-size:18px}"
                + "table{width:100%;border-collapse:collapse;font-size:14px}th{text-align:left;color:#999;width:6em;vertical-align:top}"
                + "label{display:block;margin:10px 0}input{display:block;width:100%;box-sizing:border-box;padding:8px;font-size:15px}"
                + "button{width:100%;padding:12px;margin-top:12px;border:0;border-radius:4px;background:#ff7d24;color:#fff;font-size:16px}</style>"
                + "</head><body>" + body + "</body></html>";
    }

    private static String img(Object src) {
        return str(src).isEmpty() ? "" : "<img src='" + esc(src) + "' alt=''>";
    }

    private static String esc(Object o) {
        return str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- data helpers

    private List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(table)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The first row of the table whose field equals the value, or null. */
    public synchronized Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> r : rows(table)) {
            if (value != null && value.equals(r.get(field))) {
                return r;
            }
        }
        return null;
    }

    private Map<String, Object> insert(String table, Map<String, Object> row) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(nextId++));
        r.putAll(row);
        rows(table).add(r);
        return r;
    }

    private Map<String, Object> info(Map<String, Object> member) {
        Map<String, Object> info = find("member_infos", "member_id", str(member.get("id")));
        if (info == null) {
            info = insert("member_infos", row("member_id", member.get("id"), "merchant_id", MERCHANT));
        }
        return info;
    }

    private Object parentOf(String dictionaryId) {
        Map<String, Object> r = find("dictionaries", "id", dictionaryId);
        return r == null ? "" : r.get("pid");
    }

    private String name(String table, Object id) {
        Map<String, Object> r = find(table, "id", str(id));
        return r == null ? "" : str(r.get("name"));
    }

    /** The LOGIN shape (api.md 0.7): member, enchou_member_infos (an object) with its card, tokens. */
    private Map<String, Object> loginShape(Map<String, Object> m, Map<String, Object> token) {
        Map<String, Object> member = pick(m, MEMBER);
        member.put("password", "");
        member.put("token", token.get("token_val"));
        Map<String, Object> info = info(m);
        Map<String, Object> infos = pick(info, INFO);
        infos.put("user_type_name", name("dictionaries", info.get("user_type_id")));
        infos.put("duty_name", name("dictionaries", info.get("dictionaries_id")));
        infos.put("province_name", name("cities", info.get("province_id")));
        infos.put("city_name", name("cities", info.get("city_id")));
        infos.put("district_name", name("cities", info.get("district_id")));
        Map<String, Object> card = card(str(m.get("id")));
        infos.put("enchou_card", card == null ? null : pick(card, CARD));
        return row("id", m.get("id"), "member", member, "enchou_member_infos", infos,
                "token_infos", row("tokens", row("token_key", token.get("token_key"), "token_val", token.get("token_val"))));
    }

    private Map<String, Object> audioJson(Map<String, Object> a) {
        Map<String, Object> r = pick(a, AUDIO);
        List<Object> labels = new ArrayList<>();
        for (String id : str(a.get("label_id")).split(",")) {
            Map<String, Object> label = find("dictionaries", "id", id);
            if (label != null) {
                labels.add(pick(label, "id,code,name,pid"));
            }
        }
        r.put("label_infos", labels);
        return r;
    }

    /** {total, total_page, data} for data[page_infos][curr_page] / [page_size] (defaults 1 / 10). */
    private Map<String, Object> paged(List<Map<String, Object>> list, Map<String, Object> d, java.util.function.Function<Map<String, Object>, Object> json) {
        int page = Math.max(1, num(s(d, "page_infos", "curr_page")));
        int size = num(s(d, "page_infos", "page_size")) > 0 ? num(s(d, "page_infos", "page_size")) : 10;
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            data.add(json.apply(list.get(i)));
        }
        return row("total", String.valueOf(list.size()), "total_page", String.valueOf((list.size() + size - 1) / size), "data", data);
    }

    private static Map<String, Object> pick(Map<String, Object> r, String fields) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : fields.split(",")) {
            out.put(f, str(r.get(f)));
        }
        return out;
    }

    private static boolean matches(Map<String, Object> r, String field, String wanted) {
        return wanted.isEmpty() || str(r.get(field)).isEmpty() || wanted.equals(r.get(field));
    }

    private static void bump(Map<String, Object> r, String field, int delta) {
        if (r.containsKey(field)) {
            r.put(field, String.valueOf(Math.max(0, num(r.get(field)) + delta)));
        }
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object result) {
        return row("status", true, "msg", "API_COMM_001", "code", "API_COMM_001", "code_msg", "操作成功", "code_user_msg", "操作成功", "type", "", "result", result);
    }

    /** Failure: the API code in both msg and code (the app compares either), readable text in code_user_msg. */
    static Map<String, Object> fail(String code, String text, Object result) {
        return row("status", false, "msg", code, "code", code, "code_msg", text, "code_user_msg", text, "type", "", "result", result);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    /** The string at a path of nested maps; absent, null and "null" all read as "". */
    private static String s(Map<String, Object> m, String... path) {
        Object o = m;
        for (String p : path) {
            o = o instanceof Map ? ((Map<?, ?>) o).get(p) : null;
        }
        return o instanceof Map || o instanceof List ? "" : str(o);
    }

    private static String str(Object o) {
        return o == null || "null".equals(o) ? "" : String.valueOf(o);
    }

    private static String first(String... values) {
        for (String v : values) {
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static int num(Object o) {
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double price(Object o) {
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /**
     * Wall-clock time. Not System.currentTimeMillis(): under Robolectric, classes loaded in the
     * sandbox get that call rewritten to the paused test clock (near 1970).
     */
    private static long clock() {
        return java.time.Instant.now().toEpochMilli();
    }

    private static String fmt(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String now() {
        return fmt(clock());
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a Base64 image (the app's JPEG avatar) and gives its URL, or null if it is not Base64. */
    private String saveImage(String memberId, String base64) {
        String data = base64.replaceFirst("^data:[^,]*,", "").replaceAll("\\s", "");
        if (data.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(data.replace('-', '+').replace('_', '/'));
            String path = "files/avatar/" + memberId + "_" + (nextId++) + (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 ? ".png" : ".jpg");
            uploads.put(path, bytes);
            return base + path;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
