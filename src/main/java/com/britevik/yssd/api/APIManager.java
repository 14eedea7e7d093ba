/*
 * Wraps the app's backend endpoints, one method each: the method builds a JSON body from its
 * arguments, sends it with MyAsyncHttpClient, and hands the reply to a callback from
 * APIManagerInterface. Each method creates an anonymous MyJsonResponse whose onMySuccess and
 * onMyFailure turn the reply into calls on a baseBlock, common_list, common_object or
 * CertSetInfoList. List and object replies are parsed with fastjson from the "list", "data",
 * "model" or "dynamic" then "rows" fields. The shared instance from getInstance keeps no request
 * state, so calls are independent apart from one preference write in cert_CertSetInfo. Login and
 * registration need a TimeStampModel, such as the one getTimeStamp delivers, passed in by the
 * caller.
 */
package com.britevik.yssd.api;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.common.base.MyJsonResponse;
import com.britevik.common.model.PageInfo;
import com.britevik.common.network.MyAsyncHttpClient;
import com.britevik.yssd.api.APIManager.APIManagerInterface.CertSetInfoList;
import com.britevik.yssd.api.APIManager.APIManagerInterface.baseBlock;
import com.britevik.yssd.api.APIManager.APIManagerInterface.common_list;
import com.britevik.yssd.api.APIManager.APIManagerInterface.common_object;
import com.britevik.yssd.model.AlipayModel;
import com.britevik.yssd.model.AuthenModel;
import com.britevik.yssd.model.BankCertModel;
import com.britevik.yssd.model.BankModel;
import com.britevik.yssd.model.BorrowModel;
import com.britevik.yssd.model.CashCouponModel;
import com.britevik.yssd.model.CertificationModel;
import com.britevik.yssd.model.CouponModel;
import com.britevik.yssd.model.FAQModel;
import com.britevik.yssd.model.FaceModel;
import com.britevik.yssd.model.LoanBaseInfoModel;
import com.britevik.yssd.model.LoanModel;
import com.britevik.yssd.model.LoanTermModel;
import com.britevik.yssd.model.MessageModel;
import com.britevik.yssd.model.ProvinceModel;
import com.britevik.yssd.model.RelationModel;
import com.britevik.yssd.model.RepayModel;
import com.britevik.yssd.model.SocialModel;
import com.britevik.yssd.model.TaoBaoModel;
import com.britevik.yssd.model.TimeStampModel;
import com.britevik.yssd.model.UserModel;
import com.britevik.yssd.model.VersionModel;
import com.britevik.yssd.utils.MyToast;
import com.britevik.yssd.utils.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach this class through getInstance. Every endpoint method returns void, so the outcome
 * reaches the caller only through the callback passed in, from inside the handler's onMySuccess or
 * onMyFailure.
 */
public class APIManager {
    /**
     * Created lazily by getInstance and never set back to null anywhere in this class, so one
     * instance serves the whole process once it exists.
     */
    private static APIManager manager = null;

    /**
     * Each endpoint URL is built once, by appending the path to Global.HOST exactly as written.
     * Some paths start with a slash and some do not, so the joined URL depends on how HOST itself
     * ends; keep that in mind when adding a constant.
     */
    private static final String url_TimeStamp = Global.HOST + "Tool/TimeStamp";
    private static final String url_toolSinglePage = Global.HOST + "Tool/SinglePage";
    private static final String url_toolTermInfo = Global.HOST + "Tool/TermInfo";
    private static final String url_toolBankInfo = Global.HOST + "Tool/BankInfo";//银行列表
    private static final String url_memberInfo = Global.HOST + "Member/MemberInfo";//用户信息
    private static final String url_login = Global.HOST + "Member/Login";
    private static final String url_register = Global.HOST + "Member/Reg";
    private static final String url_SendCode = Global.HOST + "Tool/SendCode"; //获取验证码
    private static final String url_resetQR = Global.HOST + "Member/ResetQR"; //重置二维码
    private static final String url_resetPWD = Global.HOST + "Member/ResetPwd"; //重置密码
    private static final String Uploadhead_url = Global.HOST + "/Member/Uploadhead"; //上传头像
    private static final String certStatus_url = Global.HOST + "/Cert/CertStatus"; //认证中心
    private static final String certSetInfo_url = Global.HOST + "/Cert/CertSetInfo"; //认证信息
    private static final String cert_truename_url = Global.HOST + "/Cert/TrueNameCert"; //实名认证
    private static final String cert_zfb_url = Global.HOST + "/Cert/AddZFBInfo"; //添加支付宝信息
    private static final String cert_card_url = Global.HOST + "/Cert/CardCert"; //添加身份证信息
    private static final String url_tool_uploadimg = Global.HOST + "/Tool/UploadImage"; //图片上传
    private static final String url_addtbinfo = Global.HOST + "/Cert/AddTBInfo"; //淘宝信息上传
    private static final String url_loaninfo = Global.HOST + "/Loan/LoanInfo"; //借款额度信息
    private static final String url_terminfo = Global.HOST + "/Loan/TermInfo"; //借款期限信息
    private static final String url_RenewSetInfo = Global.HOST + "/Loan/RenewSetInfo"; //续期相关设置信息
    private static final String url_applyLoan = Global.HOST + "/Loan/ApplyLoan"; //借款
    private static final String url_applyStatus = Global.HOST + "/Loan/ApplyLoanStatus"; //借款审核状态
    private static final String url_MyLoanApply = Global.HOST + "/Member/MyLoanApply"; //我的借款列表
    private static final String url_toolMsg = Global.HOST + "/Tool/AddLeaveMsg"; //用户提交意见
    private static final String url_xuexinLoginInfo = Global.HOST + "/Cert/LNetLoginInfo";//学信网登录信息
    private static final String url_xuexinLogin = Global.HOST + "/Cert/IsLNet"; //学信网登录


