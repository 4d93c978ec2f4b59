/*
 * Lets a teacher create a class group with a name, a textbook and a grade, plus an optional square
 * avatar. onCreate binds the views and popups, then starts two GET requests that fill parallel
 * name and id lists, then wires the listeners. The wheel popups copy a chosen name into the
 * read-only text fields. Picking an image leads to the system crop screen, and the cropped bitmap
 * is written to a file held in tempFile. On submit the fields are checked and a spinner is shown;
 * the avatar is uploaded when a file exists, and the create request is then posted with ids looked
 * up by the wheels' selected indices.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;
import com.ralridor.susuan.teacher.view.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateClusteredActivity extends BasicActivity{
    private ImageView headImage;
    private EditText clusteredName,teaching,grade;
    private ImageView leftImg;
    /**
     * popupWindow1 holds the textbook wheel and popupWindow2 the grade wheel; both are built in
     * initView around inflated layouts that are not part of the activity's own content view.
     */
    PopupWindow popupWindow1,popupWindow2;
    private TextView sure,cacle,gradeSure,gradeCancle;
    private WheelView wheelView,wheelView1;//教材、年级选择
    private ProgressDialog dialog;
    /**
     * 选择图片requestCode
     */
    private int CODE_PHONE_PICK = 111;
    /**
     * 裁剪图片requestCode
     */
    private int CODE_PHONE_CUT = 222;
    /**
     * Set only after a cropped bitmap has been written to external storage; initCreate uploads it
     * when non-null and otherwise creates the group with an empty avatar URL.
     */
    private File tempFile;
    /**
     * Names and ids are appended in the same loop iteration, so position i in a name list and
     * position i in the matching id list describe the same server item; createDiscuss relies on
     * this pairing.
     */
    private List<String> textBooks = new ArrayList<>(),grades = new ArrayList<>();
    private List<Integer> textBookIds = new ArrayList<>(),gradeIds = new ArrayList<>();

    /**
     * 使用当前系统时间作为上传图片的名称
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The pattern quotes PNG so it is emitted literally, giving a name of the form PNG_
        // followed by eight date digits, an underscore and six time digits, then .png; the name
        // changes only once per second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_clustered);
        // initView must run before the other three calls, because the textbook callback writes
        // into wheelView and initListen attaches listeners to fields that stay null until they are
        // found.
        initView();
        initTextBook();
        initGrade();
        initListen();
    }

    private void initGrade() {
        String url = MyInterface.URL+MyInterface.URL_GRADE;
        Map<String,Object> params = new HashMap<>();
        Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        Xutils.Get(CreateClusteredActivity.this, url, params, new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)){
                    try {
                        // Each element of data must carry gradeName and gradeId; a missing key
                        // throws JSONException and ends the loop, keeping only the entries added
                        // before it.
                        JSONArray array = new JSONObject(result).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String gradeName  = object.getString("gradeName");
                            int gradeId = object.getInt("gradeId");
                            // The grade wheel is not filled here; its items are set each time the
                            // grade field is touched, so grades that arrive later still show up.
                            grades.add(gradeName);
                            gradeIds.add(gradeId);
                        }
                    } catch (JSONException e) {
                    }
                }else{
                    AndroidUtils.Toast(CreateClusteredActivity.this,JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void initTextBook() {
        Xutils.Get(CreateClusteredActivity.this, MyInterface.URL + MyInterface.URL_COMMON_TEXT_BOOKS_INTERFACE, new HashMap<String, Object>(), new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)){
                    try {
                        JSONArray array = new JSONObject(result).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            int textbookId = object.getInt("textbookId");
                            String textbookName = object.getString("textbookName");
                            textBooks.add(textbookName);
                            textBookIds.add(textbookId);
                        }
                        // The textbook wheel is filled once, here, when the list has arrived, with
                        // offset 1 passed before the items.
                        wheelView.setOffset(1);
                        wheelView.setItems(textBooks);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    AndroidUtils.Toast(CreateClusteredActivity.this,JsonUtils.getMsg(result));
                }
            }
        });
    }

    private void initListen() {
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateClusteredActivity.this.finish();
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK,null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                startActivityForResult(intent,CODE_PHONE_PICK);
            }
        });

        teaching.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acting only on ACTION_UP opens the popup once per tap. Returning false lets the
                // field still handle the touch, and because focus is disabled in initView the
                // keyboard stays hidden.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    AndroidUtils.HideKeyboard(CreateClusteredActivity.this,view);
                    popupWindow1.showAsDropDown(view);
                }
                return false;
            }
        });

        grade.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    AndroidUtils.HideKeyboard(CreateClusteredActivity.this,view);
                    // Items are reloaded on every tap because the grade request may finish after
                    // onCreate; setting them here picks up whatever has arrived.
                    wheelView1.setOffset(1);
                    wheelView1.setItems(grades);
                    popupWindow2.showAsDropDown(view);
                }
                return false;
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the textbook request succeeds the list is empty, and confirm then does
                // nothing, leaving the popup open so the user can cancel.
                if (textBooks.size()>0) {
                    teaching.setText(wheelView.getSeletedItem());
                    popupWindow1.dismiss();
                }
            }
        });

        cacle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });

        gradeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the textbook confirm: with no grades loaded the popup stays open
                // and the field stays empty.
                if (grades.size() > 0){
                    grade.setText(wheelView1.getSeletedItem());
                    popupWindow2.dismiss();
                }
            }
        });

        gradeCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
            }
        });
    }

    private void initView() {
        leftImg = findViewById(R.id.img_left);
        headImage = findViewById(R.id.clustered_head_img_id);
        clusteredName = findViewById(R.id.clustered_Name);
        teaching = findViewById(R.id.clustered_teacher);
        grade = findViewById(R.id.clustered_grade_id);

        // Both wheel layouts are inflated without a parent because they become popup contents
        // rather than children of the activity's layout.
        View view = LayoutInflater.from(this).inflate(R.layout.wheell_item,null);
        View view1 = LayoutInflater.from(this).inflate(R.layout.wheell_item_lv,null);
        gradeSure = view1.findViewById(R.id.grade_wheel_sure);
        gradeCancle = view1.findViewById(R.id.grade_wheel_cancle);
        wheelView1 = view1.findViewById(R.id.grade_wheelView_id);
        sure = view.findViewById(R.id.wheel_sure);
        cacle = view.findViewById(R.id.wheel_cancle);
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("加载中...");
        //禁止弹出软键盘
        teaching.setFocusable(false);
        grade.setFocusable(false);

        popupWindow1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow2 = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelView = view.findViewById(R.id.wheelView_id);

        // Setting focusable and outside-touchable and giving the popup a background drawable lets
        // a tap outside dismiss it, and keeps touches inside from reaching the screen behind.
        popupWindow1.setFocusable(true);
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.update();
        popupWindow1.setTouchable(true);
        popupWindow1.setBackgroundDrawable(getResources().getDrawable(R.color.white));

        popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.update();
        popupWindow2.setTouchable(true);
        popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.color.white));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop returns a result other than RESULT_OK and is ignored, so an
        // avatar saved earlier stays in place.
        if (resultCode == RESULT_OK){
            if (requestCode == CODE_PHONE_PICK){
                // The picked image's Uri goes to the crop screen with a requested size of 300 by
                // 300; its answer comes back here under CODE_PHONE_CUT.
                startPhotoZoom(data.getData(),300);
            }else if (requestCode == CODE_PHONE_CUT){
                // The crop screen was asked for return-data, so the bitmap arrives in the extras
                // under the key data rather than as a file.
                Bundle extras = data.getExtras();
                if (extras != null){
                    saveCropPic(extras);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveCropPic(Bundle extras) {
        // The bitmap is encoded to PNG in memory first, shown in headImage, and the bytes are then
        // written to a new file in the external storage root; PNG is lossless, so the quality
        // value 100 has no effect.
        Bitmap b = extras.getParcelable("data");
        tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        headImage.setImageBitmap(b);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            fos.write(stream.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A crop that could not be written is not uploaded.
            tempFile = null;
            AndroidUtils.Toast(this, "图片保存失败");
        }finally {
            try {
                stream.close();
                if (fos != null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 传递Uri参数，跳转到裁剪页面
     */
    private void startPhotoZoom(Uri uri,int size) {
        // The crop is requested with a 1:1 aspect and an output of size by size pixels (300 by 300
        // from onActivityResult), with the bitmap returned inline in the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");

        //Uri地址
        intent.setDataAndType(uri, "image/*");
        //设置宽高比例
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置裁剪图片宽高度
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, CODE_PHONE_CUT);
    }

    /**
     * Fields are checked after trimming, so a name made only of spaces counts as empty. When any
     * field is empty, the toast names the first missing one in the order name, textbook, grade,
     * and nothing is sent.
     */
    public void onSumit(View view){
        if (!TextUtils.isEmpty(clusteredName.getText().toString().trim())&&
                !TextUtils.isEmpty(teaching.getText().toString().trim())&&
                !TextUtils.isEmpty(grade.getText().toString().trim())){
                initCreate();
        }else{
            if (TextUtils.isEmpty(clusteredName.getText().toString().trim())){
                AndroidUtils.Toast(this,"班群名称不能为空");
            }else if (TextUtils.isEmpty(teaching.getText().toString().trim())){
                AndroidUtils.Toast(this,"请选择教材版本");
            }else if (TextUtils.isEmpty(grade.getText().toString().trim())){
                AndroidUtils.Toast(this,"请选择所属年级");
            }
        }
    }
    /**
     * The spinner shown here is dismissed in the server-response and error branches of upload and
     * createDiscuss.
     */
    private void initCreate() {
        dialog.show();
        if (tempFile != null){
            // Upload and create are chained: createDiscuss runs from the upload callback with the
            // returned image URL, so the spinner stays up across both requests.
            upload();
        }else{
            createDiscuss("");
        }
    }

    protected void upload() {
        String url =  MyInterface.URL + MyInterface.URL_UPLOAD_HEADER;
        final Map<String,Object> params = new HashMap<>();
        // The File object itself is put in the params under imageFile for Xutils.Post to send.
        params.put("imageFile",tempFile);
        Xutils.Post(this, url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "-------------" + result);
                if (JsonUtils.getSuccess(result)){
                    // JsonUtils.getImagUrl takes the image address from the upload response, and
                    // that value is passed on as discussHeaderUrl.
                    String url = JsonUtils.getImagUrl(result);
                    createDiscuss(url);
                }else{
                    dialog.dismiss();
                    AndroidUtils.Toast(CreateClusteredActivity.this,JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.dismiss();
                AndroidUtils.Toast(CreateClusteredActivity.this, R.string.net_error);
            }
        });
    }

    private void createDiscuss(String headerUrl) {
        String url = MyInterface.URL+MyInterface.URL_CREATETEAM;
        Map<String,Object> params = new HashMap<>();
        params.put("name", clusteredName.getText().toString().trim());
        // Ids are fetched by the wheels' selected indices, so these must be positions in
        // textBookIds and gradeIds. In this code the two fields get text only from the confirm
        // buttons, which act only once the matching list is loaded.
        params.put("textbookId", textBookIds.get(wheelView.getSeletedIndex()));
        params.put("gradeId", gradeIds.get(wheelView1.getSeletedIndex()));
        params.put("discussHeaderUrl", headerUrl);
        Xutils.Post(CreateClusteredActivity.this, url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // On success the activity closes. On failure it stays open with the filled fields,
                // so the user can submit again.
                if (JsonUtils.getSuccess(result)) {
                    dialog.dismiss();
                    AndroidUtils.Toast(CreateClusteredActivity.this, "创建成功");
                    CreateClusteredActivity.this.finish();
                } else {
                    dialog.dismiss();
                    AndroidUtils.Toast(CreateClusteredActivity.this, JsonUtils.getMsg(result));
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.dismiss();
                AndroidUtils.Toast(CreateClusteredActivity.this, R.string.net_error);
            }
        });
    }
}
