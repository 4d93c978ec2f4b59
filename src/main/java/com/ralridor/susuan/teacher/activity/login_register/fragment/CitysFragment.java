/*
 * Second step of the province, city, area and school chooser: it lists the entries returned for
 * the province code saved by ProvinceFragment. The request starts while the view is built. Its
 * callback copies each entry's name and code into datas, and the names alone into data, the list
 * the adapter shows. Tapping a row saves that entry's name and code, then swaps AreaFragment into
 * the fragment_id container; the back arrow swaps ProvinceFragment back in.
 */
package com.ralridor.susuan.teacher.activity.login_register.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitysFragment extends Fragment {
    private Toolbar tb;
    private ListView lv;
    private TextView city_name;
    /**
     * Maps of areaName and areaCode in response order; data mirrors their names index for index,
     * so datas.get(position) matches the row the user tapped.
     */
    private List<Map<String,String>> datas=new ArrayList<>();
    private List<String> data=new ArrayList<>();
    private ArrayAdapter<String> adaper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.city_item,null);
        tb = view.findViewById(R.id.choose_toolBar_id);
        tb.setNavigationIcon(R.mipmap.btn_back2);
        lv= view.findViewById(R.id.citys_listView_id);
        city_name = view.findViewById(R.id.all_citys_id);
        // The header is the stored name of the province whose code initData sends.
        city_name.setText(Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_PROVINCE,""));
        initData();
        // ArrayAdapter keeps the data list itself, so names appended in onSuccess show up after
        // notifyDataSetChanged; this assignment must happen before that callback runs.
        adaper = new ArrayAdapter<>(getActivity(), R.layout.province_lv, data);
        lv.setAdapter(adaper);
        initListen();
        return view;
    }

    private void initListen() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaFragment fragmrnt=new AreaFragment();
                Preferences.SaveStringPreference(getActivity(),MySpKey.USER_CITY,datas.get(position).get("areaName"));
                // AreaFragment reads USER_CITY_ID to build its own request, so both values are
                // saved before the transaction is committed.
                Preferences.SaveStringPreference(getActivity(),MySpKey.USER_CITY_ID,datas.get(position).get("areaCode"));
                getFragmentManager().beginTransaction().replace(R.id.fragment_id,fragmrnt).commit();
            }
        });
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceFragment provinceFragment =new ProvinceFragment();
                getFragmentManager().beginTransaction().replace(R.id.fragment_id, provinceFragment).commit();
            }
        });
    }

    private void initData() {
        String url= MyInterface.URL+MyInterface.URL_SCHOOL;
        // Empty if no province has been saved, in which case an empty areaCode is sent.
        String provinceCode= Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_PROVINCE_ID,"");
        String token= Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY,"");
        Log.i("TAG", "------------------------------" + provinceCode);
        Map<String ,Object> m=new HashMap<>();
        m.put("areaCode",provinceCode);
        Xutils.Get(getActivity(), url, m, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "--------------------------" + result);
                try {
                    JSONObject json=new JSONObject(result);
                    // A response without a success key throws JSONException, which is only
                    // printed; a value other than true just leaves the list empty.
                    if("true".equals(json.getString("success"))){

                        JSONArray areas=json.getJSONArray("data");
                        for (int i=0;i<areas.length();i++){
                            Map<String ,String> map=new HashMap<String ,String>();
                            JSONObject js=areas.getJSONObject(i);
                            String areaName=js.getString("areaName");
                            String areaCode=js.getString("areaCode");
                            map.put("areaName",areaName);
                            map.put("areaCode",areaCode);
                            datas.add(map);
                        }
                        // The displayed names are built from datas only after the whole array has
                        // parsed, so a bad entry mid-array leaves data empty rather than half
                        // filled.
                        for (int i=0;i<datas.size();i++){
                            data.add(datas.get(i).get("areaName"));
                        }
                        adaper.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Nothing is shown on a failed request; the list stays empty.
                super.onError(ex, isOnCallback);
            }
        });



    }
}
