/*
 * Shows one team's details, fetched by the "teamId" intent extra, and lets the user edit them,
 * list members, open the team chat, dismiss the team or change its avatar. onResume reloads the
 * details each time, and the loaded record goes into dataBeans, which most clicks need before they
 * act. Changing the avatar is a chain: permission, gallery pick, square crop, save to tempFile,
 * upload that file, then point the team at the returned image URI. One shared ProgressDialog
 * covers both the dismiss request and the avatar chain.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.login_register.ChooseGradeActivity;
import com.ralridor.susuan.teacher.activity.mine.ChooseBookActivity;
import com.ralridor.susuan.teacher.activity.mine.MineFixInfoNameActivity;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.bean.ClusteredInfo;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.session.SessionHelper;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.NimUtils;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;
import com.ralridor.susuan.teacher.view.CircularImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Acts as its own click listener: initView registers it on the buttons and tappable fields, and
 * onClick dispatches by view id.
 */
public class ClusteredInfoActivity extends BasicActivity implements View.OnClickListener {
    private CircularImage clusteredHead;
    private TextView clusteredName, material, clusteredGrade, clusteredPersonNum, clusteredNumber, clusteredTime, topName;
    private Button dismiss, discussChat;
    private Toolbar toolBar;
    private ToggleButton toggleButton;
    private ProgressBar progressBar;
    private ProgressDialog dialog;


    /**
     * Request codes that let onActivityResult tell a gallery pick result from a crop result.
     */
    private static final int CODE_PHONE_PICK = 111;
    private static final int CODE_PHONE_CUT = 222;

    /**
     * Null until the first successful load in initData, which is why onClick guards against it.
     */
    private ClusteredInfo.DataBean dataBeans;
    /**
     * Given a timestamped name when the activity is built; saveCropPic replaces it before each
     * write, and getIconUri uploads whatever file it points to at that moment.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    /**
     * Filled by initData from the intent and read by upload; updateState and dismissClustered read
     * the intent extra directly instead.
     */
    private String teamId;

