/*
 * Robolectric tests for the count-based homework chooser, where a teacher sets how many questions
 * to take from each point. Each test logs a teacher in, starts the chooser with a genre extra and
 * waits for the grade/book title before touching the list, because the rows only exist once the
 * tree has loaded. It then taps plus buttons on point rows and checks the running total label and
 * the bundle handed to the question list screen. The static helpers `genre`, `point`, `plus`,
 * `submitCounts` and `pick` are also called from the other homework test classes, so changing them
 * affects those tests too.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.MyApp;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.info.MathsSubject;
import com.ralridor.susuan.teacher.utils.Preferences;

import com.ralridor.susuan.teacher.view.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeWorkChooseGradeAndBookActivityTest extends HomeworkTestCase {

    /**
     * Builds the launch bundle the choosers read: the value sits under the key "genre", and
     * `styleChoosesTheChooserAndGenre` shows the style screen sending 1 to 4 in the order of its
     * four entries.
     */
    static Bundle genre(int genre) {
        Bundle bundle = new Bundle();
        bundle.putInt("genre", genre);
        return bundle;
    }

    /** Row childIndex of unit group, as the list draws it. */
    static View point(HomeWorkChooseGradeAndBookActivity activity, int group, int child) {
        // Asks the adapter for a new child view instead of looking up a drawn row, so this works
        // without any layout pass. Clicks on the returned view still change that point's count in
        // the adapter.
        ExpandableListView list = activity.findViewById(R.id.expandable_listview);
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /**
     * Presses the plus button of one point `times` times on a single row view. Any cap the
     * activity applies shows up in the results, for example six presses on a four-question point
     * leave 4.
     */
    static void plus(HomeWorkChooseGradeAndBookActivity activity, int group, int child, int times) {
        View row = point(activity, group, child);
        for (int i = 0; i < times; i++) {
            row.findViewById(R.id.img_jia).performClick();
        }
    }

    /** Genre 2 with counts on two points of 三年级/人教版, submitted; returns the question list's bundle. */
    static Bundle submitCounts(HomeWorkChooseGradeAndBookActivity activity) {
        // Takes 2 from the first point of unit 0 and 3 from the first point of unit 1, so the
        // label reads 5. The question list tests depend on exactly these ids: [1001,1002] and
        // [1008,1009,1010].
        waitFor(() -> "三年级/人教版".equals(text(activity, R.id.tv_title)));
        plus(activity, 0, 0, 2);
        plus(activity, 1, 0, 3);
        assertEquals("已选择5道习题", text(activity, R.id.btn_submit_count));
        activity.findViewById(R.id.btn_submit_count).performClick();
        return waitForStarted(activity, HomeWorkQuestionListActivity.class).getBundleExtra("bundle");
    }

    @Test
    public void styleChoosesTheChooserAndGenre() throws Exception {
        loginTeacher();
        HomeWorkChooseStyleActivity style = start(HomeWorkChooseStyleActivity.class, null);
        // The views are clicked in order and each must send genre i + 1. The first two open the
        // count chooser and the last two open the SD chooser.
        int[] views = {R.id.view_zhineng, R.id.view_fast, R.id.view_sd, R.id.view_susuan_card};
        Class<?>[] targets = {HomeWorkChooseGradeAndBookActivity.class, HomeWorkChooseGradeAndBookActivity.class,
                HomeWorkChooseGradeAndBookSDActivity.class, HomeWorkChooseGradeAndBookSDActivity.class};
        for (int i = 0; i < 4; i++) {
            click(style, views[i]);
            assertEquals(i + 1, waitForStarted(style, targets[i]).getBundleExtra("bundle").getInt("genre"));
        }
    }

    @Test
    public void countsPerPointWithinEachCountAndDifficultyThenSubmit() throws Exception {
        loginTeacher();
        HomeWorkChooseGradeAndBookActivity activity = start(HomeWorkChooseGradeAndBookActivity.class, genre(1));
        waitFor(() -> "三年级/人教版".equals(text(activity, R.id.tv_title)));
        // The count stops at the point's question total (4) however many times plus is pressed.
        plus(activity, 0, 0, 6);  // 秒的认识 has 4 questions
        assertEquals("4", ((TextView) point(activity, 0, 0).findViewById(R.id.edt_number)).getText().toString());
        // Changing difficulty clears every count. After that, three presses on the first point
        // give only 1 because it has one hard question, and one press on the second point adds 1,
        // so the total is 2.
        click(activity, R.id.tv_hard_hard);  // only 1 hard one; the counts start again
        assertEquals("已选择0道习题", text(activity, R.id.btn_submit_count));
        plus(activity, 0, 0, 3);
        plus(activity, 0, 1, 1);
        assertEquals("已选择2道习题", text(activity, R.id.btn_submit_count));
        activity.findViewById(R.id.btn_submit_count).performClick();
        Bundle bundle = waitForStarted(activity, HomeWorkQuestionListActivity.class).getBundleExtra("bundle");
        assertEquals(1, bundle.getInt("genre"));
        // `data` is a JSON array with one object per point that has a count, in list order. The
        // first questionIDs, 1004 and 1007, are the hard questions of those points in the backend
        // data.
        JsonArray groups = JsonParser.parseString(bundle.getString("data")).getAsJsonArray();
        assertEquals("秒的认识", groups.get(0).getAsJsonObject().get("subjectName").getAsString());
        assertEquals(1004, groups.get(0).getAsJsonObject().getAsJsonArray("questionList").get(0).getAsJsonObject().get("questionID").getAsInt());
        assertEquals(1007, groups.get(1).getAsJsonObject().getAsJsonArray("questionList").get(0).getAsJsonObject().get("questionID").getAsInt());
    }

    @Test
    public void noStoredGradeStartsAtTheFirst() throws Exception {
        loginTeacher();
        // `commit` writes the preference before the activity starts. Without a stored grade, the
        // title falls back to the first grade.
        Preferences.getAppPreferences(MyApp.getContext()).edit().remove(MySpKey.USER_GRADEID).commit();
        HomeWorkChooseGradeAndBookActivity activity = start(HomeWorkChooseGradeAndBookActivity.class, genre(1));
        waitFor(() -> "一年级/人教版".equals(text(activity, R.id.tv_title)));
    }

    @Test
    public void totalCapOfFiftyAndOtherBooks() throws Exception {
        loginTeacher();
        HomeWorkChooseGradeAndBookActivity activity = start(HomeWorkChooseGradeAndBookActivity.class, genre(2));
        waitFor(() -> "三年级/人教版".equals(text(activity, R.id.tv_title)));
        // 40 + 6 + 4 adds up to exactly the cap of 50.
        plus(activity, 1, 2, 40);  // 口算练习
        plus(activity, 1, 0, 6);
        plus(activity, 0, 0, 4);
        assertEquals("已选择50道习题", text(activity, R.id.btn_submit_count));
        // One more press on another point shows the limit dialog and leaves the total at 50.
        plus(activity, 0, 1, 1);
        assertEquals("最多只能添加50道题目", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("已选择50道习题", text(activity, R.id.btn_submit_count));
        // another book of the grade from the wheel
        click(activity, R.id.img_switch);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_grade_book).getVisibility());
        pick(activity.findViewById(R.id.wheel_book), 1);
        waitFor(() -> "三年级/北师大版".equals(text(activity, R.id.tv_title)));
        assertEquals("已选择0道习题", text(activity, R.id.btn_submit_count));
        assertTrue(!((Button) activity.findViewById(R.id.btn_submit_count)).isClickable());
    }

    @Test
    public void pointCountRowsKeepToTheirOwnPoint() {
        // A bare Activity hosts the adapter, so the adapter is tested on its own, without the
        // chooser.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ArrayList<MathsSubject> points = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            points.add(new MathsSubject());
            points.get(i).setQuestionCount(10);
        }
        // One unit with two points of 10 questions each, whose counts start at 2 and 5.
        ArrayList<MathsSubject> units = new ArrayList<>(Arrays.asList(new MathsSubject()));
        List<List<Integer>> counts = new ArrayList<>();
        counts.add(new ArrayList<>(Arrays.asList(2, 5)));
        com.ralridor.susuan.teacher.adapter.HomeWorkPointAdapter adapter = new com.ralridor.susuan.teacher.adapter.HomeWorkPointAdapter(
                activity, units, new ArrayList<>(Arrays.asList(points)), counts, activity);
        ExpandableListView list = new ExpandableListView(activity);
        // Passing `row` as the convert view rebinds it from point 0 to point 1, the way list
        // recycling does. The counts must stay [2,5], so the rebind does not write the old point's
        // number into the new point.
        View row = adapter.getChildView(0, 0, false, null, list);
        adapter.getChildView(0, 1, false, row, list);  // the row scrolled round to the second point
        assertEquals(Arrays.asList(2, 5), counts.get(0));
        TextView number = row.findViewById(R.id.edt_number);
        // ".5" is turned into "0", and only the second point's slot changes. This shows the text
        // listener follows the row's current position.
        number.setText(".5");
        assertEquals("0", number.getText().toString());
        assertEquals(Arrays.asList(2, 0), counts.get(0));
    }

    /** Plays a user's scroll of the wheel settling on row index. */
    static void pick(WheelView wheel, int index) {
        // The wheel's listener reports positions shifted by the private `offset`, so it is called
        // directly with index + offset, the value a settled scroll would produce.
        int offset = ReflectionHelpers.getField(wheel, "offset");
        wheel.setSeletion(index);
        ((WheelView.OnWheelViewListener) ReflectionHelpers.getField(wheel, "onWheelViewListener")).onSelected(index + offset, "");
    }
}