    private static final String url_Withdraw = Global.HOST + "Loan/UDMoneyJInfo";
    private static final String url_cash = Global.HOST + "Loan/MoneyJInfo";
    private static final String url_FaceCert = Global.HOST + "Cert/FaceCert";
    private static final String url_MemberLocation = Global.HOST + "Member/NewMemberLocation";
    private static final String url_area = Global.HOST + "Tool/Area";
    private static final String url_coupon = Global.HOST + "Loan/CouponInfo";
    private static final String url_Advertising = Global.HOST + "Tool/Advertising"; //广告信息
    private static final String url_toolBasicInfo = Global.HOST + "Tool/BasicInfo";
    private static final String url_getShareUrl = Global.HOST + "Tool/MemberShareUrl";
    private static final String url_MySysMessage = Global.HOST + "Tool/MySysMessage";
    private static final String url_BankQYSet = Global.HOST + "/Cert/BankQYSet";

    private static final String url_UpdateMember = Global.HOST + "Member/UpdateMember"; //个人信息修改

    private static final String url_uppwd = Global.HOST + "Member/UpPwd"; //修改密码

    private static final String url_InstallmentApply = Global.HOST + "Loan/InstallmentApply"; //提交分期申请


    /**
     * Holds the same path as url_SendMobileCodeYZ further down. cert_SendMobileCodeYZ posts
     * through this constant.
     */
    private static final String url_CheckMobileData = Global.HOST + "/Cert/CheckMobileData"; //查询缓存里面是否存在信息了
    private static final String url_SnedMobileCodeYZ = Global.HOST + "/Cert/SendMobileCodeYZ";  //发送验证码
    private static final String url_phonechannels = Global.HOST + "/Cert/Channels";
    private static final String url_mobileCert = Global.HOST + "/Cert/MobileCert";//运营商认证
    private static final String url_MobileCaiJiWithTaskID = Global.HOST + "/Cert/MobileCaiJi"; //采集运营商信息
    /**
     * Same path string as url_SnedMobileCodeYZ. cert_sendMobileCodeYZWithTaskID posts through this
     * one, so both methods reach one endpoint.
     */
    private static final String url_SendMobileCodeYZ = Global.HOST + "/Cert/SendMobileCodeYZ";  //发送验证码

    /**
     * Differs from the two SendMobileCodeYZ constants above in both case and name.
     * cert_sendMobileCodeWithTaskID is its only user here, and it sends type rather than code.
     */
    private static final String url_sendMobileCodeWithTaskID = Global.HOST + "/Cert/sendMobileCode";  //发送验证码

    private static final String url_SesameLetterCert = Global.HOST + "/Cert/SesameLetterCert"; //芝麻信用
    private static final String url_saveSocialInfo = Global.HOST + "/Cert/SaveSocialInfo"; //添加紧急联系人
    private static final String url_memberinfoCert = Global.HOST + "/Cert/MemberInfoCert"; //用户个人地址和工作信息
    private static final String url_bankCert = Global.HOST + "/Cert/BankCert"; //银行卡
    private static final String url_saveSocialCert = Global.HOST + "/Cert/SaveSocialCert"; //添加亲友信息
    private static final String url_SocialInfo = Global.HOST + "/Cert/SocialInfo"; //亲友信息 + 紧急联系人信息
    private static final String url_DeleteSocialInfo = Global.HOST + "/Cert/DelSocialCert"; //删除亲友信息
    private static final String url_toolFAQ = Global.HOST + "/Tool/FAQ"; // 常见问题
    private static final String url_myApplyLoan = Global.HOST + "Loan/MyApplyLoan"; // 我的借款详情
    private static final String url_MyInstallmentApply = Global.HOST + "Loan/MyInstallmentApply"; // 分期详情
    private static final String url_LoanSetInfo = Global.HOST + "Loan/LoanSetInfo"; // 费率基准
    private static final String url_RepaymentLoan = Global.HOST + "Loan/RepaymentLoan"; // 我要还款
    private static final String url_InstallmentRepaymentLoan = Global.HOST + "Loan/InstallmentRepaymentLoan"; // 分期我要还款
    private static final String url_CancelLoan = Global.HOST + "Loan/CancelLoanApply"; // 取消借款
    private static final String url_ApplyRenew = Global.HOST + "Loan/ApplyRenew"; // 续期申请


    private static final String url_RenewPay = Global.HOST + "Loan/RenewPay"; // 续期还款
    private static final String url_validateSmsCode = Global.HOST + "Cert/validateSmsCode";
    private static final String url_sendTwoCode = Global.HOST + "Cert/sendTwoCode";
    private static final String url_caiji = Global.HOST + "Cert/CJCaiJi";
    private static final String loginToPhone = Global.HOST + "Cert/loginToPhone";
    private static final String url_sendLoginSmsCode = Global.HOST + "Cert/sendLoginSmsCode";
    private static final String phoneConfig = Global.HOST + "Cert/phoneConfig";
    private static final String get_version = Global.HOST + "Tool/MaxVersion"; //app版本更新

    /**
     * synchronized makes the null check and the construction one atomic step, so two threads
     * making the first call at the same moment still share one instance. Every later call takes
     * the lock too, but only returns the stored object.
     */
    public static synchronized APIManager getInstance() {
        if (manager == null) {
            manager = new APIManager();
        }
        return manager;
    }

    private String strPageIndex = "pageIndex";
    private String strPageSize = "pageSize";


