/*
 * Renders feedback history entries: the question text and time, a status label, and a reply block
 * that is shown only when the entry has been answered. The list is the owning activity's own
 * object, held by reference, so the activity refills it and calls notifyDataSetChanged.
 */
package com.ralridor.susuan.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.bean.ReplyContent;
import com.ralridor.susuan.teacher.utils.TimeUtils;

import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.ViewHolder> {

    private Context context;

    private List<ReplyContent.DataBean> replyContentList;

    public FeedBackAdapter(Context context, List<ReplyContent.DataBean> replyContentList) {
        this.context = context;
        this.replyContentList = replyContentList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView userQuestion,questionTime,questionStatus,replyContent,replyTime;
        private LinearLayout llReply;

        public ViewHolder(View itemView) {
            super(itemView);

            userQuestion=itemView.findViewById(R.id.user_question_id);
            questionTime=itemView.findViewById(R.id.question_time_id);
            questionStatus=itemView.findViewById(R.id.question_status_id);
            replyContent=itemView.findViewById(R.id.reply_content_id);
            replyTime=itemView.findViewById(R.id.reply_time_id);
            llReply= itemView.findViewById(R.id.ll_reply_id);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.reply_content_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Rows are recycled, so every field that varies between entries is set again below.
        final ReplyContent.DataBean dataBean=replyContentList.get(i);

        // The question text is set when non-empty, and cleared otherwise so a recycled row keeps
        // no earlier question.
        if (!TextUtils.isEmpty(dataBean.getContent())) {
            viewHolder.userQuestion.setText(dataBean.getContent());
        } else {
            viewHolder.userQuestion.setText("");
        }
        // The question time goes through TimeUtils.formatTime while the reply time uses
        // TimeUtils.getTime, so the two can appear in different formats.
        viewHolder.questionTime.setText(TimeUtils.formatTime(dataBean.getCreateTime()));

        // Both branches set the block's visibility, the status text and its colour, because a
        // recycled holder may carry the other state. Only the replied branch fills the reply text
        // and time; in the other branch old values may remain, but llReply is GONE so they are
        // hidden.
        if (dataBean.isIsReply()){
            viewHolder.llReply.setVisibility(View.VISIBLE);

            viewHolder.questionStatus.setText("已回复");
            viewHolder.questionStatus.setTextColor(context.getResources().getColor(R.color.orange));

            viewHolder.replyContent.setText(dataBean.getReplyContent());
            viewHolder.replyTime.setText(TimeUtils.getTime(dataBean.getReplyTime()));
        }else{
            viewHolder.llReply.setVisibility(View.GONE);

            viewHolder.questionStatus.setText("未回复");
            viewHolder.questionStatus.setTextColor(context.getResources().getColor(R.color.green));
        }


    }

    @Override
    public int getItemCount() {
        return replyContentList.size();
    }
}
