/*
 * Feeds a ListView of classes, each row showing the class name and a check image picked from
 * ClassInfo.isCheck. The adapter keeps no selection state of its own, so a caller changes isCheck
 * on the list entries and calls notifyDataSetChanged to redraw.
 */
package com.ralridor.susuan.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.info.ClassInfo;

import java.util.ArrayList;

public class ClassAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<ClassInfo> arrayList;
	Context context;

	public ClassAdapter(Context context, ArrayList<ClassInfo> arrayList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return 0;
		} else {
			return arrayList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A passed-in row is reused. Its views are looked up again on every call, and both the
		// name and the check image are set each time, so nothing from the row's earlier item is
		// left showing.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_class, null);
		}

		holder.classTv = convertView.findViewById(R.id.tv_class_name);
		holder.checkImg = convertView.findViewById(R.id.img_check);

		ClassInfo classInfo = arrayList.get(position);
		holder.classTv.setText(classInfo.getName());

		// Setting the background in both branches matters: a reused row that was checked would
		// otherwise keep its checked image.
		if (classInfo.isCheck()) {
			holder.checkImg.setBackgroundResource(R.mipmap.btn_xuanze);
		} else {
			holder.checkImg.setBackgroundResource(R.mipmap.bg_kong);
		}

		return convertView;
	}

	class ViewHolder {
		TextView classTv;
		ImageView checkImg;
	}
}
