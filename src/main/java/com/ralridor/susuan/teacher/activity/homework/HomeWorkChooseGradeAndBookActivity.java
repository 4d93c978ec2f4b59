/*
 * Lets a teacher pick a grade and a textbook on two wheels, set how many questions to draw from
 * each knowledge point, and post that choice to get a question list. initData loads the subject
 * tree once, and the wheel listeners call initListData to rebuild the expandable list of units and
 * their points for the chosen grade and book. numberLists keeps one count per point, indexed in
 * step with the adapter's groups and children; the plus and minus row buttons write into it and
 * call updataButton, which sums it into count. The submit button is enabled only when that sum is
 * between 1 and 50; getQuestion then turns the non-zero counts into a JSON array that carries the
 * current hardId. genre, read from the launch bundle, shows the difficulty row when it is 1 and
 * seeds counts from the last selection when it is 2.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.app.Activity;
import android.app.AlertDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择年级教材
 */

public class HomeWorkChooseGradeAndBookActivity extends BasicActivity implements View.OnClickListener {

    private ImageView leftImg , switchImg;
    private TextView titleTv;
    private LinearLayout gradeBookView;
    private WheelView gradeWheel , bookWheel;
    /**
     * Zero-based positions into gradeArray and into the current book list. Both wheel listeners
     * subtract one from the index they receive before storing it here, and onClick uses these
     * values to put the wheels back on the applied choice.
     */
    private int gradeIndex , bookIndex;
    private ExpandableListView listView;
    private Button countBtn;
    /**
     * Replaced by every initListData call. setHardView calls notifyDataSetChanged on it, which is
     * possible because the difficulty tabs become clickable only after initData's success path has
     * run initListData.
     */
    private HomeWorkPointAdapter adapter;
    /**
     * Difficulty filter set by the three tabs: 0 for all, 3 for easy and 1 for hard. It chooses
     * which per-point question count caps the plus button, and it is sent with every point in
     * selectjson.
     */
    private int hardId = 0 ;

    /**难度*/
    private LinearLayout hardView;
    private TextView allTv,easyTv,hardTv;

    /**
     * gradeList and bookList hold the names shown on the grade and book wheels, in the same order
     * as gradeArray and bookArray.
     */
    private List<String> gradeList = new ArrayList<>(),bookList = new ArrayList<>(),xueqiList = new ArrayList<>(),pointList = new ArrayList<>();
    /**
     * Top-level subject nodes, one per grade. Each node's sub-node list is parsed in turn into
     * books, then terms, units and knowledge points.
     */
    ArrayList<MathsSubject> gradeArray = new ArrayList<>();
    ArrayList<MathsSubject> bookArray = new ArrayList<>();//教材
    /**
     * Recomputed from numberLists by updataButton after every change; the plus button compares it
     * with 50 before adding one.
     */
    private int count = 0;//已选择的试题数量
    /**
     * Outer index is the group (unit) position in the adapter and inner index is the point
     * position within that unit, so it must be rebuilt together with the adapter's child lists.
     */
    private List<List<Integer>> numberLists = new ArrayList<List<Integer>>();//各章节选择的数量