    /**
     * The quoted 'PNG' is literal text, so names have the form PNG_yyyyMMdd_HHmmss.png; two calls
     * within the same second produce the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'" + "_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clustered_info);
        // initView must run before initListen, because initListen attaches listeners to the fields
        // initView fills.
        initView();
        initListen();
    }

    /**
     * Entry point for other screens; the teamId extra it sets is the key for every request this
     * activity makes.
     */
    public static void startActivity(Context context, String teamId) {
        Intent intent = new Intent(context, ClusteredInfoActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    private void initListen() {
        // Fires on user taps and also when initData calls setChecked with a value different from
        // the current state, so a load can itself send an update request.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateState(isChecked);
            }
        });
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the new allowJoin flag as a boolean; the callbacks only call super, so the response is
     * not read and the toggle keeps its new state whatever the server answers.
     */
    private void updateState(boolean isChecked) {
        String url = MyInterface.URL + MyInterface.URL_UPDATE_STATES;
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", getIntent().getStringExtra("teamId"));
        params.put("allowJoin", isChecked);
        Xutils.Post(this, url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the fields after returning from the edit screens
        // this activity opens.
        initData();

    }

    private void initView() {
        clusteredHead = findViewById(R.id.clusteredHead);
        clusteredName = findViewById(R.id.clustered_name_id);
        material = findViewById(R.id.clustered_text_id);
        clusteredGrade = findViewById(R.id.clustered_class_id);
        clusteredPersonNum = findViewById(R.id.clusd_number_id);
        clusteredNumber = findViewById(R.id.clustered_id);
        clusteredTime = findViewById(R.id.clustered_time_id);
        dismiss = findViewById(R.id.dismiss);
        discussChat = findViewById(R.id.discussChat);
        toggleButton = findViewById(R.id.toggleButton);
        toolBar = findViewById(R.id.clusteredInfo_toolBar_id);
        topName = findViewById(R.id.topName);
        progressBar = findViewById(R.id.progressBar);
        // The toggle, the team number and the creation time are not registered here; the toggle
        // has its own listener in initListen.
        dismiss.setOnClickListener(this);
        discussChat.setOnClickListener(this);
        clusteredHead.setOnClickListener(this);
        clusteredName.setOnClickListener(this);
        material.setOnClickListener(this);
        clusteredGrade.setOnClickListener(this);
        clusteredPersonNum.setOnClickListener(this);
        toolBar.setNavigationIcon(R.mipmap.btn_back2);

        // One dialog shared by the dismiss request and the avatar chain; each path that shows it
        // must dismiss it on success and on error.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("加载中...");
    }

    private void initData() {
        String url = MyInterface.URL + MyInterface.URL_DISCUSSINFO;
        Map<String, Object> params = new HashMap<>();
        teamId = getIntent().getStringExtra("teamId");
        params.put("teamId", teamId);
        Xutils.Get(this, url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The progress bar is hidden only when a response arrives; onError leaves it
                // visible.
                progressBar.setVisibility(View.GONE);
                // A response that does not report success skips the fields entirely and shows the
                // server's message.
                if (JsonUtils.getSuccess(result)) {
                    ClusteredInfo clusteredInfo = new Gson().fromJson(result, ClusteredInfo.class);
                    dataBeans = clusteredInfo.getData();
                    // Circular crop with the group avatar drawable as both the loading and the
                    // failure image, so a missing header URL still shows a picture.
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setCircular(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setLoadingDrawableId(R.drawable.nim_avatar_group)
                            .setFailureDrawableId(R.drawable.nim_avatar_group)
                            .build();
                    x.image().bind(clusteredHead, dataBeans.getHeaderUrl(), imageOptions);
                    // Empty text values leave whatever the layout already shows in that field.
                    if (!TextUtils.isEmpty(dataBeans.getName())) {
                        clusteredName.setText(dataBeans.getName());
                        topName.setText(dataBeans.getName());
                    }
                    if (!TextUtils.isEmpty(dataBeans.getTextbookName())) {
                        material.setText(dataBeans.getTextbookName());
                    }
                    if (!TextUtils.isEmpty(dataBeans.getGradeName())) {
                        clusteredGrade.setText(dataBeans.getGradeName());
                    }
                    // Concatenating with "" never gives an empty string, so this check always
                    // passes and the count is always written.
                    if (!TextUtils.isEmpty("" + dataBeans.getTotalCount())) {
                        clusteredPersonNum.setText("" + dataBeans.getTotalCount());
                    }
                    if (!TextUtils.isEmpty(dataBeans.getTeamId())) {
                        clusteredNumber.setText(dataBeans.getTeamId());
                    }
                    // The same holds here; the creation time is passed to Date as milliseconds and
                    // formatted as yyyy-MM-dd in the device's default time zone.
                    if (!TextUtils.isEmpty("" + dataBeans.getCreateTime())) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        clusteredTime.setText(format.format(new Date(dataBeans.getCreateTime())));
                    }
                    // Only the value 1 checks the toggle; 0 or any other value unchecks it.
                    if (dataBeans.getAllowJoin() == 1) {
                        toggleButton.setChecked(true);
                    } else {
                        toggleButton.setChecked(false);
                    }

                } else {
                    AndroidUtils.Toast(ClusteredInfoActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        // Only the avatar and dismiss work without dataBeans, which is null until the team loads.
        if (dataBeans == null && v.getId() != R.id.clusteredHead && v.getId() != R.id.dismiss) {
            return;
        }
        switch (v.getId()) {
            case R.id.clusteredHead:
                startPick();
                break;
            // The name, textbook and grade screens all receive type 2 plus the team id; the name
            // and textbook screens also get the currently shown text.
            case R.id.clustered_name_id:
                bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("teamId", dataBeans.getTeamId());
                bundle.putString("name", clusteredName.getText().toString().trim());
                AndroidUtils.gotoActivity(ClusteredInfoActivity.this, MineFixInfoNameActivity.class, true, bundle);
                break;
            case R.id.clustered_text_id:
                bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("teamId", dataBeans.getTeamId());
                bundle.putString("name", material.getText().toString().trim());
                AndroidUtils.gotoActivity(ClusteredInfoActivity.this, ChooseBookActivity.class, true, bundle);
                break;
            case R.id.clustered_class_id:
                bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("teamId", dataBeans.getTeamId());
                AndroidUtils.gotoActivity(ClusteredInfoActivity.this, ChooseGradeActivity.class, true, bundle);
                break;
            case R.id.clusd_number_id:
                // The member list is keyed by the record's uuid, not by the team id used
                // everywhere else.
                Intent intent = new Intent(this, MemberActivity.class);
                intent.putExtra("discussUuid", dataBeans.getUuid());
                startActivity(intent);
                break;
            case R.id.dismiss:
                // The dialog is shown before the request and dismissed when it answers or fails; it
                // cannot be closed by touching outside it.
                dialog.show();
                dismissClustered();
                break;
            case R.id.discussChat:
                // Opens the chat only when a login token is stored; otherwise it tries a login
                // with the stored registration token, and failing that requests a token using the
                // user token, without opening the chat in either of those two cases.
                if (!TextUtils.isEmpty(dataBeans.getTeamId())) {
                    if (!TextUtils.isEmpty(Preferences.getAppPreferences(this).getString(MySpKey.SP_LOGIN_YUNXIN_TOKEN, ""))) {
                        SessionHelper.startTeamSession(ClusteredInfoActivity.this, dataBeans.getTeamId());
                        finish();
                    } else if (!TextUtils.isEmpty(Preferences.getAppPreferences(this).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN, ""))) {
                        NimUtils.loginYunXin(this, Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_ID_KEY, ""),
                                Preferences.getAppPreferences(this).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN, ""));
                    } else {
                        NimUtils.getNimToken(this, Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, ""),
                                Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_ID_KEY, ""));
                    }
                }
                break;

        }
    }

    /**
     * Posts the intent's team id; on success it shows the response's data field and closes the
     * activity, and otherwise the dialog is closed and the server message shown.
     */
    private void dismissClustered() {
        String url = MyInterface.URL + MyInterface.URL_DISCUSS;
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", getIntent().getStringExtra("teamId"));
        Xutils.Post(this, url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialog.dismiss();
                if (JsonUtils.getSuccess(result)) {
                    AndroidUtils.Toast(ClusteredInfoActivity.this, JsonUtils.getData(result));
                    finish();
                } else {
                    AndroidUtils.Toast(ClusteredInfoActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.dismiss();
            }
        });
    }


    /**
     * Asks for read access to storage through the base class; only on grant does it open the
     * gallery picker, whose result returns with CODE_PHONE_PICK.
     */
    protected void startPick() {
        String tip = "为了更好的使用本应用，需要获取本地存储和相册权限";
        requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, tip, new PermissionHandler() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, CODE_PHONE_PICK);
            }

            @Override
            public void onDenied() {
                super.onDenied();
                AndroidUtils.Toast(ClusteredInfoActivity.this, "拒绝");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results that are not RESULT_OK are ignored; super is called for every result.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_PHONE_PICK) {
                // A size of 300 asks the crop screen for a 300 by 300 image.
                startPhotoZoom(data.getData(), 300);
            } else if (requestCode == CODE_PHONE_CUT) {
                // The cropped bitmap arrives in the extras under "data" because startPhotoZoom
                // sets return-data.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    dialog.show();
                    // Only a saved file continues to the upload; from then on getIconUri and
                    // upload are responsible for closing the dialog.
                    if (saveCropPic(extras)) {
                        getIconUri(extras);
                    } else {
                        dialog.dismiss();
                        AndroidUtils.Toast(this, "图片保存失败");
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads tempFile as "imageFile"; on success the dialog stays open and the returned image URI
     * is passed on to upload along with the crop extras.
     */
    private void getIconUri(final Bundle extras) {
        String url = MyInterface.URL + MyInterface.URL_UPLOAD_HEADER;
        Map<String, Object> params = new HashMap<>();
        params.put("imageFile", tempFile);
        Xutils.Post(this, url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    String imagUri = JsonUtils.getImagUri(result);
                    upload(imagUri, extras);
                } else {
                    dialog.dismiss();
                    AndroidUtils.Toast(ClusteredInfoActivity.this, JsonUtils.getMsg(result));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.dismiss();
            }
        });

    }


    /**
     * Fixed 1:1 aspect and size by size output; with return-data set, the bitmap comes back inside
     * the result intent rather than being written to a URI.
     */
    private void startPhotoZoom(Uri uri, int size) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CODE_PHONE_CUT);
    }

    /**
     * Shows the cropped bitmap at once, then writes it as PNG to a new file in external storage.
     * Returns false if the file could not be written; both streams are closed in finally.
     */
    private boolean saveCropPic(Bundle bundle) {
        Bitmap bitmap = bundle.getParcelable("data");
        // The avatar shows the crop before it is saved, so it changes on screen even if a later
        // step fails.
        clusteredHead.setImageBitmap(bitmap);
        tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored; the whole image is encoded in
        // memory before being written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            fos.write(stream.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still closes both streams before this false is returned.
            return false;
        } finally {
            try {
                stream.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Points the team at the uploaded image by posting the teamId field, which initData set, and
     * the image URI from the upload response.
     */
    protected void upload(String imagUri, final Bundle extras) {
        String url = MyInterface.URL + MyInterface.URL_UPDATE_DISCUSS;
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        params.put("iconRUrl", imagUri);
        Xutils.Post(this, url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialog.dismiss();
                // The cropped bitmap is set again once the team record refers to the new image
                // URI; the server message is shown either way.
                if (JsonUtils.getSuccess(result)) {
                    Bitmap bitmap = extras.getParcelable("data");
                    clusteredHead.setImageBitmap(bitmap);
                }
                // The server message is shown whether or not the update succeeded.
                AndroidUtils.Toast(ClusteredInfoActivity.this, JsonUtils.getMsg(result));

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.dismiss();
            }
        });
    }
}
