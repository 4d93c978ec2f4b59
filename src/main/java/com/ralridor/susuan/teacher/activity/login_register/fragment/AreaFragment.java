/*
 * Third step of a chooser that walks from province to city to area to school: it lists the entries
 * returned for the city code picked in the previous step. onCreateView reads that code from
 * preferences, starts the request and binds the list; onSuccess fills two parallel lists and
 * refreshes the adapter. A tap saves the chosen area name and code to preferences, then replaces
 * this fragment in the shared fragment_id container with SchoollFragment, which reads them back.
 * The back arrow puts CitysFragment there instead.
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

public class AreaFragment extends Fragment {
    private Toolbar tb;
    private ListView lv;
    private TextView city_name;
    /**
     * One map per server entry, holding areaName and areaCode in response order; data keeps only
     * the names at the same indexes, which is what lets a tapped list position pick its code from
     * here.
     */
    private List<Map<String,String>> datas=new ArrayList<>();
    private List<String> data=new ArrayList<>();
    private ArrayAdapter<String> adaper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.area_item,null);
        tb = view.findViewById(R.id.choose_toolBar_id);
        tb.setNavigationIcon(R.mipmap.btn_back2);
        lv= view.findViewById(R.id.area_listView_id);
        city_name = view.findViewById(R.id.all_area_id);
        city_name.setText(Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_PROVINCE,""));
        // onSuccess calls notifyDataSetChanged on adaper, which is only assigned on the next line,
        // so the response must not be handled before onCreateView has finished.
        initData();
        adaper = new ArrayAdapter<>(getActivity(), R.layout.province_lv, data);
        lv.setAdapter(adaper);
        initListen();
        return view;
    }

    private void initListen() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SchoollFragment fragmrnt=new SchoollFragment();
                // The name and code are saved before the transaction so that SchoollFragment can
                // read USER_AREA_ID when it builds its view.
                Preferences.SaveStringPreference(getActivity(),MySpKey.USER_AREA,datas.get(position).get("areaName"));
                Preferences.SaveStringPreference(getActivity(),MySpKey.USER_AREA_ID,datas.get(position).get("areaCode"));
                getFragmentManager().beginTransaction().replace(R.id.fragment_id,fragmrnt).commit();
            }
        });
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CitysFragment citysFragment=new CitysFragment();
                getFragmentManager().beginTransaction().replace(R.id.fragment_id,citysFragment).commit();
            }
        });
    }

    private void initData() {
        String url= MyInterface.URL+MyInterface.URL_SCHOOL;
        String cidy_id= Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_CITY_ID,"");
        String token= Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY,"");
        Log.i("TAG", "------------------------------" + cidy_id);
        Map<String ,Object> m=new HashMap<>();
        m.put("areaCode",cidy_id);
        Xutils.Get(getActivity(), url, m, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "--------------------------" + result);
                try {
                    JSONObject json=new JSONObject(result);
                    // Any success value other than the text true skips the block, leaving the list
                    // empty with no message.
                    if("true".equals(json.getString("success"))){
                        JSONArray areas=json.getJSONArray("data");
                        // If an entry lacks areaName or areaCode, JSONException is thrown partway:
                        // earlier maps stay in datas, but the name copy and refresh below are
                        // skipped, so nothing is shown.
                        for (int i=0;i<areas.length();i++){
                            Map<String ,String> map=new HashMap<String ,String>();
                            JSONObject js=areas.getJSONObject(i);
                            String areaName=js.getString("areaName");
                            String areaCode=js.getString("areaCode");
                            map.put("areaName",areaName);
                            map.put("areaCode",areaCode);
                            datas.add(map);
                        }
                        // Copies every map in datas; on the first load datas started empty, so
                        // data ends up with the same length and order.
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
                // A failed request is only passed to the base callback; the list simply stays
                // empty.
                super.onError(ex, isOnCallback);
            }
        });



    }
}
