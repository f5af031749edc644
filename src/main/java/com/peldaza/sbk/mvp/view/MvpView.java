/*
 * View contract presenters call to hide loading and show messages or errors.
 */
package com.peldaza.sbk.mvp.view;

public interface MvpView extends BaseView {
    void hideLoading();

    void showMessage(String message);

    void showError(String message);
}
