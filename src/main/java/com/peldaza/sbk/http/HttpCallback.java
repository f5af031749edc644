/*
 * Turns a worker's JSON data object into the callback's declared result type and routes each
 * response code to success, failure or re-login handling. The result type is read by reflection
 * from the type argument of the nearest parameterized superclass, so a callback must be created as
 * a subclass that names a concrete type, such as new HttpCallback<User>() {}. The worker calls
 * onRawData on its background thread, then dispatchResponse on the main thread, and
 * dispatchResponse calls onComplete last on every path. Subclasses implement onSuccess and may
 * override the interceptors to take over chosen codes.
 */
package com.peldaza.sbk.http;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.$Gson$Types;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.util.JsonUtil;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class HttpCallback<T> implements IHttpCallback<T> {

    /**
     * Set through setCancel. The worker checks isCanceled when OkHttp answers and then drops the
     * response without any dispatch, so onComplete does not run for a canceled request.
     */
    private boolean cancel = false;

    /**
     * Walks up the generic superclass chain until it meets a parameterized type, then returns that
     * type's first argument. For new HttpLoadCallback<List<Item>>(view) {}, the first generic
     * superclass is HttpLoadCallback<List<Item>>, so List<Item> is returned. Reaching Object means
     * no subclass named a type argument, and that throws.
     */
    private Type getClassTypeParameter(Class<?> clazz) {
        Type superClass = clazz.getGenericSuperclass();
        while (superClass instanceof Class) {
            if (superClass == Object.class) {
                throw new RuntimeException(clazz.getName() + " extends "
                        + clazz.getSuperclass().getName()
                        + ": missing type parameter.");
            }
            superClass = ((Class<?>) superClass).getGenericSuperclass();
        }
        // Canonicalizing turns the reflected type into Gson's own equivalent form before it is
        // handed to JsonUtil.
        return $Gson$Types.canonicalize(((ParameterizedType) superClass)
                .getActualTypeArguments()[0]);
    }

    @Override
    public void dispatchResponse(int responseCode, T response, String info) {
        // If either interceptor returns true, the code handling below is skipped, so neither
        // onSuccess nor onFailure runs. The two-argument form is asked first and short-circuits
        // the other.
        if (interceptResponseCode(responseCode, info) || interceptResponseCode(responseCode)) {
            onComplete(responseCode, response, info);
            return;
        }

        // Any code below CODE_BAD_REQUEST counts as success. The other codes are matched exactly,
        // and a code that matches none of them only reaches onFailure.
        if (responseCode < AppConstants.CODE_BAD_REQUEST) {
            onSuccessInfo(response, info);
        } else if (responseCode == AppConstants.CODE_BAD_REQUEST) {
            ToastUtil.showLongToast(info);
            onFailure(info);
        } else if (responseCode == AppConstants.CODE_UNAUTHORIZED) {
            onFailure(info);
        } else if (responseCode == AppConstants.CODE_FORBIDDEN) {
            // A forbidden code opens the login screen and overwrites the stored login info with a
            // freshly constructed LoginInfo. onFailure is not called on this path.
            LoginActivity2.launchLoginFromTop();
            LoginInfo loginInfo = new LoginInfo();
            SpHelper.saveLoginInfo(loginInfo);
        } else if (responseCode == AppConstants.CODE_APP_ERROR) {
            ToastUtil.showLongToast(info);
            onFailure(info);
        } else {
            onFailure(info);
        }

        // Runs for every code that was not intercepted, after the success or failure handler.
        onComplete(responseCode, response, info);
    }

    @Override
    public boolean isCanceled() {
        return cancel;
    }

    @Override
    public T onRawData(JsonObject jsonObject) {
        // A missing data object yields null without resolving the type.
        if (jsonObject == null) {
            return null;
        }

        Type type = getClassTypeParameter(getClass());
        if (type.getClass().isAssignableFrom(JsonObject.class)) {
            return (T) jsonObject;
        }

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();
            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
            if (rawType instanceof Class<?>) {
                Class<?> rawClass = (Class<?>) rawType;
                // A List, or a supertype of it such as Collection, whose element is a plain class
                // is read from the array under the list key rather than from the object itself.
                // For HttpCallback<List<Item>> and data {"list":[{...},{...}]}, the two elements
                // become Item values. A list that is missing or JSON null passes a null array to
                // JsonUtil.
                if (rawClass.isAssignableFrom(List.class)
                        && actualTypeArguments.length == 1
                        && actualTypeArguments[0] instanceof Class<?>) {
                    JsonArray obj = null;
                    JsonElement jsonElement = jsonObject.get(getResultListKey());
                    if (jsonElement != null && !jsonElement.isJsonNull()) {
                        obj = jsonElement.getAsJsonArray();
                    }
                    return (T) JsonUtil.fromJsonArray(obj, actualTypeArguments[0]);
                }
            }
        }

        // Any other type, including a List whose element type is itself generic, is converted from
        // the whole data object.
        return JsonUtil.fromJsonObject(jsonObject, type);
    }

    @Override
    public void onComplete(int responseCode, @NonNull T response, @NonNull String info) {
    }

    @Override
    public void onFailure(String info) {
    }

    /**
     * Subclasses that need the server's info text alongside the result override this. By default
     * it drops info and calls onSuccess.
     */
    protected void onSuccessInfo(T response, String info) {
        onSuccess(response);
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public abstract void onSuccess(T response);

    @Override
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * Key of the array that holds list results inside the data object.
     */
    private String getResultListKey() {
        return "list";
    }

    /**
     * Returning true for a code hands that response wholly to onComplete.
     */
    protected boolean interceptResponseCode(int responseCode, String info) {
        return false;
    }

    protected boolean interceptResponseCode(int responseCode) {
        return false;
    }
}
