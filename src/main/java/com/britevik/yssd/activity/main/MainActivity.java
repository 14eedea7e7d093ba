/*
 * Hosts the app's three main tabs and, on start, asks the server whether a newer version exists.
 * init builds three fragments into a NoScrollViewPager whose positions 0, 1 and 2 match the
 * borrowings, certification and my buttons; clicks move the pager, and the page listener recolors
 * and checks the buttons. detectionVersion stores the server's VersionModel in a field that the
 * shared dialogUIListener later reads. Accepting an update either opens the address in a viewer or
 * downloads an APK on a worker thread, checks its package name and signers, and hands it to the
 * installer.
 */
package com.britevik.yssd.activity.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.MainAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.fragment.certification.CertificationFragment;
import com.britevik.yssd.fragment.certification.CertificationFragment_;
import com.britevik.yssd.fragment.main.MainFragment;
import com.britevik.yssd.fragment.main.MainFragment_;
import com.britevik.yssd.fragment.person.PersonFragment;
import com.britevik.yssd.fragment.person.PersonFragment_;
import com.britevik.yssd.model.VersionModel;
import com.britevik.yssd.utils.BanbenVersion;
import com.britevik.yssd.utils.MyToast;
import com.britevik.yssd.utils.NoScrollViewPager;
import com.britevik.yssd.utils.VersionUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.hyphenate.helpdesk.callback.Callback;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_man)
public class MainActivity extends BaseActivity {

    public static final String TAG = MainActivity.class.getSimpleName();


    @ViewById
    RadioButton borrowings, certification, my;
    @ViewById
    RadioGroup group;
    @ViewById
    NoScrollViewPager main_VP;
    /**
     * The order sets the pager positions: index 0 is the main fragment, 1 certification and 2
     * person, which the click handlers and onPageSelected rely on.
     */
    private List<Fragment> fragmentList;
    /**
     * Millisecond timestamps for the double back press check; oldTime starts at 0, so the first
     * press always falls into the toast branch.
     */
    private long nowTime;
    private long oldTime;
    /**
     * One listener serves both the optional and the forced update dialogs; it reads versionModel,
     * which detectionVersion assigns before either dialog is built.
     */
    private DialogUIListener dialogUIListener = new DialogUIListener() {
        @Override
        public void onPositive() {
            // Only an optional update (isUpdate 0) closes the dialog here; for any other value it
            // stays open while the download or viewer starts.
            if (versionModel.getIsUpdate() == 0) {
                DialogUIUtils.dismiss();
            }
            if (versionModel.getAddr() == null) {
                MyToast.showToast(MainActivity.this, "未获取到更新地址");
            } else {
                // A relative address gets the host prefix and is written back into the model, e.g.
                // "/app/new.apk" becomes Global.getHostUrl() + "/app/new.apk".
                if (!versionModel.getAddr().startsWith("http")) {
                    versionModel.setAddr(Global.getHostUrl() + versionModel.getAddr());
                }
                // The suffix test ignores case, so ".apk" and ".APK" both go to the in-app
                // download; any other address goes to whatever app handles ACTION_VIEW for that
                // URI.
                if (versionModel.getAddr().toUpperCase().endsWith("APK")) {
                    downLoadApk(versionModel.getAddr());
                } else {
                    Uri data = Uri.parse(versionModel.getAddr());
                    Intent it = new Intent(Intent.ACTION_VIEW, data);
                    startActivity(it);
                }
            }
        }

        @Override
        public void onNegative() {
            // A forced update cannot be declined: the dialog stays and the user is told this
            // version is required.
            if (versionModel.getIsUpdate() == 0) {
                DialogUIUtils.dismiss();
            } else {
                MyToast.showToast(MainActivity.this, "此版本为必须更新");
            }
        }
    };
    private VersionModel versionModel;

