package com.peldaza.sbk.mvp.presenter;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.peldaza.sbk.mvp.view.MvpView;

/**
 * The type Base presenter.
 */
public abstract class BasePresenter<V extends MvpView> implements Presenter<V> {

    private Object proxy;
    private WeakReference<V> viewRef;

    /**
     * Gets view.
     *
     * @return the view proxy
     */
    public V getView() {
        return (V) proxy;
    }

    @Override
    public void attachView(V view) {
        // Only a weak reference is kept, so the presenter never keeps the view alive on its own.
        viewRef = new WeakReference<>(view);

        // Calls go through a proxy so that nothing happens once the view has been collected
        proxy = Proxy.newProxyInstance(view.getClass().getClassLoader(), view.getClass()
                .getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // The referent is read on every call, so calls made after detachView or after
                // collection return null and never reach the view.
                V view = viewRef.get();
                if (view != null) {
                    return method.invoke(view, args);
                }
                return null;
            }
        });
    }

    @Override
    public void detachView() {
        this.viewRef.clear();
    }
}
