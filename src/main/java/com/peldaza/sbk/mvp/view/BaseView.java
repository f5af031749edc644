/*
 * Empty marker interface that MvpView extends as the root view type.
 */
package com.peldaza.sbk.mvp.view;

public interface BaseView {
}
