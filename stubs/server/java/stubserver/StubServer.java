/*
 * Stand-in for the lender's backend, the server the app's APIManager talks to (tests and local runs only).
 * It keeps members, codes, certifications, loans, coupons and messages in memory for the run; its settings
 * come from config.json beside it (class-path resource /stubserver/config.json).
 * Routing: a method Group_Name(Req) answers /Group/Name (case-insensitive, repeated slashes collapsed), a
 * method Name(Req) every path under /Name/, plus the ALIAS table. The lender's back-office work is done by
 * the public static methods (called in-process by tests) and by the /Admin/... paths.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * All state is static, and dispatch and every public back-office method are synchronized on the
 * class. HTTP requests, which run on pool threads, and in-process calls therefore change members,
 * loans and orders one at a time.
 */
public class StubServer {
    /** LoanDetailStatus values (cEnum.LoanDetailStatus). */
    public static final int AUDIT = 0, ADVANCE = 1, PASSED = 2, COMPLETED = 3, CANCELED = 4, REJECTED = 5;
    /**
     * Indexed by the status constants above, so STATUS[PASSED] is the label of a loan being
     * repaid; decide() uses it in its message and log.
     */
    static final String[] STATUS = {"审核中", "放款中", "还款中", "已还款", "已取消", "已拒绝"};
    /**
     * Position i names certification item i + 1. Cert_CertStatus reports CERTS[i] from certs[i +
     * 1], so item 2 is TrueName, 7 Sesame, 9 Mobile and 1 Contacts. Every literal item number in
     * this class follows this layout.
     */
    static final String[] CERTS = {"Contacts", "TrueName", "Address", "Taobao", "Bank", "Alipay", "Sesame", "Xuexin", "Mobile", "Info"};
    /**
     * The profile fields profile() copies from a request body. Keys match case-insensitively but
     * are stored under these spellings.
     */
    static final String[] PROFILE = {"TrueName", "CardNo", "HeadImg", "CompanyName", "JTProvinceID", "JTCityID", "JTDisID",
            "JTAddress", "GZProvinceID", "GZCityID", "GZDisID", "GZAddress", "EducationID", "InComeID"};
    /** Paths answered by the first path's handler (the operator's SMS check has several names). */
    static final String[][] ALIAS = {{"cert/sendmobilecode", "cert/logintophone", "cert/sendloginsmscode", "cert/sendtwocode"},
            {"cert/sendmobilecodeyz", "cert/validatesmscode"}, {"cert/checkmobiledata", "cert/mobilecaiji", "cert/cjcaiji"},
            {"cert/phoneconfig", "cert/channels"}};
    /** Certification data that is only stored: path, key, item it submits (0 none), required fields. */
    static final String[][] DATA = {{"cert/cardcert", "Card", "0", "cardzmurl,cardfmurl,cardurl"},
            {"cert/facecert", "Face", "0", "id_name,id_no"}, {"cert/addzfbinfo", "Alipay", "6", "truename,mobile"},
            {"cert/addtbinfo", "Taobao", "4", "dynamic"}, {"cert/bankcert", "Bank", "5", "name,cardno,mobile"}};
    /**
     * Parsed once when the class loads, before the static block runs. read() throws if the
     * resource is absent, so the class then fails to load.
     */
    static final JSONObject CFG = JSON.parseObject(read("/stubserver/config.json"));
    /**
     * Maps a lower-case path without leading or trailing slash to its handler. The static block
     * fills it from method names, then from ALIAS and DATA.
     */
    static final Map<String, Method> ROUTES = new HashMap<>();
    /**
     * Source of the six-digit SMS codes.
     */
    static final Random RND = new Random();
    /**
     * Set only after the server has started, so a non-null value turns later start() calls into
     * no-ops.
     */
    static HttpServer server;

    /**
     * One registered account, kept in members under its mobile number.
     */
    static class Member {
        int uid;
        /**
         * kfPwd is the help-desk password that login() hands back as "password". inviter is the
         * mobile of a registered member entered as the invite code.
         */
        String mobile, pwd, token, kfPwd, inviter;
        /**
         * bankAuth is required before a cash loan. rewarded makes sure the inviter's cash coupon
         * is granted only once.
         */
        boolean bankAuth, rewarded;
        /**
         * Eleven slots so that item numbers 1..10 index directly; slot 0 is never written by a
         * handler. newMember fills the array with -1, "not done".
         */
        int[] certs = new int[11];
        /**
         * info is the profile Member/MemberInfo returns. data keeps submitted certification bodies
         * under their DATA key, plus the "lt" login ticket and the operator "task" id.
         */
        JSONObject info = new JSONObject(), data = new JSONObject();
    }

    /**
     * A cash loan (kind 0) or an installment loan (kind 2).
     */
    static class Loan {
        /**
         * For kind 0, days counts days; for kind 2 it counts monthly periods. loanType becomes 1
         * after the first renewal, and renewals counts them.
         */
        int id, kind, status, days, loanType, couponId, renewals;
        Member m;
        String no;
        /**
         * backm is the total due as accepted at application. paid accumulates the amount of every
         * settled order.
         */
        double money, applyfee, userfee, interest, comoney, backm, paid;
        /**
         * lent stays null until decide() pays the loan out; age() relies on that.
         */
        Date applied, lent, due;
        /**
         * Empty for cash loans. schedule() fills it once for installment loans.
         */
        List<Period> periods = new ArrayList<>();
    }

    /**
     * One monthly installment. yhq is the coupon amount, deducted only from the first period.
     */
    static class Period {
        int id;
        boolean paid;
        double principal, interest, applyfee, userfee, yhq;
        Date due;
    }

    /** A payment due: type 0 renewal, 1 loan repayment, 2 installment repayment (RepayModel.objectType). */
    static class Order {
        /**
         * days is the renewal length of a type 0 order. key is the random id that the online
         * payment page looks the order up by.
         */
        int id, type, days;
        String key;
        Loan loan;
        Period period;
        double amount;
        /**
         * pending means a bank transfer was reported and awaits confirmTransfer. settled means
         * settle() has recorded the payment.
         */
        boolean pending, settled;
    }

    /**
     * One parsed request, as every handler receives it.
     */
    static class Req {
        /**
         * Holds the JSON body merged with the query parameters; a query parameter overwrites a
         * body key of the same name.
         */
        JSONObject b = new JSONObject();
        /**
         * The member whose token header matched, or null for a visitor or an unknown token.
         */
        Member m;
        /**
         * base is built from the Host header, so the addresses handed back point at whatever host
         * the app used. path keeps its case but loses its outer slashes.
         */
        String base, path;
        /**
         * The undecoded body, kept for the hand-parsed multipart upload.
         */
        byte[] raw;
    }

    /**
     * dispatch turns this into a result-0 answer with its message. In-process callers get it as
     * the IllegalStateException it extends.
     */
    static class Refuse extends IllegalStateException {
        Refuse(String why) {
            super(why);
        }
    }

    /**
     * A single counter numbers members, loans, periods, orders, rows, tickets and upload names
     * alike. It starts again at 0 on reset(), so every issued id is at least 1.
     */
    static int seq;
    /**
     * members is keyed by mobile, tokens by each member's current token.
     */
    static Map<String, Member> members, tokens;
    /** Issued codes ("mobile|type"), the last code per mobile ("last|mobile"), tickets, page keys, uploads. */
    static Map<String, Object> keys;
    /**
     * Loans are kept in creation order, so a later match in a scan is a newer loan; lastLoan and
     * latest rely on this.
     */
    static List<Loan> loans;
    static List<Order> orders;
    /** Coupons, cash coupons, messages, contacts and suggestions: JSON rows with Kind and Owner. */
    static List<JSONObject> rows;
    /** The latest app version (Tool/MaxVersion): config.json's, until the back office publishes another. */
    static JSONObject version;
    /** Whether installment loans are open: config.json's InstallmentLoan.Open, until the back office changes it. */
    static boolean installments;
    /** Paths (lower case) that are down: they answer 404, so the app's requests to them fail. */
    static Set<String> down;

