/*
 * Builds a fixed help FAQ from in-code arrays and shows it in an ExpandableListView through
 * HelpAdapter. Each entry in titles becomes a group whose children pair one question with its
 * answer. Everything is built once in initview, with no network or preference access.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.adapter.HelpAdapter;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.info.HelpQuestionInfo;
import com.ralridor.susuan.teacher.info.MineHelpItemInfo;

import java.util.ArrayList;
import java.util.List;

public class MineHelpActivity extends BasicActivity {

    private ImageView leftImg;
    private TextView titleTv;
    private ExpandableListView listView;

    private HelpAdapter adapter;
    private List<String[]> questionLists = new ArrayList<>();
    private List<String []> answerLists = new ArrayList<>();
    private String [] titles = {"作业","班群","其他"};
    /**
     * questions and answers are parallel: row i belongs to titles[i], and questions[i][j] pairs
     * with answers[i][j]. Each answers row needs at least as many entries as its questions row,
     * and both arrays need at least as many rows as titles, or the build loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private String [][] questions = {
            {"1.作业需要手动批改吗？","2.作业可以删除吗？"},
            {"1.怎么创建班群？","2.怎样解散班群？","3.班群可以聊天吗？"},
            {"1.忘记密码怎么办？","2.登录的时候一直显示加载中..."}
    };
    private String [][] answers = {
            {"不需要，作业题目都是由系统自动判定对错的。","可以的，点击作业页面左下方的“删除”可以删除作业。"},
            {"在班群页面可以创建班群。创建班群后会生成班群号，学生搜索班群号后可以申请加入班群。","在班群信息页面下方，选择解散班群即可。","可以的，进入班群后，可以发文字、图片、语音、视频、文件等。"},
            {"可以在登录界面，选择“忘记密码”，使用手机号找回密码。","登录界面显示加载中，很可能是由于没有连接网络或者网络条件很差导致的，请检查网络后再试。"}
    };
    /**
     * Filled once in initview and handed to the adapter, so the groups appear in titles order.
     */
    private ArrayList<MineHelpItemInfo> arrayList = new ArrayList<MineHelpItemInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_help);

        initview();
    }

    private void initview() {
        leftImg= findViewById(R.id.img_left);
        titleTv= findViewById(R.id.tv_title);
        titleTv.setText("帮助");
        listView= findViewById(R.id.expandable_listview);
        // Passing null removes the default expand and collapse arrow from each group.
        listView.setGroupIndicator(null);

        //set title
        for (int i=0 ; i < titles.length; i++) {
            MineHelpItemInfo item = new MineHelpItemInfo();
            item.setTitle(titles[i]);
            ArrayList<HelpQuestionInfo> list = new ArrayList<>();
            for (int j=0; j < questions[i].length;j++) {
                HelpQuestionInfo info = new HelpQuestionInfo();
                info.setQuestion(questions[i][j]);
                info.setAnswer(answers[i][j]);
                list.add(info);
            }
            item.setArrayList(list);
            arrayList.add(item);
        }

        // The adapter is created only after arrayList is fully built, so the list shows all groups
        // on its first layout.
        adapter = new HelpAdapter(this,MineHelpActivity.this,arrayList);
        listView.setAdapter(adapter);

        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
