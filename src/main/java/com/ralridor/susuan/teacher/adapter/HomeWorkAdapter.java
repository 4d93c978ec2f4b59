/*
 * Lists homework assignments. Each row shows the name with its question count, a formatted date
 * from getIndate, submitted and total student counts, the requirement text and the class group.
 * The submitted count is coloured by whether every student has handed in.
 */
package com.ralridor.susuan.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.info.HomeWorkInfo;
import com.ralridor.susuan.teacher.utils.TimeUtils;

import java.util.ArrayList;

public class HomeWorkAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<HomeWorkInfo> arrayList;
	Context context;

	public HomeWorkAdapter(Context context, ArrayList<HomeWorkInfo> arrayList) {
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
		// inflater is set in the constructor, so this branch runs on every call and each row gets
		// a freshly inflated view instead of reusing convertView.
		if (inflater != null) {
			convertView = inflater.inflate(R.layout.item_homework, null);
		}

		holder.title = convertView.findViewById(R.id.tv_homework_title);
		holder.time = convertView.findViewById(R.id.tv_homework_time);
		holder.submitTime = convertView.findViewById(R.id.tv_homework_time_submit);
		holder.person = convertView.findViewById(R.id.tv_homework_person);
		holder.personCount = convertView.findViewById(R.id.tv_homework_person_total);
		holder.classView = convertView.findViewById(R.id.view_homework_class);
		holder.message = convertView.findViewById(R.id.tv_homework_msg);
		holder.classTv = convertView.findViewById(R.id.tv_homework_class);

		HomeWorkInfo homeWorkInfo = arrayList.get(position);
		// For example, a name "Unit 3" with 20 questions shows as "Unit 3（共20题）".
		holder.title.setText(homeWorkInfo.getWorkName() + "（共" + homeWorkInfo.getQuestionCount() + "题）");
		holder.submitTime.setText(TimeUtils.formatTime(homeWorkInfo.getIndate()));
		// Adding "" turns the count into a String, so setText does not treat the int as a resource
		// id; with 18 submitted and 30 in total the row shows "18" and "/30".
		holder.person.setText(homeWorkInfo.getSubmitHuman() + "");
		holder.personCount.setText("/" + homeWorkInfo.getTotalHuman());
		holder.message.setText(homeWorkInfo.getWant());
		holder.classTv.setText(homeWorkInfo.getClassGroup());

		// The count is blue while fewer than the total have submitted and green once submitted
		// reaches or passes the total; 18 of 30 is blue, 30 of 30 is green.
		if (homeWorkInfo.getTotalHuman() > homeWorkInfo.getSubmitHuman()) {
			holder.person.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			holder.person.setTextColor(context.getResources().getColor(R.color.green));
		}

		return convertView;
	}

	class ViewHolder {
		TextView title, time,person,message,classTv,personCount, submitTime;
		LinearLayout classView;
	}
}
