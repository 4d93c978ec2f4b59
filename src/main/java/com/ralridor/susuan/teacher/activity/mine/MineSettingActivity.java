/*
 * Shows the signed-in teacher's profile settings and lets the user edit them or leave the account.
 * Each time the screen resumes, initData fetches the profile from the server and setDataToView
 * fills the rows, then caches the grade and the auth flag in preferences. Taps on the rows open
 * editing screens. The head row goes through a permission check, the gallery picker and a crop
 * into a cache file, and onActivityResult hands that file to saveHeadImg for a multipart upload.
 * Two fields carry state between steps: mineinfo, set by each successful load, and tempFile, set
 * in the pick step and read by the upload.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.common.PrivacyWebviewActivity;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.activity.login_register.ChooseGradeActivity;
import com.ralridor.susuan.teacher.activity.login_register.ChooseSchoollActivity;
import com.ralridor.susuan.teacher.activity.login_register.LoginActivity;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.base.MyAppConfig;
import com.ralridor.susuan.teacher.bean.BaseBean;
import com.ralridor.susuan.teacher.bean.HeadImgBean;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.http.MySubscriber;
import com.ralridor.susuan.teacher.http.RetrofitUtils;
import com.ralridor.susuan.teacher.info.MineInfo;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.PhotoUtils;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;
import com.ralridor.susuan.teacher.view.CircularImage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的界面
 */
public class MineSettingActivity extends BasicActivity implements View.OnClickListener {

    private ImageView leftImg;
    private CircularImage headImg;
    private TextView titleTv;
    private TextView nameTv;
    private TextView genderTv;
    private TextView province;
    private TextView city;
    private TextView district;
    private TextView schoolNameTv;
    private TextView gradeNameTv;
    private TextView bookNameTv;
    private TextView phoneTv;
    private TextView QQTv;
    private TextView weChatTv;
    private TextView weiboTv;
    private TextView myUserName;
    private AlertDialog.Builder builder;
    private RelativeLayout userName;
    private RelativeLayout headView;
    private RelativeLayout nameView;
    private RelativeLayout genderView;
    private RelativeLayout schoolView;
    private RelativeLayout gradeView;
    private RelativeLayout bookView;
    private RelativeLayout phoneView;
    private RelativeLayout qqView;
    private RelativeLayout weichatView;
    private RelativeLayout weiboView;
    private RelativeLayout pswView;
    private RelativeLayout accountKillView;
    /**
     * Request codes that onActivityResult branches on (111 for the gallery pick, 222 for the
     * crop); they must differ so one result never runs both branches.
     */
    private int CODE_PHONE_PICK = 111;
    private int CODE_PHONE_CUT = 222;
    /**
     * Set when a picked image is sent to crop: tempFile is the crop's destination and the file
     * saveHeadImg later uploads; saveCropPic also reassigns it.
     */
    private String photoName;
    private File tempFile;

    /**
     * Latest profile from the server, replaced on every successful initData and read by
     * setDataToView and onClick.
     */
    private MineInfo mineinfo;


    /**
     * 创建日期字符串作为文件名
     */
    private String getPhotoFileName() {
        // The quoted 'PNG' is literal text, so the name is "PNG_", then year, month and day, an
        // underscore, and 24-hour time to the second, plus ".png"; two calls within the same
        // second give the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        // The dialog builder is created before initview, once per activity instance.
        builder = new AlertDialog.Builder(this);
        initview();
    }

