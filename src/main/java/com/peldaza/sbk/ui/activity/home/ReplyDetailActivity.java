/*
 * Lists the replies to one goods comment or evaluation in a ReplyDetailFragment and lets the user
 * post a reply to it. The fragment reports the item being replied to through onGoodsInfo, which
 * stores its id and name, sets the title and enables the write-reply button; until then the button
 * stays unclickable. Sending goes through HomeRequest.replyToGoods, and on success the list
 * refreshes and a sticky RefreshReplyListEvent goes out for other pages.
 */
package com.peldaza.sbk.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.dialog.ReplyDialog;
import com.peldaza.sbk.eventbus.RefreshReplyListEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.RequestFactory;
import com.peldaza.sbk.ui.activity.user.GoodsCommentApi;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ReplyDetailActivity extends TitleActivity implements View.OnClickListener,
    ReplyDetailFragment.ReplyListener {

  /**
   * The reply type picks the list item layout; any other value adds no fragment, so onGoodsInfo is
   * never called and the reply button stays disabled.
   */
  public static final int REPLY_TYPE_COMMENT = 1;
  public static final int REPLY_TYPE_EVALUATE = 2;
  private static final String EXTRA_ID = "ID";
  private static final String EXTRA_REPLY_TYPE = "REPLY_DETAIL";
  /**
   * The comment or evaluation id from the Intent; it is sent with every reply.
   */
  private String targetId;
  /**
   * Id and name reported by the fragment through onGoodsInfo; both stay null until then.
   */
  private String replyToId;
  private String replyToName;
  private int replyType;
  private TextView replyButton;
  private ReplyDetailFragment replyListFragment;
  private GoodsCommentApi presenter = new GoodsCommentApi();

  private void initView() {
    targetId = getIntent().getStringExtra(EXTRA_ID);
    replyType = getIntent().getIntExtra(EXTRA_REPLY_TYPE, 0);
    if (replyType == REPLY_TYPE_COMMENT) {
      // The fragment gets the target id, the row layout and this activity's onGoodsInfo as its
      // callback.
      replyListFragment = ReplyDetailFragment
          .newInstance(targetId, R.layout.item_goods_comment, this::onGoodsInfo);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.content_container, replyListFragment)
          .commitAllowingStateLoss();
    } else if (replyType == REPLY_TYPE_EVALUATE) {
      replyListFragment = ReplyDetailFragment
          .newInstance(targetId, R.layout.item_goods_evaluate, this::onGoodsInfo);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.content_container, replyListFragment)
          .commitAllowingStateLoss();
    }

    replyButton = findViewById(R.id.tv_write_reply);
    replyButton.setOnClickListener(this::onClick);
    // setOnClickListener makes a view clickable, so disabling it must come after that call.
    replyButton.setClickable(false);

    // The title stays empty until onGoodsInfo supplies the name.
    setTitleText("");

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_write_reply) {
      ReplyDialog dialog = new ReplyDialog();
      // The dialog shows the name reported by the fragment; the reply is sent only from its onSend
      // callback.
      dialog.showReply(getSupportFragmentManager(), replyToName, new ReplyDialog.ReplyListener() {
        @Override
        public void onSend(String reply) {
          // replyToId comes from the fragment and targetId from the Intent.
          RequestFactory.getRequest(HomeRequest.class)
              .replyToGoods(replyToId, reply, targetId,
                  new HttpLoadCallback<Object>(getContentLayout()) {
                    @Override
                    public void onSuccess(Object result) {
                      ToastUtil.showLongToast(R.string.reply_success);
                      if (replyListFragment != null) {
                        replyListFragment.refresh();
                      }
                      // 评价或评论回复成功以后通知相关页面更新
                      EventBus.getDefault().postSticky(new RefreshReplyListEvent());
                    }
                  });
        }

        @Override
        public void onClose() {

        }
      }, "replyDialog");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reply_detail);
    initView();
    presenter.checkNoNetwork();
  }

  /**
   * replyType should be REPLY_TYPE_COMMENT or REPLY_TYPE_EVALUATE; other values leave the page
   * without a list.
   */
  public static void start(Context context, String targetId, int replyType) {
    Intent intent = new Intent(context, ReplyDetailActivity.class);
    intent.putExtra(EXTRA_ID, targetId);
    intent.putExtra(EXTRA_REPLY_TYPE, replyType);
    context.startActivity(intent);
  }

  @Override
  public void onGoodsInfo(String replyId, String name) {
    replyToId = replyId;
    replyToName = name;
    replyButton.setClickable(true);
    if (replyType == REPLY_TYPE_COMMENT) {
      setTitleText(getString(R.string.reply_detail_title, name, getString(R.string.evaluate_title)));
    } else if (replyType == REPLY_TYPE_EVALUATE) {
      setTitleText(getString(R.string.reply_detail_title, name, getString(R.string.comment)));
    }
  }
}
