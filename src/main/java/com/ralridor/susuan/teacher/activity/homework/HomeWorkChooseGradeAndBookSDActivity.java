/*
 * Lets a teacher pick a grade and a textbook on two wheels, shows that book's knowledge points as
 * an expandable list, and collects the questions chosen under each point before submitting them.
 * initData fetches the subject tree once into gradeArray. Each wheel change then calls
 * initListData, which walks grade, book, unit, group and child levels and rebuilds groupArray,
 * childrenArray and numberLists, three structures that must stay index-aligned. Clicking a child
 * opens HomeWorkChooseQuestionActivity, and its result is written back into that child and
 * numberLists, after which updataButton recomputes the total. The difficulty filter hardId picks
 * which question count is shown and wipes all selections, and submission posts the selected
 * children as JSON.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.BasicActivity;
import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.info.MathsSubject;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.JsonUtils;
import com.ralridor.susuan.teacher.utils.MyCallBack;
import com.ralridor.susuan.teacher.utils.Preferences;
import com.ralridor.susuan.teacher.utils.Xutils;
import com.ralridor.susuan.teacher.view.WheelView;

import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeWorkChooseGradeAndBookSDActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout gradeBookView;//年级、教材的布局
    private ExpandableListView listView;
    private WheelView gradeWheel;
    private WheelView bookWheel;
    private ImageView leftImg;
    private ImageView switchImg;
    private TextView titleTv;
    private Button countBtn;
    private LinearLayout hardView;
    private TextView allTv;
    /**
     * checkCount, the child click and the adapter test 0 and 1 explicitly and treat every other
     * value, including 3, as the easy count.
     */
    private int hardId = 0;//0全部，1难题，3简单
    private TextView hardTv;
    private TextView easyTv;

    private List<String> gradeList = new ArrayList<>();
    private List<String> bookList = new ArrayList<>();
    private List<String> xueqiList = new ArrayList<>();
    private List<String> pointList = new ArrayList<>();
    ArrayList<MathsSubject> gradeArray = new ArrayList<>();//年级列表
    ArrayList<MathsSubject> bookArray = new ArrayList<>();//年级下的教材列表

    /**
     * Both indices are 0-based into gradeArray and bookArray, while the wheels report positions
     * shifted by their offset of 1, so the listeners subtract 1 before storing.
     */
    private int gradeIndex;//年级下标，默认为0
    private int bookIndex;//教材下标，默认为0
    private int count = 0;//已选中多少道题
    HomeWorkPointAdapter adapter;
    private int genre;//3显示难度选择，4使用答题卡接口
    /**
     * One inner list per group and one entry per child, holding how many questions were picked for
     * that child; the child badge reads it directly, so its shape must match childrenArray.
     */
    private List<List<Integer>> numberLists = new ArrayList<>();//用来存已选题数量  嵌套List
    private ArrayList<Integer> statusList = new ArrayList<>();
    ArrayList<MathsSubject> groupArray = new ArrayList<>();//二级分类名称
    ArrayList<ArrayList<MathsSubject>> childrenArray = new ArrayList<ArrayList<MathsSubject>>();//三级分类列表
    /**
     * Request code sent with each child click and checked in onActivityResult before any result is
     * applied.
     */
    private int CODE_CHOOSE_QUESTION = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_grade_book);
        // The launching intent must carry a "bundle" extra holding "genre", otherwise this chain
        // dereferences null. genre is read before initview and initData because both branch on it.
        genre = getIntent().getBundleExtra("bundle").getInt("genre");
        initview();
        initData();

    }

    //初始化
    private void initview() {
        leftImg = findViewById(R.id.img_left);
        switchImg = findViewById(R.id.img_switch);
        titleTv = findViewById(R.id.tv_title);
        gradeBookView = findViewById(R.id.view_grade_book);
        listView = findViewById(R.id.expandable_listview);
        listView.setGroupIndicator(null);//去除前面的扩展按钮
        gradeWheel = findViewById(R.id.wheel_grade);
        bookWheel = findViewById(R.id.wheel_book);
        countBtn = findViewById(R.id.btn_submit_count);
        hardView = findViewById(R.id.view_hard);
        allTv = findViewById(R.id.tv_hard_all);
        easyTv = findViewById(R.id.tv_hard_easy);
        hardTv = findViewById(R.id.tv_hard_hard);

        // Only genre 3 shows the difficulty bar; otherwise hardId stays 0 and the full question
        // counts are used.
        if (genre == 3) {
            hardView.setVisibility(View.VISIBLE);
        } else {
            hardView.setVisibility(View.GONE);
        }

        // With an offset of 1 the first real item is reported as index 1, which is why both
        // listeners subtract 1.
        gradeWheel.setOffset(1);//设置偏移量
        gradeWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // A new grade means a new set of books, so the book wheel is refilled from this
                // grade's sub nodes and reset to its first entry before the list and title are
                // rebuilt.
                bookList.clear();
                bookArray = JsonUtils.getSubjects(gradeArray.get(selectedIndex - 1).getSubNodeList());
                for (int j = 0; j < bookArray.size(); j++) {
                    bookList.add(bookArray.get(j).getSubjectName());
                }
                bookWheel.setItems(bookList);
                gradeIndex = selectedIndex - 1;
                bookIndex = 0;
                // Rebuilding the list starts every badge in numberLists at zero, so counts picked
                // under the previous grade are no longer shown.
                initListData(gradeArray, bookArray, gradeIndex, 0);//刷新数据
                bookWheel.setSeletion(0);
                setTitle();
            }
        });

        bookWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Changing only the book keeps gradeIndex and rebuilds the point list for that
                // book, again starting all badges from zero.
                bookIndex = selectedIndex - 1;
                initListData(gradeArray, bookArray, gradeIndex, bookIndex);//刷新数据
                setTitle();
            }
        });


        leftImg.setOnClickListener(this);
        switchImg.setOnClickListener(this);
        gradeBookView.setVisibility(View.GONE);
        switchImg.setBackgroundResource(R.mipmap.btn_xia);
        allTv.setOnClickListener(this);
        easyTv.setOnClickListener(this);
        hardTv.setOnClickListener(this);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index childrenArray directly because the adapter
                // draws children from that same list.
                MathsSubject subject = childrenArray.get(groupPosition).get(childPosition);
                //当数量大于0的时候才能跳转
                if (checkCount(subject)) {
                    Intent intent = new Intent(HomeWorkChooseGradeAndBookSDActivity.this, HomeWorkChooseQuestionActivity.class);
                    intent.putExtra("subjectName", subject.getSubjectName());
                    // The count passed on matches the one shown in the badge: hardId 0 sends the
                    // full count, 1 the hard count, and anything else the easy count.
                    if (hardId == 0) {
                        intent.putExtra("questionCount", subject.getQuestionCount());//题数量
                    } else if (hardId == 1) {
                        intent.putExtra("questionCount", subject.getQuestionCountHard1());//题数量
                    } else {
                        intent.putExtra("questionCount", subject.getQuestionCountHard3());//题数量
                    }
                    intent.putExtra("subjectId", subject.getSubjectId());
                    // Both positions are sent out and read back in onActivityResult, which uses
                    // them to find which child the returned selection belongs to.
                    intent.putExtra("groupPosition", groupPosition);//在groupList中的位置
                    intent.putExtra("childPosition", childPosition);//在childList中的位置
                    intent.putIntegerArrayListExtra("statusList", subject.getStatusList());//所有已经选中的list
                    // getCount recomputes the running total at click time, so the next screen
                    // receives the total across all points, not just this one.
                    intent.putExtra("count", getCount());
                    intent.putExtra("genre", genre);
                    intent.putExtra("hardId", hardId);
                    startActivityForResult(intent, CODE_CHOOSE_QUESTION);
                } else {
                    AndroidUtils.Toast(HomeWorkChooseGradeAndBookSDActivity.this, "该知识点没有题目");
                }

                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    /**
     * Returns true only when the question count for the current difficulty is non-zero; for
     * example a point with 5 questions in total but 0 hard ones opens at hardId 0 and shows a
     * toast at hardId 1.
     */
    private boolean checkCount(MathsSubject subject) {
        if (hardId == 0) {
            if (subject.getQuestionCount() == 0) {
                return false;
            } else {
                return true;
            }
        } else if (hardId == 1) {
            if (subject.getQuestionCountHard1() == 0) {
                return false;
            } else {
                return true;
            }
        } else {
            if (subject.getQuestionCountHard3() == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    private void setTitle() {
        // Builds a "grade/book" title from the wheels' current items, so it must run after both
        // wheels have their items set.
        titleTv.setText(gradeWheel.getSeletedItem() + "/" + bookWheel.getSeletedItem());
    }

    //获取网络数据
    private void initData() {
        Map<String, String> map = new HashMap<>();
        String url;
        // genre 4 loads the subject tree from the card endpoint; every other genre uses the
        // default subject endpoint. Both are plain GET requests with an empty parameter map.
        if (genre == 4) {
            url = MyInterface.URL_HOMEWORK_MATH_SUBJECT_BY_CARD_INTERFACE;
        } else {
            url = MyInterface.URL_HOMEWORK_MATH_SUBJECT;
        }
        Xutils.Get(this, MyInterface.URL + url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The grades are appended, not replaced, so this load relies on running once, from
                // onCreate.
                gradeArray.addAll(JsonUtils.getSubjects(JsonUtils.getDataArray(result)));
                for (int i = 0; i < gradeArray.size(); i++) {
                    gradeList.add(gradeArray.get(i).getSubjectName());
                }

                gradeWheel.setItems(gradeList);

                bookList.clear();
                // The stored grade id is treated as 1-based. An empty value, "0", or a value above
                // the number of grades falls back to 1; for example "7" with 6 grades becomes
                // index 0, while "3" selects index 2.
                String id = Preferences.getAppPreferences(HomeWorkChooseGradeAndBookSDActivity.this).getString(MySpKey.USER_GRADEID, "");

                // Short-circuiting means Integer.valueOf runs only after the empty and "0" checks
                // have passed.
                if (id.isEmpty() || id.equals("0") || Integer.valueOf(id) > gradeArray.size()) {
                    id = "1";
                }
                gradeWheel.setSeletion(Integer.valueOf(id) - 1);

                bookArray = JsonUtils.getSubjects(gradeArray.get(Integer.valueOf(id) - 1).getSubNodeList());

                for (int i = 0; i < bookArray.size(); i++) {
                    bookList.add(bookArray.get(i).getSubjectName());
                }

                bookWheel.setItems(bookList);
                setTitle();
                // The initial list always opens on the first book of the chosen grade, and the
                // stored indices are set to match so the switch panel later restores the same
                // positions.
                initListData(gradeArray, bookArray, Integer.valueOf(id) - 1, 0);//刷新数据
                gradeIndex = Integer.valueOf(id) - 1;
                bookIndex = 0;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error, cancel and finish callbacks only delegate to MyCallBack, so a failed
                // load leaves the wheels and list empty.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.img_switch://切换年级和教材
                // Opening the panel swaps the arrow icon and moves both wheels back to gradeIndex
                // and bookIndex; closing it only hides the panel.
                if (gradeBookView.getVisibility() == View.GONE) {
                    gradeBookView.setVisibility(View.VISIBLE);
                    switchImg.setBackgroundResource(R.mipmap.btn_shang);
                    gradeWheel.setSeletion(gradeIndex);
                    bookWheel.setSeletion(bookIndex);
                } else {
                    gradeBookView.setVisibility(View.GONE);
                    switchImg.setBackgroundResource(R.mipmap.btn_xia);
                }
                break;
            case R.id.tv_hard_all:
                // Each difficulty tab sets hardId (0 all, 3 easy, 1 hard) and then setHardView
                // redraws the tabs and clears every selection.
                hardId = 0;
                setHardView();
                break;
            case R.id.tv_hard_easy:
                hardId = 3;
                setHardView();
                break;
            case R.id.tv_hard_hard:
                hardId = 1;
                setHardView();
                break;
        }
    }

    /**
     * Switching difficulty changes every question count, so all badges, the selected total, the
     * per-question status flags and the selected ids are reset. Before initListData has run
     * there is no adapter yet, and the lists it draws start from the new difficulty.
     */
    private void setHardView() {
        // Exactly one tab is highlighted white on blue and the other two are reset to the plain
        // colours; the final branch covers hardId 1.
        if (hardId == 0) {
            allTv.setTextColor(getResources().getColor(R.color.white));
            allTv.setBackgroundColor(getResources().getColor(R.color.blue));
            easyTv.setTextColor(getResources().getColor(R.color.dialog_text));
            easyTv.setBackgroundColor(getResources().getColor(R.color.white));
            hardTv.setTextColor(getResources().getColor(R.color.dialog_text));
            hardTv.setBackgroundColor(getResources().getColor(R.color.white));


        } else if (hardId == 3) {
            allTv.setTextColor(getResources().getColor(R.color.dialog_text));
            allTv.setBackgroundColor(getResources().getColor(R.color.white));
            easyTv.setTextColor(getResources().getColor(R.color.white));
            easyTv.setBackgroundColor(getResources().getColor(R.color.blue));
            hardTv.setTextColor(getResources().getColor(R.color.dialog_text));
            hardTv.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            allTv.setTextColor(getResources().getColor(R.color.dialog_text));
            allTv.setBackgroundColor(getResources().getColor(R.color.white));
            easyTv.setTextColor(getResources().getColor(R.color.dialog_text));
            easyTv.setBackgroundColor(getResources().getColor(R.color.white));
            hardTv.setTextColor(getResources().getColor(R.color.white));
            hardTv.setBackgroundColor(getResources().getColor(R.color.blue));
        }

        //清空内容
        for (int i = 0; i < numberLists.size(); i++) {
            for (int j = 0; j < numberLists.get(i).size(); j++) {
                numberLists.get(i).set(j, 0);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The total is reset directly instead of through updataButton; the button's earlier
        // listener stays attached but the button is made unclickable.
        count = 0;
        countBtn.setText("已选择" + count + "道习题");
        countBtn.setClickable(false);
        countBtn.setBackgroundResource(R.color.gray);

        //需要重写组装的数据,清空状态和已存的数据
        for (int i = 0; i < groupArray.size(); i++) {
            for (int j = 0; j < childrenArray.get(i).size(); j++) {
                if (childrenArray.get(i).get(j).getSelectQuestionIds().length() > 0) {
                    for (int k = 0; k < childrenArray.get(i).get(j).getStatusList().size(); k++) {
                        childrenArray.get(i).get(j).getStatusList().set(k, 0);
                    }
                    childrenArray.get(i).get(j).setSelectQuestionIds("");
                }
            }
        }
    }

    /**
     * 刷新小标题数据
     *
     * @param gradeArray
     * @param bookArray
     * @param position
     * @param bookIndex
     */
    private void initListData(ArrayList<MathsSubject> gradeArray, ArrayList<MathsSubject> bookArray, int position, int bookIndex) {
        // Tree walk: the grade's sub nodes give the books, the chosen book's sub nodes give units
        // (piLiang), each unit's sub nodes become groups labelled with the unit name through
        // parentName, and each group's sub nodes become its children. For example, a book with
        // units of 3 and 2 groups yields 5 groups, and a group with 4 children gets the badge list
        // [0,0,0,0].
        numberLists.clear();
        // A negative position is clamped to the first grade when any grade exists.
        if (position < 0) {
            if (gradeArray.size() > 0) {
                position = 0;
            }
        }
        ArrayList<MathsSubject> zhuanTi = JsonUtils.getSubjects(gradeArray.get(position).getSubNodeList());
        ArrayList<MathsSubject> piLiang = JsonUtils.getSubjects(zhuanTi.get(bookIndex).getSubNodeList());

        //组装数据
        groupArray.clear();
        childrenArray.clear();
        // Groups are appended unit by unit, so groups of the same unit are adjacent; getGroupView
        // relies on this to show each unit label once.
        for (int j = 0; j < piLiang.size(); j++) {
            ArrayList<MathsSubject> array = JsonUtils.getSubjects(piLiang.get(j).getSubNodeList());
            for (int k = 0; k < array.size(); k++) {
                List<Integer> integerList = new ArrayList<>();
                MathsSubject subject = array.get(k);
                subject.setParentName(piLiang.get(j).getSubjectName());
                groupArray.add(subject);
                ArrayList<MathsSubject> three = JsonUtils.getSubjects(subject.getSubNodeList());
                for (int l = 0; l < three.size(); l++) {
                    integerList.add(0);
                }
                numberLists.add(integerList);
                childrenArray.add(three);
            }
        }
        // A new adapter is bound to the same list objects each time, so later edits to those lists
        // show up after notifyDataSetChanged.
        adapter = new HomeWorkPointAdapter(groupArray, childrenArray);
        listView.setAdapter(adapter);
        // Recomputes the total from the rebuilt lists so the button matches what is now listed.
        updataButton();//更新已选的数量
    }

    //统计已选中的数量
    private int getCount() {
        // Counts status entries equal to 1 across children whose selected-id string is non-empty,
        // and also stores the result in the count field. For example, status lists [1,0,1] and [1]
        // give 3.
        count = 0;
        for (int i = 0; i < groupArray.size(); i++) {
            for (int j = 0; j < childrenArray.get(i).size(); j++) {
                if (childrenArray.get(i).get(j).getSelectQuestionIds().length() > 0) {
                    for (int k = 0; k < childrenArray.get(i).get(j).getStatusList().size(); k++) {
                        if (childrenArray.get(i).get(j).getStatusList().get(k) == 1) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    //更新已选中的数量
    private void updataButton() {
        // With at least one selected question the button turns blue and gets a listener that
        // submits; setting the listener again replaces the earlier one. With none it turns grey
        // and unclickable.
        count = getCount();
        countBtn.setText("已选择" + count + "道习题");
        if (count > 0) {
            countBtn.setClickable(true);
            countBtn.setBackgroundResource(R.color.blue);
            countBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getQuestion();
                }
            });
        } else {
            countBtn.setClickable(false);
            countBtn.setBackgroundResource(R.color.gray);
        }
    }

    //提交已选的题目
    private void getQuestion() {

        // A child counts as selected when its selected-id string is non-empty, the same test
        // getCount uses.
        ArrayList<MathsSubject> selected = new ArrayList<>();

        for (int i = 0; i < groupArray.size(); i++) {
            for (int j = 0; j < childrenArray.get(i).size(); j++) {
                if (childrenArray.get(i).get(j).getSelectQuestionIds().length() > 0) {
                    selected.add(childrenArray.get(i).get(j));
                }
            }
        }
        Map<String, String> map = new HashMap<>();

        String json = "";
        for (int i = 0; i < selected.size(); i++) {
            // Each selected child becomes one JSON object followed by a comma. The name and
            // parentAll are escaped with JSONObject.quote, the id is written as a bare number, and
            // questionIds is inserted between quotes as it stands.
            json += "{\"subjectID\":" + selected.get(i).getSubjectId() + ",\"subjectName\":" + JSONObject.quote(selected.get(i).getSubjectName()) + ",\"questionIds\":\"" + selected.get(i).getSelectQuestionIds() + "\",\"parentAll\":" + JSONObject.quote(selected.get(i).getParentAll()) + "},";
        }
        // Dropping the last character removes the trailing comma; for two children this gives
        // "[{...},{...}]". It needs at least one selected child, which holds because the button
        // only submits when the count is above zero.
        final String finalSelectjson = "[" + json.substring(0, json.length() - 1) + "]";
        map.put("selectjson", finalSelectjson);
        Xutils.Post(this, MyInterface.URL + MyInterface.URL_HOMEWORK_SUBMIT_QUESTION_BY_IDS_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // On success the response data, the exact JSON that was sent and genre are passed
                // on to HomeWorkQuestionListActivity; otherwise a failure toast is shown.
                if (JsonUtils.getSuccess(result)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", JsonUtils.getData(result));
                    bundle.putString("selectjson", finalSelectjson);
                    bundle.putInt("genre", genre);
                    AndroidUtils.gotoActivity(HomeWorkChooseGradeAndBookSDActivity.this, HomeWorkQuestionListActivity.class, true, bundle);
                } else {
                    AndroidUtils.Toast(HomeWorkChooseGradeAndBookSDActivity.this, "请求失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // These callbacks only delegate, so a network error shows nothing beyond what
                // MyCallBack itself does.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the question picker with RESULT_OK are applied; a cancelled pick
        // leaves the child's previous selection unchanged.
        if (resultCode == RESULT_OK && requestCode == CODE_CHOOSE_QUESTION) {

            int groupPosition = data.getIntExtra("groupPosition", 0);
            int childPosition = data.getIntExtra("childPosition", 0);
            ArrayList<Integer> array = data.getIntegerArrayListExtra("statusList");
            String ids = data.getStringExtra("ids");
            int selectCount = data.getIntExtra("number", 0);
            // The returned flags and ids replace the child's previous ones, and "number" becomes
            // its badge count. The positions must still match the current lists, which holds as
            // long as nothing rebuilds them while the picker is open.
            childrenArray.get(groupPosition).get(childPosition).setStatusList(array);
            childrenArray.get(groupPosition).get(childPosition).setSelectQuestionIds(ids);
            numberLists.get(groupPosition).set(childPosition, selectCount);
            // The total is recomputed before the list is redrawn so the button and badges agree.
            updataButton();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws groups and children from the lists passed in, but reads numberLists and hardId from
     * the activity, so those must be updated before notifyDataSetChanged. getChild and getGroup
     * return null and all ids are 0, so clicks are resolved by position only.
     */
    class HomeWorkPointAdapter extends BaseExpandableListAdapter {
        private ArrayList<MathsSubject> groupArray;
        private ArrayList<ArrayList<MathsSubject>> childrenArray;
        private LayoutInflater inflater = LayoutInflater.from(HomeWorkChooseGradeAndBookSDActivity.this);

        public HomeWorkPointAdapter(ArrayList<MathsSubject> groupArray,
                                    ArrayList<ArrayList<MathsSubject>> childrenArray) {
            this.groupArray = groupArray;
            this.childrenArray = childrenArray;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A reused convertView skips inflation, but a new holder is made and its views are
            // looked up again on every call.
            ViewHolder holder = new ViewHolder();
            View mView = convertView;
            if (mView == null) {
                mView = inflater.inflate(R.layout.item_homework_point_point_sd, null);
            }

            holder.piontTv = mView.findViewById(R.id.tv_homework_point);
            holder.pointImg = mView.findViewById(R.id.img_homework_point);
            holder.countTv = mView.findViewById(R.id.tv_count);
            holder.selectTv = mView.findViewById(R.id.tv_count_selection);

            ArrayList<MathsSubject> array = childrenArray.get(groupPosition);
            holder.piontTv.setText(childrenArray.get(groupPosition).get(childPosition).getSubjectName());
            if (hardId == 0) {
                holder.countTv.setText("(" + array.get(childPosition).getQuestionCount() + ")");
            } else if (hardId == 1) {
                holder.countTv.setText("(" + array.get(childPosition).getQuestionCountHard1() + ")");
            } else {
                holder.countTv.setText("(" + array.get(childPosition).getQuestionCountHard3() + ")");
            }
            // The badge shows how many questions were picked, and the bracketed count beside it
            // shows how many exist for the current difficulty.
            holder.selectTv.setText("" + numberLists.get(groupPosition).get(childPosition));

            // Colours cycle every five groups so a child matches its group's icon; for example
            // group 7 gives 7 % 5 = 2, which is yellow.
            switch (groupPosition % 5) {
                case 0:
                    holder.pointImg.setBackgroundResource(R.mipmap.img_point_blue);
                    holder.selectTv.setBackgroundResource(R.mipmap.tag_blue);
                    holder.countTv.setTextColor(getResources().getColor(R.color.tag_blue));
                    break;
                case 1:
                    holder.pointImg.setBackgroundResource(R.mipmap.img_point_red);
                    holder.selectTv.setBackgroundResource(R.mipmap.tag_red);
                    holder.countTv.setTextColor(getResources().getColor(R.color.tag_red));
                    break;
                case 2:
                    holder.pointImg.setBackgroundResource(R.mipmap.img_point_yello);
                    holder.selectTv.setBackgroundResource(R.mipmap.tag_yello);
                    holder.countTv.setTextColor(getResources().getColor(R.color.tag_yello));
                    break;
                case 3:
                    holder.pointImg.setBackgroundResource(R.mipmap.img_point_green);
                    holder.selectTv.setBackgroundResource(R.mipmap.tag_green);
                    holder.countTv.setTextColor(getResources().getColor(R.color.tag_green));
                    break;
                default:
                    holder.pointImg.setBackgroundResource(R.mipmap.img_point_green2);
                    holder.selectTv.setBackgroundResource(R.mipmap.tag_green2);
                    holder.countTv.setTextColor(getResources().getColor(R.color.tag_green2));
                    break;
            }
            return mView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child count comes from the matching childrenArray entry, which is why the group and
            // children lists are built in lockstep.
            return childrenArray.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return groupArray.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View mView = convertView;
            if (mView == null) {
                mView = inflater.inflate(R.layout.item_homework_point, null);
            }
            holder.xueqiTv = mView.findViewById(R.id.tv_xueqi);
            holder.piontTv = mView.findViewById(R.id.tv_homework_point);
            holder.pointImg = mView.findViewById(R.id.img_homework_point);

            // The unit label is shown on the first group and wherever the unit name differs from
            // the previous group's; for example units A, A, B show the label on rows 0 and 2 only.
            holder.xueqiTv.setText(groupArray.get(groupPosition).getParentName());
            if (groupPosition == 0) {
                holder.xueqiTv.setVisibility(View.VISIBLE);
            } else {
                if (groupArray.get(groupPosition).getParentName().equals(groupArray.get(groupPosition - 1).getParentName())) {
                    holder.xueqiTv.setVisibility(View.GONE);
                } else {
                    holder.xueqiTv.setVisibility(View.VISIBLE);
                }
            }

            holder.piontTv.setText(groupArray.get(groupPosition).getSubjectName());


            // The icon shows a plus when collapsed and a minus when expanded, coloured by the same
            // five-step cycle as the children.
            switch (groupPosition % 5) {
                case 0:
                    if (!isExpanded) {
                        holder.pointImg.setBackgroundResource(R.mipmap.btn_blue_jia);
                    } else {
                        holder.pointImg.setBackgroundResource(R.mipmap.btn_blue_jian);
                    }
                    break;
                case 1:
                    if (!isExpanded) {
                        holder.pointImg.setBackgroundResource(R.mipmap.btn_red_jia);
                    } else {
                        holder.pointImg.setBackgroundResource(R.mipmap.btn_red_jian);
                    }
                    break;
                case 2:
                    if (!isExpanded) {
                        holder.pointImg.setBackgroundResource(R.mipmap.btn_yellow_jia);
                    } else {
                        holder.pointImg.setBackgroundResource(R.mipmap.btn_yellow_jian);
                    }
                    break;
                case 3:
                    if (!isExpanded) {
                        holder.pointImg.setBackgroundResource(R.mipmap.btn_green_jia);
                    } else {
                        holder.pointImg.setBackgroundResource(R.mipmap.btn_green_jian);
                    }
                    break;
                default:
                    if (!isExpanded) {
                        holder.pointImg.setBackgroundResource(R.mipmap.btn_green2_jia);
                    } else {
                        holder.pointImg.setBackgroundResource(R.mipmap.btn_green2_jian);
                    }
                    break;
            }

            return mView;
        }


        @Override
        public boolean hasStableIds() {
            // Ids are all 0, so they are reported as unstable and the list cannot use them to keep
            // rows across data changes.
            return false;
        }

        class ViewHolder {
            TextView xueqiTv;
            TextView piontTv;
            ImageView pointImg;
            TextView countTv;
            TextView selectTv;
        }
    }

}