    /**
     * Read from the launch bundle and passed on to the question list screen.
     */
    private int genre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_grade_book);
        // The caller must supply a "bundle" extra. genre is read before initview because initview
        // uses it to decide whether the difficulty row is visible.
        genre = getIntent().getBundleExtra("bundle").getInt("genre");
        // Views are bound before data is requested, because the request callback fills the wheels
        // and the list.
        initview();
        initData();
    }

    private void initview() {
        leftImg = findViewById(R.id.img_left);
        switchImg = findViewById(R.id.img_switch);
        titleTv = findViewById(R.id.tv_title);
        gradeBookView = findViewById(R.id.view_grade_book);
        listView = findViewById(R.id.expandable_listview);
        // Removes the default expand arrow; getGroupView draws its own icon that reflects the
        // expanded state.
        listView.setGroupIndicator(null);
        gradeWheel = findViewById(R.id.wheel_grade);
        bookWheel = findViewById(R.id.wheel_book);
        countBtn = findViewById(R.id.btn_submit_count);
        hardView = findViewById(R.id.view_hard);
        allTv = findViewById(R.id.tv_hard_all);
        easyTv = findViewById(R.id.tv_hard_easy);
        hardTv = findViewById(R.id.tv_hard_hard);

        if (genre == 1){
            hardView.setVisibility(View.VISIBLE);
        }else{
            hardView.setVisibility(View.GONE);
        }

        gradeWheel.setOffset(1);
        // Changing the grade rebuilds the book wheel from that grade's sub nodes, resets the book
        // to the first one, and reloads the point list. For example, index 3 gives gradeIndex 2
        // and bookIndex 0.
        gradeWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int seletedIndex, String item) {
                bookList.clear();
                bookArray = JsonUtils.getSubjects(gradeArray.get(seletedIndex-1).getSubNodeList());
                for (int i = 0; i < bookArray.size(); i++) {
                    bookList.add(bookArray.get(i).getSubjectName());
                }
                bookWheel.setItems(bookList);
                gradeIndex = seletedIndex - 1;
                bookIndex = 0;
                // Passes 0 directly so that the list follows the reset book choice.
                initListData(gradeArray, bookArray, gradeIndex, 0);
                bookWheel.setSeletion(0);
                setTitle();
            }
        });
        bookWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int seletedIndex, String item) {
                bookIndex = seletedIndex - 1;
                initListData(gradeArray, bookArray, gradeIndex,bookIndex);
                setTitle();
            }
        });
        leftImg.setOnClickListener(this);
        switchImg.setOnClickListener(this);
        allTv.setOnClickListener(this);
        easyTv.setOnClickListener(this);
        hardTv.setOnClickListener(this);

        // The grade and book panel starts hidden; img_switch toggles it and swaps its own icon in
        // onClick.
        gradeBookView.setVisibility(View.GONE);
        switchImg.setBackgroundResource(R.mipmap.btn_xia);

        //初始化难度选项不可点击
        allTv.setClickable(false);
        easyTv.setClickable(false);
        hardTv.setClickable(false);
    }

    private void setTitle() {
        // The title shows the current wheel items, for example "Grade/Book".
        titleTv.setText(gradeWheel.getSeletedItem() + "/" + bookWheel.getSeletedItem());
    }


    private void initData() {
        // The subject tree request carries no parameters.
        HashMap<String , String> map = new HashMap<>();
        Xutils.Get(HomeWorkChooseGradeAndBookActivity.this, MyInterface.URL + MyInterface.URL_HOMEWORK_MATH_SUBJECT, map, new MyCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);

                        // Appends rather than replaces; initData runs only once, from onCreate.
                        gradeArray.addAll(JsonUtils.getSubjects(JsonUtils.getDataArray(result)));
                        for (int i = 0; i < gradeArray.size(); i++) {
                            gradeList.add(gradeArray.get(i).getSubjectName());
                        }
                        gradeWheel.setItems(gradeList);
                        bookList.clear();
                        // A stored grade id of "0" means no grade, so the first grade's books are
                        // used. Otherwise the id is 1-based, for example "3" selects gradeArray
                        // index 2; none stored counts as "1", as below.
                        if ( Preferences.getAppPreferences(HomeWorkChooseGradeAndBookActivity.this).getString(MySpKey.USER_GRADEID,"1" ).equals("0")) {
                            //年级id为0时默认第一个年级
                            bookArray = JsonUtils.getSubjects(gradeArray.get(0).getSubNodeList());
                        } else {
                            // Moves the grade wheel to the stored grade's position. The book list
                            // below is read directly from gradeArray, so it does not depend on the
                            // wheel listener firing.
                            gradeWheel.setSeletion( Integer.valueOf( Preferences.getAppPreferences(HomeWorkChooseGradeAndBookActivity.this).getString(MySpKey.USER_GRADEID,"1" )) - 1);
                            bookArray = JsonUtils.getSubjects(gradeArray.get(Integer.valueOf( Preferences.getAppPreferences(HomeWorkChooseGradeAndBookActivity.this).getString(MySpKey.USER_GRADEID,"1" )) - 1 ).getSubNodeList());
                        }
                        for (int i = 0; i < bookArray.size(); i++) {
                            bookList.add(bookArray.get(i).getSubjectName());
                        }
                        bookWheel.setItems(bookList);
                        setTitle();
                        // Builds the list for the first book of the stored grade. With a stored
                        // "0" this passes -1, which initListData maps to the first grade when
                        // gradeArray is not empty.
                        initListData(gradeArray,bookArray, Integer.valueOf( Preferences.getAppPreferences(HomeWorkChooseGradeAndBookActivity.this).getString(MySpKey.USER_GRADEID,"1" )) - 1,0);
                        gradeIndex =  Integer.valueOf( Preferences.getAppPreferences(HomeWorkChooseGradeAndBookActivity.this).getString(MySpKey.USER_GRADEID,"1" )) - 1;
                        bookIndex = 0;
                        // The difficulty tabs stay unclickable after a failed or empty load, and
                        // setHardView then never runs.
                        if (gradeArray.size() > 0 && bookList.size() > 0){
                            //年级和书目都有信息才有权限选择题目难度
                            allTv.setClickable(true);
                            easyTv.setClickable(true);
                            hardTv.setClickable(true);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                        super.onCancelled(cex);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_left:
                finish();
                break;
            // Opening the panel moves the wheels back to gradeIndex and bookIndex, so they show
            // the selection the list is built from.
            case R.id.img_switch:
                if (gradeBookView.getVisibility() == View.GONE){
                    gradeBookView.setVisibility(View.VISIBLE);
                    switchImg.setBackgroundResource(R.mipmap.btn_shang);
                    gradeWheel.setSeletion(gradeIndex);
                    bookWheel.setSeletion(bookIndex);
                }else {
                    gradeBookView.setVisibility(View.GONE);
                    switchImg.setBackgroundResource(R.mipmap.btn_xia);
                }
                break;
            //难度
            case R.id.tv_hard_all:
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
     * Highlights the chosen tab with white text on blue and resets the other two to dialog text on
     * white. It then clears every chosen count, because each point's cap depends on hardId and
     * counts made under the old cap could be too high.
     */
    private void setHardView() {
        if (hardId == 0){
            allTv.setTextColor(getResources().getColor(R.color.white));
            allTv.setBackgroundColor(getResources().getColor(R.color.blue));
            easyTv.setTextColor(getResources().getColor(R.color.dialog_text));
            easyTv.setBackgroundColor(getResources().getColor(R.color.white));
            hardTv.setTextColor(getResources().getColor(R.color.dialog_text));
            hardTv.setBackgroundColor(getResources().getColor(R.color.white));
        }else if(hardId == 3){
            allTv.setTextColor(getResources().getColor(R.color.dialog_text));
            allTv.setBackgroundColor(getResources().getColor(R.color.white));
            easyTv.setTextColor(getResources().getColor(R.color.white));
            easyTv.setBackgroundColor(getResources().getColor(R.color.blue));
            hardTv.setTextColor(getResources().getColor(R.color.dialog_text));
            hardTv.setBackgroundColor(getResources().getColor(R.color.white));
        }else {
            allTv.setTextColor(getResources().getColor(R.color.dialog_text));
            allTv.setBackgroundColor(getResources().getColor(R.color.white));
            easyTv.setTextColor(getResources().getColor(R.color.dialog_text));
            easyTv.setBackgroundColor(getResources().getColor(R.color.white));
            hardTv.setTextColor(getResources().getColor(R.color.white));
            hardTv.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        // Counts are zeroed before notifyDataSetChanged, so the redrawn rows read 0 from
        // numberLists.
        for (int i = 0; i < numberLists.size(); i++) {
            for (int j = 0; j < numberLists.get(i).size(); j++) {
                numberLists.get(i).set(j, 0);
            }
        }
        adapter.notifyDataSetChanged();
        // Sets the same result updataButton would give for an all-zero list: count 0, a gray
        // button and no clicks.
        count = 0;
        countBtn.setText("已选择" + 0 + "道习题");
        countBtn.setClickable(false);
        countBtn.setBackgroundResource(R.color.gray);
    }


    /**
     * 初始化题目数据
     *
     * @param gradeIndex
     * @param bookIndex
     */
    private void initListData(ArrayList<MathsSubject> gradeArray , ArrayList<MathsSubject> bookArray,int gradeIndex, int bookIndex) {
        numberLists.clear();
        ArrayList<ArrayList<MathsSubject>> child = new ArrayList<>();
        ArrayList<MathsSubject> group = new ArrayList<>();

        //获取教材
        ArrayList<MathsSubject> booksArray = JsonUtils.getSubjects(gradeArray.get(gradeIndex < 0 && gradeArray.size() > 0 ? 0 : gradeIndex).getSubNodeList());
        //获取学期
        ArrayList<MathsSubject> xueqiArray = JsonUtils.getSubjects(booksArray.get(bookIndex).getSubNodeList());
        for (int i = 0; i < xueqiArray.size(); i++) {
            //获取单元
            ArrayList<MathsSubject> danyuanArray = JsonUtils.getSubjects(xueqiArray.get(i).getSubNodeList());
            for (int j = 0; j < danyuanArray.size(); j++) {
                List<Integer> numberArray = new ArrayList<>();
                MathsSubject _subject = danyuanArray.get(j);
                // The term name is stored on each unit so that getGroupView can show the term
                // header once at the start of each run of units.
                _subject.setParentName(xueqiArray.get(i).getSubjectName());
                group.add(_subject);
                //获取知识点
                ArrayList<MathsSubject> pointArray = JsonUtils.getSubjects(danyuanArray.get(j).getSubNodeList());
                for (int k = 0; k < pointArray.size(); k++) {
                    // genre 2 starts each point at its last selected count; every other genre
                    // starts at 0.
                    if (genre == 2) {
                        numberArray.add(pointArray.get(k).getLastSelectCount());
                    } else {
                        numberArray.add(0);
                    }
                }
                numberLists.add(numberArray);
                child.add(pointArray);
            }
        }

        // A new adapter is created on each rebuild. updataButton then sums the seeded counts, so
        // with genre 2 the submit button can be enabled straight away.
        adapter = new HomeWorkPointAdapter(group, child);
        listView.setAdapter(adapter);
        updataButton(HomeWorkChooseGradeAndBookActivity.this, group);
    }

    /**
     * Sums every entry of numberLists into count and writes it on the button. For example,
     * [[2,0],[3]] gives 5, so the button reads 已选择5道习题 and is enabled. A new submit listener is
     * attached on each enabled pass, so it captures the latest group list.
     */
    private void updataButton(final Activity mActivity,  final ArrayList<MathsSubject> group) {
        count = 0;
        for (int i = 0; i < numberLists.size(); i++) {
            List<Integer> list = numberLists.get(i);
            for (int j = 0; j < list.size(); j++) {
                count += list.get(j);
            }
        }
        countBtn.setText("已选择" + count + "道习题");

        // Zero questions or more than 50 keeps the button gray and unclickable.
        if (count <= 0||count> 50) {
            countBtn.setClickable(false);
            countBtn.setBackgroundResource(R.color.gray);

        } else {

            countBtn.setClickable(true);
            countBtn.setBackgroundResource(R.color.blue);
            countBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getQuestion(mActivity,group,numberLists);
                }
            });

        }

    }

    /**
     * Re-reads each unit's points from its sub-node list and pairs them by index with numberLists.
     * Each point's number is set to its count, and only points with a count above 0 are kept. For
     * example, [[0,2]] keeps one point with number 2.
     */
    private void getQuestion(final Activity mActivity, ArrayList<MathsSubject> group, List<List<Integer>> numberLists) {
        ArrayList<MathsSubject> arrayList = new ArrayList<>();
        for (int i = 0; i < numberLists.size(); i++) {
            List<Integer> list = numberLists.get(i);
            ArrayList<MathsSubject> subjects = JsonUtils.getSubjects( group.get(i).getSubNodeList());
            for (int j = 0; j < list.size(); j++) {
                MathsSubject subject = subjects.get(j);
                subject.setNumber(list.get(j));
                if (list.get(j) > 0) {
                    arrayList.add(subject);
                }
            }
        }

        Map<String , String> map = new HashMap<>();
        String selectjson = "";
        for (int i = 0; i < arrayList.size(); i++) {
            // Builds a JSON array by hand, one object per chosen point, with names and parentAll
            // quoted as JSON strings. For example, two points give
            // [{"subjectID":12,"subjectName":"…","questionCount":3,"parentAll":"…","hardId":0},{…}].
            selectjson += "{"+
                    "\"subjectID\":"+arrayList.get(i).getSubjectId()+""+","+
                    "\"subjectName\":"+JSONObject.quote(arrayList.get(i).getSubjectName())+","+
                    "\"questionCount\":"+arrayList.get(i).getNumber()+""+","+
                    "\"parentAll\":"+JSONObject.quote(arrayList.get(i).getParentAll())+","+
                    "\"hardId\":"+hardId+""+
                    "},";
        }
        // At least one object exists here, because this method is reached only from the submit
        // button, which is enabled only when count is above 0. Dropping the last character removes
        // the trailing comma before the array is closed.
        final String finalSelectjson = "["+selectjson.substring(0, selectjson.length() - 1) +"]";
        map.put("selectjson",finalSelectjson);

        Xutils.Post(mActivity, MyInterface.URL + MyInterface.URL_HOMEWORK_SUBMIT_QUESTION_INTERFACE, map, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // On success the response data, the exact selectjson sent and genre are
                        // passed to the question list screen; otherwise a failure toast is shown.
                        if (JsonUtils.getSuccess(result)){
                            Bundle bundle = new Bundle();
                            bundle.putString("data",JsonUtils.getData(result));
                            bundle.putString("selectjson",finalSelectjson);
                            bundle.putInt("genre",genre);
                            AndroidUtils.gotoActivity(mActivity, HomeWorkQuestionListActivity.class, true, bundle);
                        }else {
                            AndroidUtils.Toast(mActivity,"请求失败");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                        super.onCancelled(cex);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                }

        );


    }


    /**
     * Serves units as groups and their knowledge points as children, by position. It reads and
     * writes the activity's numberLists, count and hardId directly.
     */
    class HomeWorkPointAdapter extends BaseExpandableListAdapter {

        private ArrayList<MathsSubject> groupArray;
        private ArrayList<ArrayList<MathsSubject>> childrenArray;
        private LayoutInflater inflater = LayoutInflater.from(HomeWorkChooseGradeAndBookActivity.this);

        public HomeWorkPointAdapter(ArrayList<MathsSubject> groupArray, ArrayList<ArrayList<MathsSubject>> childrenArray) {
            this.groupArray = groupArray;
            this.childrenArray = childrenArray;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Rows are built straight from the arrays by position. getChild and getGroup return
            // null, every id is 0, and hasStableIds reports false.
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childrenArray.get(groupPosition).size();
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call and its views are looked up again, even when
            // convertView is reused.
            final ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_homework_point_point, null);
            }

            viewHolder.piontTv = convertView.findViewById(R.id.tv_homework_point);
            viewHolder.pointImg = convertView.findViewById(R.id.img_homework_point);
            viewHolder.jiaImg = convertView.findViewById(R.id.img_jia);
            viewHolder.jianImg = convertView.findViewById(R.id.img_jian);
            viewHolder.numberEdt = convertView.findViewById(R.id.edt_number);

            ArrayList<MathsSubject> topics = childrenArray.get(groupPosition);
            viewHolder.piontTv.setText(childrenArray.get(groupPosition).get(childPosition).getSubjectName());

            // The number shown comes from numberLists rather than from the recycled view, so a
            // reused row shows its own point's count: gray for 0 and blue otherwise.
            viewHolder.numberEdt.setText(numberLists.get(groupPosition).get(childPosition) + "");
            if(viewHolder.numberEdt.getText().toString().equals("0")) {
                viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.gray));
            } else {
                viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.blue));
            }

            // The cap follows the difficulty tab: hardId 0 uses the total question count, 1 uses
            // the hard count, and any other value (3) uses the easy count.
            final int questionCount = hardId == 0 ? childrenArray.get(groupPosition).get(childPosition).getQuestionCount() : hardId == 1 ? childrenArray.get(groupPosition).get(childPosition).getQuestionCountHard1() : childrenArray.get(groupPosition).get(childPosition).getQuestionCountHard3();
            viewHolder.jiaImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String s = viewHolder.numberEdt.getText().toString();
                    if (questionCount <= 0) {
                        AndroidUtils.Toast(HomeWorkChooseGradeAndBookActivity.this, "该知识点没有题目");
                    } else {
                        // An empty field counts as 0, and any text after a dot is dropped before
                        // parsing.
                        if (s.length() == 0) {
                            s = "0";
                        } else if (s.contains(".")) {
                            s = s.split(".")[0];
                        }
                        int intValue = Integer.valueOf(s);

                        // Adds one only while below this point's cap and while the overall total
                        // is under 50. For example, with a cap of 4 and a value of 4 nothing
                        // changes. When the total is already 50, a dialog is shown instead.
                        if (intValue < questionCount) {
                            if (count >= 50) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(HomeWorkChooseGradeAndBookActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("最多只能添加50道题目");
                                builder.setCancelable(false);
                                builder.setPositiveButton("确定", null);
                                builder.create().show();
                            } else{
                                intValue += 1;
                                viewHolder.numberEdt.setText(intValue + "");
                            }
                        }
                        if (intValue <= 0) {
                            viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.gray));
                        } else {
                            viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.blue));
                        }

                        // The value is written to both the point object and numberLists, then the
                        // total and the button state are recomputed.
                        childrenArray.get(groupPosition).get(childPosition).setNumber(intValue);
                        numberLists.get(groupPosition).set(childPosition, intValue);
                        updataButton(HomeWorkChooseGradeAndBookActivity.this, groupArray);
                    }
                }
            });
            viewHolder.jianImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String s = viewHolder.numberEdt.getText().toString();
                    if (s.length() == 0) {
                        s = "0";
                    } else if (s.contains(".")) {
                        s = s.split(".")[0];
                    }

                    // Subtracts one only when the value is above zero, so the count never goes
                    // below 0.
                    int intValue = Integer.valueOf(s);
                    if (intValue > 0) {
                        intValue -= 1;
                        viewHolder.numberEdt.setText(intValue + "");
                    }

                    if (intValue <= 0) {
                        viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.gray));
                    } else {
                        viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.blue));
                    }

                    childrenArray.get(groupPosition).get(childPosition).setNumber(intValue);
                    numberLists.get(groupPosition).set(childPosition, intValue);

                    updataButton(HomeWorkChooseGradeAndBookActivity.this, groupArray);
                }
            });

            // The dot colour cycles every five groups by group index, so a unit's points share the
            // colour of that unit's icon.
            int pos = groupPosition % 5;
            if (pos == 0) {
                viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_blue);
            } else if (pos == 1) {
                viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_red);
            } else if (pos == 2) {
                viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_yello);
            } else if (pos == 3) {
                viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_green);
            } else {
                viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_green2);
            }

            return convertView;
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
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_homework_point, null);
            }
            viewHolder.xueqiTv = convertView.findViewById(R.id.tv_xueqi);
            viewHolder.piontTv = convertView.findViewById(R.id.tv_homework_point);
            viewHolder.pointImg = convertView.findViewById(R.id.img_homework_point);
            // The term header appears on the first group and wherever the term name differs from
            // the previous group's. For example, names A, A, B show the header on groups 0 and 2.
            viewHolder.xueqiTv.setText(groupArray.get(groupPosition).getParentName());
            if (groupPosition == 0) {
                viewHolder.xueqiTv.setVisibility(View.VISIBLE);
            } else {
                if (groupArray.get(groupPosition).getParentName().equals(groupArray.get(groupPosition - 1).getParentName())) {
                    viewHolder.xueqiTv.setVisibility(View.GONE);
                } else {
                    viewHolder.xueqiTv.setVisibility(View.VISIBLE);
                }
            }

            viewHolder.piontTv.setText(groupArray.get(groupPosition).getSubjectName());

            // Uses the same five-colour cycle as the children, with a different icon for the
            // collapsed and expanded states.
            int pos = groupPosition % 5;
            if (pos == 0) {
                if (!isExpanded) {
                    viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_blue_jia);
                } else {
                    viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_blue_jian);
                }
            } else if (pos == 1) {
                if (!isExpanded) {
                    viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_red_jia);
                } else {
                    viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_red_jian);
                }
            } else if (pos == 2) {
                if (!isExpanded) {
                    viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_yellow_jia);
                } else {
                    viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_yellow_jian);
                }
            } else if (pos == 3) {
                if (!isExpanded) {
                    viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_green_jia);
                } else {
                    viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_green_jian);
                }
            } else {
                if (!isExpanded) {
                    viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_green2_jia);
                } else {
                    viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_green2_jian);
                }
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Group rows use xueqiTv, piontTv and pointImg; child rows use piontTv, pointImg, the two
         * step buttons and numberEdt.
         */
        class ViewHolder {
            TextView xueqiTv;
            TextView piontTv;
            ImageView pointImg, jiaImg, jianImg;
            TextView numberEdt;
        }
    }
}
