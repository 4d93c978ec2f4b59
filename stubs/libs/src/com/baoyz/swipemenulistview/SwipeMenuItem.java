// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves.
// Written from this app's callers only.
package com.baoyz.swipemenulistview;

import android.content.Context;

/**
 * One button of a row's swipe menu: background resource, width in px, and a title with its
 * size (sp) and color.
 */
public class SwipeMenuItem {

    private final Context context;
    private int backgroundResId;
    private int width;
    private String title;
    private int titleSize = 16;
    private int titleColor = 0xFFFFFFFF;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int resId) {
        backgroundResId = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int sp) {
        titleSize = sp;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    Context getContext() {
        return context;
    }

    int getBackground() {
        return backgroundResId;
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }
}
