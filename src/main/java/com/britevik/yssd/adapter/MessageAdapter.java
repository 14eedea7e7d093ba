/*
 * Fills each row of a message list from one MessageModel; CommonAdapter inflates or reuses the row
 * and calls convert once for every position the list shows.
 */
package com.britevik.yssd.adapter;

import android.content.Context;

import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;
import com.britevik.yssd.model.MessageModel;

import java.util.List;

/**
 * Binds one message row: title, time and text.
 */
public class MessageAdapter extends CommonAdapter<MessageModel> {

    public MessageAdapter(Context context, List<MessageModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MessageModel model) {
        // All three ids must be TextViews in the layout given as layoutId, because
        // ViewHolder.setText casts whatever findViewById returns.
        holder.setText(R.id.tv_title, model.getTitle());
        holder.setText(R.id.tv_time, model.getAddTime());
        holder.setText(R.id.tv_content, model.getContents());
    }
}
