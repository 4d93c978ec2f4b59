/*
 * Binds ActivitysContent.DataBean entries to RecyclerView rows that show a cover, topic, read
 * count and creation date. Tapping a row opens ActivityDetailActivity with that entry's id, topic,
 * time, page URL and read count. The list is kept by reference, so whoever owns it changes it and
 * notifies the adapter, and getItemCount reads its current size on each call.
 */
package com.ralridor.susuan.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.login_register.ActivityDetailActivity;
import com.ralridor.susuan.teacher.bean.ActivitysContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder> {

    private Context context;

    private List<ActivitysContent.DataBean> dataBeanList;

    public ActivityAdapter(Context context, List<ActivitysContent.DataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView coverPic;
        private TextView topic, createTime, readNum;

        public ViewHolder(View itemView) {
            super(itemView);

            coverPic = itemView.findViewById(R.id.activitys_cover_id);
            topic=itemView.findViewById(R.id.actvitys_topic_id);
            createTime = itemView.findViewById(R.id.actvity_createTime_id);
            readNum = itemView.findViewById(R.id.actvity_readNum_id);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder inholder, final int position) {
        // A new click listener is set on every bind and captures this entry, so a recycled row
        // always opens the entry it currently shows.
        final ActivitysContent.DataBean dataBean=dataBeanList.get(position);

        inholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDetailActivity.startActivity(context, dataBean.getId(),dataBean.getTopic(),dataBean.getCreateTime(), dataBean.getPageUrl(),dataBean.getReadNum());

            }
        });

        // A cover is loaded only when the URL is non-empty; with none, no Glide request starts and
        // an earlier cover is cleared, as an empty topic clears the text, so a recycled row shows
        // nothing of the entry it held before.
        if (!TextUtils.isEmpty(dataBean.getCoverPic())){
            Glide.with(context).load(dataBean.getCoverPic()).into(inholder.coverPic);
        }else{
            Glide.with(context).clear(inholder.coverPic);
        }
        if (!TextUtils.isEmpty(dataBean.getTopic())){
            inholder.topic.setText(dataBean.getTopic());
        }else{
            inholder.topic.setText("");
        }
        // The read count is appended after a fixed label with no formatting, so 1200 shows as
        // 1200.
        inholder.readNum.setText("阅读量:"+dataBean.getReadNum());

        // createTime is read as epoch milliseconds and formatted in the device time zone; a value
        // of 0 shows as 1970/01/01 or 1969/12/31 depending on that zone.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
        String time=sdf.format(new Date(dataBean.getCreateTime()));
        inholder.createTime.setText(time);

    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
