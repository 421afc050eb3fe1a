/*
 * Robolectric tests of the diner's message tab, checked both on screen and against TestServer.
 * setUp resets the server to its seed, logs the diner in, opens the message tab and keeps its
 * RefreshListView. onServer posts the list request itself and maps each message id to its State;
 * the tests treat "1" as unread and "2" as read. reads() counts ReadMessage calls in the server
 * log, so a test can tell whether opening a message asked the server to mark it.
 */
package com.solsator.cancan.client_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.activity.ClientSideMessageDetailActivity;
import com.solsator.cancan.merchant.wiget.RefreshListView;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Read messages, delete messages (the seed diner has messages 1, 2 unread and 3 read). */
@RunWith(AppTestRunner.class)
public class MessagesTest {
    /**
     * List endpoint that onServer posts to, so it reads the server's state rather than the
     * screen's.
     */
    private static final String LIST = "/v0321/Member/GetReceivedMessage";

    private ClientSideCategory home;
    private RefreshListView list;

    @Before
    public void setUp() {
        TestApp.setUp();
        // The reset comes before the login, so each test starts from the seed messages and a
        // request log that reads() can count from zero.
        TestServer.reset();
        TestApp.login(TestApp.DINER);
        home = TestApp.home();
        ((RadioButton) home.findViewById(R.id.rb_message)).performClick();
        TestApp.idle();
        list = home.findViewById(R.id.rlv_message);
    }

    /** Unread rows carry a red dot and dark text; only they are marked read when opened. */
    @Test
    public void readMessages() {
        assertEquals(3, messages());
        assertTrue(dot(0).isShown() && dot(1).isShown());
        assertFalse(dot(2).isShown());
        assertEquals(Color.rgb(33, 33, 33), color(0));
        assertEquals(Color.rgb(153, 153, 153), color(2));

        // Item positions are one ahead of row indexes, so position 1 is the first message, shown
        // by row(0).
        list.performItemClick(row(0), 1, 0);
        TestApp.idle();
        // Opening an unread message sends one ReadMessage and moves its server state from "1" to
        // "2". The row loses its dot and turns the grey of read rows at once.
        assertEquals("2", onServer().get("1"));
        assertEquals(1, reads());
        assertFalse(dot(0).isShown());
        assertEquals(Color.rgb(153, 153, 153), color(0));
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        ClientSideMessageDetailActivity detail = Robolectric.buildActivity(ClientSideMessageDetailActivity.class, open).setup().get();
        assertEquals("消息详情", text(detail.findViewById(R.id.tv_titleLayout_title)));
        assertEquals("新人礼券已到账", text(detail.findViewById(R.id.tv_msg_detail_title)));
        assertEquals("20元新人礼券已放入您的账户，满100元可用。", text(detail.findViewById(R.id.tv_msg_detail_content)));
        // The expected time is built from today's date, so it passes only while the seed stamps
        // messages with the current day.
        assertEquals(LocalDate.now() + " 09:30", text(detail.findViewById(R.id.tv_msg_detail_time)));
        detail.findViewById(R.id.rl_titleLayout_back).performClick();
        assertTrue(detail.isFinishing());
        // Position 3 is the third message, which is already read: opening it sends no ReadMessage
        // and the count stays 1.
        list.performItemClick(row(2), 3, 0);
        TestApp.idle();
        assertEquals(1, reads());

        // 下拉刷新: the server's news shows
        TestServer.post("/v0321/Member/ReadMessage", "{\"MessageId\":\"2\"}");
        assertTrue(dot(1).isShown());
        TestApp.drag(list, list.getHeight() - 2, list.getHeight() * 3);
        assertEquals(3, messages());
        assertFalse(dot(1).isShown());
    }

    /** Two unread messages opened one after the other, before the server has answered the first read. */
    @Test
    public void twoOpenedQuicklyBothShowRead() {
        // Both clicks come before idle(), so the second open happens while the first read request
        // is still pending. Each must still send its own ReadMessage and clear its own dot.
        list.performItemClick(row(0), 1, 0);
        list.performItemClick(row(1), 2, 0);
        TestApp.idle();
        assertEquals(2, reads());
        assertFalse(dot(0).isShown());
        assertFalse(dot(1).isShown());
    }

    /** No messages when the tab first loaded; a pull to refresh shows those that came since. */
    @Test
    public void refreshAfterAnEmptyFirstLoad() {
        // Deleting all three seed messages before a new home opens makes its first load empty. The
        // reset afterwards restores them, so the pull finds three again.
        TestServer.post("/v0321/Member/DeleteMessage", "{\"Id\":[\"1\",\"2\",\"3\"]}");
        ClientSideCategory empty = TestApp.home();
        ((RadioButton) empty.findViewById(R.id.rb_message)).performClick();
        TestApp.idle();
        assertTrue(empty.findViewById(R.id.tv_no_data).isShown());
        list = empty.findViewById(R.id.rlv_message);
        TestServer.reset();
        TestApp.drag(list, list.getHeight() - 2, list.getHeight() * 3);
        assertEquals(3, messages());
        assertFalse(empty.findViewById(R.id.tv_no_data).isShown());
    }

