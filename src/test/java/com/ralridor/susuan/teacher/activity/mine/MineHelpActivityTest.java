/*
 * Checks the help screen's expandable list of question groups, the about screen's app name and
 * version and its row leading to the feature page, and the study report screen's title and back
 * button.
 */
package com.ralridor.susuan.teacher.activity.mine;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Help, and About with its way into the feature page. */
public class MineHelpActivityTest extends AppTestCase {

    @Test
    public void threeGroupsOfQuestionsExpand() {
        MineHelpActivity screen = Robolectric.setupActivity(MineHelpActivity.class);
        ExpandableListView list = screen.findViewById(R.id.expandable_listview);
        // Expanding group 1 adds its three answers to the flat list: 3 group rows + 3 children =
        // 6. Flat position 2 is therefore group 1's first child (0 is group 0, 1 is group 1).
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(1);
        assertEquals(3 + 3, list.getAdapter().getCount());
        TextView answer = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title);
        assertTrue(answer.getText().toString().startsWith("1.怎么创建班群？\n在班群页面可以创建班群。"));
    }

    @Test
    public void aboutShowsNameAndVersionAndOpensTheFeaturePage() {
        MineAboutActivity about = Robolectric.setupActivity(MineAboutActivity.class);
        assertEquals("快乐口算教师版", text(about, R.id.tv_app_name));
        assertEquals("版本 1.2.2", text(about, R.id.tv_version));
        click(about, R.id.view_function);
        MineFunctionActivity function = Robolectric.buildActivity(MineFunctionActivity.class, waitForStarted(about, MineFunctionActivity.class)).setup().get();
        assertEquals("功能介绍", text(function, R.id.tv_title));
    }

    @Test
    public void studyReportIsATitledScreenWithBack() {
        MineXqbgActivity report = Robolectric.setupActivity(MineXqbgActivity.class);
        assertEquals("学情报告", text(report, R.id.tv_title));
        click(report, R.id.img_left);
        assertTrue(report.isFinishing());
    }
}
