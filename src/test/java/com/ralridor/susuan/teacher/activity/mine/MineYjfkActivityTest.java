/*
 * Drives the feedback screen under Robolectric for one logged-in account. It waits for two history
 * rows and checks the unanswered and the answered one, sends a too-short text and then a valid
 * one, and opens a new screen to find a third row at the top.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback: the history, and sending adds to it. */
public class MineYjfkActivityTest extends AppTestCase {

    /**
     * getChildAt reads laid-out child views, not adapter items, so the list is measured and laid
     * out by hand in a frame of 1080 by 4000 pixels each time.
     */
    private static RecyclerView history(MineYjfkActivity screen) {
        RecyclerView list = screen.findViewById(R.id.feedback_recyclerView_id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void showsHistoryAndSendsFeedback() throws Exception {
        loginAs("13800000001");
        MineYjfkActivity screen = Robolectric.setupActivity(MineYjfkActivity.class);
        // The rows appear only after setupActivity returns, so the count is polled.
        waitFor(() -> history(screen).getAdapter().getItemCount() == 2);
        View first = history(screen).getChildAt(0);
        assertEquals("未回复", ((android.widget.TextView) first.findViewById(R.id.question_status_id)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.ll_reply_id).getVisibility());
        View second = history(screen).getChildAt(1);
        assertEquals("感谢建议，我们会在后续版本考虑。", ((android.widget.TextView) second.findViewById(R.id.reply_content_id)).getText().toString());

        EditText content = screen.findViewById(R.id.edt_content);
        // Three characters is below the minimum of five, so this text is not added; the later
        // count is 3, not 4.
        content.setText("太短了");
        click(screen, R.id.tv_right);
        waitForToast("请输入内容长度在5—150之间");
        content.setText("希望增加口算题的打印功能");
        click(screen, R.id.tv_right);
        waitForToast("发送成功");
        assertTrue(screen.isFinishing());

        MineYjfkActivity again = Robolectric.setupActivity(MineYjfkActivity.class);
        // A new activity reloads the history, and the sent text appears at index 0.
        waitFor(() -> history(again).getAdapter().getItemCount() == 3);
        assertEquals("希望增加口算题的打印功能", ((android.widget.TextView) history(again).getChildAt(0).findViewById(R.id.user_question_id)).getText().toString());
    }
}
