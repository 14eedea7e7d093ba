/*
 * Tests the invite and reward screens: the share screen's link, QR code and platform chooser; cash
 * coupons earned when an invited friend's loan is approved; and the policy pages that several
 * screens open. invite ties the steps together on StubServer: a friend registers with DEMO's code,
 * his loan is advanced, and DEMO logs back in, so the coupon screen has a row. cell and withdraw
 * read and act on that first row through the adapter, and policy checks the web screen each policy
 * button starts.
 */
package com.britevik.yssd.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.Login.RegisterActivity_;
import com.britevik.yssd.activity.certification.ZMActivity_;
import com.britevik.yssd.activity.loan.LoanActivity_;
import com.britevik.yssd.activity.loan.LoanFQActivity_;
import com.britevik.yssd.activity.loan.LoanFQConfirmActivity_;
import com.britevik.yssd.activity.main.MainActivity_;
import com.britevik.yssd.activity.person.CashCouponActivity_;
import com.britevik.yssd.activity.person.ShareActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.CashCouponModel;
import com.britevik.yssd.model.LoanModel;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends PersonTest {
    static final String FRIEND = "13900139001";

    @Test
    public void shareShowsBothAmountsAndTheQrCodeAndHandsTheLinkToEachPlatform() throws Exception {
        login(DEMO);
        ShareActivity_ a = start(ShareActivity_.class, null);
        // The description arrives from the server; waiting for its coupon word means the whole
        // text has loaded.
        waitText(a, R.id.tv_shouming, "现金券");
        assertEquals("推荐新用户注册，并通过借款审核，将获得30元现金券\n新用户注册，将获得70元优惠券", text(a, R.id.tv_shouming));
        ImageView qr = a.findViewById(R.id.img_qr);
        // The QR code is generated once the share link is known, so its drawable shows up only
        // after that.
        waitUntil(() -> qr.getDrawable() != null);
        String link = Global.HOST + "Share?tq=" + DEMO;
        // The code is saved as an image in the files directory, which holds only that file here;
        // decoding it must give the same link as the share text.
        assertEquals(link, qrText(a.getFilesDir().listFiles()[0]));

        SHARE_MEDIA[] media = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE};
        int[] buttons = {R.id.weixin, R.id.QQ, R.id.QQKJ, R.id.pyq};
        // Each of the four buttons opens a chooser titled for its platform, which wraps the same
        // send intent.
        for (int i = 0; i < 4; i++) {
            click(a, buttons[i]);
            ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
            assertEquals("分享到" + media[i].getLabel(), chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("易速闪贷", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("小额借贷，为您解决资金问题\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
            // The first three platforms report success and the last a cancel, so both toast texts
            // are checked.
            boolean done = i < 3;
            shadowOf(a).receiveResult(chooser.intent, done ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            assertEquals(media[i] + (done ? " 分享成功啦" : " 分享取消了"), toast());
        }
    }

    /** The text of the QR code in the image file. */
    static String qrText(File image) throws Exception {
        // ImageIO reads the saved file on the test JVM; getRGB returns packed ARGB pixels row by
        // row, scanning one row width at a time.
        BufferedImage im = ImageIO.read(image);
        int[] px = im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth());
        // HybridBinarizer turns the pixels into black and white before QRCodeReader decodes them;
        // a file with no readable code throws instead of returning text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(im.getWidth(), im.getHeight(), px)))).getText();
    }

    @Test
    public void withoutTheLinkASharePressOnlyFetchesItAgain() throws Exception {
        ShareActivity_ a = start(ShareActivity_.class, null);
        // Started while logged out, the screen cannot fetch the link and says so.
        awaitToast("请先登录");
        login(DEMO);
        // After login, the first press only fetches the link again and starts nothing.
        click(a, R.id.QQ);
        waitText(a, R.id.tv_shouming, "现金券");
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // With the link now loaded, the same button opens the chooser.
        click(a, R.id.QQ);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    /** FRIEND registers with DEMO's invite code and the back office approves his first loan: DEMO earns a cash coupon. */
    static void invite() throws Exception {
        register(FRIEND, DEMO);
        // ADVANCE approves FRIEND's first loan, which is what earns DEMO the coupon.
        StubServer.decide(applyLoan(FRIEND), StubServer.ADVANCE);
        // Registering left FRIEND logged in, so DEMO logs in again to see his coupon.
        login(DEMO);
    }

    static String cell(ListView list, int id) {
        // Builds row 0 fresh from the adapter, so the text reflects the current data without
        // waiting for layout.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the first coupon and answers its confirmation (positive or not), after checking its message. */
    static void withdraw(ListView list, boolean yes) {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定提现30元到您的账号吗？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the button's handler, and either answer dismisses the dialog.
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
    }

    @Test
    public void cashCouponIsWithdrawnAfterConfirmationAndPaidOut() throws Exception {
        invite();
        CashCouponActivity_ a = start(CashCouponActivity_.class, null);
        ListView list = a.findViewById(R.id.listView);
        waitRows(list, 1);
        assertEquals("30元", cell(list, R.id.tv_cashMoney));
        assertTrue(cell(list, R.id.tv_cashDate).startsWith("添加时间："));
        assertEquals("可提现", cell(list, R.id.tv_cashStatus));
        // A cancel leaves the coupon withdrawable, so the same row can still be confirmed next.
        withdraw(list, false);
        withdraw(list, true);
        // Confirming sends the withdrawal, and the row turns to under review.
        waitUntil(() -> cell(list, R.id.tv_cashStatus).equals("审核中"));
        // Under review: a tap asks nothing.
        ShadowDialog.reset();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(ShadowDialog.getLatestDialog());
        StubServer.confirmWithdraw(DEMO);
        ((TwinklingRefreshLayout) a.findViewById(R.id.refresh)).startRefresh();
        waitUntil(() -> cell(list, R.id.tv_cashStatus).equals("已提现"));
    }

    @Test
    public void noCouponShowsTheBlankViewAndARefusedWithdrawalTellsWhy() throws Exception {
        login(DEMO);
        CashCouponActivity_ a = start(CashCouponActivity_.class, null);
        // Before any invite DEMO has no coupon, and the blank view shows no data.
        waitText(a, R.id.blankLayout, "暂无数据");
        invite();
        ((TwinklingRefreshLayout) a.findViewById(R.id.refresh)).startRefresh();
        ListView list = a.findViewById(R.id.listView);
        waitRows(list, 1);
        // Withdrawn meanwhile elsewhere: the list shown here is stale and the server refuses.
        Reply r = new Reply();
        // Withdrawing through the API behind the screen's back leaves the shown row claimable
        // while the server has already taken it.
        APIManager.getInstance().loan_Withdraw(ctx(), ((CashCouponModel) list.getAdapter().getItem(0)).getID(), r);
        assertTrue(r.await().ok);
        withdraw(list, true);
        awaitToast("该现金券不可提现");
    }

    /** The policy page that the screen opened: its title, and the server's page with that heading shown. */
    static void policy(Activity from, String title, String heading) throws Exception {
        WebActivity_ w = next(from, WebActivity_.class);
        assertEquals(title, text(w, R.id.mToolbarTitleTV));
        WebView page = w.findViewById(R.id.webView);
        // The page body is fetched from the server after the screen opens, so its data is awaited
        // before the check.
        waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<h3>" + heading + "</h3><p>"));
    }

    @Test
    public void eachScreenOpensItsPolicyPageFromTheServer() throws Exception {
        MainActivity_ main = start(MainActivity_.class, null);
        click(main, R.id.my);
        // The legal entry sits on the my tab, so the tab is opened first.
        click(main, R.id.law_Rela);
        policy(main, "法律责任", "法律责任");
        Activity a = start(RegisterActivity_.class, null);
        click(a, R.id.policy);
        policy(a, "用户协议", "用户协议");
        a = start(ZMActivity_.class, null);
        click(a, R.id.register_policy);
        policy(a, "用户协议", "用户协议");
        a = start(LoanActivity_.class, null);
        click(a, R.id.policy);
        policy(a, "借款协议", "借款协议");
        a = start(LoanFQActivity_.class, null);
        click(a, R.id.policy);
        policy(a, "借款协议", "借款协议");
        // The confirm screen needs a loan model in its intent; an empty one is enough to reach its
        // policy button.
        a = start(LoanFQConfirmActivity_.class, LoanFQConfirmActivity_.intent(ctx()).loanModel(new LoanModel()).get());
        click(a, R.id.policy);
        // Here the toolbar title and the page heading differ, as the two arguments show.
        policy(a, "分期还款条款明", "分期还款条款");
    }
}
