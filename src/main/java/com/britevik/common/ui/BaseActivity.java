package com.britevik.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.event.CertificationEvent;
import com.britevik.yssd.model.AuthenModel;
import com.britevik.yssd.utils.PrefsUtil;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The base of every screen: paging state, the loading dialog, pull-to-refresh set-up, dialogs
 * and toasts, the help-desk login and the reload of the certification status. It does not
 * register on EventBus; screens that subscribe register themselves.
 */
public class BaseActivity extends AppCompatActivity {
    protected int pageIndex = 1;
    protected int pageSize = 10;

    private Dialog loading;

    /** A dark loading box saying "加载中...". */
    public void showBlackLoading() {
        showBlackLoading("加载中...");
    }

    public void showBlackLoading(String msg) {
        showLoading(msg, true);
    }

    /** A light loading box. */
    public void showDialogLoading() {
        showLoading("加载中...", false);
    }

    /** Hides the loading box, if one is shown. */
    public void hideProgressDialog() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }

    private void showLoading(String msg, boolean black) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(black ? 0xCC000000 : Color.WHITE);
        box.addView(new ProgressBar(this));
        TextView text = new TextView(this);
        text.setText(msg);
        text.setTextColor(black ? Color.WHITE : 0xFF333333);
        text.setPadding(0, padding / 2, 0, 0);
        box.addView(text);

        loading = new Dialog(this);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(box);
        if (loading.getWindow() != null) {
            loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loading.setCanceledOnTouchOutside(false);
        loading.show();
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    /** Sets up pull-to-refresh (and pull-up to load more when enableLoadMore) with listener. */
    public void initRefresh(TwinklingRefreshLayout refreshLayout, boolean enableLoadMore, RefreshListenerAdapter listener) {
        refreshLayout.setEnableLoadmore(enableLoadMore);
        refreshLayout.setOnRefreshListener(listener);
    }

    /** Logs the help-desk chat in with the member's stored account (KF_Phone / KF_Pwd). */
    public void loginToKF(Callback callback) {
        String user = PrefsUtil.getString(this, "KF_Phone");
        String password = PrefsUtil.getString(this, "KF_Pwd");
        if (user == null || password == null) {
            callback.onError(-1, "请先登录");
        } else if (ChatClient.getInstance().isLoggedInBefore()) {
            callback.onSuccess();
        } else {
            ChatClient.getInstance().login(user, password, callback);
        }
    }

    /** A short toast at the bottom of the screen. */
    public void showButtomToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (64 * getResources().getDisplayMetrics().density));
        toast.show();
    }

    /** Asks to confirm: OK runs onOk, cancel only closes. */
    public void showDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", null)
                .show();
    }

    /** Fetches the member's certification status and posts it to every screen that shows it. */
    public void reloadCert(Context context) {
        APIManager.getInstance().cert_CertStatus(context, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                EventBus.getDefault().post(new CertificationEvent.reloadEvent((AuthenModel) model));
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
    }
}
