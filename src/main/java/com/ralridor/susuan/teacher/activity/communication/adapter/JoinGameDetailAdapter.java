/*
 * Binds a list of join-member detail beans to RecyclerView rows. onCreateViewHolder inflates one
 * item layout into a ViewHolder that finds its five views once, and onBindViewHolder fills those
 * views from the bean at the bound position. The adapter keeps the caller's list itself, so
 * changes the caller makes appear only after it notifies the adapter.
 */
package com.ralridor.susuan.teacher.activity.communication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.bean.JoinMemberDetail;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class JoinGameDetailAdapter extends RecyclerView.Adapter<JoinGameDetailAdapter.ViewHolder> {

    private Context context;
    private List<JoinMemberDetail.DataBean> dataBeanList;
    /**
     * Built once per adapter and reused for every head image: a circular, center-cropped avatar
     * that shows the default user picture both while loading and when loading fails.
     */
    ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.mipmap.pk_img_user)
            .setFailureDrawableId(R.mipmap.pk_img_user).build();

    public JoinGameDetailAdapter(Context context, List<JoinMemberDetail.DataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.join_game_detail_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JoinMemberDetail.DataBean dataBean = dataBeanList.get(position);
        // Concatenation turns the number into text, so setText receives a CharSequence and not an
        // int, which TextView would read as a resource id.
        holder.order.setText(dataBean.getNumber() + "");
        holder.name.setText(dataBean.getUserName());
        // The join time string is shown with a fixed label appended after it.
        holder.date.setText(dataBean.getJoinTimeStr() + "参赛");
        x.image().bind(holder.head,dataBean.getUserHeaderAUrl(),imageOptions);
        // The medal is bound without the shared options, so it gets no circular crop and no
        // placeholder.
        x.image().bind(holder.medal,dataBean.getLevelPMedalAPath());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, or this throws a NullPointerException when the RecyclerView
        // asks for the count.
        return dataBeanList.size();
    }

    /**
     * Caches the view lookups so that binding a recycled row does not call findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView order;
        private TextView name;
        private TextView date;
        private ImageView head;
        private ImageView medal;

        public ViewHolder(View itemView) {
            super(itemView);
            // The rank number goes into the layout's position view.
            order = itemView.findViewById(R.id.position);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
            head = itemView.findViewById(R.id.head);
            medal = itemView.findViewById(R.id.medal);
        }
    }
}
