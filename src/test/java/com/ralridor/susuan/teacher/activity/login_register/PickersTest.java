/*
 * Drives the school picker through its province, city and area lists, each waited for by its exact
 * row count, down to a pinyin-sorted school list with a letter sidebar. Picking a school saves its
 * name, id and area id to preferences, toasts the name and finishes the screen. A second test
 * makes the request after the area list fail, and checks that touching the sidebar then leaves the
 * school list without an adapter. The grade picker is opened with type 0 and saves the chosen
 * grade's name and id.
 */
package com.ralridor.susuan.teacher.activity.login_register;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralridor.susuan.teacher.AppTestCase;
import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.login_register.other.SideBar;
import com.ralridor.susuan.teacher.activity.login_register.other.SortAdapter;
import com.ralridor.susuan.teacher.activity.login_register.other.SortModel;
import com.ralridor.susuan.teacher.base.MyApp;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The school picker (ChooseSchoollActivity and its fragments) and the grade picker, as PerfectActivity opens them. */
public class PickersTest extends AppTestCase {

    /**
     * Polls until the view exists and its adapter holds exactly the given number of rows; the
     * exact count tells a newly loaded list from an earlier or empty one. The view is then looked
     * up again, because the lambda's local variable cannot be returned.
     */
    private static ListView list(android.app.Activity activity, int id, int rows) {
        waitFor(() -> {
            ListView list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        return activity.findViewById(id);
    }

    /**
     * School rows are SortModel objects and give their name; rows of the other lists are read
     * through String.valueOf.
     */
    private static String name(ListAdapter adapter, int i) {
        Object item = adapter.getItem(i);
        return item instanceof SortModel ? ((SortModel) item).getName() : String.valueOf(item);
    }

    /**
     * Clicks the first row whose name matches, using performItemClick with a null view and the
     * position as id, and fails the test if no row matches.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(name(list.getAdapter(), i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String pref(String key) {
        return Preferences.getAppPreferences(MyApp.getContext()).getString(key, "");
    }

    @Test
    public void schoolPickerGoesProvinceCityAreaToSchoolsSortedByPinyin() throws Exception {
        loginAs("13800000002");
        // School type "1" is saved first, as opening the picker from PerfectActivity does.
        Preferences.SaveStringPreference(MyApp.getContext(), MySpKey.SCHOOL_TYPE_ID, "1");
        ChooseSchoollActivity activity = Robolectric.setupActivity(ChooseSchoollActivity.class);
        pick(list(activity, R.id.province_listView_id, 3), "浙江省");
        pick(list(activity, R.id.citys_listView_id, 2), "衢州市");
        // After a city is picked, the header shows the chosen province.
        assertEquals("浙江省", text(activity, R.id.all_citys_id));
        pick(list(activity, R.id.area_listView_id, 2), "柯城区");
        ListView schools = list(activity, R.id.schooll_listView_id, 7);

        List<String> names = new ArrayList<>();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            names.add(name(schools.getAdapter(), i));
            letters.append(((SortModel) schools.getAdapter().getItem(i)).getSortLetters());
        }
        // Each row has one sort letter, and the letters line up with the names below: the name
        // starting with a digit gets "#" and sorts last.
        assertEquals("ABJKLQ#", letters.toString());
        assertEquals(Arrays.asList("阿波罗双语学校", "白云学校", "巨化第一小学", "柯城区新华小学", "鹿鸣小学", "衢州市实验小学", "3号希望小学"), names);
        SortAdapter adapter = (SortAdapter) schools.getAdapter();
        // 'L' maps to row 4, the first row under L; 'Z' has no row, so the result is -1.
        assertEquals(4, adapter.getPositionForSection('L'));
        assertEquals(-1, adapter.getPositionForSection('Z'));
        SideBar bar = activity.findViewById(R.id.sidrbar);
        // The sidebar's height is 0 until it has been laid out, so the touch position can't be
        // worked out before then.
        waitFor(() -> bar.getHeight() > 0);
        // The half added to the index puts y in the middle of L's cell, away from its edges; for
        // example, a 100 px bar of 20 letters with L at index 10 gives 100 × 10.5 / 20 = 52.5.
        float y = bar.getHeight() * (Arrays.asList(SideBar.LETTERS).indexOf("L") + 0.5f) / SideBar.LETTERS.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Touching the bar moves the list's selection to the first L row.
        waitFor(() -> schools.getSelectedItemPosition() == 4);

        pick(schools, "鹿鸣小学");
        assertEquals("鹿鸣小学", pref(MySpKey.USER_SCHOOLL));
        assertEquals("1004", pref(MySpKey.USER_SCHOOLLID));
        assertEquals("330802", pref(MySpKey.USER_AREA_ID));
        // Picking a school also toasts its name.
        assertEquals("鹿鸣小学", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void letterBarWithoutTheSchoolsLeavesTheListAlone() throws Exception {
        loginAs("13800000002");
        ChooseSchoollActivity activity = Robolectric.setupActivity(ChooseSchoollActivity.class);
        pick(list(activity, R.id.province_listView_id, 3), "浙江省");
        pick(list(activity, R.id.citys_listView_id, 2), "衢州市");
        ListView areas = list(activity, R.id.area_listView_id, 2);
        // The area list has already loaded; after this the common/areas request fails, so picking
        // an area leaves the school list with no data.
        backend().fail("common/areas");
        pick(areas, "柯城区");
        // The sidebar may not exist until the school view is shown, so the test waits for it and
        // for its layout.
        waitFor(() -> activity.findViewById(R.id.sidrbar) != null && activity.findViewById(R.id.sidrbar).getHeight() > 0);
        SideBar bar = activity.findViewById(R.id.sidrbar);
        // Touching the middle of the sidebar with no schools loaded must not set an adapter on the
        // school list.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
        assertNull(((ListView) activity.findViewById(R.id.schooll_listView_id)).getAdapter());
    }

    @Test
    public void gradePickerSavesTheChoice() throws Exception {
        loginAs("13800000002");
        Bundle bundle = new Bundle();
        // Type 0 matches what PerfectActivity passes to the grade picker.
        bundle.putInt("type", 0);
        ChooseGradeActivity activity = Robolectric.buildActivity(ChooseGradeActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        pick(list(activity, R.id.grade_listView_id, 6), "三年级");
        assertEquals("三年级", pref(MySpKey.USER_GRADE));
        // Picking the third grade saves "3" as the grade id, together with its name.
        assertEquals("3", pref(MySpKey.USER_GRADEID));
        assertTrue(activity.isFinishing());
    }
}
