/*
 * Backs an ExpandableListView of help topics. Each MineHelpItemInfo is a group with a title, and
 * the HelpQuestionInfo entries in its inner list are the children, each showing its question and
 * answer together. The group and child views are built straight from arrayList by position,
 * because getGroup and getChild return nothing.
 */
package com.ralridor.susuan.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.info.HelpQuestionInfo;
import com.ralridor.susuan.teacher.info.MineHelpItemInfo;

import java.util.ArrayList;

public class HelpAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private ArrayList<MineHelpItemInfo> arrayList;
	private Activity activity;
	private Context context;

	public HelpAdapter(Activity activity, Context context, ArrayList<MineHelpItemInfo> arrayList) {
		inflater = LayoutInflater.from(context);
		this.activity = activity;
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getGroupCount() {
		return arrayList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from each group's own inner list, so a group whose list is empty
		// has no children.
		return arrayList.get(groupPosition).getArrayList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_help_group, null);
		}

		holder.titleTv = convertView.findViewById(R.id.tv_title);
		holder.arrowImg = convertView.findViewById(R.id.img_arrow);

		holder.titleTv.setText(arrayList.get(groupPosition).getTitle());
		// Colour and size are set in code on every bind; a float passed to setTextSize is taken as
		// sp, so 16 here means 16sp.
		holder.titleTv.setTextColor(activity.getResources().getColor(R.color.black));
		holder.titleTv.setTextSize(16);
		// isExpanded is passed in by the list on each redraw, so the arrow follows expansion
		// without this adapter storing any expansion state.
		if (isExpanded) {
			holder.arrowImg.setBackgroundResource(R.mipmap.btn_shang);
		} else {
			holder.arrowImg.setBackgroundResource(R.mipmap.btn_xia);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_help_child, null);
		}

		holder.titleTv = convertView.findViewById(R.id.tv_title);
		holder.arrowImg = convertView.findViewById(R.id.img_arrow);

		// The child layout also has an arrow image, which is hidden on every bind so only group
		// rows show one.
		holder.arrowImg.setVisibility(View.GONE);
		HelpQuestionInfo questionInfo = arrayList.get(groupPosition).getArrayList().get(childPosition);
		// The question and answer share one TextView, separated by a newline, so a question "Q"
		// with answer "A" shows as two lines.
		holder.titleTv.setText(questionInfo.getQuestion() + "\n" + questionInfo.getAnswer());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows be selected, which the ExpandableListView needs before it
		// will report clicks on them.
		return true;
	}

	class ViewHolder {
		TextView titleTv;
		ImageView arrowImg;
	}
}
