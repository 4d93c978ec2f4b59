/*
 * Pages a list of ImageViews in a ViewPager, each page being the ImageView at its position, added
 * to the container when created and removed when destroyed.
 */
package com.ralridor.susuan.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralridor.susuan.teacher.info.HomeViewClass;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	private Context context;
	private List<ImageView> list;
	private List<HomeViewClass> listHome;
	private Intent intent;
	private String appAuthLoginUrl;

	public MyPagerAdapter(List<HomeViewClass>listHome,Context context,String appAuthLoginUrl) {
		super();
		this.listHome=listHome;
		this.context=context;
		this.appAuthLoginUrl=appAuthLoginUrl;
	}
	/**
	 * Must be called before the pager asks for getCount, which reads this list; until then list is
	 * null.
	 */
	public void setList(ArrayList<ImageView> list) {
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(list.get(position));
			list.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			// Returns the view itself as the page key, which isViewFromObject matches by identity.
			return list.get(position);


		}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position from the list instead of using the object passed in; both refer to
		// the same view as long as the list is unchanged.
		container.removeView(list.get(position));
	}
}