    // 1 (提现)
    public void loan_Withdraw(Context context, int modelID, final baseBlock block) {

        // Only a result of 1 reaches Success. Any other code, for example 0, goes to Failure with
        // the same three arguments, and so does a reply routed to onMyFailure. Unlike most
        // baseBlock methods here, no message is shown on a non-1 result, so the caller must
        // present any error itself.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // put throws a checked JSONException, so the catch is required. On failure the stack trace
        // is printed, and the post below still runs with whatever keys were added.
        JSONObject params = new JSONObject();
        try {
            params.put("id", modelID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_Withdraw, params, parseJson);
    }


    // 1 (取现金额列表信息)
    public void getCashInfo(Context context, final common_list block) {
        // Success is called without looking at result. The reply must carry a "list" field: if it
        // is missing, org.json's getString throws JSONException and the caller gets Failure
        // instead. Page info is passed as null.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<CashCouponModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), CashCouponModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // status is fixed at -1 and is the only key in the body. Callers cannot filter this
            // list.
            params.put("status", -1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_cash, params, parseJson);
    }


    // 1  (人脸识别信息保存)
    public void cert_face(Context context, FaceModel faceModel, final baseBlock block) {
        // showMsg is not declared in APIManager, so it comes from MyJsonResponse. On a non-1
        // result it runs after the block's Failure, so anything Failure does to the screen happens
        // before the message is shown.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Copies the face-check model into the body field by field. With org.json, putting a null
        // value removes the key, so a getter that returns null leaves that key out of the body
        // instead of sending null.
        JSONObject params = new JSONObject();
        try {
            params.put("be_idcard", faceModel.getBe_idcard());
            params.put("result_auth", faceModel.getResult_auth());
            params.put("id_name", faceModel.getId_name());
            params.put("id_no", faceModel.getId_no());
            params.put("state_id", faceModel.getState_id());
            params.put("flag_sex", faceModel.getFlag_sex());
            params.put("date_birthday", faceModel.getDate_birthday());
            params.put("start_card", faceModel.getStart_card());
            params.put("addr_card", faceModel.getAddr_card());
            params.put("branch_issued", faceModel.getBranch_issued());

            // Only the four image URLs go out; no image bytes travel with this request, so the
            // images must be reachable at those URLs.
            params.put("url_frontcard", faceModel.getUrl_frontcard());
            params.put("url_backcard", faceModel.getUrl_backcard());
            params.put("url_photoget", faceModel.getUrl_photoget());
            params.put("url_photoliving", faceModel.getUrl_photoliving());

            // ret_code and ret_msg pass the model's own result fields through unchanged. This
            // method does not look at them before sending.
            params.put("ret_code", faceModel.getRet_code());
            params.put("ret_msg", faceModel.getRet_msg());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_FaceCert, params, parseJson);
    }


    // 1 (上报当前位置)
    public void MemberLocation(Context context, String address, double jd, double wd, final baseBlock block) {
        // Same result rule as the other baseBlock methods: 1 goes to Success; anything else goes
        // to Failure, then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // Province, city and district names are always sent as empty strings. Only the free-text
        // address and the two coordinates come from the caller.
        JSONObject json = new JSONObject();
        try {
            json.put("provicename", "");
            json.put("cityname", "");
            json.put("disname", "");
            json.put("address", address);
            // org.json rejects NaN and infinite doubles with JSONException. Because the catch is
            // empty and comes after all the puts, a NaN jd skips both jd and wd, yet the post
            // below still sends the body holding only the earlier keys.
            json.put("jd", jd);
            json.put("wd", wd);


        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_MemberLocation, json, parseJson);
    }

    // 1 (获取省份信息)
    public void getArea(Context context, final common_list block) {
        // Reads "rows" from the nested "dynamic" object. If either level is missing, the
        // JSONException turns into Failure. result is not checked.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<ProvinceModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), ProvinceModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // All three filters are sent as empty strings, so the caller always gets the server's
            // unfiltered area list.
            params.put("provinceid", "");
            params.put("status", "");
            params.put("name", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_area, params, parseJson);
    }


    /***
     * 上传图片
     *
     */
    public void tool_upload(Context context, File map, final baseBlock block) {

        // Every reply goes straight to Success whatever its result, so the caller must check
        // result itself. Only replies routed to onMyFailure take the Failure path.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        // Uses upload rather than post and builds no JSON body. The file goes as a form part named
        // PicURL, and the reply comes back as a raw JSONObject for the caller to read.
        MyAsyncHttpClient.upload(context, url_tool_uploadimg, "PicURL", map, parseJson);

    }

    // 1 (获取用户借款列表信息)
    public void user_myLoanInfo(Context context, int pageIndex, int pageSize, int status, int type, final common_list block) {
        // Parses dynamic.rows into BorrowModel and passes null page info. Callers track paging
        // themselves from the pageIndex and pageSize they sent.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<BorrowModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), BorrowModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // Paging goes out under the keys row and page. For example, pageIndex 2 and pageSize
            // 10 give page=2 and row=10. status and type are forwarded unchanged.
            params.put("row", pageSize);
            params.put("page", pageIndex);
            params.put("status", status);
            params.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_MyLoanApply, params, parseJson);
    }


    // 1 (优惠券列表)
    public void getCouponInfo(Context context, final common_list block) {
        // Same shape as getCashInfo: the "list" field becomes CouponModel items, and a missing
        // field turns into Failure.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<CouponModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), CouponModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // type is fixed at -1 and is the only key sent.
            params.put("type", -1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_coupon, params, parseJson);
    }


    /***
     * 上传头像
     * <p/>
     * strUrl 客户头像
     */
    public void user_uploadHead(Context context, String strUrl, final baseBlock block) {

        // Standard result check: 1 goes to Success; anything else goes to Failure, followed by
        // showMsg with the server's reply.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {

                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // Only the URL string is sent, under head. No file data travels with this call.
            params.put("head", strUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Uploadhead_url, params, parseJson);

    }

    /***
     获取单页详情
     *
     */
    public void getSinglePage(Context context, int pageID, final baseBlock block) {

        // Passes the raw reply on. The caller reads the page content from the JSONObject itself.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // pageID goes out under the lowercase key pageid.
            params.put("pageid", pageID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolSinglePage, params, parseJson);

    }


    // 1 (电话认证)
    public void cert_mobile(Context context,  final baseBlock block) {
        // Standard result check: 1 goes to Success; anything else goes to Failure, then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        // This request has no body. cert_MobileCert posts a password to the same path.
        MyAsyncHttpClient.post(context, url_mobileCert, null, parseJson);

    }


