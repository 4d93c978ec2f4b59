/*
 * Feeds a ListView of group rows, one per ClusteredList bean. getView reuses a recycled view
 * through its tagged holder, or inflates a new one, and then fills the group avatar, the name, the
 * team id and a line that joins the grade name with the member count.
 */
package com.ralridor.susuan.teacher.activity.communication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.bean.ClusteredList;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyClusteredAdapter extends BaseAdapter {
    private Context context;
    private List<ClusteredList.DataBean> dataBeans;

    public MyClusteredAdapter(Context context, List<ClusteredList.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        // The list must not be null, or this throws.
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView==null){
            // The layout is inflated with no parent. The holder is tagged onto the view so that
            // later recycles skip the findViewById lookups.
            convertView=View.inflate(context, R.layout.clustered_list,null);
            holder=new MyViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (MyViewHolder) convertView.getTag();
        }

        // The options use the group avatar drawable as both the loading and the failure image, and
        // they are rebuilt on every call.
        ImageOptions options=new ImageOptions.Builder().setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.nim_avatar_group)
                .setFailureDrawableId(R.drawable.nim_avatar_group).build();
        x.image().bind(holder.head,dataBeans.get(position).getHeaderUrl(),options);
        holder.name.setText(dataBeans.get(position).getName());
        holder.discussId.setText(dataBeans.get(position).getTeamId());
        // For example, grade name "X" and a total count of 30 give the text "X 30人".
        String gradePersonNum = dataBeans.get(position).getGradeName() + " " + dataBeans.get(position).getTotalCount() + "人";
        holder.gradePersonNum.setText(gradePersonNum);
        return convertView;
    }

    /**
     * Caches the four views of one group row.
     */
    public class MyViewHolder{
        private ImageView head;
        private TextView name;
        private TextView gradePersonNum;
        private TextView discussId;
        public MyViewHolder(View view){
            head= view.findViewById(R.id.clustered_image_id);
            name=view.findViewById(R.id.clustered_title_id);
            gradePersonNum = view.findViewById(R.id.gradePersonNum);
            discussId = view.findViewById(R.id.discussId);
        }
    }
}