    @AfterViews
    void init() {
        // Customer service login runs with a callback that ignores success, errors and progress.
        loginToKF(new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

        PersonFragment personFragment = PersonFragment_.builder().build();
        MainFragment mainFragment = MainFragment_.builder().build();
        CertificationFragment certificationFragment = CertificationFragment_.builder().build();
        fragmentList = new ArrayList<>();
        fragmentList.add(mainFragment);
        fragmentList.add(certificationFragment);
        fragmentList.add(personFragment);
        // MainAdapter receives the same list, so a pager position is a position in fragmentList.
        main_VP.setAdapter(new MainAdapter(getSupportFragmentManager(), fragmentList));
        main_VP.setCurrentItem(0);
        // With three pages, a limit of 3 keeps all three fragments alive when switching tabs
        // instead of recreating them.
        main_VP.setOffscreenPageLimit(3);
        // The listener is added after setCurrentItem(0), so the first tab's highlight and checked
        // state are set by hand here.
        borrowings.setTextColor(getResources().getColor(R.color.common_light_color));
        borrowings.setChecked(true);
        main_VP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // All three labels go back to black first so only the selected one ends up
                // highlighted; each case also sets every button's checked state explicitly.
                resetColor();
                switch (position) {
                    case 0:
                        borrowings.setTextColor(getResources().getColor(R.color.common_light_color));
                        borrowings.setChecked(true);
                        certification.setChecked(false);
                        my.setChecked(false);
                        break;
                    case 1:
                        certification.setTextColor(getResources().getColor(R.color.common_light_color));
                        certification.setChecked(true);
                        borrowings.setChecked(false);
                        my.setChecked(false);
                        break;
                    case 2:
                        my.setTextColor(getResources().getColor(R.color.common_light_color));
                        my.setChecked(true);
                        borrowings.setChecked(false);
                        certification.setChecked(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        detectionVersion();
    }

    void resetColor() {
        borrowings.setTextColor(getResources().getColor(R.color.black));
        certification.setTextColor(getResources().getColor(R.color.black));
        my.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click
    void borrowings() {
        // Passing false jumps without the scroll animation; the page listener then updates the
        // buttons.
        main_VP.setCurrentItem(0, false);
    }

    @Click
    void certification() {
        main_VP.setCurrentItem(1, false);
    }

    @Click
    void my() {
        main_VP.setCurrentItem(2, false);
    }

    @Override
    public void onBackPressed() {
        nowTime = System.currentTimeMillis();
        // Two presses less than 2000 ms apart finish the activity and end the process: presses at
        // 10000 and 11500 exit, while 10000 and 12500 only show the toast again and restart the
        // window.
        if (nowTime - oldTime < 2000) {
            finish();
            System.exit(0);
        } else {
            showButtomToast("再按一次就退出了哦");
            oldTime = nowTime;
        }
    }

    /**
     * 得到包名
     */
    public static String getPackName(Context context) {
        // Any failure is swallowed and yields an empty string.
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
        }
        return packageName;
    }


    /**
     * 得到版本号
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            // If the package is not found the error is logged and "" is returned, which then goes
            // into the version comparison.
            verName = context.getPackageManager().getPackageInfo(getPackName(context), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }


    /**
     * 检测版本
     */
    public void detectionVersion() {
        APIManager.getInstance().get_version(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                // Kept in the field so dialogUIListener can later read the update flag and the
                // address.
                versionModel = (VersionModel) model;

                if (versionModel != null) {
                    String verName = getVerName(context);
                    // The dialog appears only when compareVersion returns -1 for the installed
                    // version name against the server's number; any other result shows nothing.
                    if (BanbenVersion.compareVersion(verName, versionModel.getVerSionNO()) == -1) {
                        // The server's contents, with the storage permission hint appended, pass
                        // through delHTMLTag before being shown.
                        String mess = "发现新版本，是否更新？" +
                                "\n" + VersionUtils.delHTMLTag(versionModel.getContents() + "\n如不能下载，请前往设置中打开易速闪贷APP的储存权限");

                        // Optional updates use the horizontal alert and forced ones the plain
                        // alert, both wired to the same listener.
                        if (versionModel.getIsUpdate() == 0) {
                            DialogUIUtils.showAlertHorizontal(MainActivity.this, "版本更新", mess,
                                    false, false, dialogUIListener).show();
                        } else {
                            DialogUIUtils.showAlert(MainActivity.this, "版本更新", mess,
                                    false, false, dialogUIListener).show();
                        }
                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject json) {

            }
        });
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there; the download thread uses it to show its failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 294 is the code the download thread's catch block sends; other codes are ignored.
            if (msg.what == 294) {
                MyToast.showToast(MainActivity.this, "下载更新失败");
            }
        }
    };

    protected void downLoadApk(final String downloadUrl) {
        final ProgressDialog pd;    //进度条对话框
        // Shown on the UI thread before the worker starts; the worker passes it to
        // getFileFromServer and dismisses it on both outcomes.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = VersionUtils.getFileFromServer(downloadUrl, pd);
                    // The worker waits 3000 ms after the download returns and before the signature
                    // check.
                    sleep(3000);
                    // The downloaded archive must carry this app's package name and exactly the
                    // installed signer set. Otherwise it is deleted and never installed, and the
                    // exception falls through to the catch below, which closes the progress
                    // dialog and tells the user.
                    if (!isSignedLikeThisApp(file)) {
                        file.delete();
                        throw new SecurityException("APK signature does not match installed package");
                    }
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    pd.dismiss();
                    // Any exception, including the mismatch thrown above, ends here; the toast is
                    // posted through handler because this code runs off the UI thread.
                    Message msg = new Message();
                    msg.what = 294;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns true only when the archive parses, lists at least one signature, declares this app's
     * package name, and its signature array equals the installed one element by element in the
     * same order; a missing file, unreadable archive or unknown installed package gives false.
     */
    private boolean isSignedLikeThisApp(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //安装apk
    protected void installApk(File file) {
        // FLAG_ACTIVITY_NEW_TASK lets the installer start in its own task; the file URI with the
        // APK MIME type routes the intent to the package installer.
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }


    /**
     * Returns the SHA-1 of the first signing certificate as uppercase hex pairs joined by colons,
     * or null on any failure, including a package with no signatures.
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF avoids sign extension; byte 0x0A gives "a", which becomes "A"
                // and is padded to "0A".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon: a 20-byte SHA-1 gives 20 pairs and 19 colons, 59
            // characters.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