    // 1 (获取借款合同)
    public void getLoanContract(Context context,int loanId, final baseBlock block) {
        // On result 1 the raw reply reaches the caller. Reading the contract fields from the reply
        // is left to the block.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        // loanId is sent under the lowercase key loanid, the same key that loan_CancelLoan and
        // loan_MyApplyLoan use.
        JSONObject params = new JSONObject();
        try {
            params.put("loanid", loanId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This URL is built inline instead of from a constant, so it does not appear among the
        // endpoint fields above.
        MyAsyncHttpClient.post(context, Global.HOST + "/Loan/LoanContract", params, parseJson);

    }




    // 1 (广告信息查看)
    public void tool_Advertising(Context context, int adid, final baseBlock block) {
        // Non-1 results go to Failure without showMsg, so a rejected advertising lookup shows
        // nothing to the user unless the caller does.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // adid is forwarded unchanged as the only key.
            params.put("adid", adid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_Advertising, params, parseJson);

    }


    // 1 (获取基础信息)
    public void getBasicInfo(Context context, final baseBlock block) {
        // Sends no parameters. On result 1 the whole reply reaches Success as a raw JSONObject;
        // otherwise Failure runs, then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_toolBasicInfo, null, parseJson);
    }

    // 1 (获取分享链接)
    public void tool_getShareUrl(Context context, final baseBlock block) {
        // Same shape as getBasicInfo. The share link, if present, stays inside the raw reply for
        // the caller to extract.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_getShareUrl, null, parseJson);
    }


    // 1 (获取期限信息)
    public void tool_TermInfo(Context context, int type, int proid, final common_list block) {
        // Parses "list" into RelationModel items, without checking result. A missing list becomes
        // Failure.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<RelationModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), RelationModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // proid is sent as propertyid, and type is forwarded unchanged.
            params.put("propertyid", proid);
            params.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolTermInfo, params, parseJson);
    }


    // 1 (获取消息列表)
    public void getMessage(Context context, int pageIndex, int pageSize, final common_list block) {

        // Checks the reply's own result field with getInt instead of the result argument. A reply
        // without that field throws JSONException and goes to Failure, as does a missing
        // dynamic.rows.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    if (response.getInt("result") == 1) {
                        List<MessageModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), MessageModel.class);
                        block.Success(context, list, null);
                    } else {
                        block.Failure(context, response);
                    }
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // Same paging keys as user_myLoanInfo, for example pageIndex 1 and pageSize 20 give
            // page=1 and row=20.
            params.put("page", pageIndex);
            params.put("row", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_MySysMessage, params, parseJson);
    }


