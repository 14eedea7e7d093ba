package com.britevik.yssd.adapter;

import android.content.Context;

import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;

import java.util.List;

/**
 * Binds one row of the installment confirmation: item 0 is the label, item 1 its value.
 */
public class FQConfrimAdapter extends CommonAdapter<List<String>> {

    public FQConfrimAdapter(Context context, List<List<String>> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, List<String> row) {
        holder.setText(R.id.tv_name, row.get(0));
        holder.setText(R.id.tv_detail, row.get(1));
    }
}
