// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit), which no registry serves.
// Written from this app's callers only.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseAdapter over a list whose rows are {@link TViewHolder}s chosen by a
 * {@link TAdapterDelegate}. Each row view carries its holder as the view tag; a recycled view is
 * reused when its holder has the class wanted for the new position.
 */
public class TAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<?> items;
    protected final TAdapterDelegate delegate;
    protected final LayoutInflater inflater;
    private final Map<Class<?>, Integer> viewTypes = new HashMap<>();

    public TAdapter(Context context, List<?> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, delegate.getViewTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> type = delegate.viewHolderAtPosition(position);
        Integer index = viewTypes.get(type);
        if (index == null) {
            index = viewTypes.size();
            if (index >= getViewTypeCount()) {
                throw new IllegalStateException("delegate returned more holder classes than getViewTypeCount()");
            }
            viewTypes.put(type, index);
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Class<? extends TViewHolder> type = delegate.viewHolderAtPosition(position);
        TViewHolder holder;
        View view;
        if (convertView != null && convertView.getTag() != null && convertView.getTag().getClass() == type) {
            view = convertView;
            holder = (TViewHolder) convertView.getTag();
        } else {
            holder = newHolder(type);
            holder.context = context;
            holder.adapter = this;
            view = holder.getView(inflater, parent);
            view.setTag(holder);
        }
        holder.position = position;
        holder.refresh(getItem(position));
        return view;
    }

    private static TViewHolder newHolder(Class<? extends TViewHolder> type) {
        try {
            java.lang.reflect.Constructor<? extends TViewHolder> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create view holder " + type.getName(), e);
        }
    }
}
