package github.skcodestack.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for NestedRefreshLoadMoreLayout (github.skcodestack.nestedrefresh, not served by any
 * registry). The app turns its own refresh and load-more off, so this holds the content only;
 * the settings are kept for a refresh header and footer that are not drawn.
 */
public class NestedRefreshLoadMoreLayout extends FrameLayout {
    public enum Mode { OVERLAP }

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private Mode mode;

    public NestedRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
