/*
 * Final step of the province, city, area and school chooser: it lists the schools returned for the
 * area code saved by AreaFragment, sorted by the first pinyin letter of each name and indexed by a
 * SideBar of letters. initView wires the views and listeners, then starts the request. filledData
 * turns the response into SortModel objects, which are sorted and placed in a new SortAdapter.
 * What a tap does depends on the stored SCHOOL_TYPE_ID: it either saves the school and closes, or
 * posts the change through submitChange. The back arrow returns to AreaFragment.
 */
package com.ralridor.susuan.teacher.activity.login_register.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.login_register.other.CharacterParser;
import com.ralridor.susuan.teacher.activity.login_register.other.PinyinComparator;
import com.ralridor.susuan.teacher.activity.login_register.other.SideBar;
import com.ralridor.susuan.teacher.activity.login_register.other.SortAdapter;
import com.ralridor.susuan.teacher.activity.login_register.other.SortModel;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SchoollFragment extends Fragment {
    private Toolbar tb;
    private View v;
    private ListView lv;
    /**
     * Raw entries in response order; rows on screen follow the sorted SourceDateList instead, so
     * taps read from the adapter rather than from this list.
     */
    private List<Map<String,String>> datas=new ArrayList<>();
    private SortAdapter adapter;
    private TextView city;
    private TextView schooll;
    private SideBar silderbar;
    /**
     * Null until the first successful response, as is adapter; the sidebar listener checks adapter
     * for null for that reason.
     */
    private List<SortModel> SourceDateList;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.schooll_item,null);
        initView();
        return v;
    }

    private void initView() {
        lv= v.findViewById(R.id.schooll_listView_id);
        silderbar = v.findViewById(R.id.sidrbar);
        city = v.findViewById(R.id.my_city_id);
        schooll = v.findViewById(R.id.my_schooll_id);
        tb = v.findViewById(R.id.choose_toolBar_id);
        tb.setNavigationIcon(R.mipmap.btn_back2);
        // The view named city gets the stored province name and the view named schooll the stored
        // city name.
        city.setText(Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_PROVINCE,""));
        schooll.setText(Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_CITY,""));
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        //    内容栏中点击字母显示滑动

        silderbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {

                //该字母首次出现的位置
                int position= adapter==null ? -1 : adapter.getPositionForSection(s.charAt(0));
                // -1 means no school starts with the touched letter (or the list has not loaded),
                // so the list is left where it is.
                if (position!=-1){
                    lv.setSelection(position);
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read on every tap; any value other than "1" or "2", including the empty default,
                // makes a tap do nothing.
                String userType= Preferences.getAppPreferences(getActivity()).getString(MySpKey.SCHOOL_TYPE_ID,"");
                // 类型 1：保存所选学校并关闭页面
                if ("1".equals(userType)){
                    // position indexes the adapter's sorted list, so the name and code come from
                    // the same SortModel the row shows.
                    Toast.makeText(getActivity().getApplication(),((SortModel)(adapter.getItem(position))).getName(),Toast.LENGTH_SHORT).show();
                    String schooll=((SortModel)(adapter.getItem(position))).getName();
                    String schoolId=((SortModel)(adapter.getItem(position))).getAreaCode();
                    // This branch only stores the choice locally and closes; nothing is sent to
                    // the server.
                    Preferences.SaveStringPreference(getActivity(),MySpKey.USER_SCHOOLL,schooll);
                    Preferences.SaveStringPreference(getActivity(),MySpKey.USER_SCHOOLLID,schoolId);
                    getActivity().finish();
                }else if ("2".equals(userType)){
                    // 类型 2：向服务器提交学校修改
                    submitChange(((SortModel)(adapter.getItem(position))).getAreaCode(),((SortModel)adapter.getItem(position)).getName());
                }

            }
        });
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaFragment fragment=new AreaFragment();
                getFragmentManager().beginTransaction().replace(R.id.fragment_id,fragment).commit();
            }
        });
        // The request is started last, after every listener is set; until it answers the list has
        // no adapter, so no row can be tapped.
        initData();
    }

    /**
     * Used by type 2 taps; unlike type 1 it writes no preferences, and the screen closes only if
     * the server reports success.
     */
    private void submitChange(String schoolId,String schoolName) {
        String proName= Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_PROVINCE,"");
        // Plain concatenation with no separator: a stored province name X and school name Y give
        // XY.
        String fullSchoolName=proName+schoolName;
        Map<String,String> m=new HashMap<>();
        m.put("schoolId",schoolId);
        m.put("schoolName",schoolName);
        m.put("fullSchoolName",fullSchoolName);
        // The three codes are whatever earlier steps saved; a step that saved nothing sends an
        // empty string.
        m.put("provinceCode",Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_PROVINCE_ID,""));
        m.put("cityCode",Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_CITY_ID,""));
        m.put("areaCode",Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_AREA_ID,""));
        Xutils.Post(getActivity(), MyInterface.URL + MyInterface.URL_HOME_UPDATA_USERSCHOOL_INTERFACE, m, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // JsonUtils.getFixResult decides success; on false the screen stays open so
                // another school can be picked.
                if (JsonUtils.getFixResult(result)){
                    AndroidUtils.Toast(getActivity(),"修改成功");
                    getActivity().finish();
                }else{
                    AndroidUtils.Toast(getActivity(),"修改失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors, cancellation and completion only reach the base callback, so a failed
                // post shows no message and keeps the screen open.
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
     *
     * 这里为需要吧汉字转化成拼音，然后右侧显示A..Z字母
     * @param content 传入需要转化的汉字集合
     * @return 返回一个集合
     */

    private List<SortModel> filledData(List<Map<String,String>> content){
        List<SortModel> sortList=new ArrayList<>();
        for (int i=0;i<content.size();i++){
            SortModel sortModel=new SortModel();
            // 将传入的内容存到一个类中
            sortModel.setName(content.get(i).get("areaName"));
            sortModel.setAreaCode(content.get(i).get("areaCode"));
            //将名称转为拼音后取首字母
            String pinyin = characterParser.getSelling(content.get(i).get("areaName"));
            // getSelling has to return at least one character, or substring(0, 1) throws. Worked
            // case: pinyin beginning beijing gives B; pinyin beginning with a digit such as 3
            // gives 3, which fails the A to Z test below.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // Names whose first character is not a letter A to Z share the # group.
            if (sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{

                sortModel.setSortLetters("#");
            }
            // One SortModel is added per input map, in input order; sorting happens in the caller.
            sortList.add(sortModel);
        }

        return sortList;
    }

    private void initData() {
        String url= MyInterface.URL+MyInterface.URL_SCHOOL;
        String area_id= Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_AREA_ID,"");
        String token= Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY,"");
        Map<String ,Object> m=new HashMap<>();
        m.put("areaCode",area_id);
        Xutils.Get(getActivity(), url, m, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json=new JSONObject(result);
                    if("true".equals(json.getString("success"))){
                        JSONArray areas=json.getJSONArray("data");
                        // A missing field in any entry throws JSONException here, which skips the
                        // conversion, sorting and adapter setup, leaving the list empty.
                        for (int i=0;i<areas.length();i++){
                            Map<String ,String> map=new HashMap<>();
                            JSONObject js=areas.getJSONObject(i);
                            String areaName=js.getString("areaName");
                            String areaCode=js.getString("areaCode");
                            map.put("areaName",areaName);
                            map.put("areaCode",areaCode);
                            datas.add(map);
                        }
                        //将数据转换为排序列表
                        SourceDateList = filledData(datas);
                        //给填入的数据进行排序
                        Collections.sort(SourceDateList,pinyinComparator);
                        // Sorting with pinyinComparator before building the adapter fixes the row
                        // order that taps see. The adapter is created only here, so the sidebar
                        // does nothing before the first successful response.
                        adapter = new SortAdapter(getActivity(),SourceDateList);
                        lv.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load only reaches the base callback; adapter stays null and the list
                // stays empty.
                super.onError(ex, isOnCallback);
            }
        });


    }

}
