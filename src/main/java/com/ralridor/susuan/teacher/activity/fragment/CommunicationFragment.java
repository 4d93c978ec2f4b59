/*
 * Shows a two-tab screen whose tab strip is bound to a pager holding a friend-list page and a
 * class-group page. onCreateView inflates the layout, then initView looks up and colours the tabs,
 * then initFragment builds the pages and adapter; that order matters because initFragment uses the
 * views initView found. The inner adapter reads the page list and the title array by the same
 * index.
 */
package com.ralridor.susuan.teacher.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.communication.fragment.MyClusteredFragment;
import com.ralridor.susuan.teacher.activity.communication.fragment.MyFriendFragment;

import java.util.ArrayList;
import java.util.List;

public class CommunicationFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private CommunicationAdapter adapter;
    private List<Fragment> fragments;
    /**
     * title[i] labels fragments.get(i), so this array must keep the same length and order as the
     * page list built in initFragment.
     */
    private String[] title = {"我的好友", "我的班群"};
    private View view;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_communication, null);
        initView();
        initFragment();
        return view;
    }

    private void initView() {
        tabLayout = view.findViewById(R.id.communication_tabLayout_id);
        viewPager = view.findViewById(R.id.communication_viewPager_id);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue));
        // The first colour is for unselected tab text and the second for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text), getResources().getColor(R.color.blue));


    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(new MyFriendFragment());
        fragments.add(new MyClusteredFragment());

        // The child manager is used because the pages live inside this fragment rather than
        // directly in the activity.
        adapter = new CommunicationAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's count and getPageTitle
        // values.
        tabLayout.setupWithViewPager(viewPager);

    }

    private class CommunicationAdapter extends FragmentPagerAdapter {

        public CommunicationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
