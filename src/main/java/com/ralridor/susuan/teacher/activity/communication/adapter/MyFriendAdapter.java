/*
 * Feeds a ListView of contacts and implements SectionIndexer, using the first character of each
 * sort-letter string as the section. getView shows the letter header only on the first row whose
 * section matches, found by scanning the list from the top. It binds the avatar through xutils and
 * the level and tag images through Glide, and the user type decides between the teacher look and
 * the student look.
 */
package com.ralridor.susuan.teacher.activity.communication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.login_register.other.SortModel;
import com.ralridor.susuan.teacher.utils.TextConfigs;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyFriendAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    /**
     * Rows with equal sort letters must sit next to each other for each letter header to appear
     * once, because only the first row of each letter shows it.
     */
    private List<SortModel> data;

    public MyFriendAdapter(Context c, List<SortModel> data) {
        this.context = c;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SortModel model = data.get(position);
        MyViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_friend, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        //首字母索引
        int section = getSectionForPosition(position);
        // Tracing the letters A, A, B: position 0 has section 'A', whose first index is 0, so the
        // header shows. Position 1 also maps to index 0, which is not 1, so its header is hidden.
        // Position 2 has section 'B', first found at index 2, so the header shows.
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(model.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }

        ImageOptions options = new ImageOptions.Builder().setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.pk_img_user)
                .setFailureDrawableId(R.mipmap.pk_img_user).build();
        x.image().bind(holder.head, model.getUserHeader(), options);
        holder.name.setText(model.getName());
        // The user's auth flag is passed to TextConfigs along with the name view.
        TextConfigs.setTextDrawable(context, holder.name, model.isAuthUser());
        //判断是老师还是学生
        if (model.getUserType() == 2) {
            //如果是老师，不显示等级图标
            holder.levelImg.setVisibility(View.GONE);
            // User type 2 loads the teacher tag. Any other type is treated as a student.
            Glide.with(context).load(R.mipmap.img_tag_teacher).into(holder.tagImg);
        } else {
            // The level image is made visible again because a recycled view may have been hidden
            // by an earlier teacher row.
            holder.levelImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(model.getLevelPMedalAPath()).into(holder.levelImg);
            Glide.with(context).load(R.mipmap.img_tag_student).into(holder.tagImg);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided, and sections exist only as the character codes used by
        // the two methods below.
        return null;
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // This is a linear scan from the top, and getView calls it for every row. It returns the
        // first match, or -1 when nothing matches, which never equals a real position.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = data.get(i).getSortLetters();
            // Each sort string must be non-empty, or charAt(0) throws.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the character's code, so a sort letter starting with 'A' gives 65.
        return data.get(position).getSortLetters().charAt(0);
    }

    public class MyViewHolder {
        TextView tvLetter;
        private ImageView head;
        private TextView name;
        private ImageView levelImg;
        private ImageView tagImg;

        public MyViewHolder(View view) {
            tvLetter = view.findViewById(R.id.catalog);
            head = view.findViewById(R.id.head);
            name = view.findViewById(R.id.title);
            levelImg = view.findViewById(R.id.img_level);
            tagImg = view.findViewById(R.id.img_tag);
        }
    }

}
