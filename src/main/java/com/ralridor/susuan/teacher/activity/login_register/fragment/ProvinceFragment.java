/*
 * First step of the province, city, area and school chooser: it fetches the top-level list with a
 * fixed areaCode and shows the names. A tap saves the chosen province name and code, then swaps
 * CitysFragment into the fragment_id container. The back arrow closes the whole host activity,
 * since there is no earlier step. datas and data are filled together in the response callback,
 * keeping names and codes at matching positions.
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

public class ProvinceFragment extends Fragment {
    private Toolbar tb;
    private ListView lv;
    /**
     * Entries keep areaName and areaCode together in response order; data holds only the names
     * shown by the adapter, at the same indexes.
     */
    private List<Map<String,String>> datas=new ArrayList<>();
    private List<String> data=new ArrayList<>();
    private ArrayAdapter<String> adaper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.province_item,null);
        tb = view.findViewById(R.id.choose_toolBar_id);
        tb.setNavigationIcon(R.mipmap.btn_back2);
        lv= view.findViewById(R.id.province_listView_id);
        initData();
        // Created after initData starts the request; onSuccess calls notifyDataSetChanged on it,
        // so the response has to be handled after this assignment.
        adaper = new ArrayAdapter<>(getActivity(), R.layout.province_lv, data);
        lv.setAdapter(adaper);


        initListen();

        return view;
    }



    private void initListen() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CitysFragment fragment=new CitysFragment();
                Preferences.SaveStringPreference(getActivity(),MySpKey.USER_PROVINCE,datas.get(position).get("areaName"));
                // Later steps read both values: CitysFragment sends the code as its areaCode and
                // shows the name as its header.
                Preferences.SaveStringPreference(getActivity(),MySpKey.USER_PROVINCE_ID,datas.get(position).get("areaCode"));
                getFragmentManager().beginTransaction().replace(R.id.fragment_id,fragment).commit();
            }
        });
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity leaves whatever the chooser already wrote to preferences
                // in place.
                getActivity().finish();
            }
        });
    }

    private void initData() {
        String url= MyInterface.URL+MyInterface.URL_SCHOOL;
        String token= Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY,"");
        Log.i("TAG", "------------------------------" + url);
        Map<String ,Object> m=new HashMap<>();
        // Unlike the later steps, the code sent is a fixed literal rather than one read from
        // preferences.
        m.put("areaCode","000000");
        Xutils.Get(getActivity(), url, m, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "---------------------------" + result);
                try {
                    JSONObject json=new JSONObject(result);
                    // Only a success value reading true fills the list; otherwise the screen stays
                    // empty without a message.
                    if("true".equals(json.getString("success"))){

                        JSONArray areas=json.getJSONArray("data");
                        // A missing areaName or areaCode in any entry throws JSONException, which
                        // skips the name copy and refresh, so no row is shown.
                        for (int i=0;i<areas.length();i++){
                            Map<String ,String> map=new HashMap<String ,String>();
                            JSONObject js=areas.getJSONObject(i);
                            String areaName=js.getString("areaName");
                            String areaCode=js.getString("areaCode");
                            map.put("areaName",areaName);
                            map.put("areaCode",areaCode);
                            datas.add(map);
                        }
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
                super.onError(ex, isOnCallback);
            }
        });
    }
}