    static {
        // Only methods returning exactly Object and taking a single Req become routes. Helpers
        // such as apply, submit, social and data return JSONObject and stay out; data is added
        // explicitly further down.
        try {
            for (Method m : StubServer.class.getDeclaredMethods()) {
                if (m.getReturnType() == Object.class && Arrays.equals(m.getParameterTypes(), new Class[]{Req.class})) {
                    // Group_Name becomes "group/name". A method without an underscore, such as Img
                    // or Upload, becomes one segment, which dispatch's fallback uses for every
                    // path below it.
                    ROUTES.put(m.getName().replace('_', '/').toLowerCase(), m);
                }
            }
            // Aliases run after the method scan so that a[0] already resolves. If a[0] had no
            // method, its aliases would map to null and answer 404.
            for (String[] a : ALIAS) {
                for (String p : a) {
                    ROUTES.put(p, ROUTES.get(a[0]));
                }
            }
            for (String[] d : DATA) {
                // Every DATA path shares data(), which looks the path up again to find its row.
                ROUTES.put(d[0], StubServer.class.getDeclaredMethod("data", Req.class));
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        // Runs last, because it needs CFG and fills the collections every handler uses.
        reset();
    }

    // ---- running

    /** Starts the server on the port once per JVM (daemon threads); later calls do nothing. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            // A backlog of 0 lets the JDK pick its default.
            final HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
            // The single context "/" sends every path to serve(), which does all routing itself.
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange x) throws IOException {
                    serve(x);
                }
            });
            // Daemon threads, so a running server never keeps the JVM alive on its own; main()
            // joins its own thread for that reason.
            ThreadFactory daemons = new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stubserver");
                    t.setDaemon(true);
                    return t;
                }
            };
            // Each exchange runs on a pool thread. dispatch's lock still serialises the handlers.
            s.setExecutor(Executors.newCachedThreadPool(daemons));
            // The dispatcher thread takes the daemon flag of the thread that starts it.
            Thread t = daemons.newThread(new Runnable() {
                @Override
                public void run() {
                    s.start();
                }
            });
            t.start();
            // Waits until start() has returned on the daemon thread before the server counts as
            // running.
            t.join();
            server = s;
            log("listening on port " + port + "; demo member " + CFG.getJSONObject("DemoMember"));
        } catch (Exception e) {
            // This happens, for example, when the port is already taken.
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : URI.create(System.getProperty("yssd.host", "http://localhost:18086/")).getPort();
        // URI.getPort gives -1 when the address names no port, which maps to 80.
        start(port < 0 ? 80 : port);
        // Every server thread is a daemon, so without this join the JVM would exit at once.
        Thread.currentThread().join();
    }

    /**
     * Turns a handler's result into a response by its type: null gives 404 with a JSON error,
     * byte[] a file, a "redirect:" string a 302, any other string an HTML page, and anything else
     * JSON.
     */
    static void serve(HttpExchange x) throws IOException {
        Object r;
        String type = "application/json;charset=utf-8", p = x.getRequestURI().getPath();
        try {
            // Refusals are already result-0 objects here. Any other exception becomes the
            // server-error answer below, still with status 200.
            r = dispatch(x, readAll(x.getRequestBody()));
        } catch (Exception e) {
            e.printStackTrace();
            r = res(0, "服务器错误: " + e);
        }
        int code = r == null ? 404 : 200;
        byte[] out;
        if (r instanceof byte[]) {
            // The content type comes only from the path's suffix, and anything that is not .apk or
            // .png is labelled JPEG.
            type = p.endsWith(".apk") ? "application/vnd.android.package-archive" : p.endsWith(".png") ? "image/png" : "image/jpeg";
            out = (byte[]) r;
        } else if (r instanceof String && ((String) r).startsWith("redirect:")) {
            code = 302;
            // The rest of the string after "redirect:" is the absolute address the browser is sent
            // to.
            x.getResponseHeaders().set("Location", ((String) r).substring(9));
            out = new byte[0];
        } else if (r instanceof String) {
            type = "text/html;charset=utf-8";
            // The string becomes the whole body. Pay_Online and the bank page rely on WebActivity
            // reading that body back.
            out = ("<html><head><meta charset=\"utf-8\"></head><body>" + r + "</body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            out = JSON.toJSONBytes(r == null ? res(0, "接口不存在: " + p) : r);
        }
        x.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange there is no body at all, which the 302 needs.
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    /**
     * Synchronized, so handlers never interleave with each other or with the back-office methods.
     */
    static synchronized Object dispatch(HttpExchange x, byte[] raw) throws Exception {
        Req q = new Req();
        q.raw = raw;
        URI u = x.getRequestURI();
        // A request line "//Cert/CertStatus" parses with "Cert" as its authority.
        q.path = ((u.getScheme() == null && u.getRawAuthority() != null ? u.getRawAuthority() : "") + "/" + u.getPath())
                .replaceAll("/+", "/").replaceAll("^/|/$", "");
        q.base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        // Only a body starting with "{" is parsed. A multipart upload leaves b empty and is read
        // from raw.
        if (text.startsWith("{")) {
            q.b = JSON.parseObject(text);
        }
        for (String kv : u.getRawQuery() == null ? new String[0] : u.getRawQuery().split("&")) {
            // Appending "=" makes a[1] exist for a bare "flag". "a=b" becomes "a=b=", which splits
            // into "a" and "b=", and the trailing "=" is stripped again. A value that really ends
            // in "=" keeps it.
            String[] a = (kv + "=").split("=", 2);
            q.b.put(URLDecoder.decode(a[0], "UTF-8"), URLDecoder.decode(a[1].replaceAll("=$", ""), "UTF-8"));
        }
        String token = x.getRequestHeaders().getFirst("token");
        q.m = token == null ? null : tokens.get(token);
        // The down set is checked against the exact normalised path, before any route, so a downed
        // service answers 404.
        if (down.contains(q.path.toLowerCase())) {
            return null;
        }
        Method h = ROUTES.get(q.path.toLowerCase());
        // Falls back to the first segment, so "Img/ad.png" goes to Img and "Upload/7.jpg" to
        // Upload.
        h = h != null ? h : ROUTES.get(q.path.split("/")[0].toLowerCase());
        try {
            return h == null ? null : h.invoke(null, q);
        } catch (InvocationTargetException e) {
            // Refusals become an ordinary result-0 answer. Other failures propagate, and serve()
            // logs them as server errors.
            if (e.getCause() instanceof Refuse) {
                return res(0, e.getCause().getMessage());
            }
            throw e;
        }
    }

    // ---- back office (tests call these in-process; each refusal throws IllegalStateException)

    /** Clears all state; only the demo member of config.json remains. */
    public static synchronized void reset() {
        // Fresh collections drop every loan, order, row and code. Cleared tokens log everyone out,
        // and ids restart at 1.
        seq = 0;
        members = new HashMap<>();
        tokens = new HashMap<>();
        keys = new HashMap<>();
        loans = new ArrayList<>();
        orders = new ArrayList<>();
        rows = new ArrayList<>();
        version = CFG.getJSONObject("Version");
        installments = CFG.getJSONObject("InstallmentLoan").getIntValue("Open") == 1;
        down = new HashSet<>();
        JSONObject d = CFG.getJSONObject("DemoMember");
        // The demo member is rebuilt like a new registration, with coupons and a welcome message,
        // but all its certifications are -1.
        Member m = newMember(d.getString("Mobile"), d.getString("Pwd"));
        // Name and ID number are recorded in advance, so Cert_AuthPage compares a Sesame
        // submission against them.
        m.info.put("TrueName", d.getString("TrueName"));
        m.info.put("CardNo", d.getString("CardNo"));
    }

    /** The last code sent by SMS to the mobile (register, reset, operator), or null. */
    public static synchronized String lastCode(String mobile) {
        // Holds the bare code without its timestamp. code() never removes it, so it stays readable
        // after use.
        return (String) keys.get("last|" + mobile);
    }

    /** The id of the member's most recent loan (either kind), or 0. */
    public static synchronized int lastLoan(String mobile) {
        int id = 0;
        for (Loan l : loans) {
            // The last match wins, which is the newest loan. 0 can never be a real id.
            id = l.m.mobile.equals(mobile) ? l.id : id;
        }
        return id;
    }

    /** The decision on a loan: ADVANCE approves (from AUDIT), PASSED pays out, REJECTED refuses (both from AUDIT or ADVANCE). */
    public static synchronized void decide(int loanId, int status) {
        Loan l = loan(loanId);
        check(l != null, "借款不存在");
        int s = l.status;
        // ADVANCE is allowed only from AUDIT, while PASSED and REJECTED are allowed from AUDIT or
        // ADVANCE. A loan can therefore go straight from AUDIT to PASSED, but a cancelled,
        // completed or rejected loan cannot change.
        check(status == ADVANCE && s == AUDIT || (status == PASSED || status == REJECTED) && s <= ADVANCE,
                "借款" + loanId + "不能从" + s + "改为" + status);
        l.status = status;
        if (status == PASSED) {
            l.lent = new Date();
            // Due dates are recomputed from the pay-out day. For installments, schedule() only
            // redates the periods made at application.
            schedule(l, l.lent);
        }
        if (status == REJECTED) {
            // The coupon reserved at application becomes usable again.
            freeCoupon(l);
        } else if (s == AUDIT) {
            // The inviter's reward comes on the first move out of AUDIT, whether to ADVANCE or
            // straight to PASSED, and never on ADVANCE to PASSED.
            reward(l.m);
        }
        msg(l.m, "借款" + STATUS[status], "您的借款" + l.no + "（" + fmt(l.money) + "元）状态：" + STATUS[status]);
        log("loan " + loanId + " -> " + STATUS[status]);
    }

    /** Confirms that the bank transfer submitted for the loan has arrived, which settles that payment. */
    public static synchronized void confirmTransfer(int loanId) {
        for (Order o : orders) {
            // Takes the first transfer of the loan still awaiting confirmation. settle() may still
            // refuse it if the loan is no longer being repaid.
            if (o.loan.id == loanId && o.pending && !o.settled) {
                settle(o);
                return;
            }
        }
        throw new Refuse("借款" + loanId + "没有待确认的转账");
    }

    /** Pays out every cash-coupon withdrawal the member asked for (Status 1 -> 2). */
    public static synchronized void confirmWithdraw(String mobile) {
        Member m = members.get(mobile);
        int n = 0;
        // An unknown mobile gives an empty list, so the check below refuses it.
        for (JSONObject c : m == null ? new ArrayList<JSONObject>() : mine("cash", m)) {
            if (c.getIntValue("Status") == 1) {
                c.put("Status", 2);
                msg(m, "现金券提现成功", c.getIntValue("Money") + "元已转入您的账户");
                n++;
            }
        }
        check(n > 0, mobile + "没有待审核的提现");
    }

    /** The reviewer's decision on a certification item (1..10) of the member: -1 not done, 0 submitted, 1 passed, 2 failed. */
    public static synchronized void setCert(String mobile, int item, int state) {
        // The item range follows the certs layout, while state is stored without a check.
        check(members.containsKey(mobile) && item >= 1 && item <= 10, "会员或认证项不存在");
        members.get(mobile).certs[item] = state;
    }

    /** Publishes an app version: its number, isUpdate 1 when the update is required (else 0), its download address. */
    public static synchronized void setVersion(String no, int isUpdate, String addr) {
        // Keeps the current Contents text. A new object replaces the reference, so CFG's own
        // Version object is untouched and reset() restores it.
        version = obj("VerSionNO", no, "Contents", version.getString("Contents"), "IsUpdate", isUpdate, "Addr", addr);
    }

    /** Opens or closes installment loans to the members (the region check). */
    public static synchronized void setInstallmentOpen(boolean open) {
        installments = open;
    }

    /** Takes the service at the path (e.g. "Cert/CertSetInfo") down, or brings it back up. */
    public static synchronized void setDown(String path, boolean isDown) {
        if (isDown) {
            // Lower-cased to match dispatch. The path must be written as dispatch normalises it,
            // without a leading slash.
            down.add(path.toLowerCase());
        } else {
            down.remove(path.toLowerCase());
        }
    }

    /** Moves a loan's dates the given days into the past, so that it falls due or is overdue. */
    public static synchronized void age(int loanId, int days) {
        Loan l = loan(loanId);
        check(l != null, "借款不存在");
        // Shifting every date moves the loan into lateness. A 7-day cash loan paid out now and
        // aged 8 days is one day past due, so late() gives 1 and fine() charges one day.
        l.applied = add(l.applied, Calendar.DATE, -days);
        // A loan not yet paid out keeps no lent date.
        l.lent = l.lent == null ? null : add(l.lent, Calendar.DATE, -days);
        l.due = add(l.due, Calendar.DATE, -days);
        for (Period p : l.periods) {
            p.due = add(p.due, Calendar.DATE, -days);
        }
    }

    /** Lets the member's coupons expire, or (remove) takes them back altogether. */
    public static synchronized void endCoupons(String mobile, boolean remove) {
        for (JSONObject c : mine("coupon", members.get(mobile))) {
            // Expires 0 lies in the past, so Loan/CouponInfo shows these coupons as over and
            // apply() rejects them.
            c.put("Expires", 0L);
            if (remove) {
                // This is safe while iterating, because mine() returns a separate list.
                rows.remove(c);
            }
        }
    }

    static Object Admin_Decide(Req q) {
        // Parameters come as query or body values, for example /Admin/Decide?loan=3&status=2.
        decide(q.b.getIntValue("loan"), q.b.getIntValue("status"));
        return ok("已处理");
    }

    static Object Admin_Transfer(Req q) {
        confirmTransfer(q.b.getIntValue("loan"));
        return ok("转账已确认");
    }

    static Object Admin_Withdraw(Req q) {
        confirmWithdraw(str(q, "mobile"));
        return ok("提现已确认");
    }

    static Object Admin_Code(Req q) {
        // Returns the code in data, or null when none was sent.
        return ok("", "data", lastCode(str(q, "mobile")));
    }

    static Object Admin_Reset(Req q) {
        reset();
        return ok("已重置");
    }

    // ---- Tool

    static Object Tool_TimeStamp(Req q) {
        // The ticket goes back as "model" and must return as ticksid and ticks.
        return ok("", "model", ticket());
    }

    static Object Tool_SendCode(Req q) {
        String mobile = mobile(q);
        int type = q.b.getIntValue("type");
        // Type 1 is registration and 2 is password reset. sms() uses 9 for the operator check.
        check(type == 1 || type == 2, "验证码类型有误");
        // The exclusive or requires type 1 for an unknown mobile and type 2 for a known one. Type
        // 2 with an unregistered number is false ^ false, so it is refused.
        check(type == 1 ^ members.containsKey(mobile), type == 1 ? "该手机号已注册" : "该手机号未注册");
        sms(mobile, type);
        return ok("验证码已发送");
    }

    static Object Tool_SinglePage(Req q) {
        // pageid is looked up as a string key of SinglePages.
        JSONObject p = CFG.getJSONObject("SinglePages").getJSONObject(str(q, "pageid"));
        check(p != null, "页面不存在");
        if (q.b.getIntValue("pageid") != 7) {
            return ok("", "data", p);
        }
        // The bank-authorisation page: its body is the JSON result that WebActivity (Bank) reads.
        String missing = q.m == null ? "登录" : missingCert(q.m);
        if (missing == null) {
            // Merely loading page 7 with every required item passed authorises the bank card.
            q.m.bankAuth = true;
        }
        JSONObject r = missing == null ? res(1, "银行卡授权成功") : res(0, "请先完成" + missing);
        // The result travels as JSON text inside the page content.
        return ok("", "data", obj("Title", p.getString("Title"), "content", r.toJSONString()));
    }

    static Object Tool_Advertising(Req q) {
        String img = CFG.getJSONObject("Advertising").getString(str(q, "adid"));
        check(img != null, "广告位不存在");
        // The configured image path is relative; the request's base makes it absolute.
        return ok("", "data", obj("ImgUrl", q.base + img));
    }

    static Object Tool_BasicInfo(Req q) {
        // Cloned, so that prefixing the base does not change CFG and does not stack on later
        // calls.
        JSONObject d = (JSONObject) CFG.getJSONObject("BasicInfo").clone();
        d.put("ApliyQR", q.base + d.getString("ApliyQR"));
        d.put("WeChatQR", q.base + d.getString("WeChatQR"));
        return ok("", "data", d);
    }

    static Object Tool_MemberShareUrl(Req q) {
        int money = 0;
        for (Object c : CFG.getJSONArray("NewMemberCoupons")) {
            // The share screen advertises the sum of all new-member coupons.
            money += ((JSONObject) c).getIntValue("Money");
        }
        // The invite code is the inviter's mobile, which Member_Reg looks up in members.
        return ok("", "data", obj("ShareUrl", q.base + "Share?tq=" + who(q).mobile,
                "MoneyHB", CFG.getJSONObject("Share").getIntValue("MoneyHB"), "Money", money));
    }

    static Object Tool_TermInfo(Req q) {
        return ok("", "list", CFG.getJSONArray("Relations"));
    }

    static Object Tool_BankInfo(Req q) {
        return ok("", "list", CFG.getJSONArray("Banks"));
    }

    static Object Tool_Area(Req q) {
        return page(CFG.getJSONArray("Area"), q);
    }

    static Object Tool_FAQ(Req q) {
        JSONArray a = CFG.getJSONObject("FAQ").getJSONArray(str(q, "categoryid"));
        // An unknown category gives an empty page rather than a refusal.
        return page(a == null ? new JSONArray() : a, q);
    }

    static Object Tool_MySysMessage(Req q) {
        return page(mine("msg", who(q)), q);
    }

    static Object Tool_AddLeaveMsg(Req q) {
        check(!str(q, "remark").isEmpty(), "请输入您的意见");
        // Visitors may leave suggestions; the row's owner is then the empty string.
        add("suggest", q.m == null ? "" : q.m.mobile, "Remark", str(q, "remark"), "AddTime", fmt(new Date()));
        log("suggestion: " + str(q, "remark"));
        return ok("提交成功，感谢您的反馈");
    }

    static Object Tool_MaxVersion(Req q) {
        return ok("", "data", version);
    }

    static Object Tool_UploadImage(Req q) {
        who(q);
        // ISO-8859-1 maps each byte to one char, so string offsets are byte offsets into raw.
        String s = new String(q.raw, StandardCharsets.ISO_8859_1);
        // The part named PicURL starts after its blank line (+4) and ends before the next boundary
        // line.
        int i = s.indexOf("name=\"PicURL\""), a = s.indexOf("\r\n\r\n", i) + 4, b = s.indexOf("\r\n--", a);
        // When no blank line is found, indexOf gives -1 and a becomes 3, so a > 3 means the header
        // end was found.
        check(i >= 0 && a > 3 && b > a, "请选择图片");
        String name = next() + ".jpg";
        // Kept in memory for Upload to serve under the returned address.
        keys.put("upload|" + name, Arrays.copyOfRange(q.raw, a, b));
        return ok("上传成功", "data", q.base + "Upload/" + name);
    }

    // ---- Member

    static Object Member_Reg(Req q) {
        // The ticket is consumed first, so even a refused registration uses it up.
        ticket(q);
        String mobile = mobile(q);
        check(!members.containsKey(mobile), "该手机号已注册");
        // The registration code is consumed only after the mobile check passes.
        code(mobile, 1, str(q, "code"), true);
        Member m = newMember(mobile, pwd(q, "pwd"));
        // newMember has already added m, so the identity check stops a member from naming its own
        // mobile as inviter.
        m.inviter = members.containsKey(str(q, "tq")) && m != members.get(str(q, "tq")) ? str(q, "tq") : null;
        return ok("注册成功", "data", login(m));
    }

    static Object Member_Login(Req q) {
        ticket(q);
        Member m = members.get(mobile(q));
        check(m != null, "该手机号未注册");
        // The password is compared as plain text.
        check(m.pwd.equals(str(q, "pwd")), "密码错误");
        return ok("登录成功", "data", login(m));
    }

    static Object Member_ResetQR(Req q) {
        check(members.containsKey(mobile(q)), "该手机号未注册");
        // The code is checked but kept, so Member/ResetPwd can check the same code again.
        code(mobile(q), 2, str(q, "code"), false);
        return ok("验证成功");
    }

    static Object Member_ResetPwd(Req q) {
        Member m = members.get(mobile(q));
        check(m != null, "该手机号未注册");
        code(m.mobile, 2, str(q, "code"), false);
        m.pwd = pwd(q, "pwd");
        // The reset code is removed by hand once the password has changed.
        keys.remove(m.mobile + "|2");
        // The member's current token stops working, forcing a new login.
        tokens.remove(m.token);
        return ok("密码已重置，请重新登录");
    }

    static Object Member_UpPwd(Req q) {
        // who() runs first, so q.m is non-null on the next line.
        check(who(q).pwd.equals(str(q, "oldpwd")), "原密码错误");
        q.m.pwd = pwd(q, "newpwd");
        return ok("密码修改成功");
    }

    static Object Member_MemberInfo(Req q) {
        return ok("", "data", who(q).info);
    }

    static Object Member_UpdateMember(Req q) {
        profile(who(q), q.b);
        return ok("资料已更新");
    }

    static Object Member_Uploadhead(Req q) {
        check(!str(q, "head").isEmpty(), "请选择头像");
        who(q).info.put("HeadImg", str(q, "head"));
        return ok("头像已更新");
    }

    static Object Member_NewMemberLocation(Req q) {
        return submit(q, "Location", 3, "address");
    }

    static Object Member_MyLoanApply(Req q) {
        Member m = who(q);
        // type 2 lists installment loans and anything else cash loans. Without a status, every
        // status is listed.
        int kind = q.b.getIntValue("type") == 2 ? 2 : 0, status = q.b.containsKey("status") ? q.b.getIntValue("status") : -1;
        List<Object> list = new ArrayList<>();
        // Walks backwards, so the newest loan comes first.
        for (int i = loans.size() - 1; i >= 0; i--) {
            Loan l = loans.get(i);
            if (l.m == m && l.kind == kind && (status < 0 || l.status == status)) {
                list.add(obj("ID", l.id, "LoanStatus", l.status, "LoanType", l.loanType, "ApplyTime", fmt(l.applied),
                        "LoanNo", l.no, "BackM", l.backm, "ApplyMoney", l.money, "ApplyDay", l.days,
                        "LoanTime", l.lent == null ? null : fmt(l.lent), "BackTime", fmt(l.due), "Applyfee", l.applyfee,
                        "Userfee", l.userfee, "Interest", l.interest, "AdoptBackM", l.paid, "CoMoney", l.comoney));
            }
        }
        return page(list, q);
    }

    // ---- Cert

    static Object Cert_CertStatus(Req q) {
        JSONObject d = new JSONObject();
        for (int i = 0; i < CERTS.length; i++) {
            d.put(CERTS[i], who(q).certs[i + 1]);
        }
        return ok("", "data", d);
    }

    static Object Cert_CertSetInfo(Req q) {
        JSONArray list = new JSONArray();
        for (Object o : CFG.getJSONArray("Certs")) {
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            // The clone keeps IsTiJiao out of CFG. Visitors see -1 on every item.
            list.add(c.fluentPut("IsTiJiao", q.m == null ? -1 : q.m.certs[c.getIntValue("ID")]));
        }
        // IdCerKey from the config is returned as data.
        return ok("", "data", CFG.getString("IdCerKey"), "list", list);
    }

    static Object Cert_TrueNameCert(Req q) {
        Member m = who(q);
        String name = str(q, "truename"), card = str(q, "cardno").toUpperCase();
        // Identity passes at once when the name is present and the ID number is valid, and it
        // overwrites any recorded name and number.
        check(m.certs[2] != 1, "身份认证已通过");
        check(!name.isEmpty(), "请先在芝麻信用认证中填写真实姓名和身份证号");
        check(idOk(card), "身份证号码有误");
        m.info.put("TrueName", name);
        m.info.put("CardNo", card);
        m.certs[2] = 1;
        return ok("身份认证成功");
    }

    static Object Cert_SesameLetterCert(Req q) {
        check(who(q).certs[7] != 1, "芝麻信用已认证");
        // Only the format is checked here; the match against recorded data happens when the page
        // is opened.
        check(!str(q, "name").isEmpty() && idOk(str(q, "cardno").toUpperCase()), "请填写正确的姓名和身份证号");
        return ok("", "data", authPage(q, 7));
    }

    /** No body: the operator page for WebActivity (Phone); with a password: starts the operator's SMS check. */
    static Object Cert_MobileCert(Req q) {
        check(who(q).certs[9] != 1, "运营商认证已通过");
        // A body carrying "password" starts the SMS check instead of returning a page.
        return q.b.containsKey("password") ? Cert_sendMobileCode(q) : ok("", "data", authPage(q, 9));
    }

    /** The Sesame (7) or operator (9) page: records the result and redirects to BackSuccess. */
    static Object Cert_AuthPage(Req q) {
        // Removing the key makes each page single-use. A second visit gets the expired-link text
        // as HTML.
        Object[] p = (Object[]) keys.remove("page|" + str(q, "key"));
        if (p == null) {
            return "链接已失效";
        }
        Member m = (Member) p[0];
        int item = (Integer) p[1];
        // Sesame records the name and ID number sent when none are recorded yet, and passes when they match the
        // recorded ones; the operator needs the identity item passed.
        if (item == 7 && m.info.getString("TrueName") == null && m.certs[2] != 1) {
            m.info.put("TrueName", p[2]);
            m.info.put("CardNo", p[3]);
        }
        // The operator passes only when identity (item 2) has passed. Sesame passes when the name
        // and ID number sent match the recorded ones exactly.
        boolean pass = item == 9 ? m.certs[2] == 1
                : p[2].equals(m.info.getString("TrueName")) && p[3].equals(m.info.getString("CardNo"));
        // A failure marks the item 2, failed.
        m.certs[item] = pass ? 1 : 2;
        log("member " + m.mobile + " cert " + item + (pass ? " passed" : " failed"));
        // An absolute address from the request's base, with type 1 for a pass and 0 for a failure.
        return "redirect:" + q.base + "Cert/BackSuccess?type=" + (pass ? 1 : 0);
    }

    static Object Cert_BackSuccess(Req q) {
        return "1".equals(str(q, "type")) ? "认证完成" : "认证失败";
    }

    /** The paths of the DATA table. */
    static JSONObject data(Req q) {
        for (String[] d : DATA) {
            // Example: "Cert/BankCert" becomes "cert/bankcert", which stores the body under
            // "Bank", marks item 5 submitted and requires name, cardno and mobile.
            if (d[0].equals(q.path.toLowerCase())) {
                return submit(q, d[1], Integer.parseInt(d[2]), d[3]);
            }
        }
        // serve() turns null into 404.
        return null;
    }

    static Object Cert_MemberInfoCert(Req q) {
        // submit() refuses visitors before profile() runs, so q.m is set there.
        JSONObject r = submit(q, "Info", 10, "companyname");
        profile(q.m, q.b);
        return r;
    }

    static Object Cert_BankQYSet(Req q) {
        // who() runs while the arguments are evaluated, so missingCert(q.m) never sees null.
        check(missingCert(who(q)) == null, "请先完成" + missingCert(q.m));
        q.m.bankAuth = true;
        return ok("银行卡签约成功");
    }

    static Object Cert_LNetLoginInfo(Req q) {
        // Each call issues a new lt, so only the latest one passes Cert/IsLNet.
        who(q).data.put("lt", UUID.randomUUID().toString());
        return ok("", "data", obj("lt", q.m.data.getString("lt")));
    }

    static Object Cert_IsLNet(Req q) {
        check(str(q, "lt").equals(who(q).data.getString("lt")), "登录信息已失效，请重试");
        return submit(q, "Xuexin", 8, "lnetact,lnetpsd");
    }

    static Object Cert_SaveSocialInfo(Req q) {
        return social(q, q.b.getString("name"), q.b.getString("mobile"), q.b.getIntValue("proid"), q.b.getIntValue("paramid"));
    }

    static Object Cert_SaveSocialCert(Req q) {
        JSONArray a = null;
        try {
            // A body that does not parse leaves a null, which the check below refuses.
            a = JSON.parseArray(str(q, "dynamic"));
        } catch (RuntimeException e) {
            // checked below
        }
        check(a != null && !a.isEmpty(), "亲友信息格式有误");
        for (Object o : a) {
            JSONObject s = (JSONObject) o;
            // Each entry is saved as it is checked, so entries before a bad one stay saved.
            social(q, s.getString("name"), s.getString("mobile"), s.getIntValue("propertyID"), s.getIntValue("proParamID"));
        }
        return ok("亲友信息已提交");
    }

    static Object Cert_SocialInfo(Req q) {
        return ok("", "data", mine("social", who(q)));
    }

    static Object Cert_DelSocialCert(Req q) {
        for (JSONObject s : mine("social", who(q))) {
            // Deleting does not lower the Contacts item's state.
            if (s.getIntValue("ID") == q.b.getIntValue("id")) {
                rows.remove(s);
                return ok("已删除");
            }
        }
        throw new Refuse("联系人不存在");
    }

    // The operator's SMS check (API paths that no screen calls; see ALIAS).
    static Object Cert_phoneConfig(Req q) {
        return ok("", "data", obj("Mobile", who(q).mobile, "Channels", CFG.getJSONArray("Channels")));
    }

    static Object Cert_sendMobileCode(Req q) {
        // The task id comes from the shared counter, and the code is stored under the mobile and
        // type 9.
        who(q).data.put("task", "T" + next());
        sms(q.m.mobile, 9);
        return ok("验证码已发送", "data", q.m.data.getString("task"));
    }

    static Object Cert_SendMobileCodeYZ(Req q) {
        // Accepts the code under "code" or "randomcode" and consumes it.
        code(who(q).mobile, 9, str(q, q.b.containsKey("code") ? "code" : "randomcode"), true);
        // This path passes the operator item without the identity requirement of Cert_AuthPage.
        q.m.certs[9] = 1;
        return ok("运营商认证成功", "data", q.m.data.getString("task"));
    }

    static Object Cert_CheckMobileData(Req q) {
        check(who(q).certs[9] == 1, "运营商数据尚未采集");
        return ok("运营商数据已采集", "data", q.m.data.getString("task"));
    }

    // ---- Loan

    static Object Loan_LoanInfo(Req q) {
        // options() reads the installment list for type 1 and the cash list otherwise.
        return ok("", "list", options(q, "Amounts", "Money"));
    }

    static Object Loan_TermInfo(Req q) {
        return ok("", "list", options(q, "Terms", "Num"));
    }

    static Object Loan_RenewSetInfo(Req q) {
        // The single renewal setting is returned as a one-element list.
        return ok("", "list", new JSONArray().fluentAdd(CFG.getJSONObject("RenewSetInfo")));
    }

    static Object Loan_LoanSetInfo(Req q) {
        return ok("", "data", CFG.getJSONObject("LoanSetInfo"));
    }

    static Object Loan_ApplyLoan(Req q) {
        return apply(q, 0);
    }

    static Object Loan_InstallmentApply(Req q) {
        return apply(q, 2);
    }

    static Object Loan_ApplyLoanStatus(Req q) { // a visitor too: no loans, so the home tab shows its own labels
        // The format is "status,id|status,id,open". A visitor with installments open gets
        // "-1,0|-1,0,1".
        return ok("", "data", state(latest(q.m, 0)) + "|" + state(latest(q.m, 2)) + "," + (fqOpen() ? 1 : 0));
    }

    static Object Loan_CancelLoanApply(Req q) {
        Loan l = own(q);
        // Only a loan still awaiting review can be cancelled.
        check(l.status == AUDIT, "当前状态不能取消");
        l.status = CANCELED;
        freeCoupon(l);
        return ok("借款已取消");
    }

    static Object Loan_LoanContract(Req q) {
        Loan l = own(q);
        check(l.status == PASSED || l.status == COMPLETED, "合同尚未生成");
        // The term is shown in days for cash loans and in periods for installments.
        return ok("", "data", obj("content", "<h3>借款合同</h3><p>编号：" + l.no + "；借款人：" + l.m.info.getString("TrueName")
                + "（" + l.m.info.getString("CardNo") + "）</p><p>借款" + fmt(l.money) + "元，" + l.days + (l.kind == 0 ? "天" : "期")
                + "，" + fmt(l.lent) + "放款，" + fmt(l.due) + "前还清，应还合计" + fmt(l.backm) + "元；逾期每日按本金的"
                + CFG.getString("FineRate") + "%收取违约金。</p>"));
    }

    static Object Loan_MyApplyLoan(Req q) {
        Loan l = own(q);
        // The renewal quote extends by the original term: fees on the principal, plus the service
        // cost and any fine.
        double fine = fine(l, l.money, l.due), cost = CFG.getDoubleValue("RenewServiceCost");
        double[] x = fees(0, l.money, l.days);
        return ok("", "data", obj("Loanid", l.id, "AdoptMoney", l.money, "AdoptBackM", l.backm, "FinePayable", fine,
                "AdoptBackTime", fmt(l.due), "AdoptApplyfee", l.applyfee, "AdoptUserfee", l.userfee,
                "AdoptInterest", l.interest, "CoMoney", l.comoney, "Days", l.days, "XqApplyfee", r2(x[0]),
                "XqUserfee", r2(x[1]), "XqInterestfee", r2(x[2]), "ServiceCost", cost,
                "Paymoney", r2(x[0] + x[1] + x[2] + cost + fine), "Backm", l.backm, "Time", l.renewals));
    }

    static Object Loan_MyInstallmentApply(Req q) {
        Loan l = own(q);
        JSONArray list = new JSONArray();
        for (Period p : l.periods) {
            list.add(obj("ID", p.id, "LoanStatus", p.paid ? 1 : 0, "ApplyMoney", p.principal, "BackM", due(p),
                    "Interest", p.interest, "Applyfee", p.applyfee, "Userfee", p.userfee, "YHQ", p.yhq,
                    "YQDays", p.paid || l.status != PASSED ? 0 : late(p.due), "FinePayable", p.paid ? 0 : fine(l, p.principal, p.due),
                    "BackTime", fmt(p.due)));
        }
        Period now = current(l);
        return ok("", "data", obj("Loanid", l.id, "FinePayable", now == null ? 0 : fine(l, now.principal, now.due),
                "DataList", list));
    }

    static Object Loan_RepaymentLoan(Req q) {
        // The loan id arrives as recordid and is copied to loanid so own() can find it.
        q.b.put("loanid", q.b.get("recordid"));
        Loan l = own(q);
        check(l.kind == 0 && l.status == PASSED, "该借款当前无需还款");
        // The client's backm must already include the fine, within 0.05.
        double amount = r2(l.backm + fine(l, l.money, l.due));
        check(Math.abs(num(q, "backm") - amount) < 0.05, "还款金额已变化，请刷新后重试");
        return ok("", "data", order(l, null, 1, amount, 0).id);
    }

    static Object Loan_InstallmentRepaymentLoan(Req q) {
        Loan l = own(q);
        check(l.kind == 2 && l.status == PASSED, "该分期当前无需还款");
        Period p = current(l);
        // Only the first unpaid period may be paid, so periods are paid in order.
        check(p != null && p.id == q.b.getIntValue("recordid"), "请按期依次还款");
        check(Math.abs(num(q, "backm") - due(p)) < 0.05, "还款金额已变化，请刷新后重试");
        // The client's amount is compared without the fine, but the order charges due plus fine.
        return ok("", "data", order(l, p, 2, r2(due(p) + fine(l, p.principal, p.due)), 0).id);
    }

    static Object Loan_ApplyRenew(Req q) {
        Loan l = own(q);
        check(l.kind == 0 && l.status == PASSED, "该借款当前不能续期");
        int days = q.b.getIntValue("days");
        // The renewal term must be one of the cash-loan terms.
        check(CFG.getJSONObject("CashLoan").getJSONArray("Terms").contains(days), "续期期限不在可选范围内");
        double[] x = fees(0, l.money, days);
        double pay = r2(x[0] + x[1] + x[2] + CFG.getDoubleValue("RenewServiceCost") + fine(l, l.money, l.due));
        check(Math.abs(num(q, "paymoney") - pay) < 0.05, "续期费用已变化，请刷新后重试");
        return ok("", "data", order(l, null, 0, pay, days).id);
    }

    static Object Loan_RenewPay(Req q) {
        Member m = who(q);
        Order o = null;
        for (Order x : orders) {
            // The last matching order wins, and it must belong to this member and have the
            // requested type.
            o = x.id == q.b.getIntValue("renewid") && x.loan.m == m && x.type == q.b.getIntValue("type") ? x : o;
        }
        check(o != null, "还款单不存在");
        check(!o.settled, "该还款单已支付");
        check(!o.pending, "转账已提交，请等待确认");
        check(Math.abs(num(q, "paymoney") - o.amount) < 0.05, "支付金额不符");
        int payType = q.b.getIntValue("paytype");
        if (payType == 3) {
            // paytype 3 gets the online page address, and opening that page pays the order.
            return ok("", "data", q.base + "Pay/Online?key=" + o.key);
        }
        check(payType == 1 || payType == 2, "支付方式有误");
        check(!str(q, "remark").isEmpty(), "请输入转账备注");
        // paytypes 1 and 2 only mark the order pending until the transfer is confirmed.
        o.pending = true;
        log("transfer " + fmt(o.amount) + " (" + str(q, "remark") + ") awaits /Admin/Transfer?loan=" + o.loan.id);
        return ok("转账信息已提交，确认到账后完成还款");
    }

    /** The online payment page: opening it settles the payment; its body is the JSON result WebActivity (Pay) reads. */
    static Object Pay_Online(Req q) {
        Order o = null;
        // No login is needed: the random key alone finds the order.
        for (Order x : orders) {
            o = x.key.equals(str(q, "key")) ? x : o;
        }
        try {
            check(o != null, "支付单不存在");
            // Opening the page again reports success without paying twice. A refusal from
            // settle(), for a loan no longer being repaid, becomes result 0.
            return res(1, o.settled ? "该订单已支付" : settle(o)).toJSONString();
        } catch (Refuse e) {
            return res(0, e.getMessage()).toJSONString();
        }
    }

    static Object Loan_CouponInfo(Req q) {
        JSONArray list = new JSONArray();
        for (JSONObject c : mine("coupon", who(q))) {
            // The clone keeps IsOver out of the stored row.
            list.add(((JSONObject) c.clone()).fluentPut("IsOver", c.getLongValue("Expires") < System.currentTimeMillis() ? 1 : 0));
        }
        return ok("", "list", list);
    }

    static Object Loan_MoneyJInfo(Req q) {
        int status = q.b.containsKey("status") ? q.b.getIntValue("status") : -1;
        JSONArray list = new JSONArray();
        for (JSONObject c : mine("cash", who(q))) {
            // Status 0 is available, 1 requested and 2 paid out, as UDMoneyJInfo and
            // confirmWithdraw set them.
            if (status < 0 || c.getIntValue("Status") == status) {
                list.add(c);
            }
        }
        return ok("", "list", list);
    }

    static Object Loan_UDMoneyJInfo(Req q) {
        for (JSONObject c : mine("cash", who(q))) {
            if (c.getIntValue("ID") == q.b.getIntValue("id")) {
                // Only an available coupon can be withdrawn. It then waits for confirmWithdraw.
                check(c.getIntValue("Status") == 0, "该现金券不可提现");
                c.put("Status", 1);
                log("withdrawal of " + c.getIntValue("Money") + " awaits /Admin/Withdraw?mobile=" + q.m.mobile);
                return ok("提现申请已提交，请等待审核");
            }
        }
        throw new Refuse("现金券不存在");
    }

    // ---- pages and files

    /** The share link: the invitation with the inviter's code, which the invited member enters at registration. */
    static Object Share(Req q) {
        // Keeps only the digits of the code.
        return "易速闪贷：注册时填写邀请码 " + str(q, "tq").replaceAll("\\D", "");
    }

    /** Generated images (advertising, QR codes): one solid colour per name. */
    static Object Img(Req q) throws IOException {
        BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[120 * 120];
        // The path's hash, masked so that each colour channel stays at 127 or below, gives each
        // path its own fixed colour.
        Arrays.fill(px, q.path.hashCode() & 0x7f7f7f);
        im.setRGB(0, 0, 120, 120, px, 0, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    /** The update package at the latest version's address. */
    static Object Download(Req q) {
        JSONObject v = version;
        // The path matches only when Addr is stored in normalised form, without host or outer
        // slashes.
        check(q.path.equalsIgnoreCase(v.getString("Addr")), "文件不存在");
        return ("yssd update package " + v.getString("VerSionNO")).getBytes(StandardCharsets.UTF_8);
    }

    static Object Upload(Req q) {
        // "Upload/7.jpg" looks up "upload|7.jpg". An unknown name gives null, which answers 404.
        return keys.get("upload|" + q.path.substring(q.path.indexOf('/') + 1));
    }

    // ---- loan rules

    static JSONObject apply(Req q, int kind) {
        Member m = who(q);
        check(missingCert(m) == null, "请先完成" + missingCert(m));
        // Installments need the region switch, and cash loans need the bank authorisation.
        check(kind == 2 ? fqOpen() : m.bankAuth, kind == 2 ? "您所在的区域暂未开通此业务" : "请先完成银行卡授权");
        Loan cur = latest(m, kind);
        // An AUDIT, ADVANCE or PASSED loan of the same kind blocks a new one. A completed,
        // cancelled or rejected loan does not.
        check(cur == null || cur.status > PASSED, "您有未完成的借款");
        JSONObject p = CFG.getJSONObject(kind == 2 ? "InstallmentLoan" : "CashLoan");
        double money = num(q, "money");
        int days = q.b.getIntValue("days"), couponId = (int) num(q, "couponid");
        // The amount must be whole and one of the configured amounts.
        check(money == (int) money && p.getJSONArray("Amounts").contains((int) money), "借款金额不在可选范围内");
        check(p.getJSONArray("Terms").contains(days), "借款期限不在可选范围内");
        JSONObject coupon = null;
        for (JSONObject c : mine("coupon", m)) {
            // The coupon must be the member's own, unused (State 0) and not expired.
            coupon = c.getIntValue("ID") == couponId && c.getIntValue("State") == 0
                    && c.getLongValue("Expires") > System.currentTimeMillis() ? c : coupon;
        }
        check(couponId == 0 || coupon != null, "优惠券不可用");
        double co = coupon == null ? 0 : coupon.getIntValue("Money");
        check(coupon == null || money >= coupon.getIntValue("Fullmoney"), "该借款金额不足以使用该优惠券");
        // comoney must equal the coupon's value, or 0 when no coupon is used.
        check(Math.abs(num(q, "comoney") - co) < 0.01, "优惠券金额不符");
        // The fees are recomputed on the server and each client value must agree within 0.05.
        double[] f = fees(kind, money, days);
        String[] names = {"applyfee", "userfee", "interest"};
        for (int i = 0; i < 3; i++) {
            check(Math.abs(num(q, names[i]) - f[i]) < 0.05, "费用已变化，请刷新后重试");
        }
        // The total due is principal plus the three fees minus the coupon.
        check(Math.abs(num(q, "backm") - (money + f[0] + f[1] + f[2] - co)) < 0.05, "应还金额有误，请刷新后重试");
        Loan l = new Loan();
        l.id = next();
        l.kind = kind;
        l.m = m;
        // Example: id 12 gives "JK" or "FQ", then the date, then "0012".
        l.no = (kind == 2 ? "FQ" : "JK") + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", l.id);
        l.money = money;
        l.days = days;
        // The stored amounts are the client's values rounded to cents; they agree with the
        // server's within the tolerance above.
        l.applyfee = r2(num(q, "applyfee"));
        l.userfee = r2(num(q, "userfee"));
        l.interest = r2(num(q, "interest"));
        l.comoney = co;
        l.couponId = couponId;
        l.backm = r2(num(q, "backm"));
        l.applied = new Date();
        // These due dates are provisional. decide() reschedules from the pay-out day.
        schedule(l, l.applied);
        if (coupon != null) {
            // The coupon is reserved now and freed again if the loan is cancelled or rejected.
            coupon.put("State", 1);
        }
        loans.add(l);
        msg(m, "借款申请已提交", "您的借款" + l.no + "（" + fmt(money) + "元）已提交，请等待审核");
        log("loan " + l.id + " (" + fmt(money) + ") of " + m.mobile + " awaits /Admin/Decide?loan=" + l.id + "&status=1|2|5");
        return ok(kind == 2 ? "分期申请已提交，请等待审核" : "借款申请已提交，请等待审核");
    }

    /** Fees {applyfee, userfee, interest}: cash loans from RenewSetInfo over days, installments from LoanSetInfo over periods. */
    static double[] fees(int kind, double money, int n) {
        if (kind == 0) {
            JSONObject b = CFG.getJSONObject("RenewSetInfo");
            // Fees scale linearly with the amount and the days. With, say, a base of 1000 for 7
            // days and Applyfee 20, a loan of 500 for 7 days gives a scale of 0.5 and an applyfee
            // of 10.
            double scale = money / b.getDoubleValue("Money") * n / b.getDoubleValue("Days");
            // Interest is LoanRate percent of the principal per day.
            return new double[]{b.getDoubleValue("Applyfee") * scale, b.getDoubleValue("Userfee") * scale,
                    b.getDoubleValue("LoanRate") / 100 * money * n};
        }
        JSONObject s = CFG.getJSONObject("LoanSetInfo");
        // Here the configured Money is a percentage factor per period on the amount.
        double k = s.getDoubleValue("Money") * money * n / 100;
        return new double[]{s.getDoubleValue("Applyfee") * k, s.getDoubleValue("Userfee") * k,
                s.getDoubleValue("InstallmentRate") / 100 * money * n};
    }

    /** Sets the due dates from a start date; an installment loan gets its periods the first time. */
    static void schedule(Loan l, Date from) {
        // The due date is days later for cash loans and that many months later for installments.
        l.due = add(from, l.kind == 2 ? Calendar.MONTH : Calendar.DATE, l.days);
        // Each period gets the whole-number share of the principal. For 1000 over 3 that is 333,
        // 333 and 334, the last period taking the remainder.
        int n = l.days, each = (int) (l.money / n);
        // These are one-period fees on the whole amount, so n periods add up to fees(2, money, n),
        // the amount apply() checked.
        double[] f = fees(2, l.money, 1);
        // The loop runs only for installment loans without their periods yet, so the reschedule at
        // pay-out adds none.
        for (int i = 0; l.kind == 2 && l.periods.size() < n; i++) {
            Period p = new Period();
            p.id = next();
            p.principal = i < n - 1 ? each : l.money - each * (n - 1);
            // The interest is proportional to the period's principal, so the periods' interest
            // adds up to the whole loan's interest.
            p.interest = r2(f[2] * p.principal / l.money * n);
            p.applyfee = r2(f[0]);
            p.userfee = r2(f[1]);
            p.yhq = i == 0 ? l.comoney : 0;
            l.periods.add(p);
        }
        for (int i = 0; i < l.periods.size(); i++) {
            // Period i falls due i + 1 months after the start date.
            l.periods.get(i).due = add(from, Calendar.MONTH, i + 1);
        }
    }

    static Order order(Loan l, Period p, int type, double amount, int days) {
        for (Order o : orders) {
            // A loan with a reported but unconfirmed transfer gets no new order.
            check(o.loan != l || !o.pending || o.settled, "转账已提交，请等待确认");
        }
        Order o = new Order();
        o.id = next();
        o.key = UUID.randomUUID().toString().replace("-", "");
        o.loan = l;
        o.period = p;
        o.type = type;
        o.amount = amount;
        o.days = days;
        orders.add(o);
        return o;
    }

    /** Records a payment: a renewal moves the due date, a repayment settles the loan or the period. */
    static String settle(Order o) {
        Loan l = o.loan;
        // A loan no longer being repaid, or a period already paid, is refused.
        check(l.status == PASSED && (o.period == null || !o.period.paid), "该借款无需再还款");
        o.settled = true;
        o.pending = false;
        l.paid = r2(l.paid + o.amount);
        String text;
        if (o.type == 0) {
            // A renewal extends from the old due date, not from today, and leaves the status
            // PASSED.
            l.due = add(l.due, Calendar.DATE, o.days);
            l.renewals++;
            l.loanType = 1;
            text = "续期成功，新的还款日为" + fmt(l.due);
        } else {
            if (o.period != null) {
                o.period.paid = true;
            }
            // A cash loan has no periods, so one repayment completes it. An installment loan
            // completes with its last period.
            l.status = current(l) == null ? COMPLETED : PASSED;
            text = l.status == COMPLETED ? "还款成功，借款已结清" : "本期还款成功";
        }
        msg(l.m, "还款成功", "借款" + l.no + "：已还" + fmt(o.amount) + "元，" + text);
        log("loan " + l.id + ": paid " + fmt(o.amount) + ", " + text);
        return text;
    }

    /** The first unpaid period, or null. */
    static Period current(Loan l) {
        for (Period p : l.periods) {
            if (!p.paid) {
                return p;
            }
        }
        return null;
    }

    static double fine(Loan l, double principal, Date due) {
        // Example: 500 three days late at a FineRate of 1 gives 15. The fine is 0 unless the loan
        // is being repaid.
        return l.status != PASSED ? 0 : r2(principal * CFG.getDoubleValue("FineRate") / 100 * late(due));
    }

    static int late(Date due) {
        // Counts whole days only: 1.9 days late gives 1, and a date still ahead gives 0.
        return (int) Math.max(0, (System.currentTimeMillis() - due.getTime()) / 86400000L);
    }

    static double due(Period p) {
        // The amount due excludes the fine. The coupon lowers only the first period.
        return r2(p.principal + p.interest + p.applyfee + p.userfee - p.yhq);
    }

    static void freeCoupon(Loan l) {
        for (JSONObject c : mine("coupon", l.m)) {
            // Row ids start at 1, so couponId 0 frees nothing.
            if (c.getIntValue("ID") == l.couponId) {
                c.put("State", 0);
            }
        }
    }

    /** The inviter's cash coupon, once, when the invited member's first loan is approved. */
    static void reward(Member m) {
        // The inviter is looked up by mobile when the reward is due.
        Member inviter = m.inviter == null ? null : members.get(m.inviter);
        if (inviter != null && !m.rewarded) {
            m.rewarded = true;
            int money = CFG.getJSONObject("Share").getIntValue("MoneyHB");
            add("cash", inviter.mobile, "Money", money, "AddDate", fmt(new Date()), "Status", 0);
            msg(inviter, "获得现金券", "您邀请的用户" + m.mobile + "借款审核通过，获得" + money + "元现金券");
        }
    }

    static Loan loan(int id) {
        for (Loan l : loans) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    static Loan own(Req q) {
        Loan l = loan(q.b.getIntValue("loanid"));
        // Another member's loan is reported as not existing.
        check(l != null && l.m == who(q), "借款不存在");
        return l;
    }

    static Loan latest(Member m, int kind) {
        Loan r = null;
        for (Loan l : loans) {
            // The last match wins, which is the newest loan of that kind. A null member matches
            // nothing.
            r = l.m == m && l.kind == kind ? l : r;
        }
        return r;
    }

    static String state(Loan l) {
        return l == null ? "-1,0" : l.status + "," + l.id;
    }

    static boolean fqOpen() {
        return installments;
    }

    static JSONArray options(Req q, String key, String name) {
        JSONArray a = new JSONArray();
        // Example: Amounts [500, 1000] with name "Money" gives [{"Money":500},{"Money":1000}].
        for (Object v : CFG.getJSONObject(q.b.getIntValue("type") == 1 ? "InstallmentLoan" : "CashLoan").getJSONArray(key)) {
            a.add(obj(name, v));
        }
        return a;
    }

    // ---- members

    static Member newMember(String mobile, String pwd) {
        Member m = new Member();
        m.uid = next();
        m.mobile = mobile;
        m.pwd = pwd;
        m.kfPwd = UUID.randomUUID().toString().substring(0, 8);
        // Every item starts at -1, not done.
        Arrays.fill(m.certs, -1);
        m.info.put("UID", m.uid);
        m.info.put("Mobile", mobile);
        // The member is stored before its coupons and welcome message are added.
        members.put(mobile, m);
        for (Object o : CFG.getJSONArray("NewMemberCoupons")) {
            JSONObject c = (JSONObject) o;
            // Each coupon expires its configured Days after registration. Expires holds the time
            // in milliseconds for checks, and EndTime is the formatted date for display.
            Date end = add(new Date(), Calendar.DATE, c.getIntValue("Days"));
            add("coupon", mobile, "Money", c.getIntValue("Money"), "Fullmoney", c.getIntValue("Fullmoney"),
                    "Des", c.getString("Des"), "EndTime", fmt(end), "Expires", end.getTime(), "State", 0);
        }
        msg(m, "欢迎注册", "注册成功，新人优惠券已放入您的账户");
        return m;
    }

    static JSONObject login(Member m) {
        // Dropping the old token leaves one valid session per member.
        tokens.remove(m.token);
        m.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(m.token, m);
        // The help-desk password goes back with the token.
        return obj("token", m.token, "password", m.kfPwd);
    }

    static Member who(Req q) {
        check(q.m != null, "请先登录");
        return q.m;
    }

    static String missingCert(Member m) {
        for (Object o : CFG.getJSONArray("Certs")) {
            JSONObject c = (JSONObject) o;
            // Required items are those with IsCert 1, in config order. The first one not passed is
            // named, and null means all have passed.
            if (c.getIntValue("IsCert") == 1 && m.certs[c.getIntValue("ID")] != 1) {
                return c.getString("Name");
            }
        }
        return null;
    }

    static void profile(Member m, JSONObject b) {
        for (String k : PROFILE) {
            for (String key : b.keySet()) {
                // If the body holds two spellings of one key, the later one in keySet wins.
                if (key.equalsIgnoreCase(k)) {
                    m.info.put(k, b.get(key));
                }
            }
        }
    }

    static String authPage(Req q, int item) {
        String key = UUID.randomUUID().toString().replace("-", "");
        // The member, the item, and the name and uppercased ID number as sent are kept until
        // Cert_AuthPage consumes the key.
        keys.put("page|" + key, new Object[]{q.m, item, str(q, "name"), str(q, "cardno").toUpperCase()});
        return q.base + "Cert/AuthPage?key=" + key;
    }

    /** Stores submitted certification data; the item it belongs to (if any) becomes "submitted" (0). */
    static JSONObject submit(Req q, String key, int item, String required) {
        // Item 0 rows are only stored; other items are refused once passed.
        check(item == 0 || who(q).certs[item] != 1, "该项认证已通过");
        for (String k : required.split(",")) {
            // Blank and whitespace-only values count as missing, because str() trims.
            check(!str(q, k).isEmpty(), "资料不完整: " + k);
        }
        // The whole body replaces any earlier submission under the key.
        who(q).data.put(key, q.b);
        if (item > 0) {
            // A failed item (2) becomes submitted again, so it can be resubmitted.
            q.m.certs[item] = 0;
        }
        return ok("资料已提交，请等待审核");
    }

    static JSONObject social(Req q, String name, String mobile, int property, int param) {
        check(name != null && mobile != null && mobile.matches("1\\d{10}"), "请填写联系人姓名和正确的手机号");
        add("social", who(q).mobile, "Name", name, "Mobile", mobile, "PropertyID", property, "ProParamID", param);
        // Saving a contact marks Contacts submitted unless it has already passed.
        q.m.certs[1] = q.m.certs[1] == 1 ? 1 : 0;
        return ok("联系人已保存");
    }

    static void msg(Member m, String title, String text) {
        add("msg", m.mobile, "Title", title, "Contents", text, "AddTime", fmt(new Date()));
    }

    static void add(String kind, String owner, Object... kv) {
        // The ID, Kind and Owner come first, then the caller's key-value pairs.
        rows.add(obj("ID", next(), "Kind", kind, "Owner", owner).fluentPutAll(obj(kv)));
    }

    /** The member's rows of a kind, newest first. */
    static List<JSONObject> mine(String kind, Member m) {
        // A new list, so callers may remove rows from the shared list while iterating.
        List<JSONObject> r = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).getString("Kind").equals(kind) && rows.get(i).getString("Owner").equals(m.mobile)) {
                r.add(rows.get(i));
            }
        }
        return r;
    }

    static void sms(String mobile, int type) {
        // Zero-padded, so 42 becomes "000042".
        String code = String.format("%06d", RND.nextInt(1000000));
        // The code is stored with its issue time, and a new code replaces any earlier one for the
        // same mobile and purpose.
        keys.put(mobile + "|" + type, code + "|" + System.currentTimeMillis());
        keys.put("last|" + mobile, code);
        // Codes appear only in this log and through lastCode, since no SMS is sent.
        log("SMS to " + mobile + ": 验证码 " + code + (type == 1 ? " (注册)" : type == 2 ? " (找回密码)" : " (运营商认证)"));
    }

    /** Checks a code issued for the mobile and purpose within 10 minutes; use consumes it. */
    static void code(String mobile, int type, String code, boolean use) {
        String c = (String) keys.get(mobile + "|" + type);
        // The code must match exactly what precedes the separator, and 600000 ms is the ten
        // minutes. A code checked 599999 ms after issue still passes.
        check(c != null && !code.isEmpty() && c.startsWith(code + "|")
                && System.currentTimeMillis() - Long.parseLong(c.substring(c.indexOf('|') + 1)) < 600000, "验证码错误或已过期");
        if (use) {
            keys.remove(mobile + "|" + type);
        }
    }

    /** A one-time ticket (TimeStampModel) that Member/Login and Member/Reg must carry. */
    static JSONObject ticket() {
        JSONObject t = obj("ID", next(), "Val", System.currentTimeMillis());
        // The ticket is stored under its id until one login or registration consumes it.
        keys.put("ticket|" + t.get("ID"), t.get("Val"));
        return t;
    }

    static void ticket(Req q) {
        // The ticket is removed before the comparison, so a mismatched ticket is spent as well.
        Object val = keys.remove("ticket|" + q.b.getIntValue("ticksid"));
        check(val != null && (Long) val == q.b.getLongValue("ticks"), "请求已失效，请重试");
    }

    static String mobile(Req q) {
        // Eleven digits starting with 1.
        check(str(q, "mobile").matches("1\\d{10}"), "请输入正确的手机号码");
        return str(q, "mobile");
    }

    static String pwd(Req q, String key) {
        check(str(q, key).length() >= 6 && str(q, key).length() <= 20, "密码长度在6-20位字符");
        return str(q, key);
    }

    /** An 18-character ID number with its check character. */
    static boolean idOk(String c) {
        int s = 0;
        for (int i = 0; i < 17 && c.matches("\\d{17}[\\dX]"); i++) {
            // Weight i is 2^(17−i) mod 11; the first digit's weight is 2^17 mod 11 = 7. A
            // malformed number skips the loop and fails the final match.
            s += (c.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // The check character is looked up by the weighted sum mod 11. A lowercase x fails, so
        // callers uppercase first.
        return c.matches("\\d{17}[\\dX]") && "10X98765432".charAt(s % 11) == c.charAt(17);
    }

    // ---- helpers

    static void check(boolean ok, String why) {
        if (!ok) {
            throw new Refuse(why);
        }
    }

    static JSONObject res(int result, String message, Object... kv) {
        // result and message come first, then the caller's extra pairs.
        return obj("result", result, "message", message).fluentPutAll(obj(kv));
    }

    static JSONObject ok(String message, Object... kv) {
        return res(1, message, kv);
    }

    static JSONObject obj(Object... kv) {
        // The ordered JSONObject keeps insertion order in the JSON output. Keys sit at even
        // positions and values at odd ones.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A page of rows as dynamic.rows ("page" from 1, "row" per page; all rows when not given). */
    static JSONObject page(List<?> all, Req q) {
        // Without row, one page holds every row, and at least 1 for an empty list.
        int row = q.b.getIntValue("row") > 0 ? q.b.getIntValue("row") : Math.max(all.size(), 1);
        // Pages count from 1. Example: 25 rows with row 10 give rows 20..24 on page 3, and page 5
        // starts at 25 and is empty.
        int from = Math.min(all.size(), Math.max(q.b.getIntValue("page"), 1) * row - row);
        // Copying the sublist detaches the answer from the backing list.
        return ok("", "dynamic", obj("rows", new ArrayList<>(all.subList(from, Math.min(all.size(), from + row))), "total", all.size()));
    }

    static String str(Req q, String key) {
        String s = q.b.getString(key);
        return s == null ? "" : s.trim();
    }

    static double num(Req q, String key) {
        try {
            // Commas are dropped, so "1,054.00" gives 1054.0. An empty value gives 0, and text
            // that is no number is refused with its key named.
            return str(q, key).isEmpty() ? 0 : Double.parseDouble(str(q, key).replace(",", ""));
        } catch (NumberFormatException e) {
            throw new Refuse("数值格式有误: " + key);
        }
    }

    static double r2(double v) {
        // Rounds to cents, so 3.14159 becomes 3.14.
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(double money) {
        // The result always has two decimals: 1054 gives "1054.00".
        return new BigDecimal(r2(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String fmt(Date d) {
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    static Date add(Date d, int field, int n) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar.add keeps the day within the month, so 31 January plus one month gives the end
        // of February.
        c.add(field, n);
        return c.getTime();
    }

    static int next() {
        return ++seq;
    }

    static void log(String s) {
        System.out.println("[stubserver] " + s);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until the stream's end, when read gives -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String read(String resource) {
        try (InputStream in = StubServer.class.getResourceAsStream(resource)) {
            // A missing resource gives a null stream, which fails inside readAll and is reported
            // below as missing configuration.
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("stub server config missing: " + resource, e);
        }
    }
}
