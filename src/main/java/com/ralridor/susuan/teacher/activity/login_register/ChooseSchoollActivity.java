/*
 * Hosts the school selection by adding a ProvinceFragment into the fragment_id container through
 * the platform fragment manager; the activity adds no logic of its own.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.os.Bundle;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.login_register.fragment.ProvinceFragment;
import com.ralridor.susuan.teacher.base.BasicActivity;

public class ChooseSchoollActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);

        ProvinceFragment fragment = new ProvinceFragment();
        // commit only schedules the transaction, so the fragment is attached after onCreate
        // returns.
        getFragmentManager().beginTransaction().add(R.id.fragment_id,fragment).commit();

        initListen();
    }

    private void initListen() {


    }
}
