/*
 * Renders coupons as cards whose look depends on whether they can still be used. A coupon that is
 * expired (isOver 1) or used (state 1) is greyed out and shows a stamp image. Otherwise the header
 * and amount take the navigation color and the stamp is hidden. Amounts, the spending threshold
 * and the end date are then formatted through Global helpers.
 */
package com.britevik.yssd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;
import com.britevik.yssd.model.CouponModel;

import java.util.List;

public class CouponAdapter extends CommonAdapter<CouponModel> {

    public CouponAdapter(Context context, List<CouponModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CouponModel couponModel) {

        View headView = holder.getView(R.id.top_view);
        TextView moneyTV = holder.getView(R.id.money_TV);
        TextView fhTV = holder.getView(R.id.fh_TV);

        // When both flags are 1, used wins over expired and the stamp shows the used image.
        if (couponModel.getIsOver() == 1 || couponModel.getState() == 1) {
            headView.setBackgroundColor(Color.rgb(229, 229, 229));
            moneyTV.setTextColor(Color.rgb(154, 154, 154));
            fhTV.setTextColor(Color.rgb(154, 154, 154));
            holder.setShow(R.id.status_IV);
            if (couponModel.getState() == 1) {
                holder.setImageResource(R.id.status_IV, R.mipmap.icon_used);
            } else {
                holder.setImageResource(R.id.status_IV, R.mipmap.outtime);
            }
        } else {
            headView.setBackgroundColor(context.getResources().getColor(R.color.common_nav_bg));
            moneyTV.setTextColor(context.getResources().getColor(R.color.common_nav_bg));
            fhTV.setTextColor(context.getResources().getColor(R.color.common_nav_bg));
            holder.setHide(R.id.status_IV);
        }
        holder.setText(R.id.money_TV, Global.fmtMoney(couponModel.getMoney()));
        holder.setText(R.id.limit_TV, "满" + Global.fmtMoney(couponModel.getFullmoney()) + "元可用");
        holder.setText(R.id.detail_TV, couponModel.getDes());
        // End time is parsed as "yyyy-MM-dd HH:mm:ss" and shown as a Chinese-style date down to
        // the minute, dropping the seconds.
        holder.setText(R.id.time_TV, "有效期至：" + Global.fmtDate(couponModel.getEndTime(), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日HH:mm"));
    }
}