//     1 获取银行列表

    public void getBankInfo(Context context, final common_list block) {
        // Checks the reply's own result field. On 1 it parses the list, fills each bank's bin
        // array and hands the list to Success; a missing list or result field becomes Failure.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    if (response.getInt("result") == 1) {
                        List<BankModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), BankModel.class);
                        // Each bank's BankNOQZ string is split on commas into its bin array. For
                        // example, "1234,5678" becomes {"1234","5678"}. String.split drops
                        // trailing empty pieces, so "1234,5678," gives the same two entries.
                        for (BankModel model : list) {
                            model.setBinArray(model.getBankNOQZ().split(","));
                        }
                        block.Success(context, list, null);
                    } else {
                        block.Failure(context, response);
                    }
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        // Sends no parameters; the full bank list comes back in one reply.
        MyAsyncHttpClient.post(context, url_toolBankInfo, null, parseJson);
    }


    // 1 (用户获取时间戳)
    public void getTimeStamp(Context context, final common_object block) {
        // Parses the "model" field into a TimeStampModel without checking result. Its ID and Val
        // later go out as ticksid and ticks from user_login and user_register.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {

                    TimeStampModel model = com.alibaba.fastjson.JSONObject.parseObject(response.getString("model"), TimeStampModel.class);
                    block.Success(context, model);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_TimeStamp, null, parseJson);
    }

    // 1 (获取个人信息)
    public void member_MemberInfo(Context context, final common_object block) {
        // The only handler in this class that names a generic type for MyJsonResponse. It parses
        // "data" into a UserModel without checking result, and a missing data field becomes
        // Failure.
        MyJsonResponse<JSONObject> parseJson = new MyJsonResponse<JSONObject>(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    UserModel model = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), UserModel.class);
                    block.Success(context, model);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_memberInfo, null, parseJson);
    }

    // 1 (获取用户认证状态)
    public void cert_CertStatus(Context context, final common_object block) {
        // Parses "data" into an AuthenModel without checking result. A missing field turns into
        // Failure with the raw reply.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    AuthenModel model = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), AuthenModel.class);
                    block.Success(context, model);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, certStatus_url, null, parseJson);
    }

    // 1 (查看借款审核状态)
    public void loan_applyLoanStatus(Context context, final baseBlock block) {
        // Forwards every reply to Success with its result, so the caller must read result to
        // decide what the loan review status is.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_applyStatus, null, parseJson);
    }


    // 1 (上传身份证信息)
    public void cert_idcard(Context context, String zm, String fm, String r, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // zm, fm and r go out as cardzmurl, cardfmurl and cardurl in that order, so swapping
            // the arguments swaps which URL the server gets under each key.
            params.put("cardzmurl", zm);
            params.put("cardfmurl", fm);
            params.put("cardurl", r);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, cert_card_url, params, parseJson);

    }

    // 1 (实名验证)
    public void cert_trueName(Context context, String name, String idcard, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // The name is sent under truename and the ID number under cardno, the same key
            // cert_SesameLetter and cert_bankCert use.
            params.put("truename", name);
            params.put("cardno", idcard);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, cert_truename_url, params, parseJson);

    }


    // 1 (上传支付宝信息)
    public void cert_alipay(Context context, AlipayModel alipayModel, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // Only name, email, mobile and TB name come from the model. The model's getName fills
            // truename, while balance and the three quota fields are always sent as 0.
            params.put("truename", alipayModel.getName());
            params.put("balance", 0);
            params.put("email", alipayModel.getEmail());
            params.put("mobile", alipayModel.getMobile());
            params.put("quota", 0);
            params.put("repayquota", 0);
            params.put("availquota", 0);
            params.put("tbName", alipayModel.getTBName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, cert_zfb_url, params, parseJson);
    }

    // 1 (上传淘宝信息)
    public void cert_tb(Context context, List<TaoBaoModel> list, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // The list goes out as the one string its toString() yields, so the server sees
            // whatever format TaoBaoModel.toString and the list's own toString produce, not a JSON
            // array.
            params.put("dynamic", list.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_addtbinfo, params, parseJson);
    }

    // 1 (获取银行签约设置)
    public void cert_BankQYSet(Context context, final baseBlock block) {
        // Sends no parameters; the signing settings reach the caller inside the raw reply.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_BankQYSet, null, parseJson);
    }

    // 1 ( 获取认证信息)
    public void cert_CertSetInfo(Context context, final int typeID, final CertSetInfoList block) {
        // Only on result 1: it stores "data" under idCerKey in preferences, then splits the list.
        // The preference write runs before the list is parsed, so the key stays saved even if
        // parsing "list" then throws and Failure follows.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    if (result == 1) {
                        // 缓存认证标识
                        String idKey = response.getString("data");
                        PrefsUtil.setString(context, "idCerKey", idKey);

                        List<CertificationModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), CertificationModel.class);
                        List<CertificationModel> kxList = new ArrayList<>();
                        List<CertificationModel> bbList = new ArrayList<>();
                        // Items with isShow other than 0 are dropped. Of the rest, isCert 1 goes
                        // to bbList and anything else to kxList. For example, the pairs (0,1),
                        // (0,0) and (1,1) give one item in each list, and the third is skipped.
                        for (CertificationModel model : list) {
                            if (model.getIsShow() == 0) {
                                // 显示
                                if (model.getIsCert() == 1) {
                                    //    必要
                                    bbList.add(model);

                                } else {
                                    // 可选
                                    kxList.add(model);

                                }

                            }

                        }
                        // Both lists keep the server's order, and page info is null. bbList is the
                        // first list argument and kxList the second.
                        block.Success(context, bbList, kxList, null);
                    } else {
                        block.Failure(context, response);
                    }

                } catch (JSONException e) {
                    block.Failure(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("id", typeID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, certSetInfo_url, params, parseJson);
    }

    // 1 (用户登录)
    public void user_login(Context context, TimeStampModel timeStampModel, String phone, String pwd, final baseBlock block) {
        // Here the body is built before the handler, unlike most methods; nothing is sent until
        // the post at the end, so the order has no effect. timeStampModel must not be null,
        // because its getters run at once.
        JSONObject params = new JSONObject();
        try {
            // The timestamp ID and value from getTimeStamp go out as ticksid and ticks, next to
            // the mobile number and password.
            params.put("ticksid", timeStampModel.getID());
            params.put("ticks", timeStampModel.getVal());
            params.put("mobile", phone);
            params.put("pwd", pwd);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_login, params, parseJson);
    }

    // 1 (用户注册)
    public void user_register(Context context, TimeStampModel timeStampModel, String phone, String pwd, String code, String tq, final baseBlock block) {
        // Like user_login, this reads timeStampModel at once, so it must come from an earlier
        // getTimeStamp reply or another source.
        JSONObject params = new JSONObject();
        try {
            params.put("ticksid", timeStampModel.getID());
            params.put("ticks", timeStampModel.getVal());
            // code and tq are forwarded as given, after the same ticksid, ticks, mobile and pwd
            // fields that login uses.
            params.put("mobile", phone);
            params.put("pwd", pwd);
            params.put("code", code);
            params.put("tq", tq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_register, params, parseJson);
    }

    // 1 (获取验证码)
    public void tool_SendCodeWith(Context context, int codeType, String phone, final baseBlock block) {
        // codeType goes out as type next to the mobile number. This method does not check the
        // value before sending it.
        JSONObject params = new JSONObject();
        try {
            params.put("type", codeType);
            params.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_SendCode, params, parseJson);
    }

    // 1 (重置二维码)
    public void member_resetQR(Context context, String code, String phone, final baseBlock block) {
        // Sends the code and the mobile number. On a non-1 result, Failure runs and then showMsg.
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
            params.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_resetQR, params, parseJson);
    }

    // 1 (重置密码)
    public void member_resetPwd(Context context, String code, String phone, String pwd, final baseBlock block) {
        // Sends code, mobile and the new password as pwd. Same result handling as the other reset
        // call.
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
            params.put("mobile", phone);
            params.put("pwd", pwd);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_resetPWD, params, parseJson);
    }

    // 1 (　修改个人信息)
    public void member_UpdateMember(Context context, JSONObject jsonObject, final baseBlock block) {
        // The caller's JSONObject is posted as the body unchanged. This method adds no keys, so
        // the caller decides the whole set of fields.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        MyAsyncHttpClient.post(context, url_UpdateMember, jsonObject, parseJson);

    }

    // 1 (　修改密码)
    public void member_UpPwd(Context context, String oldPwd, String pwd, final baseBlock block) {
        // The old and new passwords go out as oldpwd and newpwd. On a non-1 result, Failure runs
        // and then showMsg.
        JSONObject params = new JSONObject();
        try {
            params.put("oldpwd", oldPwd);
            params.put("newpwd", pwd);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_uppwd, params, parseJson);
    }


    // 1 (申请借款)
    public void loan_applyLoan(Context context, LoanModel model, final baseBlock block) {


        // The body mirrors LoanModel: amount, days, the two fees, interest, the amount to pay
        // back, coupon id and coupon money.
        JSONObject params = new JSONObject();
        try {
            params.put("money", model.getMoney());
            params.put("days", model.getDays());
            params.put("applyfee", model.getApplyfee());
            params.put("userfee", model.getUserfee());
            // Interest and backm pass through Global.fmtMoney before sending.
            // money, applyfee and userfee are sent as the model returns them.
            params.put("interest", Global.fmtMoney(model.getInterest()));
            params.put("backm", Global.fmtMoney(model.getBackm()));
            // Coupon id and coupon money are sent as given. The amount to pay back is not reduced
            // by the coupon here, unlike in loan_InstallmentApply.
            params.put("couponid", model.getCouponid());
            params.put("comoney", model.getComoney());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_applyLoan, params, parseJson);
    }

//     1 分期申请

    public void loan_InstallmentApply(Context context, LoanModel model, final baseBlock block) {

        // Uses the same LoanModel fields as loan_applyLoan but posts to the installment endpoint
        // with different arithmetic on backm.
        JSONObject params = new JSONObject();
        try {
            params.put("money", model.getMoney());
            params.put("days", model.getDays());
            params.put("applyfee", model.getApplyfee());
            params.put("userfee", model.getUserfee());
            // Here interest is sent as the model returns it, without Global.fmtMoney.
            params.put("interest", model.getInterest());
            // The coupon money is subtracted from the amount to pay back before sending. For
            // example, backm 1100 and comoney 50 send backm 1050, while comoney still goes out as
            // 50.
            params.put("backm", model.getBackm() - model.getComoney());
            params.put("couponid", model.getCouponid());
            params.put("comoney", model.getComoney());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_InstallmentApply, params, parseJson);
    }

