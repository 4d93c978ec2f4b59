/*
 * Converts dp lengths to pixels by multiplying by the display density and adding 0.5 before the
 * cast truncates, which rounds to nearest: 10 dp at density 1.5 gives 15.
 */
package com.ralridor.susuan.teacher.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels and reads the screen width.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
