/*
 * Robolectric tests for choosing specific questions: the SD chooser (genres 3 and 4) and the
 * web-page question picker of one point. A typical run waits for the chooser's tree, clicks a
 * point to get the picker intent, builds the picker from that intent and waits for its page to ask
 * for content. It then answers page calls such as `addQuestionFn` and feeds the picker's result
 * intent back into the chooser with `receiveResult`. Submitting the chooser finally yields the
 * bundle for the question list. The picker's total limit of 80 counts questions already chosen at
 * other points, which arrive in the "count" extra.
 */
package com.ralridor.susuan.teacher.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.base.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Specific questions: the SD chooser (genres 3 and 4) and the question picker of one point. */
public class HomeWorkChooseQuestionActivityTest extends HomeworkTestCase {

    /**
     * Expanding the group first gives the child a flat list position. The returned intent is the
     * next one started, so a click that only shows a toast starts nothing.
     */
    private static Intent clickPoint(HomeWorkChooseGradeAndBookSDActivity sd, int group, int child) {
        ExpandableListView list = sd.findViewById(R.id.expandable_listview);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
        return shadowOf(sd).getNextStartedActivity();
    }

    /**
     * The picker is built from the given intent instead of being started, so the same intent can
     * later be passed to `receiveResult` as the request. `finishPage` is called before any page
     * call is awaited.
     */
    private static HomeWorkChooseQuestionActivity picker(Intent intent) {
        HomeWorkChooseQuestionActivity picker = Robolectric.buildActivity(HomeWorkChooseQuestionActivity.class, intent).setup().get();
        finishPage(picker);
        return picker;
    }

    @Test
    public void pickQuestionsOfPointsThenSubmitThem() throws Exception {
        loginTeacher();
        HomeWorkChooseGradeAndBookSDActivity sd = start(HomeWorkChooseGradeAndBookSDActivity.class, HomeWorkChooseGradeAndBookActivityTest.genre(3));
        waitFor(() -> "三年级/人教版".equals(text(sd, R.id.tv_title)));
        // The difficulty is chosen before the point, so the picker receives only the easy
        // questions' count.
        click(sd, R.id.tv_hard_easy);
        // 秒的认识: 4 questions, 2 of them easy; the picker gets the easy ones only
        Intent intent = clickPoint(sd, 0, 0);
        assertEquals(2, intent.getIntExtra("questionCount", 0));
        HomeWorkChooseQuestionActivity picker = picker(intent);
        JsonArray questions = waitForPageCall(picker, "getContentJson").getAsJsonArray();
        assertEquals(2, questions.size());
        assertEquals(1001, questions.get(0).getAsJsonObject().get("questionId").getAsInt());
        // `addQuestionFn` replies with the new running total as a string, here "1".
        assertEquals("1", callFromPage(picker, "addQuestionFn", "{\"questionId\":1002,\"status\":1}", true));
        // Select all is a round trip: the activity calls `selectAll` on the page, and the page's
        // reply "1" lets the count reach 2.
        click(picker, R.id.tv_right);  // select all: the page ticks them and answers
        waitForPageCall(picker, "selectAll");
        answerFromPage(picker, "1");
        assertEquals("继续选题  （2）", text(picker, R.id.btn_count));
        click(picker, R.id.img_left);  // back with the selection (sized from the fetched list)
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("1001,1002", result.getStringExtra("ids"));
        assertEquals(2, result.getIntExtra("number", 0));
        // Passing back the original intent matches the result to the chooser's request.
        shadowOf(sd).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals("已选择2道习题", text(sd, R.id.btn_submit_count));
        click(sd, R.id.btn_submit_count);
        Bundle bundle = waitForStarted(sd, HomeWorkQuestionListActivity.class).getBundleExtra("bundle");
        assertEquals(3, bundle.getInt("genre"));
        JsonArray groups = JsonParser.parseString(bundle.getString("data")).getAsJsonArray();
        assertEquals(2, groups.get(0).getAsJsonObject().getAsJsonArray("questionList").size());
        // `parentAll` lists the point's ancestor ids from the top down.
        assertEquals("300000,310000,311000,311100", groups.get(0).getAsJsonObject().get("parentAll").getAsString());

        // back from the list, another difficulty starts the choice again
        click(sd, R.id.tv_hard_all);
        intent = clickPoint(sd, 1, 0);
        picker = picker(intent);
        waitForPageCall(picker, "getContentJson");
        callFromPage(picker, "addQuestionFn", "{\"questionId\":1008,\"status\":1}", true);
        click(picker, R.id.img_left);
        shadowOf(sd).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        click(sd, R.id.btn_submit_count);
        bundle = waitForStarted(sd, HomeWorkQuestionListActivity.class).getBundleExtra("bundle");
        groups = JsonParser.parseString(bundle.getString("data")).getAsJsonArray();
        assertEquals(1, groups.size());
        assertEquals("两位数加两位数", groups.get(0).getAsJsonObject().get("subjectName").getAsString());
    }

