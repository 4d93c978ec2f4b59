/*
 * Feeds a list of SortModel rows to a ListView. Each row shows its name, and a letter heading only
 * on the first row of that letter. getView finds that first row through getPositionForSection.
 */
package com.ralridor.susuan.teacher.activity.login_register.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;

import java.util.List;

/**
 * The school list: each row's name, with its letter above the first row of each letter.
 */
public class SortAdapter extends BaseAdapter {
    private final Context context;
    private final List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a row with no recycled view is inflated; a recycled row is refilled below.
            convertView = LayoutInflater.from(context).inflate(R.layout.sort_item, parent, false);
        }
        SortModel model = list.get(position);
        TextView letter = convertView.findViewById(R.id.catalog);
        TextView title = convertView.findViewById(R.id.title);
        // The rows must already be sorted by letter. For letters A, A, B, the heading shows on
        // rows 0 and 2 only.
        letter.setVisibility(position == getPositionForSection(model.getSortLetters().charAt(0)) ? View.VISIBLE : View.GONE);
        letter.setText(model.getSortLetters());
        title.setText(model.getName());
        return convertView;
    }

    /**
     * The first row whose letter is the given character, or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            // Upper-casing lets a lower-case sort letter match too. The search is linear from the
            // top, and it runs once for every getView call.
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
