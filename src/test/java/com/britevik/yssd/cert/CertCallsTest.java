/*
 * Calls the certification and lookup methods of APIManager directly and checks each answer. Every
 * test passes a lambda to call or ok, which hands it a fresh Reply and waits on it; ok also
 * asserts success, reporting the server's message on failure. Tests log in with apiLogin, submit
 * items, then read their state back through status() or a later call. Some steer the server
 * through StubServer by setting an item's state, taking an endpoint down or reading issued codes.
 */
package com.britevik.yssd.cert;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.britevik.common.Global;
import com.britevik.yssd.model.AlipayModel;
import com.britevik.yssd.model.BankCertModel;
import com.britevik.yssd.model.BankModel;
import com.britevik.yssd.model.FaceModel;
import com.britevik.yssd.model.SocialModel;
import com.britevik.yssd.model.TaoBaoModel;
import com.britevik.yssd.model.UserModel;
import com.britevik.yssd.utils.PrefsUtil;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The certification calls that no screen makes, each through APIManager against the stand-in. */
public class CertCallsTest extends CertTest {

    /**
     * A single request made against the given Reply, which lets each test write its call as a
     * lambda.
     */
    interface Call {
        void to(Reply r);
    }

    /** Makes the call and waits for its answer. */
    static Reply call(Call c) throws Exception {
        Reply r = new Reply();
        c.to(r);
        return r.await();
    }

    /** Makes the call and checks that it succeeded. */
    static Reply ok(Call c) throws Exception {
        Reply r = call(c);
        assertTrue(r.message(), r.ok);
        return r;
    }

    /** A model with the given fields (APIManager only reads these models, so they have no setters). */
    static <T> T model(Class<T> type, Object... kv) {
        // Collects alternating name and value arguments into a fastjson object and parses it into
        // the type. SupportNonPublicField lets the parse fill private fields. For example,
        // model(FaceModel.class, "id_name", n, "id_no", no) sets two fields. An odd number of
        // arguments throws at kv[i + 1].
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return JSON.parseObject(o.toJSONString(), type, Feature.SupportNonPublicField);
    }

    /**
     * Contacts have setters, so they are built directly instead of through model.
     */
    static SocialModel contact(String name, String mobile, int property) {
        SocialModel s = new SocialModel();
        s.setName(name);
        s.setMobile(mobile);
        s.setPropertyID(property);
        return s;
    }

