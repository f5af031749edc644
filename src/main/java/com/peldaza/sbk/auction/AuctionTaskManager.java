/*
 * Drives a repeating refresh of auction status for the rows a home list shows on screen.
 * startRefresh schedules one task per id on a single background thread, and each task posts a
 * RefreshAuctioningEvent every three seconds. refreshVisibleAuctions collects the ids of on-screen
 * items still in status 25 and sends them to MainHomeApi through fetchAuctionStatus. Replies go
 * through a reused DelegatingCallback, which clears the in-flight flag, on to
 * AuctioningResultCallback, which writes the new values into adapter items and rebinds the visible
 * holders. startRefresh must run before any fetch goes out, and reset tears everything down so the
 * next startRefresh rebuilds it.
 */
package com.peldaza.sbk.auction;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.MainHomeListAdapter;
import com.peldaza.sbk.eventbus.RefreshAuctioningEvent;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.Auctioning;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AuctionTaskManager {
    public static final String TAG = "AuctionTaskManage";
    /**
     * 轮询的频率
     */
    private static final long REFRESH_INTERVAL = 3L;
    /**
     * Single-thread scheduler shared by every id's task; startRefresh replaces it when it is null
     * or shut down.
     */
    private ScheduledExecutorService executor;
    /**
     * Scheduled tasks keyed by the id passed to startRefresh, with at most one live task per id.
     */
    private HashMap<String, ScheduledFuture<?>> futures;
    /**
     * True while a status request is in flight. fetchAuctionStatus sets it under the lock, but
     * DelegatingCallback.onComplete clears it without taking the lock, hence volatile.
     */
    private volatile boolean requesting;
    /**
     * Issues getGoodsAuction. It is null before the first startRefresh and after reset, and while
     * null fetchAuctionStatus does nothing.
     */
    private MainHomeApi visibilityChecker = null;
    private DelegatingCallback callbackWrapper;
    private AuctioningResultCallback refreshCallback;

    private AuctionTaskManager() {
    }

    /**
     * Lazily created singleton: the holder class builds the instance on first access.
     */
    public static AuctionTaskManager getInstance() {
        return AuctionManagerHolder.instance;
    }

    public synchronized void startRefresh(String id) {
        if (visibilityChecker == null) {
            visibilityChecker = new MainHomeApi();
        }
        if (futures == null) {
            futures = new HashMap<>(3);
        }
        if(executor == null || executor.isShutdown()){
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // An id that already has a running task is ignored, so repeated calls don't stack pollers,
        // while a cancelled entry is replaced. The first event fires at once (delay 0), then every
        // REFRESH_INTERVAL seconds.
        if (futures.get(id) == null || futures.get(id).isCancelled()) {
            ScheduledFuture<?> future = executor.scheduleAtFixedRate(new RefreshTask(), 0, REFRESH_INTERVAL, TimeUnit.SECONDS);
            futures.put(id, future);
        }
    }

    /**
     * Cancels with interruption and removes the entry, so a later startRefresh for the same id
     * schedules afresh. Unknown ids are ignored, and the executor keeps running.
     */
    public synchronized void stopRefresh(String id) {
        if (futures != null) {
            ScheduledFuture<?> scheduledFuture = futures.get(id);
            if(scheduledFuture != null){
                scheduledFuture.cancel(true);
                futures.remove(id);
            }
        }
    }

    public synchronized void fetchAuctionStatus(List<String> auctionIdList, HttpCallback<List<Auctioning>> callback) {
        // Later calls are dropped rather than queued: while one request is outstanding, their ids
        // and callback are discarded.
        if (requesting || visibilityChecker == null) {
            return;
        }
        requesting = true;
        if (callbackWrapper == null) {
            callbackWrapper = new DelegatingCallback();
        }
        // The wrapper is shared, so the delegate set here replaces the one from the previous call.
        callbackWrapper.setCallback(callback);
        visibilityChecker.getGoodsAuction(auctionIdList, callbackWrapper);
    }

    public synchronized void refreshVisibleAuctions(RecyclerView recyclerView, MainHomeListAdapter adapter, ScrollVisibilityChecker checker) {
        if(checker == null){
            return;
        }
        // Polls only when the list is at rest and the caller's checker agrees; otherwise nothing
        // is requested this tick.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && checker.canRefresh()){
            // Assumes a LinearLayoutManager; any other layout manager fails this cast.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            //获取第一个可见view的位置
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            //获取最后一个可见view的位置
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            boolean hasBanner = adapter.hasBanners();
            List<String> ids = new ArrayList<>();
            for (int index = firstItemPosition; index <= lastItemPosition; index++) {
                View itemView = layoutManager.findViewByPosition(index);
                // Skips positions with no laid-out view and rows whose view lacks tv_auction_num.
                if (itemView == null || itemView.findViewById(R.id.tv_auction_num) == null) {
                    continue;
                }
                // With banners, list positions are shifted by one: visible position 3 reads item
                // 2.
                int temp = hasBanner ? index - 1 : index;
                JewelryInfo item = adapter.getItem(temp);
                // Polls only items whose sale method is not "1" and whose status is 25. Once the
                // callback switches an item to status 30, later polls skip it.
                if (item == null ||
                        TextUtils.equals(item.getSale_method(), "1") ||
                        item.getStatus() != 25) {
                    continue;
                }
                ids.add(item.getId());
            }
            // When nothing on screen qualifies, no request is made and the requesting flag stays
            // as it was.
            if (ids.isEmpty()) {
                return;
            }
            pollAuctioning(ids, adapter, recyclerView, checker);
        }
    }

    /**
     * Runs inside the lock held by refreshVisibleAuctions, and the synchronized fetchAuctionStatus
     * re-enters the same monitor. Before each request, the single result callback is rebound to
     * the latest adapter, list and checker.
     */
    private void pollAuctioning(List<String> idList, MainHomeListAdapter adapter, RecyclerView recyclerView, ScrollVisibilityChecker checker) {
        if (refreshCallback == null) {
            refreshCallback = new AuctioningResultCallback();
        }
        refreshCallback.bind(adapter, recyclerView, checker);
        fetchAuctionStatus(idList, refreshCallback);
    }

    /**
     * Cancels every scheduled task, stops the executor thread and drops the API and both
     * callbacks. After this, fetchAuctionStatus returns early until startRefresh runs again.
     */
    public synchronized void reset(){
        if (futures != null) {
        Set<Map.Entry<String, ScheduledFuture<?>>> entries = futures.entrySet();
        for (Map.Entry<String,ScheduledFuture<?>> entry:entries) {
            ScheduledFuture<?> value = entry.getValue();
            if(value != null && !value.isCancelled()){
                value.cancel(true);
            }
        }
        futures.clear();
        }
        futures = null;
        visibilityChecker = null;
        if(executor != null){
            executor.shutdownNow();
        }
        executor = null;
        callbackWrapper = null;
        refreshCallback = null;
    }

    public interface ScrollVisibilityChecker {
        boolean canRefresh();
    }

    private static class AuctionManagerHolder {
        private static AuctionTaskManager instance = new AuctionTaskManager();
    }

    /**
     * Only posts an event; the fetch itself is left to whoever handles RefreshAuctioningEvent.
     */
    private static class RefreshTask implements Runnable {
        @Override
        public void run() {
            EventBus.getDefault()
                    .post(new RefreshAuctioningEvent());
        }
    }

    /**
     * Fixed callback handed to the API. It forwards success to the current delegate and releases
     * the in-flight flag on completion.
     */
    private class DelegatingCallback extends HttpCallback<List<Auctioning>> {

        private HttpCallback<List<Auctioning>> delegate;

        public void setCallback(HttpCallback<List<Auctioning>> callback) {
            delegate = callback;
        }

        @Override
        public void onSuccess(List<Auctioning> data) {
            if (delegate != null) {
                delegate.onSuccess(data);
            }
        }

        @Override
        public void onComplete(int code, @Nullable List<Auctioning> data, @Nullable String msg) {
            // Clearing the flag here lets the next fetchAuctionStatus call through; until this
            // runs, every fetch is dropped.
            requesting = false;
        }
    }

    /**
     * Applies a status response to the bound adapter's items, then refreshes the end time shown by
     * visible rows.
     */
    private class AuctioningResultCallback extends HttpCallback<List<Auctioning>> {

        private MainHomeListAdapter adapter;
        private RecyclerView recyclerView;
        private ScrollVisibilityChecker scrollChecker;

        public void bind(MainHomeListAdapter adapter, RecyclerView recyclerView, ScrollVisibilityChecker scrollChecker) {
            this.adapter = adapter;
            this.recyclerView = recyclerView;
            this.scrollChecker = scrollChecker;
        }

        @Override
        public void onSuccess(List<Auctioning> data) {
            // Checked again because the response arrives later, when the screen may no longer
            // allow refreshing.
            if (scrollChecker == null || !scrollChecker.canRefresh()) {
                return;
            }
            if (data != null && !data.isEmpty()) {
                List<JewelryInfo> items = adapter.getItems();
                // Matches every adapter item against every returned entry by id and goods_id, then
                // copies the bid count, auctioning value, price and delay end time.
                for (JewelryInfo info : items) {
                    for (Auctioning newStatus : data) {
                        if (TextUtils.equals(info.getId(), newStatus.getGoods_id())) {
                            int auctioning = newStatus.getAuctioning();
                            info.setAuction_times(newStatus.getAuction_times());
                            info.setAuctioning(auctioning);
                            info.setTran_price(newStatus.getTran_price());
                            info.setDelay_end_time(newStatus.getDelay_end_time());
                            if(!TextUtils.equals("1", info.getSale_method())){
                                // Auctioning value 2 maps to list status 30 and any other value to
                                // 25; items with sale method "1" keep their status.
                                int adapterStatus = (auctioning == 2)
                                        ? 30
                                        : 25;
                                info.setStatus(adapterStatus);
                            }
                        }
                    }
                }
            }
            // Item data is already updated at this point; only the view rebinding is skipped while
            // the list scrolls.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            //获取第一个可见view的位置
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            //获取最后一个可见view的位置
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            boolean hasBanner = adapter.hasBanners();
            JewelryInfo item;
            for (int index = firstItemPosition; index <= lastItemPosition; index++) {
                // Rebinds only visible MainHomeItemViewHolder rows through bindEndTime instead of
                // notifying the adapter. It uses the same banner offset as refreshVisibleAuctions.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                if (!(holder instanceof MainHomeListAdapter.MainHomeItemViewHolder)) {
                    continue;
                }
                int temp = hasBanner ? index - 1 : index;
                item = adapter.getItem(temp);
                MainHomeListAdapter.MainHomeItemViewHolder viewHolder = (MainHomeListAdapter.MainHomeItemViewHolder) holder;
                viewHolder.bindEndTime(item);
            }
        }
    }
}
