/*
 * Runs the app's main screen: a bottom bar whose buttons switch between tab pages kept as tagged
 * fragments in one container, except the menu tab, which is a view pager built into the activity's
 * own layout. selectTab is the single path for switching pages. It keeps the bar's look, the
 * fragments' visibility and the LoadStateListener start and end calls in step, and currentTab
 * records the result so it can be saved and restored. The start-up network work (device, clock,
 * update) and the guides run only through onAgreed, after consent is stored. The preview overlays
 * and page reloads are driven by EventBus events received between onStart and onStop.
 */
package com.peldaza.sbk.ui.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.MainMenuPagerAdapter;
import com.peldaza.sbk.constant.Config;
import com.peldaza.sbk.dialog.AgreementDialog;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.dialog.UpdateDialog;
import com.peldaza.sbk.eventbus.CascadeEvent;
import com.peldaza.sbk.eventbus.PreviewImgEvent;
import com.peldaza.sbk.eventbus.RefreshListDataEvent;
import com.peldaza.sbk.eventbus.RefreshWebEvent;
import com.peldaza.sbk.eventbus.VideoImageEvent;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.UpdateInfo;
import com.peldaza.sbk.ui.activity.login.LoginModel;
import com.peldaza.sbk.ui.activity.main.fragments.AppreciateFragment;
import com.peldaza.sbk.ui.activity.main.fragments.MainAuctionFragment;
import com.peldaza.sbk.ui.activity.main.fragments.MainTabFragment;
import com.peldaza.sbk.ui.activity.main.fragments.TreasureFragment;
import com.peldaza.sbk.ui.activity.main.fragments.UserFragment;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.ImageViewer.PreviewDetailImageViewer;
import com.peldaza.sbk.ui.widget.PreviewVideoImageLayout;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.ui.widget.guide.GuideContainer;
import com.peldaza.sbk.ui.widget.guide.GuideGroupView;
import com.peldaza.sbk.util.ServerClock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a bottom bar of pages (home, auction, special shows and categories, appreciate,
 * records, me). On the first start it asks for consent to the service agreement; once agreed it
 * registers the device, syncs the server clock, checks for an update when one is due and shows the
 * gesture guides.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each tab constant is also the index of its button id in TAB_IDS and the suffix of its
     * fragment tag, so all three must stay in step.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_AUCTION = 1;
    public static final int TAB_MENU = 2;
    public static final int TAB_APPRECIATE = 3;
    public static final int TAB_TREASURE = 4;
    public static final int TAB_USER = 5;

    private static final String KEY_TAB = "KEY_TAB";
    /**
     * onClick and selectTab look tabs up by position in this array, so its order must match the
     * TAB_ constants.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_auction, R.id.tab_menu,
            R.id.tab_appreciate, R.id.tab_treasure, R.id.tab_user};

    private final MainConfigApi configApi = new MainConfigApi();
    private final LoginModel loginModel = new LoginModel();

    private View menuLayout;
    private GuideGroupView guideView;
    private PreviewVideoImageLayout previewLayout;
    private PreviewDetailImageViewer goodsViewer;
    /**
     * Starts at -1, which matches no tab, so the first selectTab call does its work, including the
     * one made after a restore.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        menuLayout = findViewById(R.id.main_menu_layout);
        guideView = findViewById(R.id.main_guide_view);
        previewLayout = findViewById(R.id.main_preview_layout);
        previewLayout.setLifeCycle(this);
        goodsViewer = findViewById(R.id.main_goods_viewer);
        for (int id : TAB_IDS) {
            // Every bottom-bar button shares this activity as its click listener; onClick turns
            // the view id back into a tab index.
            findViewById(R.id.main_tab_bar).findViewById(id).setOnClickListener(this);
        }
        // After a recreation the saved index is used. The fragment manager has already restored
        // the tagged fragments, so selectTab finds and shows them instead of adding second copies.
        selectTab(savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt(KEY_TAB, TAB_HOME));

        // With consent stored, the start-up work runs on every creation. Without consent, the
        // dialog opens only on a fresh start, not when the activity is recreated from saved state.
        if (SpHelper.isServiceAgreementAgreed()) {
            onAgreed();
        } else if (savedInstanceState == null) {
            showAgreement();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart means events arrive only while the screen is started; a sticky
        // RefreshWebEvent posted in the meantime is delivered at the next registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requesters made by this activity are asked to cancel their calls as it goes away.
        configApi.cancelAll();
        loginModel.cancelAll();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reopen the same tab after a recreation.
        outState.putInt(KEY_TAB, currentTab);
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first, one per press, in this order: media preview,
        // goods picture viewer, guide. Only when none is open does the activity handle it.
        if (previewLayout.dismissIfShown()) {
            return;
        }
        if (goodsViewer.isShown()) {
            goodsViewer.close();
            return;
        }
        if (guideView.getVisibility() == View.VISIBLE) {
            guideView.done();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is matched against TAB_IDS, and its position is the tab index; ids
        // not in the array are ignored.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
                return;
            }
        }
    }

    /**
     * Shows the page of the bottom bar at index; each page is created the first time it is shown.
     * The menu page is a pager in the activity's own layout.
     */
    public void selectTab(int index) {
        // Reselecting the current tab does nothing, so a page is not re-shown or told to refresh
        // again; out-of-range indexes are ignored.
        if (index == currentTab || index < 0 || index >= TAB_IDS.length) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment shown = null;
        // Every button is restyled on each switch, so exactly one appears selected in the accent
        // color.
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tabView = findViewById(R.id.main_tab_bar).findViewById(TAB_IDS[i]);
            tabView.setSelected(i == index);
            tabView.setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.colorAccent : R.color.navigation_color_default));
            // The menu tab has no fragment in the container; it is handled after the commit by
            // showMenu.
            if (i == TAB_MENU) {
                continue;
            }
            Fragment fragment = fm.findFragmentByTag(tabTag(i));
            if (i == index) {
                if (fragment == null) {
                    fragment = createTabFragment(i);
                    transaction.add(R.id.main_container, fragment, tabTag(i));
                } else {
                    transaction.show(fragment);
                }
                shown = fragment;
            } else if (fragment != null && !fragment.isHidden()) {
                transaction.hide(fragment);
                if (fragment instanceof LoadStateListener) {
                    ((LoadStateListener) fragment).onRefreshEnd();
                }
            }
        }
        // commitNow applies the transaction before returning, so a page added here is attached
        // before the view check below.
        transaction.commitNow();
        // Choosing the menu leaves every fragment hidden and shown null, so no page gets
        // onRefreshStart; any other tab hides the menu layout.
        if (index == TAB_MENU) {
            showMenu();
        } else {
            menuLayout.setVisibility(View.GONE);
        }
        // The start call is skipped while the shown page has no view yet.
        if (shown instanceof LoadStateListener && shown.getView() != null) {
            ((LoadStateListener) shown).onRefreshStart();
        }
        currentTab = index;
    }

    private static String tabTag(int index) {
        return "main_tab_" + index;
    }

    private Fragment createTabFragment(int index) {
        switch (index) {
            case TAB_AUCTION:
                return new MainAuctionFragment();
            case TAB_APPRECIATE:
                return new AppreciateFragment();
            case TAB_TREASURE:
                return new TreasureFragment();
            case TAB_USER:
                return new UserFragment();
            default:
                // TAB_HOME lands here; TAB_MENU never reaches this method because selectTab skips
                // it.
                return new MainTabFragment();
        }
    }

    /**
     * The special-show and category pages; their tabs show each page's item count.
     */
    private void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
        ViewPager menuPager = findViewById(R.id.main_menu_pager);
        // The pager and its tabs are built only once; later visits just make the layout visible
        // again.
        if (menuPager.getAdapter() != null) {
            return;
        }
        TabLayout menuTab = findViewById(R.id.main_menu_tab);
        MainMenuPagerAdapter adapter = new MainMenuPagerAdapter(this, getSupportFragmentManager());
        menuPager.setAdapter(adapter);
        menuTab.setupWithViewPager(menuPager);
        // The binder fills only the title, from the MainMenu entry at the same position; the count
        // view is left untouched here.
        TabUtils.bindTabItems(menuTab, new TabUtils.TabItemBinder() {
            @Override
            public void bindTabViews(TextView titleTxt, TextView countTxt, int position) {
                titleTxt.setText(MainMenuPagerAdapter.MainMenu.values()[position].getName());
            }
        });
        adapter.setTabs(TabUtils.getTabList(menuTab));
    }

    private void showAgreement() {
        AgreementDialog dialog = new AgreementDialog();
        dialog.setListener(new InfoBoxDialog.InfoBoxListener() {
            @Override
            public void onConfirm() {
                // The agreement is stored before the start-up work, so later starts skip the
                // dialog and go straight to onAgreed.
                SpHelper.markServiceAgreementAgreed();
                onAgreed();
            }

            @Override
            public void onCancel() {
                // Without consent the app does not run.
                finish();
            }
        });
        dialog.showInfoBox(getSupportFragmentManager());
    }

    /**
     * The start-up work that needs the user's consent.
     */
    private void onAgreed() {
        // A device is registered only while no id is stored. The id is saved only from a
        // successful answer, so a start after a failed request tries again.
        if (TextUtils.isEmpty(SpHelper.getDeviceId())) {
            createDevice();
        }
        // The clock is synced on every consented start, the update check runs only when due, and
        // the guides run until all of them have been seen.
        syncServerTime();
        if (SpHelper.isUpdateCheckDue()) {
            checkUpdate();
        }
        if (!SpHelper.isGuideShown()) {
            showNextGuide();
        }
    }

    private void createDevice() {
        loginModel.createDevice(new HttpCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // Only a present, non-null device_id is saved; a missing field or null data leaves
                // the stored id empty.
                JsonElement deviceId = data == null ? null : data.get("device_id");
                if (deviceId != null && !deviceId.isJsonNull()) {
                    SpHelper.saveDeviceId(deviceId.getAsString());
                }
            }
        });
    }

    private void syncServerTime() {
        configApi.getConfig(Config.server_time, new HttpCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // The config answer holds the value under the key's own enum name, which is the
                // same name sent by getConfig.
                JsonElement time = data == null ? null : data.get(Config.server_time.name());
                if (time != null && !time.isJsonNull()) {
                    ServerClock.getInstance().syncServerTime(time.getAsString());
                }
            }
        });
    }

    /**
     * Stores the newest version and the time of the check; offers the update unless this build is
     * the one under check.
     */
    private void checkUpdate() {
        configApi.getUpdateInfo(new HttpCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo info) {
                if (info == null) {
                    return;
                }
                // The info and the check time are stored on every non-null answer, even when no
                // dialog follows.
                SpHelper.saveUpdateInfo(info);
                SpHelper.saveUpdateTime();
                // The isStateSaved check guards the dialog: committing a fragment after the state
                // was saved would throw, and the answer can arrive while the activity is stopped.
                if (info.hasNewVersion() && !info.isCheckVersion() && !getSupportFragmentManager().isStateSaved()) {
                    new UpdateDialog().show(getSupportFragmentManager(), "UpdateDialog");
                }
            }
        });
    }

    /**
     * The swipe guides, one after another (up, left, right), each marked once the user has seen
     * it; the whole guide is marked after the last.
     */
    private void showNextGuide() {
        // The callback is set again on each call; when a guide finishes, its flag is stored and
        // this method runs again to pick the next one. Trace on a first run: up shows, MODE_UP
        // marks it and calls back in, then left shows, then right, and after MODE_RIGHT the last
        // branch marks the whole guide. If the app quits after left, the next start resumes at
        // right.
        guideView.setOnGuideViewCallback(new GuideContainer.GuideCallback() {
            @Override
            public void onStateChanged(int state) {
                if (state == GuideGroupView.MODE_UP) {
                    SpHelper.markGuideUpShown();
                } else if (state == GuideGroupView.MODE_LEFT) {
                    SpHelper.markGuideLeftShown();
                } else if (state == GuideGroupView.MODE_RIGHT) {
                    SpHelper.markGuideRightShown();
                }
                showNextGuide();
            }
        });
        if (!SpHelper.isGuideUpShown()) {
            guideView.showUpGuide();
        } else if (!SpHelper.isGuideLeftShown()) {
            guideView.showLeftGuide();
        } else if (!SpHelper.isGuideRightShown()) {
            guideView.showRightGuide();
        } else {
            SpHelper.markGuideShown();
        }
    }

    /**
     * "Go browse" and the like: opens the bottom-bar page oneLevel, then its tab twoLevel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCascadeEvent(CascadeEvent event) {
        // The tab is selected first, and selectTab commits at once, so that tab's fragment exists
        // under its tag for the lookup below. For TAB_MENU no fragment carries that tag, so only
        // the menu opens and twoLevel is not passed on.
        selectTab(event.getOneLevel());
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTag(event.getOneLevel()));
        if (fragment instanceof LoadStateListener) {
            ((LoadStateListener) fragment).onScrolled(event.getTwoLevel());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoImageEvent(VideoImageEvent event) {
        previewLayout.setVisibility(View.VISIBLE);
        previewLayout.showMedia(event.getBannerBeanList(), event.getViewData(), event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewImgEvent(PreviewImgEvent event) {
        List<String> pictures = event.getPicture();
        // An event without pictures opens nothing.
        if (pictures == null) {
            return;
        }
        // A goods' pictures open with its card: like, share and open its detail.
        if (event.getJewelryInfo() != null) {
            goodsViewer.getPreviewDetailLayout().setGoodsInfo(event.getJewelryInfo());
            goodsViewer.setShowPreviewDetail(true);
            goodsViewer.b(pictures);
            goodsViewer.a((position, path, imageView) -> ImageLoader.INSTANCE.setImage(imageView, (String) path));
            goodsViewer.a(event.getPosition());
            goodsViewer.a();
            return;
        }
        // Plain pictures are wrapped as MediaInfo items so they open in the same preview layout as
        // a VideoImageEvent.
        List<MediaInfo> mediaInfos = new ArrayList<>(pictures.size());
        for (String picture : pictures) {
            mediaInfos.add(new MediaInfo(picture, null, false));
        }
        previewLayout.setVisibility(View.VISIBLE);
        previewLayout.showMedia(mediaInfos, event.getViewData(), event.getPosition());
    }

    /**
     * Posted (sticky) after the user's level changed: the pages in view load again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshWebEvent(RefreshWebEvent event) {
        // Removing the sticky event means it is handled once and not delivered again at the next
        // registration in onStart.
        EventBus.getDefault().removeStickyEvent(event);
        reloadVisiblePages(getSupportFragmentManager());
    }

    /**
     * A goods changed in a preview (e.g. its likes): the lists in view load again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListDataEvent(RefreshListDataEvent event) {
        reloadVisiblePages(getSupportFragmentManager());
    }

    private void reloadVisiblePages(FragmentManager fm) {
        // Walks the fragment tree depth first. A fragment that is not a BaseFragment, or is not
        // visible, is skipped together with its children, while a visible one that is not a
        // MainView still has its children searched.
        for (Fragment fragment : fm.getFragments()) {
            if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).isVisibleToUser()) {
                continue;
            }
            if (fragment instanceof MainView) {
                ((MainView) fragment).onLoadStart();
            }
            reloadVisiblePages(fragment.getChildFragmentManager());
        }
    }
}
