/*
 * Tab fragment that shows special-show items as a sectioned list with a floating group title.
 * Responses arrive as groups, and loadItems flattens them into one list, copying each group's
 * title into its items' sort field along with the group's add time. The section callback then
 * starts a new section wherever sort changes between neighbouring items. A pull-to-refresh reloads
 * the first page and replaces the list, while the adapter's load-more requests append and are
 * throttled. View setup starts no load itself.
 */
package com.peldaza.sbk.ui.activity.main.fragments.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.MainMenuPagerAdapter;
import com.peldaza.sbk.adapter.SpecialShowAdapter2;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.SpecialShowInfo;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;
import com.peldaza.sbk.ui.activity.main.SpecialShowActivity;
import com.peldaza.sbk.ui.activity.main.TabMenuListener;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.sectionlist.SectionRecyclerView;
import com.peldaza.sbk.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.LinkedList;
import java.util.List;

public class SpecialShowFragment extends BaseFragment<MainActivity> implements TabMenuListener {

  private PtrClassicFrameLayout refreshLayout;
  /**
   * Floating section header. It is handed to the list only after the first non-empty response.
   */
  private View titleView;
  private SectionRecyclerView recyclerView;
  private SpecialShowAdapter2 adapter;
  private TabMenuCallback menuCallback;
  /**
   * Time of the last accepted request; loadItems drops any load-more call made within one second
   * of it.
   */
  private volatile long lastRequestTime;
  private final MainHomeApi presenter = new MainHomeApi();
  /**
   * Section rules for the list: positions before offset belong to no section. From offset on, a
   * section starts at the first position and wherever an item's sort differs from the one before
   * it.
   */
  private final SectionRecyclerView.SectionCallback titleChangedListener =
      new SectionRecyclerView.SectionCallback() {
    /**
     * 开头的哪些section的元素数量
     */
    int offset = 0;

    @Override
    public boolean isSectionStart(int position) {
      // Makes the position relative to the first sectioned row; with offset 2, position 2 becomes
      // 0 and starts a section.
      position -= offset;
      if (position < 0) {
        return false;
      } else if (position == 0) {
        return true;
      }
      SpecialShowInfo.Item item = adapter.getItem(position);
      SpecialShowInfo.Item previous = adapter.getItem(position - 1);
      // A missing item compares as an empty sort, so two missing neighbours count as the same
      // section.
      String title1 = item != null ? item.getSort() : "";
      String title2 = previous != null ? previous.getSort() : "";
      return !TextUtils.equals(title1, title2);
    }

    @Override
    public boolean isInSection(int position) {
      // With offset left at 0, every position counts as inside a section.
      return position >= offset;
    }

    @Override
    public void bindTitle(View titleView, RecyclerView.Adapter adapter, int position) {
      TextView title = titleView.findViewById(R.id.header_title_txt);
      // The qualified name is needed because the adapter parameter shadows the fragment's field.
      SpecialShowInfo.Item item = SpecialShowFragment.this.adapter.getItem(position);
      if (item != null) {
        title.setText(item.getSort());
      }
    }
  };
  private final SpecialShowAdapter2.SpecialShowItemClickListener itemListener =
      new SpecialShowAdapter2.SpecialShowItemClickListener() {
    @Override
    public void onItemClick(View view, SpecialShowInfo.Item item, int position) {
      SpecialShowActivity.start(view.getContext(), item);
    }

    @Override
    public void onLoadMore(int start, int count) {
      // Load-more appends and is throttled, so a call within a second of the last request is
      // dropped.
      loadItems(start, count, false);
    }
  };
  private PtrHandler refreshHandler = new PtrHandler() {
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
      LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
      return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
      // A refresh asks for one page from position 0 with clearOld set, so old items are replaced
      // rather than appended.
      int pageSize = adapter.getPageSize();
      loadItems(0, pageSize, true);
    }
  };

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_special_show, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    refreshLayout = view.findViewById(R.id.ptr_layout);
    titleView = view.findViewById(R.id.main_menu_detail_list_section_title);
    recyclerView = view.findViewById(R.id.main_menu_detail_list);
    // The adapter takes both callbacks, so section checks and load-more requests come back into
    // this fragment.
    adapter = new SpecialShowAdapter2(titleChangedListener, itemListener);
    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    recyclerView.setAdapter(adapter);
    refreshLayout.setPtrHandler(refreshHandler);
    refreshLayout.setLastUpdateTimeRelateObject(this);
  }

  @Override
  public void setOnTabMenuCallback(TabMenuCallback callback) {
    menuCallback = callback;
  }

  /**
   * Requests count items starting at start. clearOld true marks a refresh that replaces the list
   * and ends the refresh header. False marks a load-more that appends.
   */
  private void loadItems(int start, int count, boolean clearOld) {
    final long requestTime = System.currentTimeMillis();
    // Load-more calls within 1000 ms of the last accepted one are ignored; with the last at 10000,
    // a call at 10800 is dropped and one at 11000 is sent. A refresh is always sent.
    if (!clearOld && requestTime - lastRequestTime < 1000) {
      return;
    }
    // Stored only for requests that pass the check, so dropped calls do not extend the one-second
    // window.
    lastRequestTime = requestTime;
    presenter.getSpecialShowList(start, count, new HttpCallback<SpecialShowInfo>() {
      @Override
      public void onSuccess(SpecialShowInfo obj) {
        // 更新分类栏目的数量显示
        int num = obj.getNum();
        if (menuCallback != null) {
          menuCallback.onMenuScrolled(MainMenuPagerAdapter.MainMenu.SPECIAL_SHOW.ordinal(), num);
        }
        List<SpecialShowInfo.Group> groups = obj.getList();
        List<SpecialShowInfo.Item> temp = new LinkedList<>();
        // An empty or missing group list means nothing more came back: a refresh empties the list,
        // and a load-more shows the adapter's load-all state.
        if (groups != null && !groups.isEmpty()) {
          for (SpecialShowInfo.Group group : groups) {
            String sort = group.getT();
            List<SpecialShowInfo.Item> items = group.getList();
            for (SpecialShowInfo.Item item : items) {
              // Each item takes its group's add time and title, because the flat list loses the
              // grouping and section headers are rebuilt from sort.
              item.setAddtime(group.getAddtime());
              item.setSort(sort);
              temp.add(item);
            }
          }

          // 首次加载时绑定分组标题
          if (adapter.getItems().isEmpty()) {
            recyclerView.setOnTitleChangedListener(titleChangedListener);
            // Setting the title view is posted, with a layout request first, so it runs after the
            // current layout pass rather than inside this callback.
            titleView.post(new Runnable() {
              @Override
              public void run() {
                titleView.requestLayout();
                recyclerView.setTitleView(titleView);
              }
            });
          }

          // A refresh clears the load-all flag and swaps the contents in place before a full
          // rebind, so load-more can run again afterwards.
          if (clearOld) {
            refreshLayout.refreshComplete();
            adapter.setLoadAll(false);
            adapter.getItems().clear();
            adapter.getItems().addAll(temp);
            adapter.notifyDataSetChanged();
          } else {
            adapter.addItems(temp);
          }
        } else {
          if (clearOld) {
            refreshLayout.refreshComplete();
            adapter.setLoadAll(false);
            adapter.getItems().clear();
            adapter.getItems().addAll(temp);
            adapter.notifyDataSetChanged();
          } else {
            // Marks the end of data so the adapter can stop asking for more.
            adapter.showLoadAll();
          }
        }
      }

      @Override
      public void onFailure(String reason) {
        super.onFailure(reason);
        // Every failure, a refresh included, shows the no-more-info toast.
        ToastUtil.showLongToast(R.string.no_more_info);
      }

      @Override
      public void onComplete(int status, @NonNull SpecialShowInfo obj, @NonNull String message) {
        super.onComplete(status, obj, message);
        // Also ends the refresh header, since neither the failure path nor a non-empty load-more
        // does so itself.
        refreshLayout.refreshComplete();
      }
    });
  }
}
