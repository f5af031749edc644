/*
 * Base activity that creates its presenter by reflection in onCreate, attaches itself as the
 * presenter's view, and detaches it in onDestroy before the framework teardown. Subclasses reach
 * the presenter through getPresenter, which returns null before onCreate or if creation failed.
 */
package com.peldaza.sbk.mvp.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.peldaza.sbk.mvp.presenter.Presenter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class MvpActivity<V extends MvpView, P extends Presenter<V>> extends AppCompatActivity implements MvpView {
    private P presenter;

    private void initPresenter() {
        // the presenter class is the second type argument of the concrete subclass
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            // Index 1 is P. This works only when the runtime class directly extends MvpActivity
            // with concrete type arguments; otherwise the presenter stays null.
            Class<?> modelClass = (Class<?>) ((ParameterizedType) superType).getActualTypeArguments()[1];

            try {
                // P needs an accessible no-argument constructor. Any failure here is printed and
                // leaves presenter null.
                presenter = (P) modelClass.newInstance();
                presenter.attachView((V) this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
