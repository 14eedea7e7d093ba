/*
 * Builds the installment repayment table. The row flagged as top acts as the header, and each
 * other row shows one installment's due date, principal and total fee. Text color starts as the
 * unpaid color, switches for the header or for paid installments, and is applied to the three
 * columns at the end. The current row shows a check image plus overdue days and penalty, while a
 * separate overdue block appears whenever overdue days are positive. The header's help button
 * forwards taps to the optional ClickBlock.
 */
package com.britevik.yssd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;
import com.britevik.yssd.model.FQItemModel;

import java.util.List;

public class FQBackCheckAdapter extends CommonAdapter<FQItemModel> {
    /**
     * Callback for the header's help button; it carries no row data.
     */
    public interface ClickBlock {
        void Click();
    }

    ClickBlock clickBlock;

    public FQBackCheckAdapter(Context context, List<FQItemModel> datas, int layoutId, ClickBlock click) {
        super(context, datas, layoutId);
        clickBlock = click;
    }

    @Override
    public void convert(ViewHolder holder, FQItemModel model) {
        //默认未还颜色
        int color = R.color.fq_back_normal;
        ImageView img_checked = holder.getView(R.id.img_checked);
        Button btn_wen = holder.getView(R.id.btn_wen);
        LinearLayout last = holder.getView(R.id.last);
        RelativeLayout last_top = holder.getView(R.id.last_top);
        // Header row: swaps the bottom layout for the top one and writes column titles instead of
        // values.
        if (model.isTop()) {
            last.setVisibility(View.GONE);
            last_top.setVisibility(View.VISIBLE);
            btn_wen.setVisibility(View.VISIBLE);
            color = R.color.my_order_list_money;
            holder.setText(R.id.tv_date, "还款日期");
            holder.setText(R.id.tv_bj, "本期本金");
            holder.setText(R.id.tv_lxtop, "本期费用");
        } else {
            last.setVisibility(View.VISIBLE);
            btn_wen.setVisibility(View.GONE);
            last_top.setVisibility(View.GONE);
            holder.setText(R.id.tv_date, Global.fmtDate(model.getBackTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            holder.setText(R.id.tv_bj, "￥" + Global.fmtMoney(model.getApplyMoney()));
            // Fee column sums interest, application fee and user fee, minus the YHQ amount; for
            // example 10 + 5 + 3 − 2 gives ￥ followed by the formatted 16.
            holder.setText(R.id.tv_lx, "￥" + Global.fmtMoney(model.getInterest() + model.getApplyfee() + model.getUserfee() - model.getYHQ()));
            //已还款颜色
            if (model.getLoanStatus() == 1) {
                color = R.color.fq_back_payed;
            }
        }
        //当前需还款 显示图片
        if (model.isNow()) {
            // Overdue texts are filled only for the current row, but their container's visibility
            // below depends on YQDays alone.
            img_checked.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_yq_day, "逾期" + Global.fmtMoney(model.getYQDays()) + "天");
            holder.setText(R.id.tv_yq_money, "违约金" + Global.fmtMoney(model.getFinePayable()) + "元");
        } else {
            img_checked.setVisibility(View.GONE);
        }
        LinearLayout lnl_yq = holder.getView(R.id.lnl_yq);
        if (model.getYQDays() > 0) {
            lnl_yq.setVisibility(View.VISIBLE);
        } else {
            lnl_yq.setVisibility(View.GONE);
        }
        //设置颜色
        TextView tv_date = holder.getView(R.id.tv_date);
        TextView tv_bj = holder.getView(R.id.tv_bj);
        TextView tv_lx = holder.getView(R.id.tv_lx);
        tv_date.setTextColor(context.getResources().getColor(color));
        tv_bj.setTextColor(context.getResources().getColor(color));
        tv_lx.setTextColor(context.getResources().getColor(color));
        btn_wen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the adapter be built without a help handler.
                if (clickBlock != null) clickBlock.Click();
            }
        });
    }
}