    /**
     * 初始化View
     */
    private void initview() {
        leftImg = findViewById(R.id.img_left);
        headImg = findViewById(R.id.img_mine_setting_head);
        titleTv = findViewById(R.id.tv_title);
        nameTv = findViewById(R.id.tv_mine_setting_name);
        genderTv = findViewById(R.id.tv_mine_setting_sex);
        province = findViewById(R.id.tv_mine_setting_province);
        city = findViewById(R.id.tv_mine_setting_city);
        district = findViewById(R.id.tv_mine_setting_district);
        schoolNameTv = findViewById(R.id.tv_mine_setting_school);
        gradeNameTv = findViewById(R.id.tv_mine_setting_grade);
        bookNameTv = findViewById(R.id.tv_mine_setting_book);
        phoneTv = findViewById(R.id.tv_mine_setting_phone);
        QQTv = findViewById(R.id.tv_mine_setting_qq);
        weChatTv = findViewById(R.id.tv_mine_setting_weixin);
        weiboTv = findViewById(R.id.tv_mine_setting_sina);

        titleTv.setText("设置");

        headView = findViewById(R.id.view_head);
        nameView = findViewById(R.id.view_name);
        genderView = findViewById(R.id.view_gender);
        schoolView = findViewById(R.id.view_school);
        gradeView = findViewById(R.id.view_grade);
        bookView = findViewById(R.id.view_book);
        phoneView = findViewById(R.id.view_phone);
        qqView = findViewById(R.id.view_qq);
        weichatView = findViewById(R.id.view_weichat);
        weiboView = findViewById(R.id.view_sina);
        pswView = findViewById(R.id.view_psw);
        userName = findViewById(R.id.view_userName);
        myUserName = findViewById(R.id.tv_mine_setting_userName);
        accountKillView = findViewById(R.id.view_accout_kill);

        headView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        schoolView.setOnClickListener(this);
        gradeView.setOnClickListener(this);
        bookView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        weichatView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        pswView.setOnClickListener(this);
        leftImg.setOnClickListener(this);
        userName.setOnClickListener(this);
        accountKillView.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that returning from the name, gender, school,
        // grade or book screens shows the values they changed.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A GET with no parameters; the error and cancel callbacks only call super, so a failed
        // load leaves the views and mineinfo as they were.
        String url = MyInterface.URL + MyInterface.URL_HOME_GETINFO_INTERFACE;
        Map<String, Object> map = new HashMap<String, Object>();
        Xutils.Get(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // mineinfo stays null until the first load succeeds; until then the name, gender,
                // book and account rows of onClick do nothing.
                mineinfo = JsonUtils.getInfo(result);
                setDataToView();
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
     * 为View 设置数据
     */
    private void setDataToView() {
        // Expects mineinfo to be non-null; it is only called from onSuccess right after mineinfo
        // is assigned. Gender 1 shows 男, 2 shows 女, and any other value shows 未知.
        nameTv.setText(mineinfo.getName());
        if (mineinfo.getGender() == 1) {
            genderTv.setText("男");
        } else if (mineinfo.getGender() == 2) {
            genderTv.setText("女");
        } else {
            genderTv.setText("未知");
        }
        // A location, school, grade or book name that is null or the literal text "null" shows
        // 未选择; phone and login name below are set as given, without this check.
        province.setText(mineinfo.getProvinceName() == null || mineinfo.getProvinceName().equals("null") ? "未选择" : mineinfo.getProvinceName());
        city.setText(mineinfo.getCityName() == null || mineinfo.getCityName().equals("null") ? "未选择" : mineinfo.getCityName());
        district.setText(mineinfo.getAreaName() == null || mineinfo.getAreaName().equals("null") ? "未选择" : mineinfo.getAreaName());
        schoolNameTv.setText(mineinfo.getSchoolName() == null || mineinfo.getSchoolName().equals("null") ? "未选择" : mineinfo.getSchoolName());
        gradeNameTv.setText(mineinfo.getGradeName() == null || mineinfo.getGradeName().equals("null") ? "未选择" : mineinfo.getGradeName());
        bookNameTv.setText(mineinfo.getTextbookName() == null || mineinfo.getTextbookName().equals("null") ? "未选择" : mineinfo.getTextbookName());
        phoneTv.setText(mineinfo.getPhone());
        myUserName.setText(mineinfo.getLoginName());
        // Each social account row shows only whether it is bound, not the account itself.
        QQTv.setText(mineinfo.isBindQQ() ? "已绑定" : "未绑定");
        weChatTv.setText(mineinfo.isBindWechat() ? "已绑定" : "未绑定");
        weiboTv.setText(mineinfo.isBindWeibo() ? "已绑定" : "未绑定");
        // Avatar decoded at 50dp square and drawn circular, with img_tx shown while loading and
        // when the load fails.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.img_tx)
                .setFailureDrawableId(R.mipmap.img_tx)
                .build();
        x.image().bind(headImg, mineinfo.getUserHeaderRUrl(), options);

        // Saved after every successful load, so the preferences track the server copy each time
        // the screen resumes.
        saveMinrInfo(mineinfo);

    }

    private void saveMinrInfo(MineInfo info) {
        // The grade id is joined with "" so it is stored as a string, for example id 3 becomes
        // "3".
        Preferences.SaveStringPreference(this, MySpKey.USER_GRADE, info.getGradeName());
        Preferences.SaveStringPreference(this, MySpKey.USER_GRADEID, info.getGradeId() + "");
        Preferences.SaveBooleanPreference(this, MySpKey.AUTH_USER, info.isAuthUser());
    }

    /**
     * 退出登陆
     */
    public void onExit(View view) {
        String url = MyInterface.URL + MyInterface.URL_EXIT;
        Map<String, Object> map = new HashMap<String, Object>();
        Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, "");

        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The success and error paths do the same local cleanup, so the user is signed out
                // of the NIM session and local preferences even when the server request fails;
                // only success also shows the server's data as a toast.
                NIMClient.getService(AuthService.class).logout();
                Preferences.getAppPreferences(MineSettingActivity.this).edit().clear().commit();
                startActivity(new Intent(MineSettingActivity.this, LoginActivity.class));
                finish();
                // Closing the main screen through its static reference means going back from the
                // login screen does not return to signed-in screens.
                MainActivity.activity.finish();
                AndroidUtils.Toast(MineSettingActivity.this, JsonUtils.getData(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                NIMClient.getService(AuthService.class).logout();
                Preferences.getAppPreferences(MineSettingActivity.this).edit().clear().commit();
                startActivity(new Intent(MineSettingActivity.this, LoginActivity.class));
                finish();
                MainActivity.activity.finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Rows are dispatched by view id; unknown ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.view_psw:
                Bundle bundlePsw = new Bundle();
                bundlePsw.putInt("type", 1);
                // Unlike the name, gender and book rows, this row opens even before the first
                // load, passing a null name.
                bundlePsw.putString("name", mineinfo == null ? null : mineinfo.getSchoolName());
                AndroidUtils.gotoActivity(this, MineFixPswActivity.class, true, bundlePsw);
                break;
            case R.id.img_left:
                finish();
                break;
            case R.id.view_head:
                // Storage permission is requested through the base class; when it is granted, the
                // image picker is opened and its result comes back to onActivityResult under
                // CODE_PHONE_PICK, and when it is denied a toast is shown.
                requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, "为了更好的使用本应用，需要获取本地存储权限", new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, CODE_PHONE_PICK);
                    }

                    @Override
                    public void onDenied() {
                        super.onDenied();
                        AndroidUtils.Toast(MineSettingActivity.this, "拒绝");
                    }
                });
                break;
            case R.id.view_name:
                if (mineinfo == null) break;
                Bundle bundleName = new Bundle();
                bundleName.putInt("type", 1);
                bundleName.putString("name", mineinfo.getName());
                AndroidUtils.gotoActivity(this, MineFixInfoNameActivity.class, true, bundleName);
                break;
            case R.id.view_gender:
                if (mineinfo == null) break;
                Bundle bundleSex = new Bundle();
                bundleSex.putInt("type", 0);
                bundleSex.putInt("gender", mineinfo.getGender());
                AndroidUtils.gotoActivity(this, MineFixInfoGenderActivity.class, true, bundleSex);
                break;
            case R.id.view_school:
                // The school type is written to preferences rather than put in the intent, so it
                // must be saved before the chooser starts.
                Preferences.SaveStringPreference(this, MySpKey.SCHOOL_TYPE_ID, "2");
                startActivity(new Intent(this, ChooseSchoollActivity.class));
                break;
            case R.id.view_grade:
                // The grade chooser gets only the type flag, not the current grade.
                Bundle bundleGrade = new Bundle();
                bundleGrade.putInt("type", 1);
                AndroidUtils.gotoActivity(this, ChooseGradeActivity.class, true, bundleGrade);
                break;
            case R.id.view_book:
                if (mineinfo == null) break;
                Bundle bundleBook = new Bundle();
                bundleBook.putInt("type", 1);
                bundleBook.putString("name", mineinfo.getTextbookName());
                AndroidUtils.gotoActivity(this, ChooseBookActivity.class, true, bundleBook);
                break;
            case R.id.view_phone:
                // The phone and user-name screens are opened with no extras; the user-name
                // screen's change shows up here on the next resume.
                AndroidUtils.gotoActivity(this, MineBindUserActivity.class, false);
                break;
            case R.id.view_userName:
                AndroidUtils.gotoActivity(this, MineUpdateUserNameActivity.class, false);
                break;
            case R.id.view_accout_kill:
                // Passes the phone number from the last load, so it does nothing until one succeeds.
                if (mineinfo == null) break;
                Intent idt = new Intent(this, PrivacyWebviewActivity.class);
                idt.putExtra("id", 3);
                idt.putExtra("account", mineinfo.getPhone());
                startActivity(idt);
                break;
        }
    }

    /**
     * 绑定第三方账号
     */
    private void getBound(int type, String name) {
        // Posts the bind type and the third-party open id. On a success flag it reloads the
        // profile so the bound rows refresh; otherwise it toasts the server's msg. Network errors
        // produce no message here.
        String url = MyInterface.URL + MyInterface.URL_USER_BIND_OTHER_LOGIN_TOKEN_INTERFACE;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bindType", type);
        map.put("otherLoginOpenId", name);

        Xutils.Post(MineSettingActivity.this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    initData();
                } else {
                    AndroidUtils.Toast(MineSettingActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 解绑
     */
    private void getDelete(int type) {
        // Same flow as getBound with only the bind type sent, but a failure toasts the response's
        // data field instead of msg.
        String url = MyInterface.URL + MyInterface.URL_USER_UNBIND_OTHER_LOGIN_TOKEN_INTERFACE;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bindType", type);
        Xutils.Post(MineSettingActivity.this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    initData();
                } else {
                    AndroidUtils.Toast(MineSettingActivity.this, JsonUtils.getData(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only accepted results are handled. The cache folder is built first so the crop has a
        // directory to write into.
        if (resultCode == RESULT_OK) {
            MyAppConfig.buildPath("cache");
            if (requestCode == CODE_PHONE_PICK) {
                if (data != null) {
                    // A fresh file name is made for each pick, so each crop writes to a new file
                    // under SDCARD_APP_ROOT/cache.
                    photoName = PhotoUtils.getPhotoFileName();
                    tempFile = new File(MyAppConfig.SDCARD_APP_ROOT + File.separator + "cache", photoName);
                    PhotoUtils.startPhotoZoom(this, data.getData(), CODE_PHONE_CUT, tempFile);
                }
            }
            // Uploads the file the crop wrote into tempFile during the pick step; the returned
            // intent is only checked for null.
            if (requestCode == CODE_PHONE_CUT) {
                if (data != null) {
                    saveHeadImg();
                }
            }
        }
        // super runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveHeadImg() {
        // One form part named "imageFile" carries the file under its own name.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("imageFile", tempFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), tempFile)).build();

        // The upload runs on the IO scheduler and the result arrives on the main thread, so Glide
        // can update the view directly. Only onNext is overridden here.
        RetrofitUtils.getInstance().getApi().uplodeImg(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<BaseBean<HeadImgBean>>() {
            @Override
            public void onNext(BaseBean<HeadImgBean> headImgBeanBaseBean) {
                // Shows the returned image URL, or pk_img_user if that load fails; mineinfo is not
                // changed here, and the next resume reloads the profile.
                Glide.with(MineSettingActivity.this).load(headImgBeanBaseBean.getData().getImageUrl())
                        .apply(new RequestOptions().error(R.mipmap.pk_img_user)).into(headImg);
            }
        });
    }

    /**
     * 保存裁剪图片到外部存储根目录
     */
    private void saveCropPic(Bundle bundle) {
        // Reads the cropped bitmap from the "data" extra, the form a crop returns when return-data
        // is set. It writes the bitmap as a PNG to the root of external storage under a
        // time-stamped name. PNG is lossless, so the quality value 100 has no effect.
        Bitmap bitmap = bundle.getParcelable("data");
        tempFile = new File(Environment.getExternalStorageDirectory(),
                getPhotoFileName());
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        //压缩为PNG
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        // Write failures are only printed. The finally block closes both streams whether or not
        // the write succeeded.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            fos.write(os.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开裁剪
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int dimen) {
        // Asks the system crop activity for a square crop of dimen by dimen pixels and the bitmap
        // back in the result extras; the result uses CODE_PHONE_CUT, the same code as the crop
        // started from the pick step, so onActivityResult treats it the same way.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        //裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //裁剪图片大小
        intent.putExtra("outputX", dimen);
        intent.putExtra("outputY", dimen);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CODE_PHONE_CUT);
    }


}
