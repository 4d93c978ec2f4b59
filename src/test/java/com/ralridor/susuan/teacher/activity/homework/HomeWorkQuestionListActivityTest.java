/*
 * Robolectric tests for the question-list preview and the class-group publish step. `preview` runs
 * the genre-2 chooser through `submitCounts`, so both tests start from a real chooser bundle. The
 * first test edits the list through page calls and checks the bundle passed on. The second
 * publishes to a ticked group, then checks the main tab and that the chooser restores the
 * published counts.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Preview and edit the question list, then publish it to class groups. */
public class HomeWorkQuestionListActivityTest extends HomeworkTestCase {

    /**
     * Returns the bundle the chooser sent, holding two points with 2 and 3 questions.
     */
    private Bundle preview() {
        HomeWorkChooseGradeAndBookActivity chooser = start(HomeWorkChooseGradeAndBookActivity.class, HomeWorkChooseGradeAndBookActivityTest.genre(2));
        return HomeWorkChooseGradeAndBookActivityTest.submitCounts(chooser);
    }

    @Test
    public void replaceAndDeleteQuestionsThenChooseClassGroups() throws Exception {
        loginTeacher();
        HomeWorkQuestionListActivity list = start(HomeWorkQuestionListActivity.class, preview());
        finishPage(list);
        JsonArray points = waitForPageCall(list, "getContentJson").getAsJsonArray();
        JsonObject seconds = points.get(0).getAsJsonObject();
        assertEquals(311101, seconds.get("pointId").getAsInt());
        assertEquals("[1001,1002]", ids(seconds));
        assertEquals("[1008,1009,1010]", ids(points.get(1).getAsJsonObject()));
        assertEquals("选择班群（5题）", text(list, R.id.btn_next));

        // `replaceQuestionFn` replies with the replacement question as JSON, so 1002 becomes 1003
        // here.
        String reply = callFromPage(list, "replaceQuestionFn", "{\"questionId\":1002,\"pointId\":311101}", true);
        assertEquals(1003, JsonParser.parseString(reply).getAsJsonObject().get("questionId").getAsInt());
        // `deleteQuestionFn` gives no reply and lowers the button count from 5 to 4.
        callFromPage(list, "deleteQuestionFn", "{\"questionId\":1009,\"pointId\":311201}", false);
        assertEquals("选择班群（4题）", text(list, R.id.btn_next));

        click(list, R.id.btn_next);
        Bundle bundle = waitForStarted(list, HomeWorkChooseClassActivity.class).getBundleExtra("bundle");
        // Ids keep their list order after the replacement and the deletion. `knowledge` joins the
        // point names with commas.
        assertEquals("1001,1003,1008,1010", bundle.getString("questionids"));
        assertEquals("秒的认识,两位数加两位数", bundle.getString("knowledge"));
        assertEquals(2, bundle.getInt("genre"));
        assertEquals("300000,310000,311000,311100", bundle.getString("parentAll"));
        assertTrue(bundle.getString("selectjson").contains("\"questionCount\":3"));
    }

    @Test
    public void publishToTickedGroupsShowsOnTheHomeworkTab() throws Exception {
        loginTeacher();
        Bundle bundle = preview();
        // The keys that the list screen's next step would add are filled in by hand, so the
        // publish screen can be started directly.
        bundle.putString("questionids", "1001,1002,1008,1009,1010");
        bundle.putString("knowledge", "秒的认识,两位数加两位数");
        bundle.putString("parentAll", "300000,310000,311000,311100");
        HomeWorkChooseClassActivity publish = start(HomeWorkChooseClassActivity.class, bundle);
        ListView groups = publish.findViewById(R.id.listview);
        waitFor(() -> groups.getCount() == 2);
        click(publish, R.id.btn_publish);
        // Publishing with no group ticked shows a toast and stays on the screen.
        waitForToast("请选择班群");
        // Position 1 is the second of the two groups.
        groups.performItemClick(null, 1, 0);  // 三年级二班
        ((android.widget.EditText) publish.findViewById(R.id.edt_want)).setText("周五前完成");
        click(publish, R.id.btn_publish);
        waitForToast("发布成功");
        waitForStarted(publish, MainActivity.class);
        assertTrue(publish.isFinishing());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView rows = main.findViewById(R.id.listview);
        // The tab shows ten rows with the new homework first; "0" and "/4" mean none of its four
        // students have submitted.
        waitFor(() -> rows.getCount() == 10);
        assertEquals("快速作业（共5题）", text(rows, 0, R.id.tv_homework_title));
        assertEquals("周五前完成", text(rows, 0, R.id.tv_homework_msg));
        assertEquals("三年级二班", text(rows, 0, R.id.tv_homework_class));
        assertEquals("0", text(rows, 0, R.id.tv_homework_person));
        assertEquals("/4", text(rows, 0, R.id.tv_homework_person_total));

        // genre 2 starts from the counts published last
        HomeWorkChooseGradeAndBookActivity again = start(HomeWorkChooseGradeAndBookActivity.class, HomeWorkChooseGradeAndBookActivityTest.genre(2));
        waitFor(() -> "已选择5道习题".equals(text(again, R.id.btn_submit_count)));
        assertFalse(text(again, R.id.tv_title).isEmpty());
    }


    /**
     * Collects each question's `questionId` into a JSON array and returns its text, for example
     * "[1001,1002]", so the tests can compare order with a single string.
     */
    private static String ids(JsonObject point) {
        JsonArray ids = new JsonArray();
        point.getAsJsonArray("questionList").forEach(q -> ids.add(q.getAsJsonObject().get("questionId")));
        return ids.toString();
    }
}
