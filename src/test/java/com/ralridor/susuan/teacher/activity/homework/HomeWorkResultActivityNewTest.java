/*
 * Robolectric tests for the homework result screens against backend homework 1001. They cover the
 * summary and ranking, sending and cancelling a flower, deleting, per-question statistics of both
 * question sets, one student's answers, and the older screen classes. `homework` builds the base
 * bundle, and the student screens add "stulogid" and "name". Most screens that show a web page
 * need `finishPage` before `waitForPageCall` can see the page ask for content.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework results: summary and ranking, flowers, deleting, per-question and per-student details. */
public class HomeWorkResultActivityNewTest extends HomeworkTestCase {

    /**
     * The id is stored under both key spellings, so this one bundle can start every screen tested
     * here.
     */
    private static Bundle homework(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("homeworkId", id);
        bundle.putString("workName", "智能作业");
        bundle.putLong("homeworkid", id);
        return bundle;
    }

    @Test
    public void summaryRankingAndSortBySecondSet() throws Exception {
        loginTeacher();
        HomeWorkResultActivityNew result = start(HomeWorkResultActivityNew.class, homework(1001));
        ListView rows = result.findViewById(R.id.listview);
        // The ranking loads asynchronously, so the test waits for an adapter holding all six
        // students.
        waitFor(() -> rows.getAdapter() != null && rows.getCount() == 6);
        assertEquals("69%", text(result, R.id.tv_homework_rate));
        assertEquals("1'51\"", text(result, R.id.tv_homework_time));
        assertEquals("50%", text(result, R.id.tv_homework_rate_2));
        assertEquals("0'51\"", text(result, R.id.tv_homework_time_2));
        assertEquals("4", text(result, R.id.tv_homework_person));
        assertEquals("/6", text(result, R.id.tv_homework_person_count));
        assertEquals("考察要点：两位数加两位数", text(result, R.id.tv_homework_point));
        assertEquals("布置班级：三年级一班", text(result, R.id.tv_homework_class));
        assertEquals("作业要求：认真计算，按时完成", text(result, R.id.tv_homework_want));
        assertEquals("张小明", text(rows, 0, R.id.tv_name));
        assertEquals("100%", text(rows, 0, R.id.tv_rate));
        // The second-set rate is measured against that set's own 2 questions.
        assertEquals("100%", text(rows, 0, R.id.tv_rate_2));  // 2 of its own 2, not of set 1's 4
        assertEquals("王芳", text(rows, 1, R.id.tv_name));
        // Sorting by the second set moves a different student into row 1, and row 2 is marked as
        // not having submitted that set.
        click(result, R.id.tv_rank_by_2);
        assertEquals("李华", text(rows, 1, R.id.tv_name));
        assertEquals("0%", text(rows, 1, R.id.tv_rate_2));
        assertEquals(View.VISIBLE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.view_no_submit_2).getVisibility());

