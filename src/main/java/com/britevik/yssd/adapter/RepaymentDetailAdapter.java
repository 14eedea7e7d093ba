/*
 * Lists repayment detail lines as name/detail pairs whose text color can be chosen per item. A
 * model color of 0 means no choice and falls back to the default repayment text color. Any other
 * value is used as a color resource ID.
 */
package com.britevik.yssd.adapter;

import android.content.Context;
import android.widget.TextView;

import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;
import com.britevik.yssd.model.RepaymentDetailModel;

import java.util.List;

public class RepaymentDetailAdapter extends CommonAdapter<RepaymentDetailModel> {

    public RepaymentDetailAdapter(Context context, List<RepaymentDetailModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, RepaymentDetailModel model) {
        holder.setText(R.id.tv_name, model.getName());
        holder.setText(R.id.tv_detail, model.getDetail());
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_detail = holder.getView(R.id.tv_detail);
        // Both branches set the color of both TextViews, so name and detail always end up with the
        // same color.
        if (model.getColor() != 0) {
            tv_name.setTextColor(context.getResources().getColor(model.getColor()));
            tv_detail.setTextColor(context.getResources().getColor(model.getColor()));
        } else {
            tv_name.setTextColor(context.getResources().getColor(R.color.repayment_text));
            tv_detail.setTextColor(context.getResources().getColor(R.color.repayment_text));
        }
    }
}
