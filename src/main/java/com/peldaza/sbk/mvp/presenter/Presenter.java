package com.peldaza.sbk.mvp.presenter;

import com.peldaza.sbk.mvp.view.MvpView;

/**
 * The interface Presenter.
 */
public interface Presenter<V extends MvpView> {

    /**
     * Detach view.
     */
    void detachView();

    /**
     * Attach view.
     *
     * @param view the view
     */
    void attachView(V view);
}
