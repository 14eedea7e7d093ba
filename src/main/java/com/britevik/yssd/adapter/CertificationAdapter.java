/*
 * Binds certification items to buttons: the item name becomes the button text and a fixed ID from
 * 1 to 10 selects an icon drawn above that text. A check mark shows for submission states 0 and 1.
 * The icon is attached as a compound drawable after explicit bounds are set.
 */
package com.britevik.yssd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;
import com.britevik.yssd.model.CertificationModel;

import java.util.List;

public class CertificationAdapter extends CommonAdapter<CertificationModel> {

    public CertificationAdapter(Context context, List<CertificationModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CertificationModel certificationModel) {
        holder.setText(R.id.btn_cert, certificationModel.getName());
        // 0 means no icon; IDs outside 1–10 leave it at 0, and the drawable step below is then
        // skipped.
        int icon = 0;
        switch (certificationModel.getID()) {
            case 1:
                icon = R.mipmap.approve_txl;
                break;
            case 2:
                icon = R.mipmap.approve_id;
                break;
            case 3:
                icon = R.mipmap.approve_dizhi;
                break;
            case 4:
                icon = R.mipmap.approve_tb;
                break;
            case 5:
                icon = R.mipmap.approve_bank;
                break;
            case 6:
                icon = R.mipmap.approve_pay;
                break;
            case 7:
                icon = R.mipmap.approve_zm;
                break;
            case 8:
                icon = R.mipmap.approve_xx;
                break;
            case 9:
                icon = R.mipmap.approve_yun;
                break;
            case 10:
                icon = R.mipmap.approve_info;
                break;
        }

        ImageView iv_checked = holder.getView(R.id.iv_checked);
        // Submission states 0 and 1 show the check mark; any other value, such as -1, hides it.
        if (certificationModel.getIsTiJiao() == 0 || certificationModel.getIsTiJiao() == 1) {
            iv_checked.setVisibility(View.VISIBLE);
        } else {
            iv_checked.setVisibility(View.GONE);
        }
        //转换图层
        Button btn = holder.getView(R.id.btn_cert);
        if (icon != 0) {
            Drawable topDrawable = context.getResources().getDrawable(icon);
            // setCompoundDrawables needs bounds to draw anything, so they are set to the
            // drawable's minimum size; a 48x48 icon gets bounds 0,0,48,48.
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            // Argument order is left, top, right, bottom, so the icon sits above the label.
            btn.setCompoundDrawables(null, topDrawable, null, null);
        }
    }
}
