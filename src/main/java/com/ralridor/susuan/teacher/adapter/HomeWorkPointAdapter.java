/*
 * Binds a two-level list of maths points in which each child row lets the user choose how many
 * questions to take, from 0 up to that child's question count. groupArray supplies the group rows
 * and childrenArray the child rows for each group. numberLists holds the chosen count at the same
 * group and child indices. A count changes through the plus and minus icons or by typing, and each
 * path writes the new value to both the child object and numberLists. Group headings, dots and
 * expand icons take one of five colors from the group index modulo 5.
 */
package com.ralridor.susuan.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.info.MathsSubject;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkPointAdapter extends BaseExpandableListAdapter{
	private Activity activity;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MathsSubject> groupArray;//一级目录
	private ArrayList<ArrayList<MathsSubject>> childrenArray;//二级目录

	/**
	 * Must match childrenArray in shape, because numberLists.get(g).get(c) is read and written for
	 * every child shown, so a shorter inner list throws when that row binds or changes.
	 */
	List<List<Integer>> numberLists;

	public HomeWorkPointAdapter(Activity activity, ArrayList<MathsSubject> groupArray, ArrayList<ArrayList<MathsSubject>> childrenArray, List<List<Integer>> numberLists, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.groupArray=groupArray;
		this.childrenArray=childrenArray;
		this.numberLists=numberLists;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		// The click handlers and the watcher below capture this holder and the two positions, so
		// each acts only on the views and the child of this binding.
		final ViewHolder viewHolder=new ViewHolder();
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.item_homework_point_point, null);
		}

		viewHolder.piontTv=convertView.findViewById(R.id.tv_homework_point);
		viewHolder.pointImg=convertView.findViewById(R.id.img_homework_point);
		viewHolder.jiaImg=convertView.findViewById(R.id.img_jia);
		viewHolder.jianImg=convertView.findViewById(R.id.img_jian);
		viewHolder.numberEdt=convertView.findViewById(R.id.edt_number);

		ArrayList<MathsSubject> list = childrenArray.get(groupPosition);

		viewHolder.piontTv.setText(childrenArray.get(groupPosition).get(childPosition).getSubjectName());
		// A recycled row first drops the watcher of the child it showed before, so the setText
		// below writes no count into that child.
		if (viewHolder.numberEdt.getTag() != null) {
			viewHolder.numberEdt.removeTextChangedListener((TextWatcher) viewHolder.numberEdt.getTag());
		}
		// The new watcher is attached only after this setText, so showing the stored count writes
		// nothing back for this child either.
		viewHolder.numberEdt.setText(""+numberLists.get(groupPosition).get(childPosition));
		if (viewHolder.numberEdt.getText().toString().equals("0")) {
			viewHolder.numberEdt.setTextColor(activity.getResources().getColor(R.color.gray));
		}else {
			viewHolder.numberEdt.setTextColor(activity.getResources().getColor(R.color.blue));
		}
		viewHolder.jiaImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text counts as 0, and a decimal keeps only its integer part. For example,
				// "3.7" becomes 3, and ".5" or "." becomes 0.
				String str = viewHolder.numberEdt.getText().toString();

				if (str.length()==0) {
					str="0";
				}else if(str.contains(".")){
					str=str.startsWith(".")?"0":str.split("\\.")[0];
				}			
				int number=Integer.valueOf(str);

				// The count rises only while it is below the child's getQuestionCount, so that
				// value is the ceiling; at the ceiling a click leaves the text as it is and stores
				// the same number again.
				if (number<childrenArray.get(groupPosition).get(childPosition).getQuestionCount()) {
					number++;
					// This setText also fires the watcher attached below, which runs its own
					// parsing and clamping and stores the same value a second time.
					viewHolder.numberEdt.setText(""+number);
				}
				if (number<=0) {
					viewHolder.numberEdt.setTextColor(activity.getResources().getColor(R.color.gray));
				}else {
					viewHolder.numberEdt.setTextColor(activity.getResources().getColor(R.color.blue));
				}
				childrenArray.get(groupPosition).get(childPosition).setNumber(number);
				numberLists.get(groupPosition).set(childPosition, number);
			}
		});

		viewHolder.jianImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str = viewHolder.numberEdt.getText().toString();

				if (str.length()==0) {
					str="0";
				}else if(str.contains(".")){
					str=str.startsWith(".")?"0":str.split("\\.")[0];
				}
				
				int number=Integer.valueOf(str);
				// Decrements only above zero, so 0 is the floor: "1" becomes "0" and turns gray,
				// and a further click keeps 0.
				if (number>0) {
					number--;
					viewHolder.numberEdt.setText(""+number);
				}
				if (number<=0) {
					viewHolder.numberEdt.setTextColor(activity.getResources().getColor(R.color.gray));
				}else {
					viewHolder.numberEdt.setTextColor(activity.getResources().getColor(R.color.blue));
				}
				childrenArray.get(groupPosition).get(childPosition).setNumber(number);
				numberLists.get(groupPosition).set(childPosition, number);
			}
		});



		// Normalises typed text: empty becomes "0", a decimal is cut to its integer part, and a
		// value above getQuestionCount is cut down to it. Each setText inside re-enters
		// afterTextChanged synchronously, but that inner pass sees a plain integer within the
		// question count and sets nothing, so the recursion stops there. For example, with a
		// question count of 10, typing "25" shows "10" and stores 10.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = viewHolder.numberEdt.getText().toString();

				if (str.length()==0) {
					str="0";
					viewHolder.numberEdt.setText("0");
				}else if(str.contains(".")){
					str=str.startsWith(".")?"0":str.split("\\.")[0];
					viewHolder.numberEdt.setText(str);
				}

				int number=Integer.valueOf(str);

				if (number>childrenArray.get(groupPosition).get(childPosition).getQuestionCount()) {

					number=childrenArray.get(groupPosition).get(childPosition).getQuestionCount();
					viewHolder.numberEdt.setText(""+childrenArray.get(groupPosition).get(childPosition).getQuestionCount());

				}
				if (number<=0) {
					viewHolder.numberEdt.setTextColor(activity.getResources().getColor(R.color.gray));
				}else {
					viewHolder.numberEdt.setTextColor(activity.getResources().getColor(R.color.blue));
				}
				childrenArray.get(groupPosition).get(childPosition).setNumber(number);
				numberLists.get(groupPosition).set(childPosition, number);
			}
		};
		// Kept as the tag so it is the watcher removed when this row view is bound again.
		viewHolder.numberEdt.addTextChangedListener(watcher);
		viewHolder.numberEdt.setTag(watcher);

		// Child dots follow their group's index and the five colors repeat, so groups 0 and 5 are
		// blue and group 7 (7 % 5 = 2) gets the yellow dot.
		int mod = groupPosition%5;
		if (mod==0) {
			viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_blue);
		}else if (mod==1) {
			viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_red);
		}else if (mod==2) {
			viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_yello);					
		}else if (mod==3) {
			viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_green);					
		}else {
			viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_green2);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// groupPosition indexes childrenArray directly, so childrenArray needs at least
		// getGroupCount() entries, one for each group row.
		return childrenArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		ViewHolder holder= new ViewHolder();
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.item_homework_point, null);
		}
		holder.xueqiTv=convertView.findViewById(R.id.tv_xueqi);
		holder.piontTv=convertView.findViewById(R.id.tv_homework_point);
		holder.pointImg=convertView.findViewById(R.id.img_homework_point);

		holder.xueqiTv.setText(groupArray.get(groupPosition).getParentName());

		// The heading shows for the first group and whenever the parent name differs from the
		// previous group's, so a run of groups with one parent shares a single heading; parent
		// names A, A, B give show, hide, show.
		if (groupPosition==0) {
			holder.xueqiTv.setVisibility(View.VISIBLE);
		}else {
			if (!groupArray.get(groupPosition).getParentName().equals(groupArray.get(groupPosition-1).getParentName())) {	
				holder.xueqiTv.setVisibility(View.VISIBLE);
			}else {
				holder.xueqiTv.setVisibility(View.GONE);
			}
		}


		holder.piontTv.setText(groupArray.get(groupPosition).getSubjectName());

		// Uses the same five-color cycle as the child dots; a collapsed group shows the jia icon
		// of its color and an expanded group shows the jian icon.
		int mod = groupPosition%5;
		if (mod==0) {
			if (!isExpanded)
				holder.pointImg.setBackgroundResource(R.mipmap.btn_blue_jia);
			else 
				holder.pointImg.setBackgroundResource(R.mipmap.btn_blue_jian);
		}else if (mod==1) {
			if (!isExpanded)
				holder.pointImg.setBackgroundResource(R.mipmap.btn_red_jia);
			else 
				holder.pointImg.setBackgroundResource(R.mipmap.btn_red_jian);
		}else if (mod==2) {
			if (!isExpanded)
				holder.pointImg.setBackgroundResource(R.mipmap.btn_yellow_jia);
			else 
				holder.pointImg.setBackgroundResource(R.mipmap.btn_yellow_jian);					
		}else if (mod==3) {
			if (!isExpanded)
				holder.pointImg.setBackgroundResource(R.mipmap.btn_green_jia);
			else 
				holder.pointImg.setBackgroundResource(R.mipmap.btn_green_jian);					
		}else {
			if (!isExpanded)
				holder.pointImg.setBackgroundResource(R.mipmap.btn_green2_jia);
			else 
				holder.pointImg.setBackgroundResource(R.mipmap.btn_green2_jian);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/**
	 * One holder type serves both row kinds: group rows fill xueqiTv, piontTv and pointImg, and
	 * child rows fill every field except xueqiTv. It is rebuilt on each bind and not stored on the
	 * row view.
	 */
	class ViewHolder{
		TextView xueqiTv;
		TextView piontTv;
		ImageView pointImg;
		ImageView jiaImg;
		TextView numberEdt;
		ImageView jianImg;
	}
}
