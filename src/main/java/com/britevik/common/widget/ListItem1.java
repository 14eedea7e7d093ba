/*
 * Builds a list row by inflating list_item_1 into this frame, filling its title and icon from XML
 * attributes and hiding its badge until showBadge is called. The constructor runs init once, which
 * finds the child views that setText and showBadge later rely on. With the center attribute set,
 * the arrow is removed, the title shrinks to its text and the clickProject row centers its
 * contents.
 */
package com.britevik.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.yssd.R;

public class ListItem1 extends FrameLayout{

    private TextView mText;
    private View mIcon;
    private View badge;

    public ListItem1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.list_item_1, this);
        mIcon = this.findViewById(R.id.icon);
        mText = (TextView) this.findViewById(R.id.title);
        badge = findViewById(R.id.badge);
        // INVISIBLE rather than GONE keeps the badge's space, so toggling it later does not shift
        // the row.
        badge.setVisibility(INVISIBLE);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem1);

        String text = a.getString(R.styleable.ListItem1_android_text);
        // When the attribute is absent, the row shows the user_home_arrow mipmap.
        int  icon = a.getResourceId(R.styleable.ListItem1_android_icon, R.mipmap.user_home_arrow);
        boolean center = a.getBoolean(R.styleable.ListItem1_center, false);

        // All attribute values are read before this, because the TypedArray must not be used after
        // recycle.
        a.recycle();

        // A missing text attribute comes back as null and is shown as an empty title.
        if (text == null) {
            text = "";
        }

        mText.setText(text);
        mIcon.setBackgroundResource(icon);
        if(center){
            //布局修改成居中显示
            this.findViewById(R.id.arrow).setVisibility(GONE);
            // The cast requires the title's parent in list_item_1 to be a LinearLayout.
            LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)mText.getLayoutParams();

            param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Wrapping the title and dropping its weight stops it filling the row, so the parent's
            // CENTER gravity can center it.
            param.weight=0f;

            ((LinearLayout)this.findViewById(R.id.clickProject)).setGravity(Gravity.CENTER);
        }

    }
    public void setText(String str) {
        // A null argument leaves the current title unchanged.
        if (str != null) {
            mText.setText(str);
        }
    }
    public void showBadge(boolean isShow) {
        badge.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }
}
