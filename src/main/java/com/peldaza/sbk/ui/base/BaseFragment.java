package com.peldaza.sbk.ui.base;

import androidx.fragment.app.Fragment;

import com.peldaza.sbk.ui.widget.LoadingContainer;

/**
 * Base fragment hosted by a BaseActivity of type A. The fragment counts as visible to the user
 * while it is resumed, not hidden and its user-visible hint is set (ViewPager adapters set the
 * hint on the page in view). Each change calls setVisible or setInvisible; the first time it
 * becomes visible with its current view, onLazyLoad runs before setVisible.
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment {

    private boolean visibleToUser;
    private boolean lazyLoaded;

    /**
     * The host activity, or null while the fragment is not attached.
     */
    @SuppressWarnings("unchecked")
    public A getBaseActivity() {
        return (A) getActivity();
    }

    /**
     * The host activity's loading container, or null while the fragment is not attached.
     */
    public LoadingContainer getContentLayout() {
        A activity = getBaseActivity();
        return activity == null ? null : activity.getContentLayout();
    }

    protected LoadingContainer getLoadingContext() {
        return getContentLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view loads again the next time it becomes visible.
        lazyLoaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be set before the fragment is added; it counts once the fragment resumes.
        if (isResumed()) {
            updateVisibility(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            updateVisibility(!hidden && getUserVisibleHint());
        }
    }

    private void updateVisibility(boolean visible) {
        if (visible == visibleToUser) {
            return;
        }
        visibleToUser = visible;
        if (visible) {
            if (!lazyLoaded) {
                lazyLoaded = true;
                onLazyLoad();
            }
            setVisible();
        } else {
            setInvisible();
        }
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    /**
     * Runs once per view, the first time the fragment becomes visible to the user.
     */
    protected void onLazyLoad() {
    }

    protected void setVisible() {
    }

    protected void setInvisible() {
    }
}
