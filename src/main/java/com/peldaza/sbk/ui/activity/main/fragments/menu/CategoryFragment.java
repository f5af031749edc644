/*
 * Tab fragment that lists goods categories in a pull-to-refresh list. View setup wires the refresh
 * handler and the adapter, then starts a first load, and a pull reruns the same load. On success
 * the response's groups replace the adapter's items, and its total count goes to the tab callback
 * under the category tab's index. Success and failure both end the refresh indicator.
 */
package com.peldaza.sbk.ui.activity.main.fragments.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.CategoryAdapter;
import com.peldaza.sbk.adapter.MainMenuPagerAdapter;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.CategoryInfo;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;
import com.peldaza.sbk.ui.activity.main.TabMenuListener;
import com.peldaza.sbk.ui.base.BaseFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class CategoryFragment extends BaseFragment<MainActivity> implements TabMenuListener {

  private PtrClassicFrameLayout refreshLayout;
  private RecyclerView categoryList;
  /**
   * Set by the host through setOnTabMenuCallback. It may still be null when a response arrives, so
   * it is checked before use.
   */
  private TabMenuCallback menuCallback;
  private CategoryAdapter categoryAdapter;
  private final MainHomeApi presenter = new MainHomeApi();
  private PtrHandler refreshHandler = new PtrHandler() {
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
      // A pull starts a refresh only when the first row is fully visible, that is, when the list
      // is at the top. If row 0 is partly scrolled off, or the list is empty and the call returns
      // -1, no refresh starts.
      LinearLayoutManager layoutManager = (LinearLayoutManager) categoryList.getLayoutManager();
      return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
      loadCategories();
    }
  };

  private void loadCategories() {
    presenter.getGoodsTypeMenu(new HttpCallback<CategoryInfo>() {
      @Override
      public void onSuccess(CategoryInfo obj) {
        int num = obj.getNum();
        if (menuCallback != null) {
          // The CATEGORY entry's ordinal serves as the tab index whose count is updated.
          menuCallback.onMenuScrolled(MainMenuPagerAdapter.MainMenu.CATEGORY.ordinal(), num);
        }
        List<CategoryInfo.Group> groups = obj.getList();
        categoryAdapter.setItems(groups);
        // Called on the initial load too, where no pull started; this just ends the indicator's
        // state.
        refreshLayout.refreshComplete();
      }

      @Override
      public void onFailure(String error) {
        super.onFailure(error);
        refreshLayout.refreshComplete();
      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_category, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    refreshLayout = view.findViewById(R.id.ptr_layout);
    refreshLayout.setPtrHandler(refreshHandler);
    // Ties the header's last-update time to this fragment.
    refreshLayout.setLastUpdateTimeRelateObject(this);
    categoryList = view.findViewById(R.id.category_list);
    categoryList.setLayoutManager(new LinearLayoutManager(view.getContext()));

    categoryAdapter = new CategoryAdapter(view.getContext(), this);
    categoryList.setAdapter(categoryAdapter);

    // The first load runs as soon as the views exist, without the user pulling.
    loadCategories();
  }

  @Override
  public void setOnTabMenuCallback(TabMenuCallback callback) {
    this.menuCallback = callback;
  }
}
