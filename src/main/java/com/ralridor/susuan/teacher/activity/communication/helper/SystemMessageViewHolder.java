package com.ralridor.susuan.teacher.activity.communication.helper;

import android.widget.TextView;

import com.netease.nim.uikit.common.adapter.TViewHolder;

/**
 * Row of a system (verification) message list, showing the message as text. Written only as far
 * as SystemMessageAdapter uses it (the row type and its listener): no screen shows that list.
 */
public class SystemMessageViewHolder extends TViewHolder {
    private TextView content;
    private SystemMessageListener listener;

    /** Listener of a message row; SystemMessageAdapter only hands it on. */
    public interface SystemMessageListener {
    }

    public void setListener(SystemMessageListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getResId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected void inflate() {
        content = view.findViewById(android.R.id.text1);
    }

    @Override
    protected void refresh(Object item) {
        content.setText(String.valueOf(item));
    }
}
