/*
 * Shows a leaderboard of at most ten FlowerRanks rows. Each row has a medal image for ranks 1 to 3
 * or a plain number for other ranks, a round avatar, level icon and medal images, the user name,
 * and a score. The type passed to the constructor decides whether the score is energy with one
 * suffix (type 0) or flower count with another (any other value).
 */
package com.ralridor.susuan.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.info.FlowerRanks;
import com.ralridor.susuan.teacher.utils.GlideCircleTransform;

import java.util.ArrayList;

public class GardenRankAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Fixed at construction; 0 selects energy and any other value selects flower count.
	 */
	private int type;
	ArrayList<FlowerRanks> arrayList;
	Context context;

	public GardenRankAdapter(Context context, ArrayList<FlowerRanks> arrayList, int type) {
		inflater = LayoutInflater.from(context);
		this.type = type;
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// Caps the list at ten rows: a list of 25 shows its first ten, a list of 4 shows all four.
		// The number displayed comes from getRankNum rather than the position, so the caller must
		// pass entries already in rank order.
		return arrayList.size()>=10?10:arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_garden_rank, null);
		}

		holder.numberImg = convertView.findViewById(R.id.img_number);
		holder.numberTv = convertView.findViewById(R.id.tv_number);
		holder.headImg = convertView.findViewById(R.id.img_head);
		holder.iconImg = convertView.findViewById(R.id.img_icon);
		holder.nameTv = convertView.findViewById(R.id.tv_name);
		holder.levelImg = convertView.findViewById(R.id.img_level);
		holder.energyTv = convertView.findViewById(R.id.tv_rate);

		FlowerRanks flowersRankInfo = arrayList.get(position);
		// Ranks 1, 2 and 3 each load their own image and hide the number text. Every branch sets
		// both visibilities, so a recycled row switches correctly between image and text. A rank
		// of 0 or below goes to the text branch.
		if (flowersRankInfo.getRankNum() == 1) {
			Glide.with(context).load(R.mipmap.icon_paiming_1).into(holder.numberImg);
			holder.numberImg.setVisibility(View.VISIBLE);
			holder.numberTv.setVisibility(View.GONE);
		} else if (flowersRankInfo.getRankNum() == 2) {
			Glide.with(context).load(R.mipmap.icon_paiming_2).into(holder.numberImg);
			holder.numberImg.setVisibility(View.VISIBLE);
			holder.numberTv.setVisibility(View.GONE);
		} else if (flowersRankInfo.getRankNum() == 3) {
			Glide.with(context).load(R.mipmap.icon_paiming_3).into(holder.numberImg);
			holder.numberImg.setVisibility(View.VISIBLE);
			holder.numberTv.setVisibility(View.GONE);
		} else {
			holder.numberImg.setVisibility(View.GONE);
			holder.numberTv.setVisibility(View.VISIBLE);
			// Adding "" turns the int into a String, because TextView.setText(int) would treat the
			// number as a string resource id.
			holder.numberTv.setText(flowersRankInfo.getRankNum() + "");
		}
		Glide.with(context).load(flowersRankInfo.getLevelPHeaderAPath()).into(holder.iconImg);
		// If the avatar URL fails to load, the default user image is shown instead; a loaded
		// avatar is clipped by GlideCircleTransform.
		Glide.with(context).load(flowersRankInfo.getUserHeaderAUrl())
				.apply(new RequestOptions().error(R.mipmap.pk_img_user).transform(new GlideCircleTransform(context))).into(holder.headImg);
		Glide.with(context).load(flowersRankInfo.getLevelPMedalAPath()).into(holder.levelImg);
		holder.nameTv.setText(flowersRankInfo.getUserName());
		if (type == 0) {
			holder.energyTv.setText(flowersRankInfo.getEnergy() + "点");
		} else {
			holder.energyTv.setText(flowersRankInfo.getFlowerNum() + "朵");
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView numberImg, headImg, iconImg, levelImg;
		private TextView nameTv, energyTv, numberTv;
	}
}
