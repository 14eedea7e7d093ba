package com.britevik.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.Login.LoginActivity_;
import com.britevik.yssd.activity.certification.ZMActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.model.AuthenModel;
import com.britevik.yssd.model.CertificationModel;
import com.britevik.yssd.model.UserModel;
import com.britevik.yssd.utils.MyToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide settings and helpers: the server address, formatting, and the certification steps.
 */
public class Global {
    /** The server's base address, ending in "/"; set by the system property yssd.host. */
    public static String HOST = System.getProperty("yssd.host", "http://localhost:18086/");

    /** Certification item states (isTiJiao). */
    private static final int CERT_SUBMITTED = 0;
    private static final int CERT_PASSED = 1;
    /** Certification item ids this app can carry out. */
    private static final int CERT_IDENTITY = 2;
    private static final int CERT_SESAME = 7;
    private static final int CERT_PHONE = 9;

    /**
     * An amount rounded half up to cents: whole amounts without decimals ("1000"), others with
     * two ("9.90"). Also used for counts (periods, days), which thus show as whole numbers.
     */
    public static String fmtMoney(double money) {
        BigDecimal value = new BigDecimal(Double.toString(money)).setScale(2, RoundingMode.HALF_UP);
        if (value.signum() == 0 || value.stripTrailingZeros().scale() <= 0) {
            return value.setScale(0, RoundingMode.UNNECESSARY).toPlainString();
        }
        return value.toPlainString();
    }

    /** fmtMoney of a float, taken by its decimal text so 0.1f stays 0.1. */
    public static String fmtMoney(float money) {
        return fmtMoney(Double.parseDouble(Float.toString(money)));
    }

    /** Re-formats a date string; "" for null, the input itself when it does not match inPattern. */
    public static String fmtDate(String date, String inPattern, String outPattern) {
        if (date == null) {
            return "";
        }
        try {
            return fmtDate(new SimpleDateFormat(inPattern, Locale.CHINA).parse(date), outPattern);
        } catch (ParseException e) {
            return date;
        }
    }

    public static String fmtDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The yyyy-MM-dd date months months after date (Jan 31 + 1 gives the last day of Feb). */
    public static String addMonth(String date, int months) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.MONTH, months);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /** Whole days from today to day: 0 today, negative when day has passed. */
    public static int dayToNow(Date day) {
        long diff = startOfDay(day).getTimeInMillis() - startOfDay(new Date()).getTimeInMillis();
        // Rounded, so a daylight-saving hour does not cost a day.
        return (int) Math.round(diff / (24.0 * 60 * 60 * 1000));
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Turns the view once around, to answer a tap. */
    public static void amotView(View view) {
        ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).setDuration(400).start();
    }

    /** "" for null and for the text "null" (org.json's getString of a JSON null). */
    public static String clearNull(String s) {
        return s == null || "null".equals(s) ? "" : s;
    }

    /** The prefix of a server-relative address. */
    public static String getHostUrl() {
        return HOST;
    }

    /** The text of an HTML fragment: scripts, styles and tags dropped, common entities decoded. */
    public static String removeHtmlTag(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("<[^>]*>", "")
                .replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&nbsp;", " ").replace("&amp;", "&")
                .trim();
    }

    /** A mobile number with its middle four digits hidden: 138****1234. */
    public static String fmtPhone(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return clearNull(mobile);
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * Opens certification item certId. A submitted or passed item only tells its state. Else:
     * Sesame credit opens ZMActivity, the phone operator opens its web page, and identity submits
     * the member's recorded name and ID number, with block told the result. Other items cannot be
     * done in this app.
     */
    public static void toCert(Context context, AuthenModel authenModel, int certId, int isTiJiao,
                              UserModel userModel, APIManager.APIManagerInterface.baseBlock block) {
        if (isTiJiao == CERT_SUBMITTED) {
            MyToast.showToast(context, "已提交，请耐心等候审核结果");
        } else if (isTiJiao == CERT_PASSED) {
            MyToast.showToast(context, "已认证");
        } else if (certId == CERT_SESAME) {
            ZMActivity_.intent(context).start();
        } else if (certId == CERT_PHONE) {
            WebActivity_.intent(context).pagePolicyCode(WebActivity.PagePolicyCode.Phone).start();
        } else if (certId == CERT_IDENTITY) {
            APIManager.getInstance().cert_trueName(context, userModel.getTrueName(), userModel.getCardNo(), block);
        } else {
            MyToast.showToast(context, "该认证暂不支持在此办理");
        }
    }

    /** Sets the item's state to the one the member's certification status records for it. */
    public static void changeStatus(CertificationModel model, AuthenModel authenModel) {
        model.setIsTiJiao(authenModel.getStatus(model.getID()));
    }

    /** True when identity has passed; otherwise tells the member so and returns false. */
    public static boolean checkTrueName(Context context, AuthenModel authenModel) {
        int status = authenModel.getStatus(CERT_IDENTITY);
        if (status == CERT_PASSED) {
            return true;
        }
        MyToast.showToast(context, status == CERT_SUBMITTED ? "身份认证审核中，请耐心等候" : "请先完成身份认证");
        return false;
    }

    /** Asks the member to log in, opening the login screen on yes. */
    public static void AlertLogin(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您还未登录，是否立即登录？")
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity_.intent(context).start();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
