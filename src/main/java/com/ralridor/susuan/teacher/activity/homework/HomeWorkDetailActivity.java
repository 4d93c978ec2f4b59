/*
 * Shows per-question results of one homework in a bridged WebView page loaded from the app's
 * assets. onCreate reads the homework id and builds the view. When the page finishes loading,
 * initData requests the result detail from the server and parses it into arrayList. It then
 * flattens each question into plain maps and lists and hands the JSON to the page through the
 * getContentJson bridge handler. arrayList is the state shared between view setup and the network
 * callback; initView creates it, and no page load can trigger initData before that.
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
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MathUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.MyHadlerCallBack;
import com.ralridor.susuan.teacher.utils.MyWebViewClient;
import com.ralridor.susuan.teacher.utils.WebSettingUtils;
import com.ralridor.susuan.teacher.utils.Xutils;

import org.xutils.common.Callback.CancelledException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeWorkDetailActivity extends BasicActivity implements View.OnClickListener{
	
	private ImageView leftImg;
	private TextView titleTv;
	private BridgeWebView webview;
	/**
	 * Homework to show, read once in onCreate; 0 when the bundle carries no homeworkid.
	 */
	private long homeworkid;
	/**
	 * Holds the parsed questions of the first successful response, and also serves as the sign
	 * that the page has already been filled.
	 */
	private ArrayList<HomeWorkDetailInfo> arrayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail);
		// The intent must carry a Bundle under "bundle", because getBundleExtra returns null
		// otherwise and the getLong call would throw.
		homeworkid = getIntent().getBundleExtra("bundle").getLong("homeworkid", 0);
		initView();
	}

	/**
	 * Runs from onPageFinished, so the request and the push to the page start only after the page
	 * has loaded; each page finish sends a new request.
	 */
	private void initData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("homeworkid", homeworkid);
		Xutils.Get(HomeWorkDetailActivity.this, MyInterface.URL + MyInterface.URL_HOMEWORK_RESULT_DETAIL_INTERACE, params, new MyCallBack<String>(){

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Only a response that arrives while the list is empty is used; a later response
				// finds the list filled and neither parses nor calls the page again.
				if(arrayList.size()<=0){
					arrayList.addAll(JsonUtils.getHomeWorkDetailInfo(result));
					// Gson turns this list of maps into a JSON array with one object per question,
					// e.g. a question with two answers becomes
					// {"content":...,"answers":[{...},{...}],"rightSelectContentList":[...],...}.
					List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
					if(arrayList.size()>0){
						for(int i=0;i<arrayList.size();i++){
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("content", arrayList.get(i).getQuestion().getContent());
							// accuracy comes from MathUtils.getRate over this question's right
							// count and total count.
							map.put("accuracy", MathUtils.getRate(0, arrayList.get(i).getRightHuman(), arrayList.get(i).getTotalHuman()));
							map.put("rightHuman", arrayList.get(i).getRightHuman());
							map.put("errorHuman", arrayList.get(i).getErrorHuman());
							map.put("nosubmitHuman", arrayList.get(i).getNosubmitHuman());
							map.put("rightHumanText", arrayList.get(i).getRightHumanText());
							map.put("errorHumanText", arrayList.get(i).getErrorHumanText());
							map.put("nosubmitHumanText", arrayList.get(i).getNosubmitHumanText());
							map.put("questionTypeId", arrayList.get(i).getQuestion().getTypeID());
							List<Map<String, Object>>  answers = new ArrayList<Map<String,Object>>();
							for(int j=0;j<arrayList.get(i).getQuestion().getAnswers().size();j++){
								Map<String, Object> answerMap = new HashMap<String, Object>();
								answerMap.put("answerID", arrayList.get(i).getQuestion().getAnswers().get(j).getAnswerID());
								answerMap.put("content", arrayList.get(i).getQuestion().getAnswers().get(j).getContent());
								answerMap.put("sign", arrayList.get(i).getQuestion().getAnswers().get(j).getSign());
								answerMap.put("isright", arrayList.get(i).getQuestion().getAnswers().get(j).getIsright());
								answers.add(answerMap);
							}
							map.put("answers", answers);
							List<Map<String, Object>> rightSelectContentList = new ArrayList<Map<String,Object>>();
							for(int j=0;j<arrayList.get(i).getRightSelectContentList().size();j++){
								Map<String, Object> rightAnswerMap = new HashMap<String, Object>();
								rightAnswerMap.put("answerID", arrayList.get(i).getRightSelectContentList().get(j).getAnswerID());
								rightAnswerMap.put("answerContentHtml", arrayList.get(i).getRightSelectContentList().get(j).getAnswerContentHtml());
								rightAnswerMap.put("answerContent", arrayList.get(i).getRightSelectContentList().get(j).getAnswerContent());
								rightSelectContentList.add(rightAnswerMap);
							}
							map.put("rightSelectContentList", rightSelectContentList);
							list.add(map);
						}
						
					}
				// Sent even when parsing yields no questions, in which case the page receives an
				// empty array "[]"; the page's reply is ignored.
				webview.callHandler("getContentJson", new Gson().toJson(list), new CallBackFunction() {
						
						@Override
						public void onCallBack(String data) {
							
						}
					});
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
		leftImg.setOnClickListener(this);
		titleTv.setText("作业详情");
		arrayList = new ArrayList<HomeWorkDetailInfo>();
		// Bridge messages from the page that name no registered handler go to this default
		// handler.
		webview.setDefaultHandler(new MyHadlerCallBack(this));
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
		webview.loadUrl("file:///android_asset/teacher_android_allHomeworkDetails5.0.html");
		WebSettings webviewSet =  webview.getSettings();
		webviewSet.setUseWideViewPort(true);
		webviewSet.setBuiltInZoomControls(true);
		webviewSet.setSupportZoom(false);
		WebSettingUtils.webSetting("file:///android_asset/teacher_android_allHomeworkDetails5.0.html", webviewSet);
		// Returning true consumes every long press, so the WebView's own long-press action, such
		// as text selection, does not start.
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
					initData();
			}
		});
		// The page may call onfocusNotify; the handler accepts it, does nothing and never answers
		// through the callback.
		webview.registerHandler("onfocusNotify", new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;

		default:
			break;
		}
		
	}
}