//     1 续期相关设置信息

    public void loan_RenewSetInfo(Context context, final common_list block) {
        // Parses "list" into LoanBaseInfoModel items with null page info. A missing list becomes
        // Failure.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<LoanBaseInfoModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), LoanBaseInfoModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_RenewSetInfo, null, parseJson);
    }

    // 1 (获取借款额度信息)
    public void load_getLoanInfo(Context context, int type, final common_list block) {
        // Parses "list" into LoanTermModel items. load_getTermInfo parses the same field into the
        // same type and differs only in its URL.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<LoanTermModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), LoanTermModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        // put with an int and a non-null name does not throw, so the body always holds type even
        // though the catch is empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_loaninfo, jsonObject, parseJson);
    }

    // 1 (获取借款期限信息)
    public void load_getTermInfo(Context context, int type, final common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<LoanTermModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), LoanTermModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        // Same single-key body as load_getLoanInfo: only type is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_terminfo, jsonObject, parseJson);
    }

    // 1 (获取学信网登录前置条件)
    public void cert_getXueXinLoginInfo(Context context, final baseBlock block) {
        // Sends no parameters. The reply, passed on raw, holds what the caller needs before
        // cert_LoginToXueXin, whose lt and yzm fields it must supply.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_xuexinLoginInfo, null, parseJson);
    }

    // 1 (登录学信网)
    public void cert_LoginToXueXin(Context context, String inetact, String inetpsd, String lt, String yzm, final baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        // inetact and inetpsd are sent under lnetact and lnetpsd, while lt and yzm keep their
        // names.
        JSONObject params = new JSONObject();
        try {
            params.put("lnetact", inetact);
            params.put("lnetpsd", inetpsd);
            params.put("lt", lt);
            params.put("yzm", yzm);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyAsyncHttpClient.post(context, url_xuexinLogin, params, parseJson);
    }


    // 1 (再次查看缓存数据)
    public void cert_CheckMobileData(Context context, String taskid, final baseBlock block) {
        // Forwards every reply to Success, so the caller must read result to tell whether cached
        // data for the taskid exists.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        // taskid is forwarded as the only key. A null taskid would be dropped by org.json, leaving
        // an empty body.
        JSONObject params = new JSONObject();
        try {
            params.put("taskid", taskid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_CheckMobileData, params, parseJson);
    }

    // 1 (再次获取验证码)
    public void cert_SendMobileCodeYZ(Context context, String taskid, String Code, final baseBlock block) {
        // Unlike cert_sendMobileCodeYZWithTaskID, which sends the same two keys to the same path,
        // this one filters on result 1 and calls showMsg on anything else.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("taskid", taskid);
            params.put("code", Code);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_SnedMobileCodeYZ, params, parseJson);
    }

    /**
     * Fetches the channel list with no parameters, and passes every reply to Success whatever its
     * result.
     */
    public void cert_MobileChannels(Context context, final baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        MyAsyncHttpClient.post(context, url_phonechannels, null, parseJson);
    }

    /**
     * Posts the password to the same path as cert_mobile. Unlike it, this forwards every reply to
     * Success and leaves the result check to the caller.
     */
    public void cert_MobileCert(Context context, String password, final baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("password", password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_mobileCert, params, parseJson);
    }

    // 1 (提交认证数据,开始采集数据)

    public void cert_MobileCaiJiWithTaskID(Context context, String taskID, final baseBlock block) {
        // Forwards every reply to Success, so a non-1 result must be handled by the caller.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // The task id is the only key sent.
            params.put("taskid", taskID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_MobileCaiJiWithTaskID, params, parseJson);
    }

    // 根据taskID
    public void cert_sendMobileCodeYZWithTaskID(Context context, String taskId, String code, final baseBlock block) {
        // Sends taskid and code and forwards every reply to Success, with no result filter and no
        // showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("taskid", taskId);
            params.put("code", code);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_SendMobileCodeYZ, params, parseJson);
    }

    /**
     * type is a String here, so it goes out as a JSON string, not a number, even where the
     * server's other type fields are ints.
     */
    public void cert_sendMobileCodeWithTaskID(Context context, String taskId, String type, final baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("taskid", taskId);
            params.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_sendMobileCodeWithTaskID, params, parseJson);
    }

    /**
     * Sends name and cardno. Only result 1 reaches Success; anything else goes to Failure and then
     * showMsg.
     */
    public void cert_SesameLetter(Context context, String name, String cardno, final baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("name", name);
            params.put("cardno", cardno);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_SesameLetterCert, params, parseJson);

    }


    // 1 (紧急联系人数据直接提交)
    public void cert_SaveSocialInfo(Context context, SocialModel model, final baseBlock block) {
        // Submits one contact at once. On a non-1 result, Failure runs and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // PropertyID and ProParamID go out as proid and paramid, after name and mobile.
            params.put("name", model.getName());
            params.put("mobile", model.getMobile());
            params.put("proid", model.getPropertyID());
            params.put("paramid", model.getProParamID());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_saveSocialInfo, params, parseJson);
    }


    // 1 用户家庭、单位地址和工作信息
    public void cert_MemberInfoCert(Context context, UserModel model, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // type is always 0. The rest copies the company name, the JT and GZ groups of
            // province, city, district and address, and the education and income ids.
            params.put("type", 0);

            params.put("companyname", model.getCompanyName());

            params.put("jtprovinceid", model.getJTProvinceID());
            params.put("jtcityid",model.getJTCityID());
            params.put("jtdisid",model.getJTDisID());
            params.put("jtaddress",model.getJTAddress());
            params.put("gzprovinceid",model.getGZProvinceID());
            params.put("gzcityid",model.getGZCityID());
            params.put("gzdisid",model.getGZDisID());
            params.put("gzaddress",model.getGZAddress());
            params.put("educationid",model.getEducationID());
            params.put("incomeid",model.getInComeID());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_memberinfoCert, params, parseJson);

    }


