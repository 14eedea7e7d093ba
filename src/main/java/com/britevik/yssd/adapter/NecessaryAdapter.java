/*
 * Renders required certification items as rows with a name, a status text, a left icon and a check
 * mark. The check mark and status color are first reset to the unchecked state, and only a
 * successful certification turns them on. The icon comes from the same ID 1–10 mapping that
 * CertificationAdapter uses.
 */
package com.britevik.yssd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;
import com.britevik.yssd.model.CertificationModel;

import java.util.List;

public class NecessaryAdapter extends CommonAdapter<CertificationModel> {

    public NecessaryAdapter(Context context, List<CertificationModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CertificationModel certificationModel) {
        holder.setText(R.id.name, certificationModel.getName());
        // Resetting first means only the success case below has to change the color and
        // visibility.
        ImageView img_checked = holder.getView(R.id.img_checked);
        img_checked.setVisibility(View.GONE);
        TextView certificationTV = holder.getView(R.id.certification);
        certificationTV.setTextColor(context.getResources().getColor(R.color.certification_uncheck_color));
        String cerStatus = "";
        // 1 is success, 0 is submitted and -1 is not certified; every other value, such as 2 or
        // -5, reads as failed.
        switch (certificationModel.getIsTiJiao()) {
            case 1:
                cerStatus = "认证成功";
                certificationTV.setTextColor(context.getResources().getColor(R.color.common_light_color));
                img_checked.setVisibility(View.VISIBLE);
                break;
            case 0:
                cerStatus = "已提交";
                break;
            case -1:
                cerStatus = "未认证";
                break;
            default:
                cerStatus = "认证失败";
                break;
        }
        holder.setText(R.id.certification, cerStatus);
        // IDs outside 1–10 leave icon at 0, and that 0 is still passed to setImageResource.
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
        holder.setImageResource(R.id.leftIcon, icon);
    }
}
