// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit), which no registry serves.
// Written from this app's callers only.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a {@link TAdapter}. A subclass (with a no-argument constructor) names its layout in
 * {@link #getResId()}, finds its views in {@link #inflate()} and shows an item in
 * {@link #refresh(Object)}. The adapter creates it, inflates its view, stores it as the view's
 * tag, and before each refresh updates {@link #position}.
 */
public abstract class TViewHolder {

    protected Context context;
    protected TAdapter adapter;
    protected View view;
    protected int position;

    /** Layout resource of the row. */
    protected abstract int getResId();

    /** Finds the row's views; {@link #view} is set. */
    protected abstract void inflate();

    /** Shows {@code item}; {@link #position} is set. */
    protected abstract void refresh(Object item);

    /** Inflates the row, keeps it in {@link #view} and calls {@link #inflate()}. */
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(getResId(), parent, false);
        inflate();
        return view;
    }
}