    @Test
    public void deleteAllFromTheEditBar() {
        TextView edit = home.findViewById(R.id.tv_message_edit);
        // Edit mode hides the tab bar and the unread dots, and shows the bottom delete bar and a
        // checkbox on each row.
        edit.performClick();
        TestApp.idle();
        assertEquals("取消", text(edit));
        assertEquals(View.GONE, home.findViewById(R.id.rg_radios).getVisibility());
        assertTrue(home.findViewById(R.id.rl_buttom).isShown());
        assertTrue(box(0).isShown());
        assertFalse(dot(0).isShown());

        home.findViewById(R.id.tv_message_select_all).performClick();
        TestApp.idle();
        assertTrue(box(0).isChecked() && box(1).isChecked() && box(2).isChecked());
        // Deleting everything empties the server. The list then reloads empty and leaves edit mode
        // by itself.
        home.findViewById(R.id.tv_message_delete).performClick();
        TestApp.idle();
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertTrue(onServer().isEmpty());
        // the emptied list is loaded again: nothing to edit, the tab bar is back
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.tv_no_data).isShown());
        assertEquals(View.INVISIBLE, edit.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_buttom).getVisibility());
        assertTrue(home.findViewById(R.id.rg_radios).isShown());
    }

    @Test
    public void deleteOneFromTheDetail() {
        // The third message is the read one, so after it is deleted the server still holds
        // messages 1 and 2, both unread.
        list.performItemClick(row(2), 3, 0);
        TestApp.idle();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        ClientSideMessageDetailActivity detail = Robolectric.buildActivity(ClientSideMessageDetailActivity.class, open.intent).setup().get();
        View delete = detail.findViewById(R.id.iv_titleLayout_right);
        assertTrue(delete.isShown());
        detail.findViewById(R.id.rl_titleLayout_right).performClick();
        TestApp.idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The detail finishes with code 45. Only once that code reaches the home does the home
        // reload to two rows.
        assertEquals(45, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        assertEquals(Map.of("1", "1", "2", "1"), onServer());

        shadowOf(home).receiveResult(open.intent, 45, null);
        TestApp.idle();
        assertEquals(2, messages());
        // With message 3 gone, row(1) now holds the second seed message.
        assertEquals("欢迎来到私厨的世界，预订你身边的好饭。", text(row(1).findViewById(R.id.tv_message_content)));
    }

    /** Delete with nothing selected removes nothing; leaving edit mode drops the selection. */
    @Test
    public void nothingSelected() {
        TextView edit = home.findViewById(R.id.tv_message_edit);
        edit.performClick();
        TestApp.idle();
        home.findViewById(R.id.tv_message_delete).performClick();
        TestApp.idle();
        // With nothing selected, the delete changes nothing on the server or on screen.
        assertEquals(3, onServer().size());
        assertEquals(3, messages());

        // In edit mode an item click checks the row's box instead of opening the message.
        list.performItemClick(row(1), 2, 0);
        assertTrue(box(1).isChecked());
        // Leaving edit mode and entering it again clears the selection, so the delete after it
        // again removes nothing.
        edit.performClick();
        edit.performClick();
        TestApp.idle();
        assertFalse(box(1).isChecked());
        home.findViewById(R.id.tv_message_delete).performClick();
        TestApp.idle();
        assertEquals(3, onServer().size());
        assertEquals(3, messages());
    }

    /** Load more past the last page: "没有更多数据", the list stays. */
    @Test
    public void theLastPage() {
        // The upward drag from near the first row's bottom asks for the next page. The server has
        // nothing past the three messages, so the list keeps them.
        TestApp.drag(list, row(0).getBottom() - 5, -150);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(3, messages());
    }

    /** Id → State of the diner's messages on the server. */
    private static Map<String, String> onServer() {
        Map<String, String> states = new HashMap<>();
        JsonObject reply = JsonParser.parseString(TestServer.post(LIST, "{\"MemId\":\"1\"}")).getAsJsonObject();
        // Detail is read as a list only when it is a JSON array; in any other form it counts as no
        // messages, so an emptied server gives an empty map.
        if (reply.get("Detail").isJsonArray()) {
            for (JsonElement m : reply.getAsJsonArray("Detail")) {
                states.put(m.getAsJsonObject().get("Id").getAsString(), m.getAsJsonObject().get("State").getAsString());
            }
        }
        return states;
    }

    /** ReadMessage calls the server has had. */
    private static long reads() {
        // Lines are matched on the path's end, so the versioned prefix does not matter.
        return TestServer.log().stream().filter(l -> l.endsWith("/Member/ReadMessage")).count();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private int messages() {
        // The adapter holds two items that are not messages, so the message count is the adapter's
        // count minus two.
        return list.getAdapter().getCount() - 2;
    }

    private View row(int index) {
        // The index counts messages, not list positions; see the position offset in readMessages.
        return TestApp.row(list, index);
    }

    private CheckBox box(int index) {
        return row(index).findViewById(R.id.cb_is_checked);
    }

    private int color(int index) {
        return ((TextView) row(index).findViewById(R.id.tv_message_content)).getCurrentTextColor();
    }

    private View dot(int index) {
        return row(index).findViewById(R.id.message_iv_reddot);
    }
}
