/*
 * Shows each FAQ entry in a list row by its title alone; no other model fields are bound.
 */
package com.britevik.yssd.adapter;

import android.content.Context;

import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;
import com.britevik.yssd.model.FAQModel;

import java.util.List;

public class FaqAdapter extends CommonAdapter<FAQModel> {

    public FaqAdapter(Context context, List<FAQModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FAQModel model) {
        holder.setText(R.id.tv_name, model.getTitle());
    }
}