// 1 银行卡

    public void cert_bankCert(Context context, BankCertModel model, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // Holder name, card number and mobile first; then the bank, its location ids, its
            // address, the opening branch name and the bank number.
            params.put("name", model.getName());
            params.put("cardno", model.getCardno());
            params.put("mobile", model.getMobile());

            params.put("bankid", model.getBankID());
            params.put("provinceid", model.getProvinceID());
            params.put("cityid",model.getCityID());
            params.put("disid",model.getDisID());
            params.put("address",model.getAddress());
            params.put("openbankname",model.getOpenBankName());
            params.put("bankno",model.getBankNo());



        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_bankCert, params, parseJson);

    }


    // 1 批量提交紧急联系人和亲友信息
    public void cert_SaveSocialCert(Context context, List<SocialModel> model, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // The list object itself is stored under dynamic, unlike cert_tb, which stores
            // list.toString(). How it is written out is left to the JSON library and
            // MyAsyncHttpClient.
            params.put("dynamic", model);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_saveSocialCert, params, parseJson);

    }

    // 1 (获取紧急联系人和亲友团资料)
    public void cert_socialInfo(Context context, final common_list block) {
        // On result 1 the "data" array is parsed into SocialModel. If "data" is missing, the
        // exception message is shown as a toast and the block gets neither Success nor Failure.
        // Any other result goes to Failure.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        block.Success(context, com.alibaba.fastjson.JSONObject.parseArray(response.getString("data"), SocialModel.class), null);
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                    }
                } else {
                    block.Failure(context, response);
                }

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_SocialInfo, null, parseJson);
    }

    // 1 (删除紧急联系人和亲友团资料)
    public void cert_delete_social(Context context, int id, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject json = new JSONObject();
        try {
            // The record id is the only key. The empty catch cannot be reached for an int value
            // with a non-null name.
            json.put("id", id);
        } catch (JSONException e) {
        }
        MyAsyncHttpClient.post(context, url_DeleteSocialInfo, json, parseJson);
    }

    // 1 (常见问题)
    public void tool_faq(Context context, final common_list block) {
        // Same shape as cert_socialInfo but reads dynamic.rows into FAQModel. A parse error is
        // shown as a toast and calls neither callback.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        block.Success(context, com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), FAQModel.class), null);
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                    }
                } else {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // categoryid is fixed at 11, so callers cannot pick another category through this
            // method.
            params.put("categoryid", 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolFAQ, params, parseJson);
    }

    // 1 (提交用户意见)

    public void tool_addMsg(Context context, String msg, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // The feedback text goes out under remark. A null msg leaves the key out.
            params.put("remark", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolMsg, params, parseJson);
    }

    // 1 (我的借款详情)
    public void loan_MyApplyLoan(Context context, int loanId, final common_object block) {
        // Parses "data" into a RepayModel without checking result. That model type is also what
        // loan_RepaymentLoan, loan_InstallmentRepaymentLoan and loan_ApplyRenew take.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    RepayModel model = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), RepayModel.class);
                    block.Success(context, model);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };


        JSONObject params = new JSONObject();
        try {
            params.put("loanid", loanId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_myApplyLoan, params, parseJson);

    }

    // 1 (我的分期详情)
    public void loan_MyInstallmentApply(Context context, int loanId, final baseBlock block) {
        // Forwards every reply to Success, so the caller reads both result and the installment
        // details from the raw JSONObject.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("loanid", loanId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_MyInstallmentApply, params, parseJson);
    }

    // 1 (费率基准)

    public void loan_SetInfo(Context context, final baseBlock block) {
        // Sends no parameters and forwards every reply to Success, leaving the caller to check
        // result and read the rate fields.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_LoanSetInfo, null, parseJson);
    }

    // 1 (我要还款)
    public void loan_RepaymentLoan(Context context, RepayModel repayModel, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // 还款金额   应还总额
            params.put("money", repayModel.getAdoptMoney());
            // The total sent is the adopted amount to pay back plus the fine payable. For example,
            // 1000 plus 30 sends backm 1030. money stays the adopted amount alone.
            params.put("backm", repayModel.getAdoptBackM() + repayModel.getFinePayable());
            // The loan id from the model goes out under the key recordid; this call has no loanid
            // key.
            params.put("recordid", repayModel.getLoanid());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_RepaymentLoan, params, parseJson);
    }


    // 1 (分期还款)
    public void loan_InstallmentRepaymentLoan(Context context, RepayModel repayModel, final baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // 还款金额   应还总额
            params.put("money", Global.fmtMoney(repayModel.getAdoptMoney()));
            // Sends loanid and recordid as two separate keys and formats both amounts with
            // fmtMoney, while loan_RepaymentLoan folds the fine into backm and sends raw values.
            params.put("loanid", repayModel.getLoanid());
            params.put("backm", Global.fmtMoney(repayModel.getAdoptBackM()));
            params.put("recordid", repayModel.getRecordid());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_InstallmentRepaymentLoan, params, parseJson);
    }


    // 1 (取消借款)
    public void loan_CancelLoan(Context context, int loanid, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // Only the loan id is sent, under loanid.
            params.put("loanid", loanid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_CancelLoan, params, parseJson);
    }


    // 1 (续期申请)
    public void loan_ApplyRenew(Context context, RepayModel repayModel, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            // The fees come from the Xq-prefixed getters, while money, loanid, days, backm and
            // paymoney come from the plain ones on the same RepayModel.
            params.put("money", repayModel.getAdoptMoney());
            params.put("loanid", repayModel.getLoanid());

            params.put("days", repayModel.getDays());             //借款天数
            params.put("applyfee", repayModel.getXqApplyfee());   //申请费
            params.put("userfee", repayModel.getXqUserfee());     //管理费
            params.put("interest", repayModel.getXqInterestfee());         //利息
            params.put("backm", repayModel.getBackm());           //所有还款合计
            params.put("paymoney", repayModel.getPaymoney());         //续期应付金额
            // Adding 1.0F makes the value sent a floating-point number one above the model's
            // count. For example, a time of 2 goes out as 3.0.
            params.put("time", repayModel.getTime() + 1.0F);                 //续期次数（+1）
            params.put("servicecost", repayModel.getServiceCost());       //服务费


        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_ApplyRenew, params, parseJson);
    }


    // 1 (续期还款) type 标记
    public void loan_RenewPayWithRenewid(Context context, int renewid, float money, int payType, String remark, int objectType, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject params = new JSONObject();
        try {
            params.put("renewid", renewid);
            // The float amount is formatted with fmtMoney before being sent as paymoney, and
            // renewid identifies the renewal being paid.
            params.put("paymoney", Global.fmtMoney(money));
            // The pay style goes to "paytype", and the repayment's object type goes to "type".
            params.put("paytype", payType);
            params.put("remark", remark);
            params.put("type", objectType);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_RenewPay, params, parseJson);
    }


    // 1  (第二次动态密码获取运营商数据采集)

    public void validateSmsCode(Context context, String userid, String ctm, String PhoneToken, String randomcode, String captchaCode, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        // With string values, put only fails for a null key, and a null value just removes the
        // key. So a null PhoneToken leaves phonetoken out, and the empty catch is never reached.
        JSONObject json = new JSONObject();
        try {
            json.put("ctm", ctm);
            json.put("phonetoken", PhoneToken);
            json.put("userid", userid);
            json.put("randomcode", randomcode);
            json.put("captchacode", captchaCode);

        } catch (JSONException e) {
        }
        MyAsyncHttpClient.post(context, url_validateSmsCode, json, parseJson);

    }


    // 1 第二次输入服务密码登录
    public void sendTwoCode(Context context, String userid, String ctm, String PhoneToken, String mobilePhone, String captchaCode, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject json = new JSONObject();
        try {
            // Carries the same ctm, phonetoken, userid, mobilephone and captchacode set as
            // sendLoginSmsCode; only the URL differs.
            json.put("ctm", ctm);
            json.put("phonetoken", PhoneToken);
            json.put("userid", userid);
            json.put("mobilephone", mobilePhone);
            json.put("captchacode", captchaCode);

        } catch (JSONException e) {
        }
        MyAsyncHttpClient.post(context, url_sendTwoCode, json, parseJson);


    }


    //    // 1 (用户点击确认采集数据)
    public void CJCaiJi(Context context, String ctm, String phoneToken, String userid, String mobilephone, final baseBlock block) {
        // Forwards every reply to Success, so the caller must check result before treating the
        // data collection as started.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {

                block.Success(context, response, result);

            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject json = new JSONObject();
        try {
            // Sends phoneToken, userid, ctm and mobilephone. The same token and id fields come
            // back into the other carrier calls.
            json.put("phonetoken", phoneToken);
            json.put("userid", userid);
            json.put("ctm", ctm);
            json.put("mobilephone", mobilephone);


        } catch (JSONException e) {
        }
        MyAsyncHttpClient.post(context, url_caiji, json, parseJson);

    }


    //    // 1  (用户查询服务密码)
    public void checkPhonePsd1(Context context, String ctm, String phoneToken, String userid, String password, String websitePassword, String captchaCode, String smsCode, final baseBlock block) {
        // Posts to the loginToPhone constant and forwards every reply to Success, leaving the
        // result check to the caller.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject json = new JSONObject();
        try {
            // Seven string fields, each under its lowercase key. Any that is null is left out of
            // the body.
            json.put("ctm", ctm);
            json.put("phonetoken", phoneToken);
            json.put("userid", userid);
            json.put("password", password);
            json.put("websitepassword", websitePassword);
            json.put("captchacode", captchaCode);
            json.put("smscode", smsCode);


        } catch (JSONException e) {
        }
        MyAsyncHttpClient.post(context, loginToPhone, json, parseJson);

    }


    // 1 (点击获取登录短信验证码)
    public void sendLoginSmsCode(Context context, String userid, String ctm, String PhoneToken, String mobilePhone, String captchaCode, final baseBlock block) {
        // Standard result check; a non-1 result goes to Failure and then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        JSONObject json = new JSONObject();
        try {
            json.put("ctm", ctm);
            json.put("phonetoken", PhoneToken);
            json.put("userid", userid);
            json.put("mobilephone", mobilePhone);
            json.put("captchacode", captchaCode);

        } catch (JSONException e) {
        }
        MyAsyncHttpClient.post(context, url_sendLoginSmsCode, json, parseJson);
    }


    //    // 1 (获取运营商详细配置)
    public void phoneConfig(Context context, final baseBlock block) {
        // Sends no parameters; on result 1 the configuration reaches the caller as the raw reply.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };

        MyAsyncHttpClient.post(context, phoneConfig, null, parseJson);
    }


    // 1 (版本更新)
    public void get_version(Context context, final common_object block) {
        // Only result 1 with a non-null parsed VersionModel reaches Success. A null model, a
        // missing "data" field or any other result all go to Failure.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        VersionModel model = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), VersionModel.class);
                        if (model == null) {
                            block.Failure(context, response);
                        } else {
                            block.Success(context, model);
                        }
                    } catch (JSONException e) {
                        block.Failure(context, response);
                    }
                } else {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // type is fixed at 1 and is the only key sent.
            params.put("type", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, get_version, params, parseJson);
    }


    // 接口间的回调处理。
    public interface APIManagerInterface {
        /**
         * Used by the list endpoints. Every method in this class passes null for pageInfo, so
         * implementations must not depend on it.
         */
        interface common_list<T> {
            void Success(Context context, List<T> list, PageInfo pageInfo);

            /**
             * Failure carries only the reply, with no result code; read it from the JSONObject if
             * needed.
             */
            void Failure(Context context, JSONObject response);
        }

        /**
         * Used for single-model replies such as TimeStampModel, UserModel, AuthenModel, RepayModel
         * and VersionModel. get_version is the only method that turns a null model into Failure.
         */
        interface common_object<T> {
            void Success(Context context, T model);

            void Failure(Context context, JSONObject response);
        }

        interface no_object {
            void Success(Context context, int result, String msg, String data);

            void Failure(Context context, JSONObject response);
        }

        /**
         * Receives the raw reply and its result. Most methods call Success only for result 1,
         * while the pass-through ones call it for every reply, so a handler must know which kind
         * of method it is attached to.
         */
        interface baseBlock {
            void Success(Context context, JSONObject response, int result);

            void Failure(Context context, JSONObject response, int result);
        }

        /**
         * bbList holds shown items with isCert 1 and kxList the other shown items, in that
         * parameter order. pageInfo is always null from cert_CertSetInfo.
         */
        interface CertSetInfoList<T> {

            void Success(Context context, List<T> bbList, List<T> kxList, PageInfo pageInfo);

            void Failure(Context context, JSONObject response);

        }

    }
}
