/*
 * Extends TAdapter so each row, after the base class has built or recycled it, gets the system
 * message listener attached to its SystemMessageViewHolder tag.
 */
package com.ralridor.susuan.teacher.activity.communication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.ralridor.susuan.teacher.activity.communication.helper.SystemMessageViewHolder;

import java.util.List;

public class SystemMessageAdapter extends TAdapter {

    private SystemMessageViewHolder.SystemMessageListener systemMessageListener;

    public SystemMessageAdapter(Context context, List<?> items, TAdapterDelegate delegate, SystemMessageViewHolder.SystemMessageListener systemMessageListener) {
        super(context, items, delegate);
        this.systemMessageListener = systemMessageListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter produces the view. Its tag must be a SystemMessageViewHolder, or the
        // cast below throws a ClassCastException.
        View v = super.getView(position, convertView, parent);
        // With a null listener the cast and setListener are skipped entirely.
        if (systemMessageListener != null) {
            ((SystemMessageViewHolder) v.getTag()).setListener(systemMessageListener);
        }
        return v;
    }
}