    @Test
    public void difficultyChosenBeforeTheTree() throws Exception {
        loginTeacher();
        // The tree request fails, so the difficulty tap happens with no tree. `waitFor(() ->
        // true)` lets queued work run once before the label is checked.
        backend().fail("homework/mathSubject");
        HomeWorkChooseGradeAndBookSDActivity sd = start(HomeWorkChooseGradeAndBookSDActivity.class, HomeWorkChooseGradeAndBookActivityTest.genre(3));
        click(sd, R.id.tv_hard_hard);
        waitFor(() -> true);
        assertEquals("已选择0道习题", text(sd, R.id.btn_submit_count));
    }

    @Test
    public void cardTreeAndPointsWithoutQuestions() throws Exception {
        loginTeacher();
        HomeWorkChooseGradeAndBookSDActivity sd = start(HomeWorkChooseGradeAndBookSDActivity.class, HomeWorkChooseGradeAndBookActivityTest.genre(4));
        waitFor(() -> "三年级/人教版".equals(text(sd, R.id.tv_title)));
        // 秒的认识 has no speed-card questions
        clickPoint(sd, 0, 0);
        waitForToast("该知识点没有题目");
        Intent intent = clickPoint(sd, 1, 0);  // 两位数加两位数: 5 card questions of 6
        assertEquals(5, intent.getIntExtra("questionCount", 0));
        HomeWorkChooseQuestionActivity picker = picker(intent);
        assertEquals(5, waitForPageCall(picker, "getContentJson").getAsJsonArray().size());
    }

    @Test
    public void capOfEightyQuestions() throws Exception {
        loginTeacher();
        // Builds the intent by hand with six unchosen statuses and 79 questions already chosen
        // elsewhere, one short of the limit of 80.
        Intent intent = new Intent(MyApp.getContext(), HomeWorkChooseQuestionActivity.class)
                .putExtra("subjectName", "两位数加两位数").putExtra("questionCount", 6).putExtra("subjectId", 311201L)
                .putIntegerArrayListExtra("statusList", new ArrayList<>(Collections.nCopies(6, 0)))
                .putExtra("count", 79).putExtra("genre", 3).putExtra("hardId", 0);
        HomeWorkChooseQuestionActivity picker = picker(intent);
        waitForPageCall(picker, "getContentJson");
        // Select all would add six and pass 80, so only the toast appears.
        click(picker, R.id.tv_right);
        assertEquals("当前选题已超过作业上限", ShadowToast.getTextOfLatestToast());
        // The first add reaches 80 and is kept. The second still replies "81" but shows the limit
        // toast, and the label and result keep only 1008.
        assertEquals("80", callFromPage(picker, "addQuestionFn", "{\"questionId\":1008,\"status\":1}", true));
        assertEquals("81", callFromPage(picker, "addQuestionFn", "{\"questionId\":1009,\"status\":1}", true));
        assertEquals("当前选题已超过作业上限", ShadowToast.getTextOfLatestToast());
        assertEquals("继续选题  （80）", text(picker, R.id.btn_count));
        click(picker, R.id.btn_count);
        assertEquals("1008", shadowOf(picker).getResultIntent().getStringExtra("ids"));
    }

    @Test
    public void backBeforeTheQuestionsKeepsTheChoiceAndLaterOnesCount() throws Exception {
        loginTeacher();
        // Only two statuses, both chosen, are passed for a point of six questions.
        Intent intent = new Intent(MyApp.getContext(), HomeWorkChooseQuestionActivity.class)
                .putExtra("subjectName", "两位数加两位数").putExtra("questionCount", 6).putExtra("subjectId", 311201L)
                .putIntegerArrayListExtra("statusList", new ArrayList<>(Arrays.asList(1, 1)))
                .putExtra("count", 2).putExtra("genre", 3).putExtra("hardId", 0);
        // Pressing back before the page has loaded cancels the result and finishes the picker.
        HomeWorkChooseQuestionActivity early = Robolectric.buildActivity(HomeWorkChooseQuestionActivity.class, intent).setup().get();
        click(early, R.id.img_left);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(early).getResultCode());
        assertTrue(early.isFinishing());
        // loaded: the sixth question lies past the two statuses passed in
        HomeWorkChooseQuestionActivity picker = picker(intent);
        assertEquals(6, waitForPageCall(picker, "getContentJson").getAsJsonArray().size());
        assertEquals("3", callFromPage(picker, "addQuestionFn", "{\"questionId\":1013,\"status\":1}", true));
        assertNoFileChosen(picker);
        click(picker, R.id.btn_count);
        assertEquals("1008,1009,1013", shadowOf(picker).getResultIntent().getStringExtra("ids"));
    }
}
