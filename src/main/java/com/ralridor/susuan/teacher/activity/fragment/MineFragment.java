/*
 * Shows the signed-in teacher's profile page: each time the fragment resumes it fetches the
 * profile from the server, saves its auth-user flag in preferences, and fills in the name, the
 * school line and a rounded avatar. Five row views open their own activities through one shared
 * click handler. initView has to run in onCreateView before onResume starts initData, because the
 * network callback writes into the views that initView looks up.
 */
package com.ralridor.susuan.teacher.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.mine.MineAboutActivity;
import com.ralridor.susuan.teacher.activity.mine.MineHelpActivity;
import com.ralridor.susuan.teacher.activity.mine.MineSettingActivity;
import com.ralridor.susuan.teacher.activity.mine.MineXqbgActivity;
import com.ralridor.susuan.teacher.activity.mine.MineYjfkActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.info.MineInfo;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的
 */
public class MineFragment extends Fragment implements View.OnClickListener{

    private ImageView leftImg;
    private TextView titleTv;
    //姓名
    private TextView nameTv;
    //学校年级班级
    private TextView schoolTv;
    //头像
    private ImageView headImg;

    private RelativeLayout view_xqbg;
    private RelativeLayout view_help;
    private RelativeLayout view_yjfk;
    private RelativeLayout view_setting;
    private RelativeLayout view_about;

    /**
     * Latest parsed profile. initData replaces it on each resume, and only setDataToView reads it.
     */
    private MineInfo mineinfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with a null parent, so the root's layout attributes from the XML
        // are not resolved against any container.
        View view = inflater.inflate(R.layout.fragment_mine, null);

        initView(view);
        return view;
    }

    private void initView(View v) {
        // The shared title bar is trimmed here: the left image is hidden and the title is left
        // empty.
        leftImg = v.findViewById(R.id.img_left);
        leftImg.setVisibility(View.GONE);

        titleTv = v.findViewById(R.id.tv_title);
        titleTv.setText("");

        nameTv = v.findViewById(R.id.tv_mine_name);

        schoolTv= v.findViewById(R.id.tv_mine_school_class);

        headImg = v.findViewById(R.id.img_mine_head);

        view_xqbg = v.findViewById(R.id.view_mine_xqbg);
        view_help = v.findViewById(R.id.view_mine_help);
        view_yjfk = v.findViewById(R.id.view_mine_yjfk);
        view_setting = v.findViewById(R.id.view_mine_setting);
        view_about = v.findViewById(R.id.view_mine_about);

        // All five rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        view_xqbg.setOnClickListener(this);
        view_help.setOnClickListener(this);
        view_yjfk.setOnClickListener(this);
        view_setting.setOnClickListener(this);
        view_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id not listed falls through the switch and does nothing.
        switch (v.getId()){
            //设置
            case R.id.view_mine_setting:
                AndroidUtils.gotoActivity(getActivity(),MineSettingActivity.class,true);
                break;
            //关于
            case R.id.view_mine_about:
                AndroidUtils.gotoActivity(getActivity(),MineAboutActivity.class,true);
                break;
            //意见反馈
            case R.id.view_mine_yjfk:
                AndroidUtils.gotoActivity(getActivity(),MineYjfkActivity.class,true);
                break;
            case R.id.view_mine_xqbg:
                AndroidUtils.gotoActivity(getActivity(),MineXqbgActivity.class,true);
                break;
            //帮助
            case R.id.view_mine_help:
                AndroidUtils.gotoActivity(getActivity(),MineHelpActivity.class,true);
                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from any page opened by onClick shows
        // fresh profile data.
        initData();
    }

    /**
     * 获取我的信息数据
     */
    private void initData(){
        HashMap<String,Object> params = new HashMap<>();
        // The request sends an empty parameter map and the answer arrives later in this callback.
        // The error, cancel and finish overrides only defer to MyCallBack.
        Xutils.Get(getActivity(), MyInterface.URL+ MyInterface.URL_HOME_GETINFO_INTERFACE, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The parsed info is stored in the field before setDataToView runs, because that
                // method reads the field rather than a parameter.
                mineinfo = JsonUtils.getInfo(result);
                // The flag is persisted under MySpKey.AUTH_USER, using the text view's context
                // rather than getActivity().
                Preferences.SaveBooleanPreference(nameTv.getContext(), MySpKey.AUTH_USER, mineinfo.isAuthUser());
                setDataToView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * 将数据设置到控件上
     */
    private void setDataToView(){
        //姓名
        nameTv.setText(mineinfo.getName());
        //学校年级班级
        schoolTv.setText(mineinfo.getSchoolName()+ (!mineinfo.getGradeName().equals("")?"  |  "+ mineinfo.getGradeName():""));
        //头像
        ImageOptions imageOptions  = new ImageOptions.Builder()

                //指定图片大小
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                //图片圆角角度
                .setRadius(DensityUtil.dip2px((int)Math.sqrt(12800)))
                //设置按照宽高比缩放图片
                .setCrop(true)
                //图片缩放模式
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)

                //请求图片的过程中显示的图片
                .setLoadingDrawableId(R.mipmap.img_tx)
                //请求失败后显示的图片
                .setFailureDrawableId(R.mipmap.img_tx)
                .build();
        // The same local image is used while loading and on failure, so an empty or broken avatar
        // URL still leaves a picture. (int)Math.sqrt(12800) truncates 113.137 to 113, so the
        // corner radius is 113 dp in pixels on a 50 dp square. The school line appends the grade
        // only when it is not empty, so school "A" with grade "B" becomes "A  |  B", and an empty
        // grade leaves just "A".
        x.image().bind(headImg, mineinfo.getUserHeaderRUrl(),imageOptions);
    }
}
