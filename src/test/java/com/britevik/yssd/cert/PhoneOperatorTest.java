/*
 * Checks the operator page reached from the required item. The page is opened through
 * goThroughPage, and the type it sends back (1 or 0) decides the toast and the state the server
 * keeps.
 */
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

    @Test
    public void operatorPagePassesTheItemAndTheTabShowsIt() throws Exception {
        apiLogin(DEMO, "123456");
        StubServer.setCert(DEMO, 2, 1);
        openTab();
        awaitState(bb, 0, 1);
        awaitProfile(tab);
        // With identity passed (item 2), the operator row opens the operator page.
        tap(bb, 1);
        goThroughPage(shadowOf(main).getNextStartedActivity(), WebActivity.PagePolicyCode.Phone, "1");
        assertEquals("认证完成，请耐心等候审核结果", ShadowToast.getTextOfLatestToast());
        awaitState(bb, 1, 1);
    }

    @Test
    public void operatorPageFailsWhileIdentityIsNotPassed() throws Exception {
        apiLogin(DEMO, "123456");
        // WebActivity is started directly with the Phone policy, and identity was never passed, so
        // the page sends type 0.
        goThroughPage(WebActivity_.intent(ctx()).pagePolicyCode(WebActivity.PagePolicyCode.Phone).get(), WebActivity.PagePolicyCode.Phone, "0");
        assertEquals("认证失败，请重新尝试", ShadowToast.getTextOfLatestToast());
        // A failed operator item is kept as state 2.
        assertEquals(2, status().getMobile());
    }
}
