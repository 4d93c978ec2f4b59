/*
 * Shows a dialog with a profile card for one user, chosen by the uuid passed to newInstance. The
 * card has a teacher or student statistics block and friend buttons. onCreateView builds the image
 * options, looks up the views and wires the buttons, then requests the public profile. On success
 * that fills the card and starts a second request for the friend list, which decides which of the
 * add, delete and message buttons show. Button clicks act only once userDetail has loaded.
 * Deletion results go back to the host through the OnDeleteFriend listener given to
 * setOnDeleteFriend.
 */
package com.ralridor.susuan.teacher.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.bean.HonorListAll;
import com.ralridor.susuan.teacher.bean.ListAccount;
import com.ralridor.susuan.teacher.bean.UserDetail;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.session.SessionHelper;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class UserInfoDialogFragment extends DialogFragment {

    /**
     * Stays null until the profile request succeeds. The button handlers and initList's callback
     * both read it.
     */
    private UserDetail userDetail;

    /**
     * Built in initView before any request starts, so the image binds in the callbacks always have
     * options to use.
     */
    private ImageOptions imageHeader,imageFrame,imageMedalOption;

    private ImageView user_head,user_head_frame,user_Medal,tagImg;

    private TextView user_Name,user_Grade,user_Rule,user_Percent,user_pkCount;

    private Button addFriend,deleteFriend,sendMessage;

    private LinearLayout medalLayout;

    private TextView view1,view2,view3;

    /**
     * Values travel in the arguments Bundle, so they survive the system recreating the fragment. A
     * type of 2 selects the teacher statistics in initData, and any other value selects the
     * student ones.
     */
    public static UserInfoDialogFragment newInstance(String userID ,String school,int type){
        Bundle bundle=new Bundle();
        bundle.putString("uUid",userID);
        bundle.putString("schoolName",school);
        bundle.putInt("userType",type);
        UserInfoDialogFragment userInfoDialogFragment=new UserInfoDialogFragment();
        userInfoDialogFragment.setArguments(bundle);
        return userInfoDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature is requested here because window features must be set before the
        // dialog's content is installed, which happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view=inflater.inflate(R.layout.user_info_dialog_item,container,false);
        // initView runs first because initData's callbacks and initListen both use the views it
        // finds.
        initView(view);
        initData();
        initListen();
        return view;
    }

    /**
     * Set by the host after newInstance. It is read only when a delete request returns.
     */
    private OnDeleteFriend onDeleteFriend;

    public void setOnDeleteFriend(OnDeleteFriend onDeleteFriend) {
        this.onDeleteFriend = onDeleteFriend;
    }

    private void initListen(){
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler does nothing until the profile has loaded with a non-empty uuid.
                if (userDetail!=null&&!TextUtils.isEmpty(userDetail.getUuid())){
                    SessionHelper.startP2PSession(getActivity(),userDetail.getUuid());
                }
            }
        });
        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetail!=null&&!TextUtils.isEmpty(userDetail.getUuid())){
                    // A null message is put into the "msg" request parameter.
                    doAddFriend(userDetail.getUuid(),null);
                }
            }
        });
        deleteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userDetail!=null&&!TextUtils.isEmpty(userDetail.getUuid())){
                    // The delete request is sent only from the positive button. Cancel just closes
                    // the confirmation, and this dialog itself stays open.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("友情提示！")
                            .setMessage("您确定删除此好友")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteFriend(userDetail.getUuid());
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void initData(){
        String url= MyInterface.URL+MyInterface.URL_PUBLIC_INFO;
        Map<String,Object> map=new HashMap<>();
        // The uuid comes from the arguments, so getArguments() must be non-null, as newInstance
        // ensures.
        map.put("uuid",getArguments().getString("uUid"));
        Xutils.Get(getActivity(), url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A dialog closed before the answer has no activity to draw in any more.
                if (!isAdded()){
                    return;
                }
                // Only the data part of the response is turned into a UserDetail by Gson.
                if (JsonUtils.getSuccess(result)){
                    userDetail=new Gson().fromJson(JsonUtils.getData(result),UserDetail.class);
                    if (userDetail!=null){
                        UserDetail.SCountVOBean sCountVO;
                        UserDetail.TCountVOBean tCountVO;
                        // The friend-list request starts only after userDetail is assigned,
                        // because its callback compares userDetail's uuid.
                        initList();
                        x.image().bind(user_head,userDetail.getUserHeaderAUrl(),imageHeader);
                        x.image().bind(user_head_frame,userDetail.getLevelPHeaderAPath(),imageFrame);
                        x.image().bind(user_Medal,userDetail.getLevelPMedalAPath());
                        user_Name.setText(userDetail.getName());
                        // The school argument is shown first. The teacher branch then replaces it
                        // with the school name from the profile.
                        user_Grade.setText(getArguments().getString("schoolName"));
                        if (getArguments().getInt("userType")==2) {
                            tCountVO = userDetail.getTCountVO();
                            view1.setText("班级数---------------------------------");
                            view2.setText("学生数---------------------------------");
                            view3.setText("作业数---------------------------------");
                            // Counts are turned into text by adding an empty string.
                            user_Rule.setText(tCountVO.getdTotalCount() + "");
                            user_Percent.setText(tCountVO.getdTotalMCount() + "");
                            user_pkCount.setText(tCountVO.getHomeworkCount() + "");
                            Glide.with(getActivity()).load(R.mipmap.img_tag_teacher).into(tagImg);
                            user_Grade.setText(userDetail.getSchoolName());
                        }else {
                            sCountVO = userDetail.getSCountVO();
                            view1.setText("闯     关---------------------------------");
                            view2.setText("PK胜率---------------------------------");
                            view3.setText("PK胜场---------------------------------");
                            Glide.with(getActivity()).load(R.mipmap.img_tag_student).into(tagImg);
                            user_Rule.setText(sCountVO.getNowBreakthroughStr());
                            // Integer division is avoided by casting to double, and the result is
                            // truncated. For example, 3 wins of 7 gives 42.857, shown as "42%".
                            // With zero total games the division yields NaN, and (int)NaN is 0, so
                            // "0%" is shown.
                            user_Percent.setText((int) ((double) sCountVO.getPkWinCount() / (double) sCountVO.getPkTotalCount() * 100) + "%");
                            user_pkCount.setText(sCountVO.getPkWinCount() + "");
                            // The honor map is keyed by honor id. Ids in the user's list that are
                            // missing from the map are skipped, so no empty image is added.
                            Map<Integer, HonorListAll.DataBean> map = JsonUtils.getHonorListAll(getActivity());
                            for (int i = 0; i < userDetail.getHonorIdList().size(); i++) {
                                if (map.get(userDetail.getHonorIdList().get(i)) == null) continue;
                                ImageView img = new ImageView(getActivity());
                                // Each medal image is 64 dp square, converted to pixels with the
                                // current display metrics.
                                img.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics())));
                                x.image().bind(img, map.get(userDetail.getHonorIdList().get(i)).getAPicUrl(), imageMedalOption);
                                // Medals are appended to the layout in the order of the user's
                                // honor id list.
                                medalLayout.addView(img);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void initView(View view){
        // The header uses a circle and a placeholder, the frame uses a circle with no placeholder,
        // and the medal option also keeps images in the memory cache.
        imageHeader = new ImageOptions.Builder()
                .setCircular(true)
                //图片缩放模式
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)

                //请求图片的过程中显示的图片
                .setLoadingDrawableId(R.mipmap.pk_img_user)
                //请求失败后显示的图片
                .setFailureDrawableId(R.mipmap.pk_img_user)
                .build();

        imageFrame = new ImageOptions.Builder()
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        imageMedalOption = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.black)
                .setUseMemCache(true)
                .setFailureDrawableId(R.mipmap.black)
                .build();
        user_head=view.findViewById(R.id.head_id);

        user_head_frame=view.findViewById(R.id.rank_user_details_id);

        user_Name=view.findViewById(R.id.name_id);

        user_Grade=view.findViewById(R.id.grade_id);

        user_Medal=view.findViewById(R.id.medal_grades_id);

        tagImg=view.findViewById(R.id.img_tag);

        user_Rule=view.findViewById(R.id.rush_id);

        user_Percent=view.findViewById(R.id.pk_percent_id);

        user_pkCount=view.findViewById(R.id.pk_count_id);

        addFriend=view.findViewById(R.id.rank_add_friend_id);

        deleteFriend=view.findViewById(R.id.delete_friend_id);

        sendMessage=view.findViewById(R.id.send_friend_message_id);

        medalLayout=view.findViewById(R.id.myMedal_id);

        view1=view.findViewById(R.id.view_1);

        view2=view.findViewById(R.id.view_2);

        view3=view.findViewById(R.id.view_3);
    }

    /**
     * Fetches the current user's friend uuids and sets the three button visibilities from whether
     * this profile's uuid is among them.
     */
    private void initList(){
        String url= MyInterface.URL+MyInterface.URL_LIST;
        HashMap<String,Object> params=new HashMap<>();
        Xutils.Get(getActivity(), url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!isAdded()){
                    return;
                }
                if (JsonUtils.getSuccess(result)){
                    // The whole response is parsed as a ListAccount, whose data is a list of uuid
                    // strings that is joined into one string below.
                    List<String> frendList=new Gson().fromJson(result,ListAccount.class).getData();
                    StringBuilder stringBuilder=new StringBuilder();
                    String strFriendList;
                    for (int i=0;i<frendList.size();i++){
                        stringBuilder.append(frendList.get(i));
                    }
                    strFriendList=stringBuilder.toString();
                    // When the profile belongs to the stored current user, the buttons keep the
                    // visibility set in the layout.
                    if (!Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_ID_KEY,"").equals(userDetail.getUuid())) {
                        // For a friend, delete and message are shown and add is hidden. For anyone
                        // else it is the reverse.
                        deleteFriend.setVisibility(strFriendList.contains(userDetail.getUuid()) ? View.VISIBLE : View.GONE);
                        addFriend.setVisibility(strFriendList.contains(userDetail.getUuid()) ? View.GONE : View.VISIBLE);
                        sendMessage.setVisibility(strFriendList.contains(userDetail.getUuid()) ? View.VISIBLE : View.GONE);
                    }
                }else {
                    // When the server reports failure, its message is shown as a toast.
                    AndroidUtils.Toast(getActivity(),JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Posts a friend request and toasts the server's data text on success or its message on
     * failure. Button visibility is not changed here.
     */
    private void doAddFriend(String uuid,String msg){
        String url= MyInterface.URL+MyInterface.URL_ADDFRIENDS;
        Map<String, Object> params=new HashMap<>();
        params.put("toFriendUuid",uuid);
        params.put("msg",msg);
        Xutils.Post(getActivity(), url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!isAdded()){
                    return;
                }
                if (JsonUtils.getSuccess(result)){
                    AndroidUtils.Toast(getActivity(),JsonUtils.getData(result));
                }else {
                    AndroidUtils.Toast(getActivity(),JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Posts the deletion and leaves all handling of the outcome to the OnDeleteFriend listener.
     * This dialog changes nothing itself.
     */
    private void deleteFriend(String uuid){
        String url= MyInterface.URL+MyInterface.URL_DELETE_FRIEND;
        Map<String,Object> params=new HashMap<>();
        params.put("friendUuid",uuid);
        Xutils.Post(getActivity(), url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A dialog the system recreated, or one shown without setOnDeleteFriend, has no
                // listener.
                if (onDeleteFriend==null){
                    return;
                }
                if (JsonUtils.getSuccess(result)){
                    // The listener receives the raw response whether or not the server reports
                    // success.
                    onDeleteFriend.isSuccess(true,result);
                }else {
                    onDeleteFriend.isSuccess(false,result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * is is true when the server reports success, and result is the raw response text.
     */
    public interface OnDeleteFriend{
        void isSuccess(boolean is,String result);
    }
}
