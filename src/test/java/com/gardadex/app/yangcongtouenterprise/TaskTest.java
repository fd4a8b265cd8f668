/*
 * Exercises the task tab: its three lists (published, in progress and finished), paging by pulling
 * up, and opening a row's details or its sub-tasks. The list is a pull-to-refresh view found as
 * the first child of renwu_content_fl. The helpers reach through it and its header-wrapping
 * adapter to count rows and render titles, and pullUp triggers paging without any touch events.
 * StubServer filters the rows by the logged-in uid and by a type for each tab, then cuts them into
 * pages.
 */
package com.gardadex.app.yangcongtouenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.fragment.RenWuFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.TaskDetailsFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.TaskProgressFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class TaskTest extends AppTestBase {

    private PullToRefreshListView taskList() {
        // Assumes the list is the frame's first child; the cast fails if another view is there.
        return (PullToRefreshListView) ((FrameLayout) view(R.id.renwu_content_fl)).getChildAt(0);
    }

    private ListAdapter tasks() {
        // The list wraps the task adapter in a HeaderViewListAdapter because of its header row.
        // Unwrapping it gives counts and positions without that row.
        return ((HeaderViewListAdapter) taskList().getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private String title(int position) {
        // Builds a fresh row view for the position and reads its title, so this works for rows
        // that are not on screen.
        View row = tasks().getView(position, null, taskList().getRefreshableView());
        return ((TextView) row.findViewById(R.id.adapter_my_task_title_tv)).getText().toString();
    }

    /** Pulls the list up, as a drag past its end does. */
    @SuppressWarnings("unchecked")
    private void pullUp() throws Exception {
        taskList().setRefreshing(false);
        // Reads the library's private listener field and calls onPullUpToRefresh on it directly,
        // so a page load runs without a drag gesture. This depends on the field keeping that name.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(taskList())).onPullUpToRefresh(taskList());
    }

    private void openTab(int tabId) {
        // The task tab is opened first, because the sub-tab views belong to the page it shows.
        view(R.id.main_bottom_renwu_ll).performClick();
        assertTrue(current() instanceof RenWuFragment);
        view(tabId).performClick();
    }

    private void clickRow(int position) {
        ListView list = taskList().getRefreshableView();
        // The list's header row comes first.
        list.performItemClick(null, position + 1, position + 1);
    }

    @Test
    public void eachTabListsItsTasksAndPullUpPagesToTheEnd() throws Exception {
        startLoggedIn();
        openTab(R.id.renwu_release_tv);
        waitFor(() -> tasks().getCount() == 3);
        assertEquals("校园推广海报设计", title(0));
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // Removing the active network makes the next pull stop at once with a toast. The old
        // NetworkInfo is kept so it can be restored.
        shadowOf(network).setActiveNetworkInfo(null);
        pullUp();
        assertEquals("无网络连接！", ShadowToast.getTextOfLatestToast());
        // Checks that the list leaves its refreshing state even though no page was loaded.
        assertFalse(taskList().isRefreshing());
        // The page that could not be loaded is asked for again.
        shadowOf(network).setActiveNetworkInfo(connected);
        pullUp();
        // If the page size is three, as these counts imply, StubServer's page 2 of four rows holds
        // only index 3, and num is (4 + 3 - 1) / 3 = 2. A third pull therefore has no page left
        // and gets the toast.
        waitFor(() -> tasks().getCount() == 4);
        assertEquals("英文资料翻译", title(3));
        pullUp();
        assertEquals("已是最后一页了！", ShadowToast.getTextOfLatestToast());
        assertFalse(taskList().isRefreshing());

        view(R.id.renwu_proceed_tv).performClick();
        // Each wait checks the first title as well as the count, because the previous list also
        // has three rows.
        waitFor(() -> tasks().getCount() == 3 && title(0).equals("社团活动拍摄"));
        view(R.id.renwu_finish_tv).performClick();
        waitFor(() -> tasks().getCount() == 3 && title(0).equals("校园大使招募宣传"));
    }

    @Test
    public void aPublishedRowOpensItsDetails() {
        startLoggedIn();
        openTab(R.id.renwu_release_tv);
        waitFor(() -> tasks().getCount() == 3);
        // Maps to list position 1 because of the header row.
        clickRow(0);
        assertTrue(current() instanceof TaskDetailsFragment);
        assertEquals(View.GONE, view(R.id.main_bottom_ll).getVisibility());
        TextView name = view(R.id.task_details_name_tv);
        waitFor(() -> name.getText().toString().equals("校园推广海报设计"));
        assertEquals("任务发布中", ((TextView) view(R.id.task_details_state_tv)).getText().toString());
        assertEquals("杭州市", ((TextView) view(R.id.task_details_city_tv)).getText().toString());
        assertEquals("预付30%", ((TextView) view(R.id.task_details_advance_payment_tv)).getText().toString());
        // Combines the reply's applicant count (num) with the number of people wanted.
        assertEquals("3/5", ((TextView) view(R.id.task_details_person_num_tv)).getText().toString());
        view(R.id.task_details_back_rl).performClick();
        assertTrue(current() instanceof RenWuFragment);
    }

    @Test
    public void anInProgressRowOpensItsSubTasksAndASubTaskItsHistory() {
        startLoggedIn();
        openTab(R.id.renwu_proceed_tv);
        waitFor(() -> tasks().getCount() == 3);
        clickRow(0);
        assertTrue(current() instanceof TaskProgressFragment);
        ListView children = view(R.id.task_progress_lv);
        waitFor(() -> children.getCount() == 2);
        // A sub-task row is one string, with student, task name and index, money and progress
        // separated by two spaces.
        assertEquals("李同学  社团活动拍摄（1）  ￥500  80%", children.getAdapter().getItem(0));
        // This ListView has no header, so position 1 is the second sub-task. Clicking it opens
        // that sub-task's history in a dialog.
        children.performItemClick(null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("社团活动拍摄（2）", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        ListAdapter history = dialog.getListView().getAdapter();
        assertEquals(2, history.getCount());
        // Only the end of the second history line, its progress and stage, is compared.
        assertTrue(history.getItem(1).toString().endsWith("60%  完成了第2阶段"));
        view(R.id.task_progress_back_rl).performClick();
        assertTrue(current() instanceof RenWuFragment);
    }
}
