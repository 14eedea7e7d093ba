/*
 * Checks the personal-centre service screens against StubServer: paged messages, the FAQ,
 * suggestions, contact with help-desk chat, and settings. Each test starts a screen, drives it
 * with clicks, pulls or dialog buttons, and then reads toasts, visibility and the intents the
 * screen fires through the Robolectric shadows. Logging in, from PersonTest, is what turns a
 * failing or hidden case into a working one in several tests. Calls in two tests are checked
 * through the shared assertCall.
 */
package com.britevik.yssd.person;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.britevik.common.Global;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.person.ContactActivity_;
import com.britevik.yssd.activity.person.FAQActivity_;
import com.britevik.yssd.activity.person.MessageActivity_;
import com.britevik.yssd.activity.person.ModifyPasswordActivity_;
import com.britevik.yssd.activity.person.SettingActivity_;
import com.britevik.yssd.activity.person.SuggestActivity_;
import com.britevik.yssd.model.MessageModel;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.ui.ChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends PersonTest {

    @Test
    public void messagesComePageByPage() throws Exception {
        login(DEMO);
        // Each rejected application adds two messages: 1 welcome + 5 × 2 = 11.
        for (int i = 0; i < 5; i++) {
            StubServer.decide(applyLoan(DEMO), StubServer.REJECTED);
        }
        // Eleven messages now: the welcome, then an application and a refusal for each loan.
        MessageActivity_ a = start(MessageActivity_.class, null);
        ListView list = a.findViewById(R.id.listView);
        // The first load brings ten of the eleven, so a page holds ten rows.
        waitRows(list, 10);
        // Scrolling to the last row and idling lets the list lay out at its bottom, where a pull
        // up loads the next page.
        list.setSelection(9);
        ShadowLooper.idleMainLooper();
        // A negative distance pulls up from the bottom to load more; the eleventh row follows.
        pull(a.findViewById(R.id.refresh), -300);
        waitRows(list, 11);
        // Newest first: the welcome is last at index 10, and the latest refusal is at index 0.
        assertEquals("欢迎注册", ((MessageModel) list.getAdapter().getItem(10)).getTitle());
        assertEquals("借款已拒绝", ((MessageModel) list.getAdapter().getItem(0)).getTitle());
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // A pull down from the top refreshes from the start, leaving only the first page of ten.
        pull(a.findViewById(R.id.refresh), 300);
        waitRows(list, 10);
    }

    @Test
    public void failedMessageLoadShowsBlankViewWhoseRetryReloads() throws Exception {
        MessageActivity_ a = start(MessageActivity_.class, null);
        // With no one logged in the message load fails, and the blank view shows the failure text.
        waitText(a, R.id.blankLayout, "加载失败");
        assertEquals(View.VISIBLE, a.findViewById(R.id.blankLayout).getVisibility());
        login(DEMO);
        // Tapping the blank view retries; now logged in, DEMO's single welcome message loads and
        // the blank view hides.
        click(a, R.id.blankLayout);
        waitRows((ListView) a.findViewById(R.id.listView), 1);
        assertEquals(View.GONE, a.findViewById(R.id.blankLayout).getVisibility());
    }

    @Test
    public void faqEntryOpensItsContents() throws Exception {
        FAQActivity_ a = start(FAQActivity_.class, null);
        ListView list = a.findViewById(R.id.listView);
        // The FAQ holds three entries; row 1 is built from the adapter so the click has a view to
        // pass.
        waitRows(list, 3);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        WebActivity_ w = next(a, WebActivity_.class);
        WebView page = w.findViewById(R.id.webView);
        // The answer is loaded into the web view as HTML data, not fetched from a URL.
        assertEquals("<p>审核通过后一般当天放款到您的银行卡。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        // A link of the page opens in the view; another scheme goes to the system alone.
        WebViewClient client = shadowOf(page).getWebViewClient();
        String link = Global.HOST + "faq";
        // A link on the host is handled by the view itself: the client returns true and loads it.
        assertTrue(client.shouldOverrideUrlLoading(page, link));
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:400-800-1234"));
        // A tel: link also returns true but leaves the last loaded URL unchanged, because it is
        // handed to an outside activity.
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        assertEquals("tel:400-800-1234", shadowOf(w).getNextStartedActivity().getDataString());
    }

    @Test
    public void suggestionCallsTheHotlineAndSubmitsTheMessage() throws Exception {
        SuggestActivity_ a = start(SuggestActivity_.class, null);
        waitText(a, R.id.tv_phone, "400-800-1234");
        // The hotline and service hours come from the server, so the wait on the phone text also
        // covers them.
        assertEquals("服务时间:工作日 9:00-18:00", text(a, R.id.tv_service_time));
        // Not allowed yet: Android is asked, and a refusal is told.
        click(a, R.id.ll_phone);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // The denial is fed back as Android would deliver it, with the request's own code.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取拨打电话权限失败", toast());
        shadowOf(a).getNextStartedActivity(); // Android's permission request; no call follows
        assertNull(shadowOf(a).getNextStartedActivity());
        // Once the permission is granted, the next tap places the call without asking.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.ll_phone);
        assertCall(shadowOf(a).getNextStartedActivity());

        // An empty message is refused with a toast and the screen stays open.
        click(a, R.id.submitButton);
        assertEquals("请输入留言内容", toast());
        type(a, R.id.edit_msg, "希望增加还款提醒");
        click(a, R.id.submitButton);
        // A filled message submits and closes the screen.
        closes(a);
        assertEquals("提交成功，感谢您的反馈", toast());
    }

    @Test
    public void contactShowsDetailsOpensTheHelpDeskChatAndCalls() throws Exception {
        ContactActivity_ a = start(ContactActivity_.class, null);
        waitText(a, R.id.tv_phone, "400-800-1234");
        assertEquals("service@yssd.example", text(a, R.id.tv_mail));
        assertEquals("工作日 9:00-18:00", text(a, R.id.tv_sj));
        // No help-desk account stored yet: the login fails and says why.
        click(a, R.id.online_area);
        // Without a stored account no chat starts.
        assertEquals("请先登录", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        login(DEMO);
        // The chat client is logged out after the app login, so the tap below must log it in
        // again; isLoggedInBefore then proves it did.
        ChatClient.getInstance().logout(true, null);
        click(a, R.id.online_area);
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        assertEquals(ChatActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.phone_area);
        assertCall(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Both call buttons must dial the hotline directly with ACTION_CALL, not open the dialer.
     */
    static void assertCall(Intent call) {
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void settingsClearTheCacheAfterConfirmationAndOpenPasswordChange() throws Exception {
        SettingActivity_ out = start(SettingActivity_.class, null);
        // The password entry is hidden while logged out; this instance is started before login.
        assertEquals(View.GONE, out.findViewById(R.id.pass_area).getVisibility());
        login(DEMO);
        // A fresh settings screen after login is needed because the earlier one read the
        // logged-out state when it started.
        SettingActivity_ a = start(SettingActivity_.class, null);
        click(a, R.id.cache_area);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(toast());
        click(a, R.id.cache_area);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("清除缓存成功", toast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pass_area).getVisibility());
        click(a, R.id.pass_area);
        assertEquals(ModifyPasswordActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
