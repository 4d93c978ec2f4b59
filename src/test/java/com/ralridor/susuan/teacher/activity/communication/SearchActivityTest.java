/*
 * Covers the friend search screen. On opening it lists same-school suggestions, and the refresh
 * button replaces them with a different page. A friend request sent from a result row changes that
 * row's status, and a second request for the same user is refused with a toast. Keyword search is
 * checked with an empty keyword, a keyword that matches two users and one that matches nobody.
 */
package com.ralridor.susuan.teacher.activity.communication;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralridor.susuan.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SearchActivityTest extends CommunicationTestCase {

    private static View resultRow(RecyclerView list, int position) {
        // Rows are built by hand with createViewHolder and bindViewHolder, so the adapter's data
        // can be read without a layout pass; the view is not attached to the list.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) resultRow(list, position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void sameSchoolSuggestionsPageAndAddAFriend() throws Exception {
        loginAs("13800000001");
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        RecyclerView list = activity.findViewById(R.id.searchRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("赵老师", name(list, 0));
        click(activity, R.id.refresh);
        // The refresh must bring a first suggestion different from the initial one.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && !name(list, 0).equals("赵老师"));

        View row = resultRow(list, 0);
        // The user's uuid is looked up by the row's name before the click, so the stored request
        // can be matched to that user.
        String uuid = backend().find("users", "realName", name(list, 0)).get("uuid").getAsString();
        row.findViewById(R.id.addFriends).performClick();
        // The same bound row is watched because the click handler changes that row's status text
        // once the request succeeds.
        waitFor(() -> ((TextView) row.findViewById(R.id.status)).getText().toString().equals("等待验证"));
        JsonObject request = backend().table("friendRequests").get(0).getAsJsonObject();
        assertEquals(uuid, request.get("toUuid").getAsString());
        // A freshly bound row for the same user sends again and must get the already-sent toast.
        resultRow(list, 0).findViewById(R.id.addFriends).performClick();
        waitForToast("已发送过好友申请，请等待验证");
    }

    @Test
    public void keywordSearchEmptyResultAndEmptyKeyword() throws Exception {
        loginAs("13800000001");
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        RecyclerView list = activity.findViewById(R.id.searchRecyclerView);
        click(activity, R.id.search);
        waitForToast("不能为空");

        ((EditText) activity.findViewById(R.id.searchContent)).setText("李");
        click(activity, R.id.search);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A keyword search hides the refresh button.
        assertEquals(View.GONE, activity.findViewById(R.id.refresh).getVisibility());
        ((EditText) activity.findViewById(R.id.searchContent)).setText("不存在的人");
        click(activity, R.id.search);
        // No match shows the empty message and leaves the adapter with no items.
        waitFor(() -> text(activity, R.id.withoutMessage).equals("没有你要查找的人哦!"));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
