package com.ralridor.susuan.teacher.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;

/**
 * Decorations of the texts that show a user's name.
 */
public class TextConfigs {

    /**
     * Puts the verified-teacher badge to the right of the name when authUser, and takes it away otherwise
     * (list rows are reused).
     */
    public static void setTextDrawable(Context context, TextView textView, boolean authUser) {
        if (authUser) {
            Drawable badge = ContextCompat.getDrawable(context, R.mipmap.icon_auth_teacher);
            int size = (int) textView.getTextSize();
            badge.setBounds(0, 0, size, size);
            textView.setCompoundDrawables(null, null, badge, null);
            textView.setCompoundDrawablePadding(size / 4);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }
}