    /** The id of the member's newest contact, which SocialModel does not carry: read from the server's answer. */
    static int newestContactId() throws Exception {
        // Posts to Cert/SocialInfo with the stored token as a header. The \A delimiter makes
        // Scanner return the whole body as one token. The method returns the ID of the first entry
        // in data.
        HttpURLConnection c = (HttpURLConnection) new URL(Global.HOST + "Cert/SocialInfo").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", PrefsUtil.getString(ctx(), "token"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return JSON.parseObject(in.useDelimiter("\\A").next()).getJSONArray("data").getJSONObject(0).getIntValue("ID");
        }
    }

    @Test
    public void lookupsListBanksAreasAndRelations() throws Exception {
        Reply banks = ok(r -> api().getBankInfo(ctx(), r));
        // The expected sizes are the server's fixed lists: two banks, three areas, and four
        // entries for tool_TermInfo with arguments 1 and 0.
        assertEquals(2, banks.list.size());
        assertEquals("622202,621226", ((BankModel) banks.list.get(0)).getBankNOQZ());
        assertEquals(3, ok(r -> api().getArea(ctx(), r)).list.size());
        assertEquals(4, ok(r -> api().tool_TermInfo(ctx(), 1, 0, r)).list.size());
    }

    @Test
    public void identityDocumentsAreStoredOnlyWhenCompleteAndFromAMember() throws Exception {
        assertEquals("请先登录", call(r -> api().cert_idcard(ctx(), "zm.jpg", "fm.jpg", "r.jpg", r)).message());
        apiLogin(DEMO, DEMO_PWD);
        // An empty second image is refused, and the message names the missing field.
        assertEquals("资料不完整: cardfmurl", call(r -> api().cert_idcard(ctx(), "zm.jpg", "", "r.jpg", r)).message());
        ok(r -> api().cert_idcard(ctx(), "zm.jpg", "fm.jpg", "r.jpg", r));
        ok(r -> api().cert_face(ctx(), model(FaceModel.class, "id_name", "张三", "id_no", "11010519491231002X"), r));
    }

    @Test
    public void alipayTaobaoAndBankCardSubmitTheirItems() throws Exception {
        apiLogin(DEMO, DEMO_PWD);
        ok(r -> api().cert_alipay(ctx(), model(AlipayModel.class, "name", "张三", "mobile", DEMO, "TBName", "zs"), r));
        ok(r -> api().cert_tb(ctx(), Arrays.asList(new TaoBaoModel()), r));
        ok(r -> api().cert_bankCert(ctx(), model(BankCertModel.class, "name", "张三", "cardno", "6222021234567890",
                "mobile", DEMO, "bankID", 1), r));
        // Each submitted item reads 0 in the status. After StubServer.setCert(DEMO, 5, 1), the
        // same bank submission is refused as already passed.
        assertEquals(0, status().getAlipay());
        assertEquals(0, status().getTaobao());
        assertEquals(0, status().getBank());
        StubServer.setCert(DEMO, 5, 1);
        assertEquals("该项认证已通过", call(r -> api().cert_bankCert(ctx(), model(BankCertModel.class, "name", "张三",
                "cardno", "6222021234567890", "mobile", DEMO), r)).message());
    }

    @Test
    public void bankSigningWaitsForTheRequiredItems() throws Exception {
        apiLogin(DEMO, DEMO_PWD);
        // Signing is refused until setCert has marked items 2 and 9 with 1.
        assertEquals("请先完成身份认证", call(r -> api().cert_BankQYSet(ctx(), r)).message());
        StubServer.setCert(DEMO, 2, 1);
        StubServer.setCert(DEMO, 9, 1);
        ok(r -> api().cert_BankQYSet(ctx(), r));
    }

    @Test
    public void socialContactsAreSavedListedAndDeleted() throws Exception {
        apiLogin(DEMO, DEMO_PWD);
        ok(r -> api().cert_SaveSocialInfo(ctx(), contact("李四", "13900000001", 1), r));
        assertEquals(0, status().getContacts());
        // Three contacts exist in all. The list comes back newest first, so the last one saved is
        // at index 0 with its property ID 3.
        ok(r -> api().cert_SaveSocialCert(ctx(), Arrays.asList(contact("王五", "13900000002", 2),
                contact("赵六", "13900000003", 3)), r));
        Reply all = ok(r -> api().cert_socialInfo(ctx(), r));
        assertEquals(3, all.list.size());
        assertEquals("赵六", ((SocialModel) all.list.get(0)).getName());
        assertEquals(3, ((SocialModel) all.list.get(0)).getPropertyID());
        int id = newestContactId();
        // With the delete endpoint down, this Reply fails the test if Success is called. The
        // failed deletion must therefore reach the Reply without being reported as done.
        StubServer.setDown("Cert/DelSocialCert", true);
        Reply failed = new Reply() {
            @Override
            public void Success(Context c, org.json.JSONObject r, int result) {
                fail("a failed deletion reported as done");
            }
        };
        api().cert_delete_social(ctx(), id, failed);
        assertFalse(failed.await().ok);
        StubServer.setDown("Cert/DelSocialCert", false);
        ok(r -> api().cert_delete_social(ctx(), id, r));
        // After the real deletion, deleting the same id again is refused and two contacts remain.
        assertEquals("联系人不存在", call(r -> api().cert_delete_social(ctx(), id, r)).message());
        assertEquals(2, ok(r -> api().cert_socialInfo(ctx(), r)).list.size());
    }

    @Test
    public void memberInfoIsSubmittedAndRecorded() throws Exception {
        apiLogin(DEMO, DEMO_PWD);
        UserModel info = new UserModel();
        info.setCompanyName("某某公司");
        info.setJTAddress("某路1号");
        info.setEducationID(3);
        ok(r -> api().cert_MemberInfoCert(ctx(), info, r));
        assertEquals(0, status().getInfo());
        UserModel recorded = (UserModel) ok(r -> api().member_MemberInfo(ctx(), r)).model;
        assertEquals("某某公司", recorded.getCompanyName());
        assertEquals("某路1号", recorded.getJTAddress());
        assertEquals(3, recorded.getEducationID());
    }

    @Test
    public void xuexinLoginNeedsTheIssuedTicket() throws Exception {
        apiLogin(DEMO, DEMO_PWD);
        // lt is the ticket issued by the login-info call. A login with any other value is refused,
        // while the issued one succeeds and sets the xuexin item to 0.
        String lt = ok(r -> api().cert_getXueXinLoginInfo(ctx(), r)).body.getJSONObject("data").getString("lt");
        assertEquals("登录信息已失效，请重试", call(r -> api().cert_LoginToXueXin(ctx(), "zs", "pwd", "old", "", r)).message());
        ok(r -> api().cert_LoginToXueXin(ctx(), "zs", "pwd", lt, "", r));
        assertEquals(0, status().getXuexin());
    }

    @Test
    public void operatorDataIsCollectedByTask() throws Exception {
        apiLogin(DEMO, DEMO_PWD);
        Reply channels = ok(r -> api().cert_MobileChannels(ctx(), r));
        assertEquals(3, channels.body.getJSONObject("data").getJSONArray("Channels").length());
        // cert_MobileCert returns a first id whose data check fails and whose code check is
        // refused. Sending the code then yields the task id, which is verified with the code the
        // server issued. That sets the mobile item to 1, and collection answers with the same id.
        String first = ok(r -> api().cert_MobileCert(ctx(), "servicepwd", r)).data();
        assertFalse(call(r -> api().cert_CheckMobileData(ctx(), first, r)).ok);
        assertEquals("验证码错误或已过期", call(r -> api().cert_SendMobileCodeYZ(ctx(), first, "x", r)).message());
        String task = ok(r -> api().cert_sendMobileCodeWithTaskID(ctx(), first, "1", r)).data();
        ok(r -> api().cert_sendMobileCodeYZWithTaskID(ctx(), task, StubServer.lastCode(DEMO), r));
        assertEquals(1, status().getMobile());
        assertEquals(task, ok(r -> api().cert_MobileCaiJiWithTaskID(ctx(), task, r)).data());
    }

    @Test
    public void operatorDataIsCollectedByLogin() throws Exception {
        apiLogin(DEMO, DEMO_PWD);
        assertEquals(DEMO, ok(r -> api().phoneConfig(ctx(), r)).body.getJSONObject("data").getString("Mobile"));
        ok(r -> api().checkPhonePsd1(ctx(), "", "", "", "servicepwd", "", "", "", r));
        ok(r -> api().sendLoginSmsCode(ctx(), "", "", "", DEMO, "", r));
        ok(r -> api().sendTwoCode(ctx(), "", "", "", DEMO, "", r));
        // CJCaiJi fails until validateSmsCode has accepted the issued code. After that the mobile
        // item reads 1 and the same call succeeds.
        assertFalse(call(r -> api().CJCaiJi(ctx(), "", "", "", DEMO, r)).ok);
        ok(r -> api().validateSmsCode(ctx(), "", "", "", StubServer.lastCode(DEMO), "", r));
        assertEquals(1, status().getMobile());
        ok(r -> api().CJCaiJi(ctx(), "", "", "", DEMO, r));
    }
}
