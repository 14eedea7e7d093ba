/*
 * Covers ZMActivity, the Sesame form for a name and ID number. openZM starts the form and keeps
 * its two fields; submitAndOpenPage submits and takes the Sesame page through goThroughPage. The
 * tests check that a new member gets an empty form whose values reach the server, that a recorded
 * member gets a prefilled form, and that the form refuses to submit without a profile.
 */
package com.britevik.yssd.cert;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.certification.ZMActivity_;
import com.britevik.yssd.model.UserModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SesameTest extends CertTest {
    ZMActivity_ zm;
    TextView name, card;

    void openZM(Intent intent) throws Exception {
        zm = start(ZMActivity_.class, intent);
        name = zm.findViewById(R.id.edt_name);
        card = zm.findViewById(R.id.edt_IDCard);
    }

    /** Submits the form; the Sesame page that ZMActivity opens, gone through as the member's browser would. */
    WebActivity_ submitAndOpenPage(String expectedBack) throws Exception {
        zm.findViewById(R.id.submitBtn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(zm).peekNextStartedActivity() != null;
            }
        });
        return goThroughPage(shadowOf(zm).getNextStartedActivity(), WebActivity.PagePolicyCode.Sesame, expectedBack);
    }

    @Test
    public void sesameSendsWhatTheMemberTypedAndTheTabShowsItPassed() throws Exception {
        // A freshly registered member has no name on record, so the form starts empty.
        register("13900000007");
        openTab();
        awaitState(kx, 0, -1);
        awaitProfile(tab);
        tap(kx, 0);
        openZM(shadowOf(main).getNextStartedActivity());
        awaitProfile(zm);
        assertEquals("", name.getText().toString());
        name.setText("李四");
        card.setText("110101199003071233");
        submitAndOpenPage("1");
        assertEquals("认证完成，请耐心等候审核结果", ShadowToast.getTextOfLatestToast());
        // The tab behind the form picks up the pass, while the form itself closes.
        awaitState(kx, 0, 1);
        assertTrue(zm.isFinishing());
        Reply profile = new Reply();
        api().member_MemberInfo(ctx(), profile);
        // The ID number typed into the form is now in the member's profile on the server.
        assertEquals("110101199003071233", ((UserModel) profile.await().model).getCardNo());

        // The same tab, in the same run, now sends the name and ID number that Sesame recorded.
        settle();
        tap(bb, 0);
        awaitToast("身份认证成功");
        awaitState(bb, 0, 1);
    }

    @Test
    public void sesameIsPrefilledAndTellsOfRefusalAndFailure() throws Exception {
        apiLogin(DEMO, "123456");
        // Without an intent, the form fills itself from DEMO's recorded profile.
        openZM(null);
        awaitProfile(zm);
        assertEquals("张三", name.getText().toString());
        assertEquals("11010519491231002X", card.getText().toString());

        // An ID number that differs from the prefilled one only in its last character is refused
        // on the form itself, and no page is opened.
        card.setText("110101199003071234");
        zm.findViewById(R.id.submitBtn).performClick();
        awaitToast("请填写正确的姓名和身份证号");
        assertNull(shadowOf(zm).peekNextStartedActivity());

        // Another name than the recorded one: the page fails the item.
        name.setText("李四");
        card.setText("11010519491231002X");
        // The ID number matches the record but the name does not, so the page sends type 0 and the
        // item is stored as 2.
        submitAndOpenPage("0");
        assertEquals("认证失败，请重新尝试", ShadowToast.getTextOfLatestToast());
        assertEquals(2, status().getSesame());
    }

    @Test
    public void sesameWithoutAProfileSendsNothing() throws Exception {
        // Nobody is logged in, so the profile never arrives; awaitLoaded waits until the loading
        // box is gone instead.
        openZM(null);
        awaitLoaded();
        zm.findViewById(R.id.submitBtn).performClick();
        assertEquals("获取用户数据失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(zm).peekNextStartedActivity());
    }
}
