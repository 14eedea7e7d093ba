/*
 * Lists installment plan rows whose date, principal and fee columns come from the model as ready
 * strings. A help button shows only on rows that ask for it, and its taps go to the optional
 * ClickBlock.
 */
package com.britevik.yssd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;
import com.britevik.yssd.model.FQDetailModel;

import java.util.List;

public class FQDetailAdapter extends CommonAdapter<FQDetailModel> {
    public interface ClickBlock {
        void Click();
    }

    ClickBlock clickBlock;

    public FQDetailAdapter(Context context, List<FQDetailModel> datas, int layoutId, ClickBlock click) {
        super(context, datas, layoutId);
        clickBlock = click;
    }

    @Override
    public void convert(ViewHolder holder, FQDetailModel model) {
        holder.setText(R.id.tv_date, model.getDate());
        holder.setText(R.id.tv_bj, model.getMoney());
        holder.setText(R.id.tv_lx, model.getLx());
        Button btn_wen = holder.getView(R.id.btn_wen);
        if (model.isHasWen()) {
            btn_wen.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the columns stay aligned
            // across rows with and without it.
            btn_wen.setVisibility(View.INVISIBLE);
        }
        btn_wen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null; the tap is then ignored.
                if (clickBlock != null) clickBlock.Click();
            }
        });
    }
}
