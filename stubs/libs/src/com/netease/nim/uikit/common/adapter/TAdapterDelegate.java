// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit), which no registry serves.
// Written from this app's callers only.
package com.netease.nim.uikit.common.adapter;

/**
 * Tells a {@link TAdapter} which {@link TViewHolder} class shows each row.
 */
public interface TAdapterDelegate {

    /** How many different holder classes {@link #viewHolderAtPosition} can return. */
    int getViewTypeCount();

    /** The holder class for the row; it needs a no-argument constructor. */
    Class<? extends TViewHolder> viewHolderAtPosition(int position);
}
