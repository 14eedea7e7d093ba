package com.britevik.yssd.cert;

import android.content.Intent;
import android.webkit.WebView;

import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneOperatorTest extends CertTest {

    /** Opens the operator page the app loads (from cert_mobile) and hands its back address to WebActivity. */
    static WebActivity_ goThroughPage(Intent intent, String expectedBack) throws Exception {
        assertEquals(WebActivity.PagePolicyCode.Phone, intent.getSerializableExtra("pagePolicyCode"));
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

    @Test
    public void operatorPagePassesTheItemAndTheTabShowsIt() throws Exception {
        login(DEMO, "123456");
        StubServer.setCert(DEMO, 2, 1);
        openTab();
        awaitState(bb, 0, 1);
        awaitProfile(tab);
        tap(bb, 1);
        goThroughPage(shadowOf(main).getNextStartedActivity(), "1");
        assertEquals("认证完成，请耐心等候审核结果", ShadowToast.getTextOfLatestToast());
        awaitState(bb, 1, 1);
    }

    @Test
    public void operatorPageFailsWhileIdentityIsNotPassed() throws Exception {
        login(DEMO, "123456");
        goThroughPage(WebActivity_.intent(ctx()).pagePolicyCode(WebActivity.PagePolicyCode.Phone).get(), "0");
        assertEquals("认证失败，请重新尝试", ShadowToast.getTextOfLatestToast());
        assertEquals(2, status().getMobile());
    }
}
