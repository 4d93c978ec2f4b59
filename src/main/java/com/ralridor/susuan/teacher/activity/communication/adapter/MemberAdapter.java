/*
 * Feeds a ListView of ranked users from one of two lists: the member list when it is not null,
 * otherwise the flower-rank list. getCount, getItem and getView each make that same null check, so
 * they always read the same source. Positions 0 to 2 are view type 1, which show a rank background
 * image, and every later position is type 0, which shows its 1-based number. Both types inflate
 * the same layout, and their two holder classes look up the same view ids. Because two view types
 * are declared, ListView hands back a recycled view only to a position of the same type, so the
 * tag cast in getView matches.
 */
package com.ralridor.susuan.teacher.activity.communication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.bean.FlowerRank;
import com.ralridor.susuan.teacher.bean.MemberInfo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MemberAdapter extends BaseAdapter{
    private Context context;
    private List<MemberInfo.DataBean> data;
    private List<FlowerRank.DataBean> flowerRankList;

    /**
     * Either list may be null, but if data is null then flowerRankList must not be, or getCount
     * throws.
     */
    public MemberAdapter(Context c, List<MemberInfo.DataBean> data, List<FlowerRank.DataBean> flowerRankList) {
        this.context = c;
        this.data = data;
        this.flowerRankList = flowerRankList;
    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        }
        return flowerRankList.size();
     }

    @Override
    public Object getItem(int position) {
        if (data != null) {
            return data.get(position);
        }
        return flowerRankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取当前条目显示view的类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // For example, positions 0, 1 and 2 return 1 (the top three), and position 3 and later
        // return 0.
        return position >2?0:1;
    }

    /*
   * getViewTypeCount（） 决定条目显示类型的个数
   *
   * 注意：一定要将所有类型都返回回来
   */
    @Override
    public int getViewTypeCount() {
        // This must cover both values that getItemViewType returns, 0 and 1, because ListView
        // expects each type to lie in the range from 0 up to this count.
        return 2;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // These circular avatar options are rebuilt on every getView call.
        ImageOptions options = new ImageOptions.Builder().setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.pk_img_user)
                .setFailureDrawableId(R.mipmap.pk_img_user).build();
        MyViewHolder holder = null;
        MyViewHolder1 holder1=null;
        // A fresh view gets the holder class that matches its type, and the holder is stored as
        // the view's tag for later reuse.
        if (convertView == null) {
            //拿到当前条目显示类型（getItemViewType（position））设置给当前的convertView
            int type = getItemViewType(position);

            if (type == 0) {
                View view = View.inflate(context, R.layout.addfriend_item, null);
                holder = new MyViewHolder(view);
                view.setTag(holder);
                convertView = view;

            }
            else if(type==1) {
                View view = View.inflate(context, R.layout.addfriend_item, null);
                holder1 = new MyViewHolder1(view);
                view.setTag(holder1);
                convertView = view;
            }
        } else {
            //强转成holder
            int type = getItemViewType(position);
            if (type == 0) {
                holder = (MyViewHolder) convertView.getTag();
            } else if (type == 1) {
                holder1 = (MyViewHolder1) convertView.getTag();
            }
        }
        if (this.data != null) {
            MemberInfo.DataBean dataBean = this.data.get(position);
            int type = getItemViewType(position);
            if (type == 0) {
                // The shown rank is 1-based: position 3 displays "4".
                holder.rank_num.setText(String.valueOf(position + 1));
                // An empty URL skips binding, so the head view is left as it was.
                if (!TextUtils.isEmpty(dataBean.getUserHeaderAUrl())) {
                    x.image().bind(holder.head, dataBean.getUserHeaderAUrl() + "", options);
                }
                if (!TextUtils.isEmpty(dataBean.getName())) {
                    holder.name.setText(dataBean.getName());
                } else {
                    // The name is cleared explicitly so that a recycled row does not keep the
                    // previous user's name.
                    holder.name.setText("");
                }
                holder.flower_num.setText(dataBean.getFlowers() + "");
            } else if (type == 1) {
                // Only positions 0, 1 and 2 reach type 1, so these three cases cover every row
                // here. Each sets a distinct rank background image, and no rank text is written.
                switch (position) {
                    case 0:
                        holder1.rank_num.setBackgroundResource(R.mipmap.tc_img_st);
                        break;
                    case 1:
                        holder1.rank_num.setBackgroundResource(R.mipmap.tc_img_nd);
                        break;
                    case 2:
                        holder1.rank_num.setBackgroundResource(R.mipmap.tc_img_rd);
                        break;
                }
                if (!TextUtils.isEmpty(dataBean.getUserHeaderAUrl())) {
                    x.image().bind(holder1.head, dataBean.getUserHeaderAUrl() + "", options);
                }
                if (!TextUtils.isEmpty(dataBean.getName())) {
                    holder1.name.setText(dataBean.getName());
                } else {
                    holder1.name.setText("");
                }
                holder1.flower_num.setText(dataBean.getFlowers() + "");
            }
        } else {
            // This mirrors the member branch field for field, reading the head URL, user name and
            // flower count from the flower-rank bean instead.
            FlowerRank.DataBean bean = this.flowerRankList.get(position);
            int type = getItemViewType(position);
            if (type == 0) {
                holder.rank_num.setText(String.valueOf(position + 1));
                if (!TextUtils.isEmpty(bean.getHeaderUrl())) {
                    x.image().bind(holder.head, bean.getHeaderUrl(), options);
                }
                if (!TextUtils.isEmpty(bean.getUserName())) {
                    holder.name.setText(bean.getUserName());
                } else {
                    holder.name.setText("");
                }
                // String.valueOf turns the count into text, so setText does not take it as a
                // resource id.
                holder.flower_num.setText(String.valueOf(bean.getFlowerCount()));
            } else if (type == 1) {
                switch (position) {
                    case 0:
                        holder1.rank_num.setBackgroundResource(R.mipmap.tc_img_st);
                        break;
                    case 1:
                        holder1.rank_num.setBackgroundResource(R.mipmap.tc_img_nd);
                        break;
                    case 2:
                        holder1.rank_num.setBackgroundResource(R.mipmap.tc_img_rd);
                        break;
                }
                if (!TextUtils.isEmpty(bean.getHeaderUrl())) {
                    x.image().bind(holder1.head, bean.getHeaderUrl(), options);
                }
                if (!TextUtils.isEmpty(bean.getUserName())) {
                    holder1.name.setText(bean.getUserName());
                } else {
                    holder1.name.setText("");
                }
                holder1.flower_num.setText(String.valueOf(bean.getFlowerCount()));
            }
        }
        return convertView;
    }
    /**
     * This is the holder for rows from the fourth one on. It finds the same four views as
     * MyViewHolder1.
     */
    public class MyViewHolder
    {

        private TextView name;
        private TextView rank_num;
        private TextView flower_num;

        private ImageView head;
        public MyViewHolder(View view)
        {
            head=view.findViewById(R.id.friend_head_id);
            name=view.findViewById(R.id.new_friend_id);
            rank_num=view.findViewById(R.id.member_text_num_id);
            flower_num=view.findViewById(R.id.flower_number_id);
        }

    }
    /**
     * This is the holder for the top three rows. It is kept as a separate class so the tag cast in
     * getView depends on the view type.
     */
    public  class MyViewHolder1
    {
        private ImageView head;
        private TextView name;
        private TextView rank_num;
        private TextView flower_num;
        public MyViewHolder1(View view)
        {
            head=view.findViewById(R.id.friend_head_id);
            name=view.findViewById(R.id.new_friend_id);
            rank_num=view.findViewById(R.id.member_text_num_id);
            flower_num=view.findViewById(R.id.flower_number_id);
        }
    }
}
