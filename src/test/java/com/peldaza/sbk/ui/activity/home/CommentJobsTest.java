/*
 * Tests comments, evaluations and replies on goods with Robolectric, against the local server.
 * Each case starts from a launched main screen, with the first test user logged in and the Me tab
 * loaded. Cases reach their screens by tapping through the home feed or My orders, then find the
 * visible list with shownList() and a given order's row with orderRow(). Asserts read adapter
 * counts, row visibility, intent extras, toasts and whether a screen finishes.
 */
package com.peldaza.sbk.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.MainHomeListAdapter;
import com.peldaza.sbk.adapter.OrderAdapter;
import com.peldaza.sbk.dialog.ReplyDialog;
import com.peldaza.sbk.mvp.model.CommentInfo;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainTestSupport;
import com.peldaza.sbk.ui.activity.main.fragments.MainHomeFragment;
import com.peldaza.sbk.ui.activity.order.OrderListActivity;
import com.peldaza.sbk.ui.activity.user.CommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The comments and evaluations of a goods, replies to them, and writing one, from the
 * detail or from My orders; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest extends MainTestSupport {

    /**
     * Main screen launched before each test; the goods pages and My orders are opened from it.
     */
    private MainActivity activity;

    @Before
    public void open() {
        SpHelper.markServiceAgreementAgreed();
        SpHelper.saveUpdateTime();
        activity = launch();
        logIn("13800000001", "123456");
        // The user's info arrives with the "Me" tab.
        activity.findViewById(R.id.tab_user).performClick();
        settle();
    }

    @Test
    public void aReplyJoinsTheCommentsThread() {
        // The goods 101 detail page links to the full comment list; row 0 of its shown list
        // carries the describe text checked here.
        openGoodsPage("101").findViewById(R.id.tv_watch_all_comment).performClick();
        FragmentActivity lists = open(GoodsCommentAndEvaluateListActivity.class);
        assertEquals("手镯/翡翠", ((TextView) shownList(lists).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_describe)).getText().toString());
        // The shop's answer under 请问有鉴定证书吗？ opens the thread.
        shownList(lists).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reply_list_ll).performClick();
        ReplyDetailActivity thread = open(ReplyDetailActivity.class);
        RecyclerView replies = thread.findViewById(R.id.recycler_view);
        // The count before replying; sending one reply must add exactly one row.
        int shown = replies.getAdapter().getItemCount();

        thread.findViewById(R.id.tv_write_reply).performClick();
        settle();
        // The reply dialog is found by its tag on the thread screen's manager.
        ReplyDialog dialog = (ReplyDialog) thread.getSupportFragmentManager().findFragmentByTag("replyDialog");
        dialog.getDialog().<EditText>findViewById(R.id.reply_dialog_et).setText("谢谢");
        dialog.getDialog().findViewById(R.id.reply_dialog_send_tv).performClick();
        settle();
        assertEquals(shown + 1, replies.getAdapter().getItemCount());
    }

    @Test
    public void anEvaluationOfReceivedGoodsIsWrittenFromTheDetail() {
        openGoodsPage("105").findViewById(R.id.tv_evaluate).performClick();
        CommentActivity write = open(CommentActivity.class);
        // The comment screen receives the order to evaluate as a parcelable extra; goods 105 leads
        // to order 902.
        CommentInfo info = write.getIntent().getParcelableExtra("comment_info");
        assertEquals("902", info.getOrder_id());
        // A picture is taken or chosen from the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Tapping the first picture slot must add the alert sheet; no picture is chosen before
        // submitting.
        write.<ViewGroup>findViewById(R.id.add_img_ll).getChildAt(0).performClick();
        settle();
        assertTrue(write.getSupportFragmentManager().findFragmentByTag("alertSheetDialog").isAdded());
        write.<EditText>findViewById(R.id.comment_content_edit).setText("颜色很正");
        write.findViewById(R.id.comment_submit_btn).performClick();
        settle();
        // On success, submitting finishes the screen.
        assertTrue(write.isFinishing());
    }

    @Test
    public void replyingToOnesOwnEvaluationIsRefused() {
        openGoodsPage("101").findViewById(R.id.tv_watch_all_evaluate).performClick();
        FragmentActivity lists = open(GoodsCommentAndEvaluateListActivity.class);
        // 种水很好，和图片一致。 is the user's own.
        shownList(lists).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Only the start of the toast is matched.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不能回复自己的"));
    }

    @Test
    public void onlyCompletedOrdersAreCommentedAndOnce() {
        activity.findViewById(R.id.user_order_ll).performClick();
        OrderListActivity orders = open(OrderListActivity.class);
        RecyclerView list = shownList(orders);
        // 902 was shipped nine days ago and counts as completed; 901, shipped two days ago, not.
        assertEquals(View.GONE, orderRow(list, "901").findViewById(R.id.user_order_list_detail_comment_tv).getVisibility());
        View comment = orderRow(list, "902").findViewById(R.id.user_order_list_detail_comment_tv);
        assertEquals(View.VISIBLE, comment.getVisibility());

        // Commenting from the order row opens the same comment screen as from the detail.
        comment.performClick();
        CommentActivity write = open(CommentActivity.class);
        write.<EditText>findViewById(R.id.comment_content_edit).setText("包装很好");
        write.findViewById(R.id.comment_submit_btn).performClick();
        settle();
        assertTrue(write.isFinishing());
        // The server keeps the order commented: the list opened again offers no second comment.
        activity.findViewById(R.id.user_order_ll).performClick();
        View row = orderRow(shownList(open(OrderListActivity.class)), "902");
        assertEquals(View.GONE, row.findViewById(R.id.user_order_list_detail_comment_tv).getVisibility());
    }

    @Test
    public void goodsNotYetReceivedCannotBeEvaluated() {
        openGoodsPage("102").findViewById(R.id.tv_evaluate).performClick();
        CommentActivity write = open(CommentActivity.class);
        write.<EditText>findViewById(R.id.comment_content_edit).setText("还没收到");
        write.findViewById(R.id.comment_submit_btn).performClick();
        settle();
        // On refusal the screen stays open and the reason comes as a toast.
        assertFalse(write.isFinishing());
        assertEquals("收货后才能评价", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the goods' row in the home feed and returns the page of the detail it opens.
     */
    private View openGoodsPage(String goodsId) {
        // The detail's first fragment is taken as the page holding the comment and evaluate links.
        return openGoods(goodsId).getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static RecyclerView shownList(FragmentActivity screen) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // The list belongs to the fragment both marked user-visible and resumed; order pages
            // use user_order_rv instead of recycler_view.
            if (page.getUserVisibleHint() && page.isResumed()) {
                RecyclerView list = page.getView().findViewById(R.id.recycler_view);
                return list != null ? list : page.getView().findViewById(R.id.user_order_rv);
            }
        }
        // With no such fragment the test fails instead of getting null.
        throw new AssertionError("no list shown");
    }

    private static View orderRow(RecyclerView list, String orderId) {
        OrderAdapter adapter = (OrderAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (orderId.equals(adapter.getItem(i).getId())) {
                // Scrolling and settling first gives the row a bound view holder; without it the
                // position would have no holder and return null.
                list.scrollToPosition(i);
                settle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no order " + orderId);
    }
}
