/*
 * Loads a referral link from the server, shows its reward text and a QR image of it, and lets the
 * user share the link to WeChat, QQ, Qzone or WeChat Moments through the Umeng share SDK. initView
 * calls getData, whose success callback stores url and then calls createQR. createQR writes a QR
 * image file on a background thread and shows it on the UI thread. The url field is the shared
 * state: createQR does nothing while it is unset, and share triggers a fresh getData instead of
 * sharing.
 */
package com.britevik.yssd.activity.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.utils.QRCodeUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_share)
public class ShareActivity extends BaseActivity {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV, tv_shouming, tv_phone;
    @ViewById
    ImageView img_qr;

    /**
     * Null until getData succeeds and parses ShareUrl; it is read both by the worker thread in
     * createQR and by the share buttons.
     */
    String url;


    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("分享");
        getData();

    }

    void getData() {
        APIManager.getInstance().tool_getShareUrl(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {

                try {
                    // The data field holds JSON as a string, so it is parsed a second time to
                    // reach ShareUrl, MoneyHB and Money.
                    String data = response.getString("data");
                    JSONObject jsonData = new JSONObject(data);

                    url = jsonData.getString("ShareUrl");
                    // MoneyHB fills the first placeholder and Money the second.
                    tv_shouming.setText(String.format("推荐新用户注册，并通过借款审核，将获得%s元现金券\n" +
                                    "新用户注册，将获得%s元优惠券",
                            jsonData.getString("MoneyHB"),
                            jsonData.getString("Money")));

                } catch (JSONException e) {
                }

                // Runs even if parsing threw; createQR then returns early when url stayed null.
                createQR();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }


    void createQR() {
        if (url != null) {
            // The file name carries a timestamp, so each load writes a new file rather than
            // overwriting the previous one.
            final String filePath = getFileRoot(this) + File.separator
                    + "qr_" + System.currentTimeMillis() + ".jpg";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Image generation runs off the main thread; only the decode and
                    // setImageBitmap hop back through runOnUiThread, since views may only be
                    // touched there.
                    boolean success = QRCodeUtil.createQRImage(url, 400, 400,
                            null, filePath);
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img_qr.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private String getFileRoot(Context context) {
        // Prefers the app's external files directory when storage is mounted and that directory is
        // available; otherwise it falls back to internal files.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    @Click
    void weixin() {
        share(SHARE_MEDIA.WEIXIN);
    }

    @Click
    void QQ() {
        share(SHARE_MEDIA.QQ);
    }

    @Click
    void QQKJ() {
        share(SHARE_MEDIA.QZONE);
    }

    @Click
    void pyq() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }


    void share(SHARE_MEDIA media) {
        // With no link yet, a tap only restarts loading, and the user must tap again once the link
        // arrives.
        if (url == null || url.length() == 0) {
            getData();
            return;
        }
        UMImage image = new UMImage(ShareActivity.this, R.mipmap.app_icon);//资源文件

        UMWeb web = new UMWeb(url);
        web.setTitle("易速闪贷");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("小额借贷，为您解决资金问题");//描述

        // Results come back through umShareListener below; the app icon serves as the thumbnail.
        new ShareAction(this).setPlatform(media).withMedia(web).setCallback(umShareListener).share();
    }

    /**
     * Each callback only reports the platform and outcome in a short toast, and onStart does
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(ShareActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** forwards the result to the share SDK **/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }


}
