/*
 * Shows per-question results of one homework in a bridged WebView, with two tabs that switch
 * between result sets fetched from two server endpoints. When the page finishes loading, initData
 * fetches the first set. On success it starts initData2 for the second set, stores the first set
 * in arrayList1 and shows it through setH5(1). initData2 fills arrayList2 in its own later
 * callback. Tapping a tab recolors the tab labels with setTextView and redraws with setH5, which
 * shows the no-data text instead of the WebView when the chosen list is empty.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.info.HomeWorkDetailInfo;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MathUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.MyHadlerCallBack;
import com.ralridor.susuan.teacher.utils.MyWebViewClient;
import com.ralridor.susuan.teacher.utils.Xutils;

import org.xutils.common.Callback.CancelledException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeWorkDetailActivityNew extends BasicActivity implements View.OnClickListener{
	
	private ImageView leftImg;
	/**
	 * homeworkTv1 and homeworkTv2 are the two tab labels; noDataTv replaces the WebView when the
	 * chosen tab has no questions.
	 */
	private TextView titleTv,homeworkTv1,homeworkTv2,noDataTv;
	private BridgeWebView webview;
	private long homeworkid;
	/**
	 * Questions from the first endpoint, filled once by initData.
	 */
	private ArrayList<HomeWorkDetailInfo> arrayList1 = new ArrayList<HomeWorkDetailInfo>();
	/**
	 * Questions from the second endpoint, filled once by initData2; the list stays empty until
	 * that response arrives.
	 */
	private ArrayList<HomeWorkDetailInfo> arrayList2 = new ArrayList<HomeWorkDetailInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail_new);
		// The intent must carry a Bundle under "bundle", because getBundleExtra returns null
		// otherwise and the getLong call would throw.
		homeworkid = getIntent().getBundleExtra("bundle").getLong("homeworkid", 0);
		initView();
	}

	private void initData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("homeworkid", homeworkid);
		Xutils.Get(HomeWorkDetailActivityNew.this, MyInterface.URL + MyInterface.URL_HOMEWORK_RESULT_DETAIL_INTERACE, params, new MyCallBack<String>(){

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// A failed response shows the server's data text as a toast and leaves both lists
				// and the page unchanged; initData2 is not started in that case.
				if(JsonUtils.getSuccess(result)){
					// The second request starts only after the first succeeds and runs alongside
					// the rendering below, so tab 2 may still be empty when tab 1 is drawn.
					initData2();
					if(arrayList1.size()<=0){
						arrayList1.addAll(JsonUtils.getHomeWorkDetailInfo(result));
					}
					// Redraws tab 1 on each successful response, even when the list was already
					// filled and not reparsed, but does not recolor the tabs.
					setH5(1);
				}else{
					AndroidUtils.Toast(HomeWorkDetailActivityNew.this, JsonUtils.getData(result));
				}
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

	private void initView() {
		leftImg = findViewById(R.id.img_left);
		titleTv = findViewById(R.id.tv_title);
		webview = findViewById(R.id.webview);
		homeworkTv1 = findViewById(R.id.tv_homework_1);
		homeworkTv2 = findViewById(R.id.tv_homework_2);
		noDataTv = findViewById(R.id.tv_no_data);
		homeworkTv1.setOnClickListener(this);
		homeworkTv2.setOnClickListener(this);
		leftImg.setOnClickListener(this);
		titleTv.setText("作业详情");
		webview.setDefaultHandler(new MyHadlerCallBack(this));
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
		webview.loadUrl("file:///android_asset/teacher_android_allHomeworkDetails5.0.html");
		WebSettings webviewSet =  webview.getSettings();
		webviewSet.setUseWideViewPort(true);
		webviewSet.setBuiltInZoomControls(true);
		webviewSet.setSupportZoom(false);
		// JavaScript is turned on here directly, which the bridge calls between page and app
		// depend on.
		webviewSet.setJavaScriptEnabled(true);
		webview.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
		webview.setWebChromeClient(new WebChromeClient(){
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg);
			}
					
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// The longer forms end here: the screen has no file to offer, so the page gets none.
				uploadMsg.onReceiveValue(null);
			}
					
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg);
			}
					
		});
		webview.setWebViewClient(new MyWebViewClient(webview) {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
					// Each page finish starts the whole fetch chain again; the size checks in both
					// callbacks keep the lists from growing on repeats.
					initData();
			}
		});
		webview.registerHandler("onfocusNotify", new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		// Tab clicks recolor first, then redraw from data already held; they send no request.
		case R.id.tv_homework_1:
			setTextView(1);
			setH5(1);
			break;
		case R.id.tv_homework_2:
			setTextView(2);
			setH5(2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Flag 1 marks tab 1 blue and tab 2 gray; any other value, not only 2, marks tab 2 as
	 * selected.
	 */
	private void setTextView(int flag){
		if(flag==1){
			homeworkTv1.setTextColor(getResources().getColor(R.color.blue));
			homeworkTv2.setTextColor(getResources().getColor(R.color.gray));
		}else{
			homeworkTv1.setTextColor(getResources().getColor(R.color.gray));
			homeworkTv2.setTextColor(getResources().getColor(R.color.blue));
		}
	}
	
	
	private void initData2() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("homeworkid", homeworkid);
		Xutils.Get(HomeWorkDetailActivityNew.this, MyInterface.URL + MyInterface.URL_HOMEWORK_RESULT_DETAIL_V2_INTERACE, params, new MyCallBack<String>(){

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(JsonUtils.getSuccess(result)){
					// Only the first successful response fills the list, and later ones are
					// dropped. Nothing is drawn here, so the page shows these results only after
					// tab 2 is tapped.
					if(arrayList2.size()<=0){
						arrayList2.addAll(JsonUtils.getHomeWorkDetailInfo(result));
					}
				}else{
					AndroidUtils.Toast(HomeWorkDetailActivityNew.this, JsonUtils.getData(result));
				}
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
	
	/**
	 * Any flag other than 1 picks arrayList2. An empty list hides the WebView and shows noDataTv
	 * without calling the page. Otherwise each question is flattened into maps and sent through
	 * getContentJson as a JSON array.
	 */
	private void setH5(int flag){
		ArrayList<HomeWorkDetailInfo> list;
		if(flag==1){
			list = arrayList1;
		}else{
			list = arrayList2;
		}
		if(list.size()>0){
			noDataTv.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			List<Map<String, Object>> questionList = new ArrayList<Map<String,Object>>();
			if(list.size()>0){
				for(int i=0;i<list.size();i++){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("content", list.get(i).getQuestion().getContent());
					// accuracy is computed by MathUtils.getRate from this question's right count
					// and total count.
					map.put("accuracy", MathUtils.getRate(0, list.get(i).getRightHuman(), list.get(i).getTotalHuman()));
					map.put("rightHuman", list.get(i).getRightHuman());
					map.put("errorHuman", list.get(i).getErrorHuman());
					map.put("nosubmitHuman", list.get(i).getNosubmitHuman());
					map.put("rightHumanText", list.get(i).getRightHumanText());
					map.put("errorHumanText", list.get(i).getErrorHumanText());
					map.put("nosubmitHumanText", list.get(i).getNosubmitHumanText());
					map.put("questionTypeId", list.get(i).getQuestion().getTypeID());
					List<Map<String, Object>>  answers = new ArrayList<Map<String,Object>>();
					for(int j=0;j<list.get(i).getQuestion().getAnswers().size();j++){
						Map<String, Object> answerMap = new HashMap<String, Object>();
						answerMap.put("answerID", list.get(i).getQuestion().getAnswers().get(j).getAnswerID());
						answerMap.put("content", list.get(i).getQuestion().getAnswers().get(j).getContent());
						answerMap.put("sign", list.get(i).getQuestion().getAnswers().get(j).getSign());
						answerMap.put("isright", list.get(i).getQuestion().getAnswers().get(j).getIsright());
						answers.add(answerMap);
					}
					map.put("answers", answers);
					List<Map<String, Object>> rightSelectContentList = new ArrayList<Map<String,Object>>();
					// Each entry keeps answerID plus both the HTML form and the plain form of a
					// right answer, so the page receives both text forms.
					for(int j=0;j<list.get(i).getRightSelectContentList().size();j++){
						Map<String, Object> rightAnswerMap = new HashMap<String, Object>();
						rightAnswerMap.put("answerID", list.get(i).getRightSelectContentList().get(j).getAnswerID());
						rightAnswerMap.put("answerContentHtml", list.get(i).getRightSelectContentList().get(j).getAnswerContentHtml());
						rightAnswerMap.put("answerContent", list.get(i).getRightSelectContentList().get(j).getAnswerContent());
						
						rightSelectContentList.add(rightAnswerMap);
					}
					map.put("rightSelectContentList", rightSelectContentList);
					questionList.add(map);
				}
				
			}
			// Gson serializes the list of maps to a JSON array with one object per question, e.g.
			// two questions give [{...},{...}]; the page's reply is ignored.
			webview.callHandler("getContentJson", new Gson().toJson(questionList), new CallBackFunction() {
				
				@Override
				public void onCallBack(String data) {
					
				}
			});
		}else{
			// The WebView is only hidden, not cleared, so switching back to a filled tab makes it
			// visible again with freshly sent content.
			noDataTv.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}
	}

}
