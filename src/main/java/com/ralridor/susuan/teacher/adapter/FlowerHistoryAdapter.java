/*
 * Binds a list of flower history entries to item_flower_history rows, reusing a recycled row when
 * the ListView offers one and setting both texts every time so no stale values remain.
 */
package com.ralridor.susuan.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.info.FlowerHistoryItem;

import java.util.ArrayList;

/**
 * Rows of the flower record (GardenFlowerHistoryActivity): what happened, and when.
 */
public class FlowerHistoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FlowerHistoryItem> items;

    public FlowerHistoryAdapter(Context context, ArrayList<FlowerHistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing; getItem and getView are only reached for
        // positions below this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_flower_history, parent, false);
        }
        FlowerHistoryItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msg)).setText(item.getMsg());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.getCreateDate());
        return convertView;
    }
}
