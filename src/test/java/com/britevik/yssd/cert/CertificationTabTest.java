/*
 * Drives the certification tab of the main screen against the stub server and checks how each
 * item's state reaches the screen. Each test logs in through the API or registers a new member,
 * sets item states on the stub, opens the tab with openTab, and waits for the lists before
 * asserting, because the screen loads asynchronously. bb holds the required items and kx the
 * optional ones. The last test calls Global's helpers directly to check how states map to items
 * and how the identity state gates later steps.
 */
package com.britevik.yssd.cert;

import android.view.View;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.yssd.R;
import com.britevik.yssd.activity.Login.LoginActivity_;
import com.britevik.yssd.activity.certification.ZMActivity_;
import com.britevik.yssd.event.UserEvent;
import com.britevik.yssd.model.AuthenModel;
import com.britevik.yssd.model.CertificationModel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertificationTabTest extends CertTest {
    @Test
    public void tabShowsRequiredAndOptionalItemsWithTheirStatesAndRefreshes() throws Exception {
        apiLogin(DEMO, "123456");
        // Item 9 is put under review (state 0) before the tab loads, so its row differs from the
        // untouched identity row.
        StubServer.setCert(DEMO, 9, 0);
        openTab();
        // Waiting on the last required row also waits for the list itself; the counts below rely
        // on it.
        awaitState(bb, 1, 0);
        assertEquals(2, bb.getAdapter().getCount());
        assertEquals("身份认证", item(bb, 0).getName());
        assertEquals(-1, item(bb, 0).getIsTiJiao());
        assertEquals(9, item(bb, 1).getID());
        assertEquals(1, kx.getAdapter().getCount());
        assertEquals(7, item(kx, 0).getID());
        // A row in state -1 hides its check mark, while the row in state 0 shows one.
        assertEquals(View.GONE, bb.getAdapter().getView(0, null, bb).findViewById(R.id.iv_checked).getVisibility());
        assertEquals(View.VISIBLE, bb.getAdapter().getView(1, null, bb).findViewById(R.id.iv_checked).getVisibility());
        TextView label = kx.getAdapter().getView(0, null, kx).findViewById(R.id.certification);
        assertEquals("未认证", label.getText().toString());

        // Taps wait until the tab holds the member's profile.
        awaitProfile(tab);
        tap(bb, 1);
        // An item already under review is not reopened; the tap only tells the member to wait.
        assertEquals("已提交，请耐心等候审核结果", ShadowToast.getTextOfLatestToast());
        tap(kx, 0);
        // The optional item 7 opens the Sesame form.
        assertEquals(ZMActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Only the stub's state changes here, so a row showing 1 proves that the pull-to-refresh
        // asked the server again.
        StubServer.setCert(DEMO, 9, 1);
        ((TwinklingRefreshLayout) tab.getView().findViewById(R.id.refresh)).startRefresh();
        awaitState(bb, 1, 1);
        assertEquals(2, bb.getAdapter().getCount());
        assertEquals(1, kx.getAdapter().getCount());
    }

    /** A refresh whose list request fails ends, and the items shown stay usable. */
    @Test
    public void failedRefreshEndsAndKeepsTheItems() throws Exception {
        apiLogin(DEMO, "123456");
        openTab();
        awaitState(kx, 0, -1);
        awaitProfile(tab);
        // Makes the item-list request fail, while the states loaded earlier stay in the adapter.
        StubServer.setDown("Cert/CertSetInfo", true);
        TwinklingRefreshLayout refresh = tab.getView().findViewById(R.id.refresh);
        refresh.startRefresh();
        settle();
        // The refresh layout's last child is hidden again once the failed refresh has ended.
        assertEquals(View.GONE, refresh.getChildAt(refresh.getChildCount() - 1).getVisibility());
        tap(kx, 0);
        assertEquals(ZMActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void identitySubmitsTheRecordedNameAndShowsTheResult() throws Exception {
        apiLogin(DEMO, "123456");
        openTab();
        awaitState(bb, 0, -1);
        awaitProfile(tab);
        // DEMO has a name and ID number on record, so submitting identity passes at once.
        tap(bb, 0);
        awaitToast("身份认证成功");
        awaitState(bb, 0, 1);
        // The server also records the pass, not just the row.
        assertEquals(1, status().getTrueName());
        // A passed item only says so when tapped again.
        tap(bb, 0);
        assertEquals("已认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void identityWithoutARecordedNameTellsWhyAndStaysUndone() throws Exception {
        // A member who has just registered has no name or ID number on record.
        register("13900000005");
        openTab();
        awaitState(bb, 0, -1);
        awaitProfile(tab);
        tap(bb, 0);
        awaitToast("请先在芝麻信用认证中填写真实姓名和身份证号");
        assertEquals(-1, status().getTrueName());
        assertEquals(-1, item(bb, 0).getIsTiJiao());
    }

    @Test
    public void tabReloadsStatesAfterLoginAndRegistration() throws Exception {
        // Identity is marked passed for DEMO before anyone logs in, so the -1 seen first must come
        // from the logged-out tab.
        StubServer.setCert(DEMO, 2, 1);
        openTab();
        awaitState(bb, 0, -1);
        // The login goes through LoginActivity's form rather than the API, so that the tab reacts
        // to the real login.
        LoginActivity_ login = start(LoginActivity_.class, null);
        ((TextView) login.findViewById(R.id.edt_phone)).setText(DEMO);
        ((TextView) login.findViewById(R.id.edt_pwd)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        awaitState(bb, 0, 1);

        // RegisterActivity keeps the new member's token, then posts registerEvent.
        register("13900000006");
        // The new member has no passed items, so identity falls back to -1.
        EventBus.getDefault().post(new UserEvent.registerEvent());
        awaitState(bb, 0, -1);
    }

    @Test
    public void statesMapToTheirItemsAndIdentityGatesTheNextStep() throws Exception {
        apiLogin(DEMO, "123456");
        // A distinct state for each item, so that no two items can be mixed up.
        for (int id = 1; id <= 10; id++) {
            // States 11 to 20 lie outside the normal -1 to 2, so any match can only come from the
            // item's own ID.
            StubServer.setCert(DEMO, id, 10 + id);
        }
        AuthenModel states = status();
        for (int id = 1; id <= 10; id++) {
            CertificationModel item = new CertificationModel();
            item.setID(id);
            // changeStatus copies into the item the state that states holds for the item's ID; for
            // ID 3 that is 13.
            Global.changeStatus(item, states);
            assertEquals(10 + id, item.getIsTiJiao());
        }

        // For the identity state, 1 lets the next step go on; 0 (under review) and -1 (not done)
        // both stop it, each with its own toast.
        states.setTrueName(1);
        assertTrue(Global.checkTrueName(ctx(), states));
        states.setTrueName(0);
        assertFalse(Global.checkTrueName(ctx(), states));
        assertEquals("身份认证审核中，请耐心等候", ShadowToast.getTextOfLatestToast());
        states.setTrueName(-1);
        assertFalse(Global.checkTrueName(ctx(), states));
        assertEquals("请先完成身份认证", ShadowToast.getTextOfLatestToast());

        // Item ID 5 cannot be started from here; toCert only shows a toast.
        Global.toCert(ctx(), states, 5, -1, null, null);
        assertEquals("该认证暂不支持在此办理", ShadowToast.getTextOfLatestToast());
    }
}