        // Clicking a student who has not submitted only shows a toast. The next click opens the
        // student screen with that student's stulogid and name.
        rows.performItemClick(null, 5, 0);  // 杨柳 has not submitted
        waitForToast("该同学尚未提交作业");
        rows.performItemClick(null, 1, 0);
        Bundle student = waitForStarted(result, HomeWorkStudentDetailActivityNew.class).getBundleExtra("bundle");
        assertEquals(9002, student.getLong("stulogid"));
        assertEquals("李华", student.getString("name"));
    }

    @Test
    public void flowerFromRankingAndFromStudentScreen() throws Exception {
        loginTeacher();
        HomeWorkResultActivityNew result = start(HomeWorkResultActivityNew.class, homework(1001));
        ListView rows = result.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter() != null && rows.getCount() == 6);
        // A fresh view of row 2 is used; tapping its flower sets the flower drawable and changes
        // the backend value to 2.
        View li = rows.getAdapter().getView(2, null, rows);  // 李华, no flower yet
        android.widget.ImageView flower = li.findViewById(R.id.img_flower);
        flower.performClick();
        waitFor(() -> shadowOf(flower.getDrawable()).getCreatedFromResId() == R.mipmap.flower);
        assertEquals(2, backendFlower(9002));

        Bundle bundle = homework(1001);
        bundle.putLong("stulogid", 9002);
        bundle.putString("name", "李华");
        // A flower extra of 2 makes the button offer cancelling. Pressing it switches the label
        // back and the backend value to 1.
        bundle.putInt("flower", 2);
        HomeWorkStudentDetailActivityNew student = start(HomeWorkStudentDetailActivityNew.class, bundle);
        assertEquals("取消小红花", text(student, R.id.btn_send_flower));
        finishPage(student);
        waitForPageCall(student, "getContentJson");
        click(student, R.id.btn_send_flower);
        waitFor(() -> "发放小红花".equals(text(student, R.id.btn_send_flower)));
        assertEquals(1, backendFlower(9002));
    }

    @Test
    public void deleteAfterConfirmingLeavesTheTab() throws Exception {
        loginTeacher();
        HomeWorkResultActivityNew result = start(HomeWorkResultActivityNew.class, homework(1001));
        click(result, R.id.btn_homework_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertTrue(result.isFinishing());
        assertNull(backend().find("homeworks", "homeWorkId", 1001));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView rows = main.findViewById(R.id.listview);
        waitFor(() -> rows.getCount() == 10);
        assertEquals("速算作业（共3题）", text(rows, 0, R.id.tv_homework_title));
    }

    @Test
    public void perQuestionStatisticsOfBothSets() throws Exception {
        loginTeacher();
        HomeWorkResultActivityNew result = start(HomeWorkResultActivityNew.class, homework(1001));
        click(result, R.id.btn_homework_detail);
        Intent intent = waitForStarted(result, HomeWorkDetailActivityNew.class);
        HomeWorkDetailActivityNew detail = Robolectric.buildActivity(HomeWorkDetailActivityNew.class, intent).setup().get();
        finishPage(detail);
        assertNoFileChosen(detail);
        JsonArray set1 = waitForPageCall(detail, "getContentJson").getAsJsonArray();
        assertEquals(4, set1.size());
        assertEquals("23+45=", set1.get(0).getAsJsonObject().get("content").getAsString());
        // Accuracy "50" comes from 3 of 6 students. Names in the error and not-submitted texts are
        // joined with "、".
        assertEquals("50", set1.get(0).getAsJsonObject().get("accuracy").getAsString());  // 3 of 6 students
        assertEquals("刘洋", set1.get(0).getAsJsonObject().get("errorHumanText").getAsString());
        assertEquals("陈晨、杨柳", set1.get(0).getAsJsonObject().get("nosubmitHumanText").getAsString());
        // The second set loads only after the first, so the tab is tapped again until the web view
        // is visible.
        waitFor(() -> {  // the second set loads after the first; a tap before it shows no data
            click(detail, R.id.tv_homework_2);
            return webview(detail).getVisibility() == View.VISIBLE;
        });
        JsonArray set2 = waitForPageCall(detail, "getContentJson").getAsJsonArray();
        assertEquals(2, set2.size());
        assertEquals("B", set2.get(1).getAsJsonObject().getAsJsonArray("rightSelectContentList").get(0).getAsJsonObject().get("answerContent").getAsString());

        // Homework 1002 has no extra questions, so its second tab shows the no-data view and hides
        // the web view.
        HomeWorkDetailActivityNew none = start(HomeWorkDetailActivityNew.class, homework(1002));  // no extra questions
        finishPage(none);
        waitForPageCall(none, "getContentJson");
        click(none, R.id.tv_homework_2);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, webview(none).getVisibility());
    }

    @Test
    public void oneStudentsAnswersPerSet() throws Exception {
        loginTeacher();
        Bundle bundle = homework(1001);
        bundle.putLong("stulogid", 9003);
        bundle.putString("name", "王芳");
        HomeWorkStudentDetailActivityNew student = start(HomeWorkStudentDetailActivityNew.class, bundle);
        assertEquals("王芳", text(student, R.id.tv_title));
        // Taps made before the answers arrive change nothing yet; the flower label stays
        // unchanged.
        click(student, R.id.tv_homework_2);  // taps before the answers arrive wait for them
        click(student, R.id.btn_send_flower);
        assertEquals("发放小红花", text(student, R.id.btn_send_flower));
        finishPage(student);
        assertNoFileChosen(student);
        JsonArray answers = waitForPageCall(student, "getContentJson").getAsJsonArray();
        // Rate 75 comes from 3 of 4 answers correct. The time is split into a minutes field and a
        // seconds field.
        assertEquals("75", text(student, R.id.tv_homework_rate));
        assertEquals("1", text(student, R.id.tv_homework_time));
        assertEquals("'20", text(student, R.id.tv_homework_time_sec));
        assertEquals("3", text(student, R.id.tv_homework_person));
        assertEquals("/4", text(student, R.id.tv_homework_person_count));
        assertEquals(4, answers.size());
        assertEquals("75", answers.get(2).getAsJsonObject().get("submitAnswer").getAsString());
        assertEquals(1, answers.get(2).getAsJsonObject().get("flag").getAsInt());
        // `onfocusNotify` shows the page's text as a toast.
        callFromPage(student, "onfocusNotify", "第3题回答错误", false);
        waitForToast("第3题回答错误");
        // No answers for the second set, so its no-data view shows and the rate reads 0.
        click(student, R.id.tv_homework_2);  // no extra questions handed in
        assertEquals(View.VISIBLE, student.findViewById(R.id.view_homework_nodata).getVisibility());
        assertEquals("0", text(student, R.id.tv_homework_rate));
    }

    @Test
    public void firstVersionsOfTheScreensStillWork() throws Exception {
        loginTeacher();
        HomeWorkResultActivity result = start(HomeWorkResultActivity.class, homework(1001));
        ListView rows = result.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter() != null && rows.getCount() == 6);
        assertEquals("4", text(result, R.id.tv_homework_person));
        assertEquals("1", text(result, R.id.tv_homework_time));
        assertEquals("'51", text(result, R.id.tv_homework_time_sec));
        assertEquals("张小明", text(rows, 0, R.id.tv_name));
        HomeWorkDetailActivity detail = start(HomeWorkDetailActivity.class, homework(1001));
        finishPage(detail);
        assertNoFileChosen(detail);
        assertEquals(4, waitForPageCall(detail, "getContentJson").getAsJsonArray().size());
        Bundle bundle = homework(1001);
        bundle.putLong("stulogid", 9001);
        bundle.putString("name", "张小明");
        HomeWorkStudentDetailActivity student = start(HomeWorkStudentDetailActivity.class, bundle);
        finishPage(student);
        assertEquals(4, waitForPageCall(student, "getContentJson").getAsJsonArray().size());
        assertEquals("4", text(student, R.id.tv_homework_person));
    }

    /**
     * Reads a student's flower value from the backend while holding the backend's lock, so the
     * read does not interleave with requests the app makes. An IOException is rethrown unchecked
     * so callers need no throws clause.
     */
    private static int backendFlower(long stulogId) {
        try {
            synchronized (backend()) {
                return backend().find("stulogs", "stulogId", stulogId).get("flower").getAsInt();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
