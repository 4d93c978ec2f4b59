/*
 * Shows a teacher the results of one homework: summary figures for two sets of results, a sortable
 * ranking of students, and buttons to delete the homework or open its details. onCreate reads the
 * homework id, name and list position from the "bundle" extra, and initView wires the views and
 * listeners. Each onResume calls initData, which fetches the summary, fills the header and only
 * then requests the ranking, so the adapter is built with a summary already parsed. The ranking
 * list and adapter stay null until the ranking request succeeds, and the sort labels check for
 * that. Deleting asks for confirmation first, then reports the list position back to the caller
 * with RESULT_OK.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.adapter.HomeworkRankAdapter;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.info.HomeWorkResult;
import com.ralridor.susuan.teacher.info.HomeworkRankItemInfo;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.DensityUtil;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MathUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.TimeUtils;
import com.ralridor.susuan.teacher.utils.Xutils;

import org.xutils.common.Callback.CancelledException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 作业完成情况
 */
public class HomeWorkResultActivityNew extends BasicActivity implements
		View.OnClickListener {

	/**
	 * Sent as "homeworkid" in the summary, ranking and delete requests, and passed on to both
	 * child screens.
	 */
	private long homeworkId;
	private String workName;
	/**
	 * Position this homework had in the caller's list; returned unchanged after a successful
	 * delete.
	 */
	private int position;
	private ImageView leftImg;
	private TextView titleTv;
	private TextView rateTv;
	private TextView timeMinTv;
	private TextView timeSecTv;
	private TextView personSubmitTv;
	private TextView personCountTv;
	private TextView pointTv;
	private TextView classTv;
	private TextView dateTv;
	private TextView wantTv;
	private ListView listView;
	private Button deleteBtn;
	private Button detailBtn;
	private HomeworkRankAdapter adapter;
	/**
	 * Ranking rows used by the adapter, both sort labels and the item click; replaced by a new
	 * list on each ranking load.
	 */
	private ArrayList<HomeworkRankItemInfo> arrayList;
	/**
	 * Summary from the latest summary response; the adapter and the detail screen both receive it.
	 */
	private HomeWorkResult homeWorkResult;
	/**
	 * Container around the list whose height initListData sets from the row count.
	 */
	private LinearLayout view_listview;
	private TextView rateTv2;
	private TextView timeTv2;
	private TextView rankBy1Tv;
	private TextView rankBy2Tv;
	private long stulogid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_result_new);
		// The caller must pass a "bundle" extra; without it the reads below fail.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		homeworkId = bundle.getLong("homeworkId");
		workName = bundle.getString("workName");
		position = bundle.getInt("position");
		initView();
	}

	private void initView() {
		leftImg = findViewById(R.id.img_left);
		titleTv = findViewById(R.id.tv_title);
		rateTv = findViewById(R.id.tv_homework_rate);
		timeMinTv = findViewById(R.id.tv_homework_time);
		timeSecTv = findViewById(R.id.tv_homework_time_sec);
		personSubmitTv = findViewById(R.id.tv_homework_person);
		personCountTv = findViewById(R.id.tv_homework_person_count);
		pointTv = findViewById(R.id.tv_homework_point);
		classTv = findViewById(R.id.tv_homework_class);
		dateTv = findViewById(R.id.tv_homework_date);
		wantTv = findViewById(R.id.tv_homework_want);
		listView = findViewById(R.id.listview);
		deleteBtn = findViewById(R.id.btn_homework_delete);
		detailBtn = findViewById(R.id.btn_homework_detail);
		view_listview = findViewById(R.id.view_listview);
		rateTv2 = findViewById(R.id.tv_homework_rate_2);
		timeTv2 = findViewById(R.id.tv_homework_time_2);
		rankBy1Tv = findViewById(R.id.tv_rank_by_1);
		rankBy2Tv = findViewById(R.id.tv_rank_by_2);
		leftImg.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		detailBtn.setOnClickListener(this);
		// The title comes from the intent, not from the server response.
		titleTv.setText(workName);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				// A length of zero or less means the student has not submitted, so a toast is
				// shown instead of opening the student detail.
				if (arrayList.get(itemPosition).getLength() <= 0) {

					AndroidUtils.Toast(HomeWorkResultActivityNew.this,"该同学尚未提交作业");

				} else {
					// Carries the homework id plus the tapped row's student log id, name, head
					// path and flower count to the student detail screen.
					Bundle bundle = new Bundle();
					bundle.putLong("homeworkid",homeworkId);
					bundle.putLong("stulogid",arrayList.get(itemPosition).getStulogId());
					bundle.putString("name",arrayList.get(itemPosition).getRealName());
					bundle.putString("headpath",arrayList.get(itemPosition).getHeadPath());
					bundle.putInt("flower",arrayList.get(itemPosition).getFlower());

					AndroidUtils.gotoActivity(HomeWorkResultActivityNew.this,HomeWorkStudentDetailActivityNew.class,true,bundle);
				}
			}
		});

		rankBy1Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Before the ranking has loaded, or when it is empty, the tap does nothing and the
				// label colours stay as they were.
				if(arrayList != null && arrayList.size() > 0){
					// Sorts arrayList in place by getRanking, smallest first, then tells the
					// adapter the data changed.
					Collections.sort(arrayList, new Comparator<HomeworkRankItemInfo>() {
						@Override
						public int compare(HomeworkRankItemInfo o1, HomeworkRankItemInfo o2) {
							return Integer.valueOf(o1.getRanking()).compareTo(Integer.valueOf(o2.getRanking()));
						}
					});
					adapter.notifyDataSetChanged();
					// The active sort label turns blue and the other gray, so only one is
					// highlighted at a time.
					rankBy2Tv.setTextColor(getResources().getColor(R.color.gray));
					rankBy1Tv.setTextColor(getResources().getColor(R.color.blue));
				}
			}
		});

		rankBy2Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(arrayList != null && arrayList.size() > 0){
					Collections.sort(arrayList, new Comparator<HomeworkRankItemInfo>() {
						@Override
						public int compare(HomeworkRankItemInfo o1, HomeworkRankItemInfo o2) {
							// Same as the first label but orders by the second ranking value.
							return Integer.valueOf(o1.getRanking2()).compareTo(Integer.valueOf(o2.getRanking2()));
						}
					});
					adapter.notifyDataSetChanged();
					rankBy1Tv.setTextColor(getResources().getColor(R.color.gray));
					rankBy2Tv.setTextColor(getResources().getColor(R.color.blue));
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the figures after returning from a child screen.
		initData();
	}

	private void initData() {
		Map<String, Object> map = new HashMap<>();
		map.put("homeworkid", homeworkId);
		Xutils.Get(HomeWorkResultActivityNew.this, MyInterface.URL +
				MyInterface.URL_HOMEWORK_RESULT_V2_INTERFACE, map,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// Parse first, because setDataToView and the adapter built in initListData
						// both read homeWorkResult.
						homeWorkResult = JsonUtils.getHomeWorkResult(result);
						setDataToView();
						// The ranking request starts only after the summary succeeds; if the
						// summary fails, no ranking is requested.
						initListData();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}

					@Override
					public void onCancelled(CancelledException cex) {
						super.onCancelled(cex);
					}

					@Override
					public void onFinished() {
						super.onFinished();
					}
				});
	}

	private void setDataToView() {
		// Rate arguments are right count and right plus error; for example 18 right and 2 wrong
		// pass 18 and 20 to getRate.
		rateTv.setText(MathUtils.getRate(0, homeWorkResult.getTotalRigthCount(), homeWorkResult.getTotalRigthCount() + homeWorkResult.getTotalErrorCount()) + "%");
		int avgTime = 0;
		// Average is total length divided by submitters using integer division; with no submitters
		// it stays 0 rather than dividing by zero. For example, 300000 over 4 submitters gives
		// 75000 for ms2str.
		if(homeWorkResult.getSubmitHuman() > 0){
			avgTime = homeWorkResult.getTotalLength() / homeWorkResult.getSubmitHuman();
		}
		timeMinTv.setText("" + TimeUtils.ms2str(avgTime));
		// Second set of figures, computed the same way from the totals ending in 2.
		rateTv2.setText(MathUtils.getRate(0, homeWorkResult.getTotalRigthCount2(), homeWorkResult.getTotalRigthCount2() + homeWorkResult.getTotalErrorCount2()) + "%");
		int avgTime2 = 0;
		if(homeWorkResult.getSubmitHuman2() > 0){
			avgTime2 = homeWorkResult.getTotalLength2() / homeWorkResult.getSubmitHuman2();
		}
		timeTv2.setText("" + TimeUtils.ms2str(avgTime2));
		// Submitted count and total are shown in two views, for example "12" and "/30".
		personSubmitTv.setText(homeWorkResult.getSubmitHuman() + "");
		personCountTv.setText("/" + homeWorkResult.getTotalHuman());
		pointTv.setText("考察要点：" + homeWorkResult.getKnowledge());
		classTv.setText("布置班级：" + homeWorkResult.getClassGroup());
		dateTv.setText("布置时间：" + TimeUtils.formatTime(homeWorkResult.getIndate()));
		wantTv.setText("作业要求：" + homeWorkResult.getWant());
	}

	private void initListData() {

		Map<String, Object> map = new HashMap<>();
		map.put("homeworkid", homeworkId);
		// Ranking endpoint path is written inline rather than taken from MyInterface.
		Xutils.Get(this,MyInterface.URL + "studentqudata/homeworkrankv2",map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// A new list and a new adapter are made on each load, so after a resume the rows
				// follow response order, while the label colours keep their last highlight.
				arrayList = new ArrayList<>();
				arrayList.addAll(JsonUtils.getHomeworkRankList(result));
				adapter = new HomeworkRankAdapter(HomeWorkResultActivityNew.this,
						arrayList, homeWorkResult);
				listView.setAdapter(adapter);
				// Height is 46 dip per row plus 20, converted to pixels; 10 rows give 480 dip, so
				// the container is sized to hold every row.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(
								HomeWorkResultActivityNew.this,
								adapter.getCount()
										* 46 + 20));
				view_listview.setLayoutParams(params);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				super.onCancelled(cex);
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The back image closes the screen; the delete button asks first; the detail button opens
		// the detail screen.
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.btn_homework_delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					HomeWorkResultActivityNew.this);
			builder.setTitle("真的要删除这个作业吗？");
			// Not cancelable, so only one of the two buttons closes the dialog; the negative
			// button has no listener and just dismisses.
			builder.setCancelable(false);
			builder.setPositiveButton("立即删除",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							delete();
						}
					});
			builder.setNegativeButton("我再想想", null);
			builder.create().show();
			break;
		case R.id.btn_homework_detail:
			Bundle bundle = new Bundle();
			bundle.putLong("homeworkid", homeworkId);
			// Passes the current summary object, set by the last successful summary load.
			bundle.putSerializable("homeWorkResult", homeWorkResult);
			AndroidUtils.gotoActivity(HomeWorkResultActivityNew.this,
					HomeWorkDetailActivityNew.class, true, bundle);
			break;
		}
	}

	private void delete() {
		Map<String, Object> map = new HashMap<>();
		map.put("homeworkid", homeworkId);
		Xutils.Get(HomeWorkResultActivityNew.this, MyInterface.URL
						+ MyInterface.URL_HOMEWORK_DELETE_INTERFACE, map,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// On success the caller gets RESULT_OK with the stored position, then this
						// screen finishes; the toast is still raised with this activity as
						// context.
						if (JsonUtils.getDeleteResult(result)) {
							Intent intent = new Intent();
							intent.putExtra("position", position);
							setResult(RESULT_OK, intent);
							HomeWorkResultActivityNew.this.finish();
							AndroidUtils.Toast(HomeWorkResultActivityNew.this,
									"删除成功");
						} else {
							// The server answered but reported the delete as not done.
							AndroidUtils.Toast(HomeWorkResultActivityNew.this,
									"删除失败");
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						// Network failure shows the shared network error string and leaves the
						// screen open.
						AndroidUtils.Toast(HomeWorkResultActivityNew.this,
								R.string.net_error);
					}

					@Override
					public void onCancelled(CancelledException cex) {
						super.onCancelled(cex);
					}

					@Override
					public void onFinished() {
						super.onFinished();
					}
				});
	}
}
