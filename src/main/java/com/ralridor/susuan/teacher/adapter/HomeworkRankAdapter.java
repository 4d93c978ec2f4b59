/*
 * Fills a ranking list of students for one homework, one row per HomeworkRankItemInfo in list
 * order, with a rank badge, avatar, name, two result blocks and a flower toggle. Each result block
 * shows a rate and a time when its length is above zero, and a not-submitted view otherwise.
 * Tapping the flower posts the opposite flower state to the server through setFlower, and only a
 * successful reply changes the icon and the stored item. homeWorkResult supplies the homework id
 * and name sent with that request.
 */
package com.ralridor.susuan.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.info.HomeWorkResult;
import com.ralridor.susuan.teacher.info.HomeworkRankItemInfo;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MathUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.TimeUtils;
import com.ralridor.susuan.teacher.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeworkRankAdapter extends BaseAdapter{

    /**
     * Rows come from this list by position, and setFlower's success handler writes the new state
     * back into it, so the rank shown is simply the list order.
     */
    ArrayList<HomeworkRankItemInfo>  arrayList;
    private LayoutInflater inflater;
    private Context context;
    private HomeWorkResult homeWorkResult;

    public HomeworkRankAdapter(Context context, ArrayList<HomeworkRankItemInfo>  arrayList, HomeWorkResult homeWorkResult) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrayList=arrayList;
        this.homeWorkResult=homeWorkResult;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {

        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final because the flower listener below captures it to reach this row's icon.
        final ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_homework_detail, null);
        }
            holder.numberImg = convertView.findViewById(R.id.img_number);
            holder.numberTv = convertView.findViewById(R.id.tv_number);
            holder.headImg = convertView.findViewById(R.id.img_head);
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            holder.rateTv = convertView.findViewById(R.id.tv_rate);
            holder.timeTv = convertView.findViewById(R.id.tv_time);
            holder.resultView = convertView.findViewById(R.id.view_result);
            holder.noSubmitView = convertView.findViewById(R.id.view_no_submit);
            holder.rateTv2 = convertView.findViewById(R.id.tv_rate_2);
            holder.timeTv2 = convertView.findViewById(R.id.tv_time_2);
            holder.resultView2 = convertView.findViewById(R.id.view_result_2);
            holder.noSubmitView2 = convertView.findViewById(R.id.view_no_submit_2);
            holder.flowerImg = convertView.findViewById(R.id.img_flower);


        final HomeworkRankItemInfo item=arrayList.get(position);
        // The avatar is requested at 50 dp square and center-cropped. The radius argument
        // (int)Math.sqrt(12800) truncates 113.137 to 113 dp. Both loading and failure show the
        // default user picture.
        ImageOptions options = new ImageOptions.Builder().setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50)).setRadius(DensityUtil.dip2px((int)Math.sqrt(12800)))
                // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.pk_img_user).setFailureDrawableId(R.mipmap.pk_img_user).build();

        x.image().bind(holder.headImg, item.getHeadPath(), options);
        holder.nameTv.setText(item.getRealName());

        // A length of zero or less counts as not submitted for the first result, and the same test
        // on getLength2 drives the second block.
        if (item.getLength()<=0){
            holder.noSubmitView.setVisibility(View.VISIBLE);
            holder.resultView.setVisibility(View.GONE);
        }else {
            holder.noSubmitView.setVisibility(View.GONE);
            holder.resultView.setVisibility(View.VISIBLE);

            // Shows whatever MathUtils.getRate returns for the right and total counts, with a
            // percent sign appended.
            holder.rateTv.setText(MathUtils.getRate(0,item.getRightCount(),item.getTotalCount())+"%");
            holder.timeTv.setText("" + TimeUtils.ms2str(item.getLength()));
        }

        if (item.getLength2()<=0){
            holder.noSubmitView2.setVisibility(View.VISIBLE);
            holder.resultView2.setVisibility(View.GONE);
        }else {
            holder.noSubmitView2.setVisibility(View.GONE);
            holder.resultView2.setVisibility(View.VISIBLE);
            // The second result's rate uses rightCount2 against the second set's own total.
            holder.rateTv2.setText("" + MathUtils.getRate(0, item.getRightCount2(), item.getRightCount2() + item.getWrongCount2()) + "%");
            holder.timeTv2.setText("" + TimeUtils.ms2str(item.getLength2()));
        }
        // A flower value of 2 shows the flower image, and any other value, including 0, shows
        // flower_pre.
        if (item.getFlower()==2){
            holder.flowerImg.setImageResource(R.mipmap.flower);
        }else {
            holder.flowerImg.setImageResource(R.mipmap.flower_pre);
        }
        holder.flowerImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the icon and the position captured at this binding, which setFlower uses
                // to update the view and the list entry on success.
                setFlower(holder.flowerImg,item,position);
            }
        });

            // The first three positions get medal images instead of a number; from the fourth on,
            // the text shows position + 1, so position 3 shows "4".
            if (position + 1 == 1) {
                holder.numberImg.setBackgroundResource(R.mipmap.work_img_1st);
                holder.numberImg.setVisibility(View.VISIBLE);
                holder.numberTv.setVisibility(View.GONE);
            } else if (position + 1 == 2) {
                holder.numberImg.setBackgroundResource(R.mipmap.work_img_2nd);
                holder.numberImg.setVisibility(View.VISIBLE);
                holder.numberTv.setVisibility(View.GONE);
            } else if (position + 1 == 3) {
                holder.numberImg.setBackgroundResource(R.mipmap.work_img_3rd);
                holder.numberImg.setVisibility(View.VISIBLE);
                holder.numberTv.setVisibility(View.GONE);
            } else {
                holder.numberImg.setVisibility(View.GONE);
                holder.numberTv.setVisibility(View.VISIBLE);
                holder.numberTv.setText("" + (position + 1));
            }
        return convertView;
    }


    class ViewHolder {
        private TextView numberTv;
        private ImageView numberImg;
        private ImageView headImg;
        private TextView nameTv;
        private TextView rateTv;
        private TextView timeTv;
        private RelativeLayout resultView;
        private RelativeLayout noSubmitView;
        private TextView rateTv2;
        private TextView timeTv2;
        private RelativeLayout resultView2;
        private RelativeLayout noSubmitView2;
        private ImageView flowerImg;
    }

    /**
     * Sends the homework and student identity with the target state: a current flower of 2 becomes
     * 1, and any other value becomes 2. The request goes to MyInterface.URL plus
     * "teacherqudata/setflower" through Xutils.Post. When JsonUtils.getSuccess accepts the reply,
     * the icon and the arrayList entry switch to the sent state. Otherwise the message from
     * JsonUtils.getMsg is toasted and nothing changes.
     */
    public void setFlower(final ImageView flowerImg, HomeworkRankItemInfo item, final int position){
        Map<String,Object> params=new HashMap<>();
        params.put("homeworkId",homeWorkResult.getHomeWorkId());
        params.put("stulogId",item.getStulogId());
        params.put("homeworkName",homeWorkResult.getWorkName());
        params.put("stuName",item.getRealName());
        int flower=0;
        if (item.getFlower()==2){
            flower=1;
        }else {
            flower=2;
        }
        params.put("flower",flower);
        // Copied into a final local because flower is reassigned above, and the anonymous callback
        // needs the state that was sent.
        final int finalFlower=flower;
        Xutils.Post(context, MyInterface.URL + "teacherqudata/setflower",params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(JsonUtils.getSuccess(result)){
                    if (finalFlower==2){
                        flowerImg.setImageResource(R.mipmap.flower);
                        // Writes by position into arrayList, so the next bind of this row and the
                        // next tap both start from the confirmed state.
                        arrayList.get(position).setFlower(2);
                    }else {
                        flowerImg.setImageResource(R.mipmap.flower_pre);
                        arrayList.get(position).setFlower(1);
                    }
                }else {
                    AndroidUtils.Toast(context,JsonUtils.getMsg(result));
                }
            }

            // Error, cancel and finish only defer to MyCallBack, so the icon and the item stay as
            // they were.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

    }
}
