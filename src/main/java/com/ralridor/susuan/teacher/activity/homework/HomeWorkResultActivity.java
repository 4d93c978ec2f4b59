/*
 * Shows a teacher the results of one assigned homework: summary figures from one request, then a
 * per-student ranking from a second. onCreate reads the homework id, name and list position from
 * the "bundle" extra and wires the views. onResume calls initData each time the screen comes
 * forward, and only its success handler starts the ranking request, so the two loads always run in
 * that order. Tapping a ranked student who has recorded time opens that student's detail. Delete
 * asks for confirmation and, when the server reports success, returns the list position to the
 * caller with RESULT_OK.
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
import java.util.HashMap;
import java.util.Map;

/**
 * 老师作业结果界面
 */
public class HomeWorkResultActivity extends BasicActivity implements View.OnClickListener {

	private ListView listView;
	private long homeworkId;
	private long stulogid;
	private TextView rateTv;
	private TextView timeMinTv;
	private TextView timeSecTv;
	private TextView personSubmitTv;
	private TextView personCountTv;
	private TextView pointTv;
	private TextView classTv;
	private TextView dateTv;
	private TextView wantTv;
	private HomeWorkResult homeWorkResult;
	private ArrayList<HomeworkRankItemInfo> arrayList;
	private HomeworkRankAdapter adapter;
	private ImageView leftImg;
	private TextView titleTv;
	private Button deleteBtn;
	private Button detailBtn;
	private String workName;
	/**
	 * Index of this homework in the launching screen's list, handed back unchanged as the
	 * "position" result extra after a successful delete.
	 */
	private int position;
	private LinearLayout view_listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_result_new);
		// The launching activity must put a Bundle under the "bundle" extra; if it is absent,
		// getBundleExtra returns null and the next line throws.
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
		leftImg.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		detailBtn.setOnClickListener(this);
		
		titleTv.setText(workName);
		// The adapter keeps this same list instance, so initListData refills it in place rather
		// than assigning a new list.
		arrayList = new ArrayList<HomeworkRankItemInfo>();
		adapter = new HomeworkRankAdapter(this, arrayList, homeWorkResult);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Here position is the tapped row index, which shadows the field. A recorded
				// length of zero or less counts as not submitted, so only a toast is shown.
				if (arrayList.get(position).getLength() <= 0) {
					AndroidUtils.Toast(HomeWorkResultActivity.this, "该同学尚未提交作业");
				} else {

					// The detail screen is given the homework id plus the tapped student's log id,
					// real name and head image path.
					Bundle bundle = new Bundle();
					bundle.putLong("homeworkid", homeworkId);
					bundle.putLong("stulogid", arrayList.get(position).getStulogId());
					bundle.putString("name", arrayList.get(position).getRealName());
					bundle.putString("headpath", arrayList.get(position).getHeadPath());
					AndroidUtils.gotoActivity(HomeWorkResultActivity.this, HomeWorkStudentDetailActivity.class, true, bundle);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here, not in onCreate, reloads the figures on first display and again whenever
		// the user returns from the student or homework detail screens.
		initData();
	}

	private void initData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("homeworkid", homeworkId);
		Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOMEWORK_RESULT_INTERFACE, map, new MyCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				homeWorkResult = JsonUtils.getHomeWorkResult(result);
				// The ranking is requested only after the summary has parsed. If the summary
				// request fails, neither part is filled and there is no retry.
				setDataToView();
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
	
	private void setDataToView(){
		// The rate is right answers out of all answered questions. For example, 30 right and 10
		// wrong pass 30 and 40 to getRate.
		rateTv.setText(""+MathUtils.getRate(0, homeWorkResult.getTotalRigthCount(), 
				homeWorkResult.getTotalRigthCount() + homeWorkResult.getTotalErrorCount()));
		// average time per submitting student, in milliseconds
		int totalTime;
		// This divides only when someone submitted, so zero submissions shows 0 instead of
		// dividing by zero. The integer division drops any remainder.
		if(homeWorkResult.getSubmitHuman() > 0){
			totalTime = homeWorkResult.getTotalLength()/homeWorkResult.getSubmitHuman();
		}else{
			totalTime = 0;
		}
		
		// Worked example: a 125500 ms average gives minute 2 and second (125500 - 120000) / 1000 =
		// 5, displayed as "2" and "'5". The leftover 500 ms is dropped from the display.
		int minute = totalTime / (1000 * 60);
		int second = (totalTime - minute * 60000)/1000;
		int msecond = (totalTime - minute * 60000)%1000;
		timeMinTv.setText(""+ minute);
		timeSecTv.setText("'"+ second);
		personSubmitTv.setText(""+homeWorkResult.getSubmitHuman());
		// The two views read together as submitted over total, e.g. "12" then "/30".
		personCountTv.setText("/"+homeWorkResult.getTotalHuman());
		pointTv.setText("考察要点："+homeWorkResult.getKnowledge());
		classTv.setText("布置班级："+homeWorkResult.getClassGroup());
		dateTv.setText("布置时间："+TimeUtils.formatTime(homeWorkResult.getIndate()));
		wantTv.setText("作业要求："+homeWorkResult.getWant());
	}

	private void initListData(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("homeworkid", homeworkId);
		Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOMEWORK_RANK_INTERFACE, map, new MyCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				arrayList.clear();
				// Clearing first means a reload after onResume replaces the rows instead of
				// appending duplicates.
				arrayList.addAll(JsonUtils.getHomeworkRankList(result));
				adapter.notifyDataSetChanged();
				
				// size the list container to fit every row (85dp each)
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(HomeWorkResultActivity.this,adapter.getCount()*85));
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
		switch (v.getId()) {
		case R.id.btn_homework_delete:
			// The dialog is not cancelable, so back or an outside tap cannot dismiss it; one of
			// the two buttons must be pressed. The negative button has no listener and only closes
			// the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(HomeWorkResultActivity.this);
			builder.setTitle("真的要删除这个作业吗？");
			builder.setCancelable(false);
			builder.setPositiveButton("立即删除", new DialogInterface.OnClickListener() {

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
			// The homework detail screen receives only the homework id.
			AndroidUtils.gotoActivity(this, HomeWorkDetailActivity.class, true, bundle);
			break;
		case R.id.img_left:
			finish();
			break;
		default:
			break;
		}
	}
    
	private void delete(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("homeworkid", homeworkId);
		Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOMEWORK_DELETE_INTERFACE, map, new MyCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Success is judged from the response body by JsonUtils. A reply that parses as
				// failure gives the failure toast, while transport errors reach onError and show
				// the network error string instead.
				boolean success = JsonUtils.getDeleteResult(result);
				if(success){
					Intent intent = new Intent();
					intent.putExtra("position", position);
					// The result is set before finish so that the caller receives RESULT_OK
					// together with the position extra.
					setResult(RESULT_OK, intent);
					finish();
					AndroidUtils.Toast(HomeWorkResultActivity.this, "删除成功");
				}else{
					AndroidUtils.Toast(HomeWorkResultActivity.this, "删除失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				AndroidUtils.Toast(HomeWorkResultActivity.this, R.string.net_error);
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
