package com.britevik.yssd.cert;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.britevik.common.model.PageInfo;
import com.britevik.yssd.AppTest;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.main.MainActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.cEnum.CodeType;
import com.britevik.yssd.fragment.certification.CertificationFragment;
import com.britevik.yssd.model.AuthenModel;
import com.britevik.yssd.model.CertificationModel;
import com.britevik.yssd.model.TimeStampModel;
import com.britevik.yssd.utils.PrefsUtil;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the certification tests: logging in, calling APIManager and waiting for the answer. */
public abstract class CertTest extends AppTest {
    MainActivity_ main;
    CertificationFragment tab;
    AdapterView<?> bb, kx;

    /** Opens the main screen, whose certification tab is tab. */
    void openTab() {
        main = start(MainActivity_.class, null);
        tab = fragment(main, CertificationFragment.class);
        bb = tab.getView().findViewById(R.id.gv_bb);
        kx = tab.getView().findViewById(R.id.gv_kx);
    }

    /** Taps the item as the member would. */
    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
    }


    static APIManager api() {
        return APIManager.getInstance();
    }

    /** Registers a new member (no name or ID number recorded) and keeps its token. */
    static void register(String mobile) throws Exception {
        Reply sent = new Reply();
        api().tool_SendCodeWith(ctx(), CodeType.Register.getVal(), mobile, sent);
        assertTrue(sent.await().ok);
        Reply ticket = new Reply();
        api().getTimeStamp(ctx(), ticket);
        Reply r = new Reply();
        api().user_register(ctx(), (TimeStampModel) ticket.await().model, mobile, "123456", StubServer.lastCode(mobile), "", r);
        assertTrue(r.message(), r.await().ok);
        PrefsUtil.setString(ctx(), "token", r.body.getJSONObject("data").getString("token"));
    }

    /** The member's certification states as the server reports them now. */
    static AuthenModel status() throws Exception {
        Reply r = new Reply();
        api().cert_CertStatus(ctx(), r);
        return (AuthenModel) r.await().model;
    }

    /** The item shown at position in a list or grid of certification items. */
    static CertificationModel item(AdapterView<?> list, int position) {
        return (CertificationModel) list.getAdapter().getItem(position);
    }

    /** Waits until the item at position shows state. */
    static void awaitState(final AdapterView<?> list, final int position, final int state) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > position && item(list, position).getIsTiJiao() == state;
            }
        });
    }

    /** Waits until no loading box is shown (the screen's requests have been answered). */
    static void awaitLoaded() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d == null || !d.isShowing();
            }
        });
    }

    /** Waits until the screen (CertificationFragment, ZMActivity, NecessaryActivity) holds the member's profile. */
    static void awaitProfile(final Object screen) throws Exception {
        final Field f = screen.getClass().getSuperclass().getDeclaredField("userModel");
        f.setAccessible(true);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return f.get(screen) != null;
            }
        });
    }

    /** Opens a Sesame or operator page as a browser would, without following its redirect: the address it sends to. */
    static String follow(String page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        c.setInstanceFollowRedirects(false);
        try {
            return c.getResponseCode() == 302 ? c.getHeaderField("Location") : null;
        } finally {
            c.disconnect();
        }
    }

    /**
     * Opens the Sesame or operator page that WebActivity is started on, as the member's browser would, and hands
     * the address it sends back to WebActivity, which closes.
     */
    static WebActivity_ goThroughPage(Intent intent, WebActivity.PagePolicyCode code, String expectedBack) throws Exception {
        assertEquals(code, intent.getSerializableExtra("pagePolicyCode"));
        WebActivity_ web = start(WebActivity_.class, intent);
        final WebView view = web.findViewById(R.id.webView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(view).getLastLoadedUrl() != null;
            }
        });
        String back = follow(shadowOf(view).getLastLoadedUrl());
        assertTrue(back, back.endsWith("BackSuccess?type=" + expectedBack));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back);
        assertTrue(web.isFinishing());
        return web;
    }
}
