/*
 * Shows a page in a WebView from one of three sources, picked once the views are bound: the url
 * extra, the raw HTML in contentData, or content fetched from the server according to
 * pagePolicyCode. The inner client keeps http and https navigation inside the view and hands other
 * schemes to the system. On Sesame and Phone pages it also finishes the screen on BackSuccess
 * redirects. For Bank and Pay pages it hides header elements after each load, reads the body HTML
 * and parses a JSON result to open the loan screen, post a payment event, switch to Pay or reload.
 * pagePolicyCode is mutable state read by the loader, the client callbacks and onDestroy.
 */
package com.britevik.yssd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.base.MyJsonResponse;
import com.britevik.common.htmltext.URLSpanNoUnderline;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.activity.loan.LoanActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.event.LoanEvent;
import com.britevik.yssd.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity {
    @Extra
    protected String url;
    @Extra
    protected String contentData;
    @ViewById
    protected WebView webView;
    @Extra
    PagePolicyCode pagePolicyCode;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView mToolbarRightIB;

    /**
     * Used only by the HT branch to request that loan's contract.
     */
    @Extra
    int loanID;

    /**
     * Runs after the injected views are bound, so webView and the toolbar views are set here.
     */
    @AfterViews
    protected final void initWebActivity() {
        WebSettings webSettings = webView.getSettings();
        // 设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置是否允许访问文件数据
        webSettings.setAllowFileAccess(true);
        // 设置是否支持缩放
        webSettings.setBuiltInZoomControls(false);
        // The client is set before any load so the first navigations already pass through it.
        webView.setWebViewClient(new webViewClient());

        // url takes priority over contentData; the server is asked only when both are null.
        if (url != null) {
            webView.loadUrl(url, null);
            mToolbarTitleTV.setText(R.string.app_name);
        }else if (contentData!=null){
                mToolbarTitleTV.setText(R.string.app_name);
                webView.loadDataWithBaseURL(null, contentData, "text/html", "utf-8", null);
        }
        else {
            // In this branch pagePolicyCode must be set. The title comes from its name while the
            // content loads asynchronously.
            loadNoUrlByType();
            mToolbarTitleTV.setText(pagePolicyCode.getName());
        }
    }

    /**
     * evaluateJavascript returns a JSON-encoded value, so the tokenizer unquotes it, e.g.
     * "\"<p>a</p>\"" becomes <p>a</p>. Non-string results and parse errors are ignored.
     */
    private void handlePageSource(String value) {
        try {
            Object source = new JSONTokener(value).nextValue();
            if (source instanceof String) {
                new InJavaScriptLocalObj().showSource((String) source);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every branch's Success and Failure callbacks hide the loading overlay, so any new branch
     * must do the same.
     */
    void loadNoUrlByType() {
        showBlackLoading();
        if (pagePolicyCode == PagePolicyCode.HT) {
            APIManager.getInstance().getLoanContract(this, loanID, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject res, int Tag) {
                    hideProgressDialog();
                    try {
                        // The data field is itself a JSON string and is parsed a second time to
                        // reach content.
                        String dataStr = res.getString("data");
                        JSONObject data = new JSONObject(dataStr);
                        webView.loadDataWithBaseURL(null, data.getString("content"), "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        MyToast.showToast(WebActivity.this, "请求失败");
                    }
                }

                @Override
                public void Failure(Context context, JSONObject res, int Tag) {
                    hideProgressDialog();
                    MyToast.showToast(WebActivity.this, "请求失败");
                }
            });


        } else if(pagePolicyCode == PagePolicyCode.Phone) {
            APIManager.getInstance().cert_mobile(this, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject res, int Tag) {
                    hideProgressDialog();
                    try{
                        String dataStr = res.getString("data");
                        // For Phone, data holds a URL to open rather than a JSON object.
                        webView.loadUrl(dataStr, null);
                    }catch (JSONException e) {
                        MyToast.showToast(WebActivity.this, "请求失败");
                    }
                }

                @Override
                public void Failure(Context context, JSONObject res, int Tag) {
                    hideProgressDialog();
                    MyToast.showToast(WebActivity.this, "请求失败");
                }
            });
        }
       else{
            APIManager.getInstance().getSinglePage(WebActivity.this,pagePolicyCode.getVal(),new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject res, int Tag) {
                    hideProgressDialog();
                    try {
                        String dataStr = res.getString("data");
                        JSONObject data = new JSONObject(dataStr);
                        webView.loadDataWithBaseURL(null, data.getString("content"), "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        MyToast.showToast(WebActivity.this,"请求失败");
                    }
                }

                @Override
                public void Failure(Context context, JSONObject res, int Tag) {
                    hideProgressDialog();
                    MyToast.showToast(WebActivity.this, "请求失败");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before leaving the screen.
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }

    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) { // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            // After either marker is matched, the checks fall through to the loading logic below,
            // so the URL is still handled after finish() is requested.
            if (pagePolicyCode == PagePolicyCode.Sesame || pagePolicyCode==PagePolicyCode.Phone) {
                int res = url.lastIndexOf("BackSuccess?type=1");
                if (res != -1) {
                    MyToast.showToast(WebActivity.this, "认证完成，请耐心等候审核结果");
                    reloadCert(WebActivity.this);
                    finish();
                }
                res = url.lastIndexOf("BackSuccess?type=0");
                if (res != -1) {
                    MyToast.showToast(WebActivity.this, "认证失败，请重新尝试");
                    finish();
                }
            }
            // Returning true after loading here keeps the navigation inside this view instead of a
            // browser.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            }

            // Otherwise allow the OS to handle it
            try {
                // Other schemes go to an ACTION_VIEW intent. If no activity can take it, the
                // exception is dropped, and the WebView still does not load it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (pagePolicyCode == PagePolicyCode.Bank ||
                    pagePolicyCode == PagePolicyCode.Pay) {
                // The first load defines a function that hides every element with class header,
                // and the second load calls it.
                view.loadUrl("javascript:function initStyle(){ var x = document.getElementsByClassName('header');var i; for (i = 0; i < x.length; i++) { x[i].style.display='none'; };}");
                view.loadUrl("javascript:initStyle();");
                // 把页面内容交给本地接口解析结果
                view.evaluateJavascript("document.body.innerHTML", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value != null) {
                            handlePageSource(value);
                        }
                    }
                });
            }

            super.onPageFinished(view, url);
        }
    }

    final class InJavaScriptLocalObj {

        public void showSource(String html) {
            // The page is treated as a result only if it contains a JSON object starting with
            // "result". Tags are stripped so the remaining text parses as JSON.
            int result = html.lastIndexOf("{\"result\"");
            if (result != -1) {
                try {
                    html = Global.removeHtmlTag(html);
                    JSONObject jsonObject = new JSONObject(html);
                    MyToast.showToast(WebActivity.this, jsonObject.getString("message"));
                    // Result 1 ends the flow: Bank opens the loan screen and Pay posts a payment
                    // event, and both finish.
                    if (jsonObject.getInt("result") == 1) {
                        if (pagePolicyCode == PagePolicyCode.Bank) {
                            LoanActivity_.intent(WebActivity.this).start();
                            finish();
                        } else if (pagePolicyCode == PagePolicyCode.Pay) {
                            EventBus.getDefault().post(new LoanEvent.paymennted());
                            finish();
                        }
                    } else if (jsonObject.getInt("result") == 2) {
                        // Result 2 switches to Pay, so the next onPageFinished handles the
                        // returned URL as a payment page.
                        pagePolicyCode = PagePolicyCode.Pay;
                        webView.loadUrl(jsonObject.getString("url"));
                    } else {
                        // Any other result shows the response message and reloads the url extra.
                        MyJsonResponse.showMsg(WebActivity.this, jsonObject);
                        webView.loadUrl(url, null);
                    }
                } catch (JSONException e) {
                    MyToast.showToast(WebActivity.this, "请求失败");
                }
            } else {
                // Without a JSON result, page text containing the payment-success marker still
                // posts the payment event but does not finish.
                result = html.lastIndexOf("支付成功");
                if (result != -1) {
                    EventBus.getDefault().post(new LoanEvent.paymennted());
                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        // Certification pages call reloadCert on every exit, so a type=1 redirect triggers it
        // twice, once in the client and again here.
        webView.destroy();
        webView = null;
        if (pagePolicyCode == PagePolicyCode.Sesame ||pagePolicyCode==PagePolicyCode.Phone)
            reloadCert(this);
        super.onDestroy();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    /**
     * Passes every URL to URLSpanNoUnderline.openActivityByUri, and its boolean decides whether
     * the WebView skips loading it.
     */
    public static class CustomWebViewClient extends WebViewClient {
        Context mContext;

        public CustomWebViewClient(Context context) {
            mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return URLSpanNoUnderline.openActivityByUri(mContext, url, false, false);
        }
    }
    /**
     * val is the page code sent to getSinglePage and name is the toolbar title. Enum constants are
     * single shared instances, so the setters change the value for every user in the process.
     */
    public enum PagePolicyCode {
        LoanPolicy(9, "借款协议"),
        UserAgreement(6, "用户协议"), // 用户协议
        Liability(3, "法律责任"),                 //法律责任
        Sesame(-1, "芝麻信用授权"),
        Bank(7, "银行卡授权"),
        Pay(8, "线上付款"),
        HT(10, "借款合同"),
        Phone(-3, "手机认证"),
        InstallmentRepayment(14, "分期还款条款明");
        private int  val;
        private String name;


        PagePolicyCode(int val, String name)
        {
            this.val =val;
            this.name = name;
        }

        public int getVal() {
            return val;
        }

        public void setVal(int val) {
            this.val = val;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
