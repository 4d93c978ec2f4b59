/*
 * Shows user search results in a RecyclerView, and each row has an add-friend button. Binding
 * fills the user details, resets the button and status text, and tags the row's view with the
 * user's uuid. A click calls addFriend, which posts the request. On success it hides the button
 * and shows a waiting status, but only if the holder's tag still holds that uuid.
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
import com.ralridor.susuan.teacher.bean.QueryList;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearFriendAdapter extends RecyclerView.Adapter<SearFriendAdapter.ViewHolder> {
    private Context context;

    private List<QueryList> queryLists;

    public SearFriendAdapter(Context context, List<QueryList> queryLists) {
        this.context = context;
        this.queryLists = queryLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.search_result_lv, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // These circular avatar options are rebuilt on every bind.
        ImageOptions options = new ImageOptions.Builder().setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.pk_img_user)
                .setFailureDrawableId(R.mipmap.pk_img_user).build();
        final QueryList queryList = queryLists.get(position);
        x.image().bind(holder.head, queryList.getUserHeaderAUrl(), options);
        x.image().bind(holder.medal, queryList.getLevelPMedalAPath());
        // User type 2 shows the teacher tag, and any other type shows the student tag.
        holder.tagImage.setImageResource(queryList.getUserType() == 2 ? R.mipmap.img_tag_teacher : R.mipmap.img_tag_student);
        holder.name.setText(queryList.getName());
        holder.grade.setText(queryList.getGradeName());
        holder.school.setText(queryList.getSchoolName());
        // Both the button and the status are reset because a recycled holder may still show the
        // hidden button and the waiting text from an earlier success.
        holder.addFriends.setVisibility(View.VISIBLE);
        holder.status.setText("");
        // addFriend compares against this uuid tag to tell whether the holder still shows the same
        // user.
        holder.itemView.setTag(queryList.getUuid());
        // The listener is replaced on every bind and captures this bind's bean, so a click targets
        // the user the row showed when it was bound.
        holder.addFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFriend(queryList.getUuid(), "", holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return queryLists.size();
    }

    /**
     * Declared static, so it holds no reference to the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView head;
        private TextView name;
        private ImageView medal;
        private TextView grade;
        private TextView school;
        private TextView addFriends;
        private TextView status;
        private ImageView tagImage;

        ViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.head);
            name = itemView.findViewById(R.id.name);
            medal = itemView.findViewById(R.id.medal);
            grade = itemView.findViewById(R.id.grade);
            school = itemView.findViewById(R.id.school);
            addFriends = itemView.findViewById(R.id.addFriends);
            status = itemView.findViewById(R.id.status);
            tagImage = itemView.findViewById(R.id.img_tag);
        }
    }


    /**
     * Posts a friend request to toFriendUuid with the given message, which is empty when sent from
     * the click handler. The result updates the holder passed in while it still shows that user.
     */
    private void addFriend(final String uuid, String msg, final ViewHolder holder) {
        // The request URL is built from the base URL and the add-friends path.
        String url = MyInterface.URL + MyInterface.URL_ADDFRIENDS;
        Map<String, Object> payload = new HashMap<>();
        payload.put("toFriendUuid", uuid);
        payload.put("msg", msg);
        // The post runs asynchronously, so the holder may have been rebound to another row by the
        // time a callback runs.
        Xutils.Post(context, url, payload, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    //添加好友按钮的显示与隐藏
                    // A holder rebound to another user while waiting is left as that user's row.
                    if (uuid.equals(holder.itemView.getTag())) {
                        holder.addFriends.setVisibility(View.GONE);
                        holder.status.setText("等待验证");
                    }
                } else {
                    // On failure the response's data field is shown as a toast, and the row is
                    // left unchanged.
                    AndroidUtils.Toast(context, JsonUtils.getData(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors go only to the base callback. The button stays visible, so the request
                // can be sent again.
                super.onError(ex, isOnCallback);
            }
        });
    }
}
