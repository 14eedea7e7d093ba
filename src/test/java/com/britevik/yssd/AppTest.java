package com.britevik.yssd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.network.MyAsyncHttpClient;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.LoanModel;
import com.britevik.yssd.model.TimeStampModel;
import com.britevik.yssd.utils.PrefsUtil;
import com.hyphenate.chat.ChatClient;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs under Robolectric against the backend stand-in, started once in this JVM
 * on the port that the yssd.host setting names, and emptied before each test; the steps that every job's test takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The stand-in's demo member. */
    public static final String DEMO = "13800138000", DEMO_PWD = "123456";

    @BeforeClass
    public static void startServer() {
        StubServer.start(URI.create(Global.HOST).getPort());
    }

    @Before
    public void resetServer() {
        StubServer.reset();
        ChatClient.getInstance().logout(true, null);
    }

    /** Screens are never destroyed here: drops the EventBus subscribers that this or an earlier test's screens left. */
    @Before
    @After
    public void dropSubscribers() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper, where the HTTP callbacks arrive, until the condition holds (at most 10 s). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until no request of the app is under way and every answer has been handed over. */
    public static void settle() throws Exception {
        Field client = MyAsyncHttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    /** Drags a finger over the pull-to-refresh layout: down (dy > 0) refreshes, up (dy < 0) loads more. */
    public static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : 10 - dy;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Builds the activity that `from` started last, which must be of the type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return start(type, i);
    }

    /** The fragment of the type that the screen holds (e.g. one tab of MainActivity). */
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Logs the member in through APIManager and keeps the token as LoginActivity does. */
    public static void apiLogin(String mobile, String pwd) throws Exception {
        Reply ticket = new Reply();
        APIManager.getInstance().getTimeStamp(ctx(), ticket);
        Reply r = new Reply();
        APIManager.getInstance().user_login(ctx(), (TimeStampModel) ticket.await().model, mobile, pwd, r);
        assertTrue(r.message(), r.await().ok);
        PrefsUtil.setString(ctx(), "token", r.body.getJSONObject("data").getString("token"));
    }

    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the looper until the latest toast says the text. */
    public static void awaitToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** Runs the looper until the activity closes itself. */
    public static void closes(final Activity a) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** The logged-in member (certified by the back office) applies for an installment loan of 1000 in 3 periods; its id. */
    public static int applyLoan(String mobile) throws Exception {
        StubServer.setCert(mobile, 2, 1);
        StubServer.setCert(mobile, 9, 1);
        LoanModel m = new LoanModel();
        m.setMoney(1000);
        m.setDays(3);
        m.setApplyfee(15);
        m.setUserfee(9);
        m.setInterest(30);
        m.setBackm(1054);
        Reply r = new Reply();
        APIManager.getInstance().loan_InstallmentApply(ctx(), m, r);
        assertTrue(r.await().ok);
        return StubServer.lastLoan(mobile);
    }

    /** One answer of APIManager, whichever kind of callback the call takes; await() runs the looper until it has come. */
    public static class Reply implements APIManager.APIManagerInterface.baseBlock, APIManager.APIManagerInterface.common_object,
            APIManager.APIManagerInterface.common_list, APIManager.APIManagerInterface.CertSetInfoList {
        public Boolean ok;
        public JSONObject body;
        public Object model;
        public List list;

        public void Success(Context c, JSONObject r, int result) {
            body = r;
            ok = result == 1;
        }

        public void Failure(Context c, JSONObject r, int result) {
            Failure(c, r);
        }

        public void Success(Context c, Object m) {
            model = m;
            ok = true;
        }

        public void Failure(Context c, JSONObject r) {
            body = r;
            ok = false;
        }

        public void Success(Context c, List l, PageInfo p) {
            model = list = l;
            ok = true;
        }

        public void Success(Context c, List bb, List kx, PageInfo p) {
            list = bb;
            model = kx;
            ok = true;
        }

        public Reply await() throws Exception {
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ok != null;
                }
            });
            return this;
        }

        public String message() {
            return body == null ? null : body.optString("message");
        }

        public String data() {
            return body.optString("data");
        }
    }
}
