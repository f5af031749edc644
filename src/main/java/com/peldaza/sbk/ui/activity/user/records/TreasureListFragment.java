/*
 * Shows one of three treasure lists (collected, footprint or bought) as date-grouped rows with
 * pull-to-refresh and load-more. Each server response, a list of dated groups, is flattened into
 * TreasureItemInfo rows: a header for each group followed by that group's items. The rows are held
 * in one list shared with TreasureDateAdapter. Delete callbacks from the adapter remove a row
 * after the server confirms and drop its header when that was the group's last item. The same
 * empty layout is reused for the "no content" state and, on a forbidden response, for a login
 * prompt. The list is reloaded from the start on every onResume.
 */
package com.peldaza.sbk.ui.activity.user.records;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.TreasureDateAdapter;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.eventbus.CascadeEvent;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.mvp.model.TreasureItemInfo;
import com.peldaza.sbk.mvp.model.TreasureListInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.main.fragments.TreasureModel;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TreasureListFragment extends BaseFragment {

    /**
     * Values passed to newInstance. loadByType treats any value other than 0 or 1 as the bought
     * list.
     */
    public static final int TYPE_COLLECT = 0;
    public static final int TYPE_FOOTPRINT = 1;
    public static final int TYPE_BUY = 2;
    private static final String TREASURE_KEY = "treasure_key";
    private RecyclerView recyclerView;
    private TreasureDateAdapter adapter;
    private List<TreasureItemInfo> items;
    private LinearLayout emptyLayout;
    private HomeRefreshLayout refreshLayout;
    private int treasureType;
    /**
     * Paging offset that counts the items loaded, not the headers. It grows by each group's size
     * and drops by one on each delete.
     */
    private int page;
    private TreasureModel model = new TreasureModel();
    private TextView messageText;
    private Button loginButton;
    private ImageView hintImage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_order_fragment_adapter, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending requests so their callbacks do not run after the fragment is gone.
        if (model != null) model.cancelAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from offset 0, so returning to this screen replaces the list
        // rather than appending to it.
        page = 0;
        loadByType();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.user_order_rv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.order_null_ll);
        messageText = (TextView) view.findViewById(R.id.tv_message);
        hintImage = (ImageView) view.findViewById(R.id.img_hint);
        loginButton = (Button) view.findViewById(R.id.btn_login);
        initRefresh(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initData();

    }

    public static TreasureListFragment newInstance(int type) {

        TreasureListFragment f = new TreasureListFragment();
        Bundle args = new Bundle();
        args.putInt(TREASURE_KEY, type);
        f.setArguments(args);

        return f;
    }

    private void initRefresh(View view) {
        refreshLayout = view.findViewById(R.id.super_swipe_reflesh_layout);
        refreshLayout.setDelegationOnPullRefreshListener(new HomeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadByType();
            }
        });
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadByType();
            }
        });
    }

    private void loadByType() {
        if (treasureType == TYPE_COLLECT) {//收藏
            loadTreasures(TreasureModel.ModelType.COLLECT);
        } else if (treasureType == TYPE_FOOTPRINT) {//足迹
            loadTreasures(TreasureModel.ModelType.FOOTPRINT);
        } else {
            loadTreasures(TreasureModel.ModelType.BUY);
        }
    }

    /**
     * Requests 10 entries from the current offset and flattens the grouped result. View type 0 is
     * a date header, 1 is an item in a group and 2 is the last item of a group.
     */
    private void loadTreasures(TreasureModel.ModelType modelType) {
        model.loadTreasureList(modelType, String.valueOf(page), String.valueOf(10)
                , new HttpCallback<TreasureListInfo>() {
                    @Override
                    public void onSuccess(TreasureListInfo result) {
                        // The spinners are stopped before the null check, so they also stop when
                        // the body is null.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);

                        if (result != null) {
                            //成功清空已有数据
                            if (page == 0) items.clear();

                            List<TreasureListInfo.ListBeanX> list = result.getList();
                            if (list != null && !list.isEmpty()) {
                                for (int i = 0; i < list.size(); i++) {
                                    //分组标题
                                    items.add(new TreasureItemInfo(0,
                                            list.get(i).getAddtime(), null));

                                    List<JewelryInfo> jewelryList = list.get(i).getList();
                                    // Only items add to the offset. Example: groups of 3 and 1
                                    // produce the rows H,1,1,2,H,2, which is six rows, but the
                                    // offset advances by 4.
                                    page += jewelryList.size();
                                    for (int j = 0; j < jewelryList.size(); j++) {

                                        JewelryInfo jewelry = jewelryList.get(j);
                                        // The last entry of each group gets type 2, so a group
                                        // with a single item has no type 1 row at all.
                                        if (j == jewelryList.size() - 1) {
                                            items.add(new TreasureItemInfo(2, null
                                                    , jewelry));
                                        } else {
                                            items.add(new TreasureItemInfo(1, null
                                                    , jewelry));
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                        // Runs even when the result is null, so an empty list still shows the
                        // empty view.
                        updateEmptyState();
                    }

                    @Override
                    protected boolean interceptResponseCode(int responseCode) {
                        if(responseCode == AppConstants.CODE_FORBIDDEN){
                            //未登录
                            showLoginHint();
                            SpHelper.saveLoginInfo((LoginInfo) null);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        // The items already loaded and the offset are left unchanged on failure.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                    }
                });

    }

    private void initData() {
        items = new ArrayList<>();
        // The type is read before the adapter is built because the adapter takes it as a
        // constructor argument. It requires arguments set through newInstance.
        treasureType = getArguments().getInt(TREASURE_KEY);
        adapter = new TreasureDateAdapter(getActivity(), treasureType);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.setDeleteListener(new TreasureDateAdapter.TreasureDeleteListener() {
            /**
             * 分组标题和Item视为同一实体
             */
            @Override
            public void onDeleteItem(String id, final int position) {
                //标题和Item视为同一个项目
                if (treasureType == 0) {//收藏
                    // The row is removed locally only after the server confirms the delete.
                    // HttpLoadCallback is given the content layout, and the row position is
                    // captured when the delete starts.
                    model.cancelCollect(id, new HttpLoadCallback<Object>(getContentLayout()) {
                        @Override
                        public void onSuccess(Object result) {
                            boolean headOnly = false;
                            //尾Item数量为1
                            if (position < items.size() - 1) {
                                // A header is left alone when both neighbours of the deleted row
                                // are headers. Example: in H,2,H,1,2, deleting position 1 finds
                                // headers at 0 and 2, so both rows are removed, leaving H,1,2.
                                if (items.get(position - 1).getViewType() == 0
                                        && items.get(position + 1).getViewType() == 0)
                                    headOnly = true;
                            } else {
                                // For the last row only the previous neighbour is checked, because
                                // no row follows it.
                                if (items.get(position - 1).getViewType() == 0)
                                    headOnly = true;
                            }
                            items.remove(position);
                            page--;
                            // The header sits just before the item, so its index is not shifted by
                            // the first remove and position - 1 still points at it.
                            if (headOnly) items.remove(position - 1);
                            adapter.notifyDataSetChanged();
                            //结果显示
                            updateEmptyState();
                        }
                    });
                } else if (treasureType == 1) {//足迹
                    // Same steps as the collect branch but calls the footprint delete. The bought
                    // type has no delete branch, so its delete callbacks do nothing.
                    model.deleteFootprint(id, new HttpLoadCallback<Object>(getContentLayout()) {
                        @Override
                        public void onSuccess(Object result) {
                            boolean headOnly = false;
                            //尾Item数量为1
                            if (position < items.size() - 1) {
                                // Same neighbour check as in the collect branch; a header with
                                // both neighbours headers would be left with no items.
                                if (items.get(position - 1).getViewType() == 0
                                        && items.get(position + 1).getViewType() == 0)
                                    headOnly = true;
                            } else {
                                if (items.get(position - 1).getViewType() == 0)
                                    headOnly = true;
                            }
                            //项目移除
                            items.remove(position);
                            // Keeps the offset in step with the server, which now has one item
                            // fewer before the next load-more.
                            page--;
                            if (headOnly) items.remove(position - 1);
                            adapter.notifyDataSetChanged();
                            //结果显示
                            updateEmptyState();
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets the message, button and image each time, because showLoginHint may have changed the
     * same views to the login prompt.
     */
    private void updateEmptyState() {
        if (items.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            messageText.setText(R.string.null_content);
            loginButton.setText(R.string.go_browse_txt);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button posts a CascadeEvent(0,1) for other subscribers; this fragment
                    // does not handle it itself.
                    EventBus.getDefault().post(new CascadeEvent(0,1));
                }
            });
            hintImage.setImageResource(R.drawable.center_list_null);
        } else {
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same empty layout as the no-content state, with login text, image and action.
     * Whichever of the two methods ran last decides what the empty layout shows.
     */
    private void showLoginHint(){
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        messageText.setText(R.string.no_login_treasure);
        loginButton.setText(R.string.login_txt);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity2.launchLoginFromTop();
            }
        });
        hintImage.setImageResource(R.drawable.loginout_hint);
    }

}
