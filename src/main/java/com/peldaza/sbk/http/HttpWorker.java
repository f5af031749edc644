/*
 * Runs the app's HTTP calls on one shared OkHttp client and hands every result to an IHttpCallback
 * on the main thread through a Handler. Form and multipart POSTs go through execute. Its OkHttp
 * callback reads the body, unzipping gzip, and splits the JSON into code, info and data. It then
 * converts data with the callback's onRawData on the background thread and posts dispatchResponse.
 * Successful form POST bodies are kept in a disk cache keyed by URL and fields, and a failed call
 * replays the cached body before its error. Downloads stream straight to a file and post progress.
 * Each entry point sets the shared logging level before its call starts.
 */
package com.peldaza.sbk.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.HttpException;
import com.google.gson.JsonObject;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.http.cache.DiskLruCacheHelper;
import com.peldaza.sbk.util.JsonUtil;
import com.peldaza.sbk.util.Logger;
import com.peldaza.sbk.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpWorker implements IHttpWorker {

    private static final String TAG = "HttpWorker";
    /**
     * Three seconds. It applies to connect, write, read and the whole call, and uploads and
     * downloads clear the whole-call limit per call.
     */
    private static final long TIME_OUT = 3 * 1000;

    /**
     * Stays null if the disk cache could not be opened. Every cache read and write checks for this
     * and otherwise goes on without caching.
     */
    private DiskLruCacheHelper cache;
    private final OkHttpClient mOkHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single interceptor serves all calls. Each entry point changes its level, so it holds
     * whatever level the most recently started call set.
     */
    private final HttpLoggingInterceptor logInterceptor;
    /**
     * Reused by generateUrl to build cache keys and cleared at the start of each build.
     */
    private StringBuffer bufferUrl = new StringBuffer();

    /**
     * Copies each map entry into a URL-encoded form body in the map's iteration order. That order
     * is also the order of the fields in the cache key.
     */
    private FormBody addParams(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Enqueues the request and returns the Call so it can be canceled. The cache key is built
     * before sending, from the disableCache header and the form fields. Both OkHttp callbacks run
     * on a background thread and return silently once the callback reports itself canceled.
     */
    private <T> Call execute(final Request request, final IHttpCallback<T> callback) {

        final String urlKey = generateUrl(request);

        Call call = mOkHttpClient.newCall(request);
        // The client's whole-call timeout would also cut off a file upload's body.
        if (request.body() instanceof MultipartBody) {
            call.timeout().clearTimeout();
        }
        callback.onPreExecute();
        call.enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback.isCanceled()) {
                    return;
                }
                // On a network failure with a usable key, a cached body is parsed and posted as a
                // normal response without being written back, and a bad cached body is only
                // printed. The error below is still posted afterwards.
                if (!TextUtils.isEmpty(urlKey) && cache != null) {
                    String string = cache.getAsString(urlKey);
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            Logger.logError("从缓存中获取数据.");

                            parseResponsJson(false, urlKey, string, callback);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                parseError(e, callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (callback.isCanceled()) {
                    return;
                }
                ResponseBody body = response.body();
                // A missing body is reported as code 400 with the generic service message.
                if (body == null) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.dispatchResponse(400, null, getResponseError());
                        }
                    });
                    return;
                }

                try {
                    InputStream stream = body.byteStream();
                    String contentEncoding = response.headers().get("content-encoding");
                    // The body is unzipped only when the server labels it gzip, and the whole
                    // stream is read into a string before parsing.
                    if (contentEncoding != null && contentEncoding.equals("gzip")) {
                        stream = new GZIPInputStream(stream);
                    }
                    String s = SystemUtil.readString(stream);
                    parseResponsJson(true, urlKey, s, callback);
                } catch (Exception e1) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.dispatchResponse(400, null, getResponseError());
                        }
                    });
                } finally {
                    // Closes the response whether parsing succeeded or not, which releases its
                    // connection.
                    SystemUtil.closeQuietly(response);
                }
            }
        });

        return call;
    }

    /**
     * 根据请求地址拼装缓存的key.
     */
    private String generateUrl(Request request) {
        // A request marked disableCache=1 gets no key, so nothing is read from or written to the
        // cache for it.
        String cacheValue = request.header("disableCache");
        if (TextUtils.equals(cacheValue, "1")) {
            return null;
        }

        // Only form bodies add to the key. Any other body, such as a multipart upload, yields an
        // empty string, which the callers' isEmpty checks treat as no key. For example, fields a=1
        // and b=2 give the URL followed by ?a=1&b=2&.
        bufferUrl.setLength(0);
        RequestBody body = request.body();
        if (body instanceof FormBody) {
            bufferUrl.append(request.url()).append("?");
            FormBody formBody = (FormBody) body;
            for (int i = 0; i < formBody.size(); i++) {
                bufferUrl.append(formBody.name(i)).append("=").append(formBody.value(i)).append("&");
            }
        }
        return bufferUrl.toString();
    }

    /**
     * The single worker is built the first time getInstance touches this holder. The JVM's class
     * initialization makes that happen only once, even across threads.
     */
    private static class HOLDER {
        private static HttpWorker HTTP_WORKER = new HttpWorker();
    }

    public static HttpWorker getInstance() {
        return HOLDER.HTTP_WORKER;
    }

    /**
     * 获取错误的类型.
     */
    private String getResponseError() {
        return BaoKuApplication.getInstance().getString(R.string.service_failure);
    }

    /**
     * 获取网络错误的类型.
     */
    private String getResponseNetError() {
        return BaoKuApplication.getInstance().getString(R.string.response_failure);
    }

    /**
     * 构建请求.
     */
    private Request makeRequest(boolean isCache, String url, RequestBody requestBody) {
        // The disableCache header records the caching choice for generateUrl. It is also sent to
        // the server with the request, like any other header.
        Request.Builder builder = new Request.Builder()
                .addHeader("disableCache", isCache ? "0" : "1").url(url).post(requestBody);
        return builder.build();
    }

    /**
     * 处理请求异常.
     */
    private <T> void parseError(final IOException e, final IHttpCallback<T> callback) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Timeouts, refused connections, unknown hosts and Glide's HttpException are
                // reported with code 800 and the network message. Any other IOException gets 400
                // and the generic message.
                if (e instanceof SocketTimeoutException
                        || e instanceof ConnectException
                        || e instanceof HttpException
                        || e instanceof UnknownHostException) {
                    callback.dispatchResponse(800, null, getResponseNetError());
                } else {
                    callback.dispatchResponse(400, null, getResponseError());
                }
            }
        });
    }

    /**
     * Splits the server JSON into code, info and data, then converts data through the callback on
     * the calling background thread, so only the finished result crosses to the main thread. The
     * code may arrive as a number or a string, because it is read as a string and then parsed. A
     * field that is absent or JSON null leaves the response object's default in place.
     */
    private <T> void parseResponsJson(boolean isSaveCache, String urlKey, String body, final IHttpCallback<T> callback) throws Exception {
        JsonObject jsonObject = JsonUtil.parseObject(body);
        HttpResponseObject responseObject = new HttpResponseObject();
        if (jsonObject.has("code") && !jsonObject.get("code").isJsonNull()) {
            responseObject.setCode(Integer.parseInt(jsonObject.get("code").getAsString()));
        }
        if (jsonObject.has("info") && !jsonObject.get("info").isJsonNull()) {
            responseObject.setInfo(jsonObject.get("info").getAsString());
        }
        if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
            responseObject.setData(jsonObject.get("data").getAsJsonObject());
        }

        JsonObject rawData = responseObject.getData();
        final int code = responseObject.getCode();
        final T t = callback.onRawData(rawData);
        final String info = responseObject.getInfo();
        // Only a fresh network body (isSaveCache true) whose code is CODE_SUCCESS is cached under
        // its key. A replayed cached body is never written back.
        if (code == AppConstants.CODE_SUCCESS && isSaveCache && !TextUtils.isEmpty(urlKey) && cache != null) {
            cache.put(urlKey, body);
        }
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                callback.dispatchResponse(code, t, info);
            }
        });
    }

    /**
     * One instance serves a whole download. Each read updates its value and posts it again, so a
     * queued run reports the latest value at the moment it executes, not the value at posting
     * time.
     */
    private final class ProgressRunnable implements Runnable {

        private IHttpCallback<?> callback;
        private int progress = 0;

        @Override
        public void run() {
            callback.onProgress(progress);
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        private ProgressRunnable(IHttpCallback<?> callback) {
            this.callback = callback;
        }
    }

    @Override
    public <T> void doPost(String url, Map<String, String> params, IHttpCallback<T> callback) {
        // Cached POST: the body is cached on success and replayed on network failure. Full body
        // logging is set for form calls.
        Request request = makeRequest(true, url, addParams(params));
        callback.onPreExecute();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        execute(request, callback);
    }

    @Override
    public <T> void doPostNoCache(String url, Map<String, String> params, IHttpCallback<T> callback) {
        // Same as doPost, but marked disableCache=1, so no cache read or write happens.
        Request request = makeRequest(false, url, addParams(params));
        callback.onPreExecute();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        execute(request, callback);
    }

    @Override
    public void downLoadFile(String url, final String path, final IHttpCallback<String> callback) {
        // The URL is passed through Api.getIpPortUrl before the GET. Downloads never use the disk
        // cache or JSON parsing.
        String ipPortUrl = Api.getIpPortUrl(url);
        final Request request = new Request.Builder().url(ipPortUrl).get().build();
        Call call = mOkHttpClient.newCall(request);
        // The client's whole-call timeout would also cut off the file's body.
        call.timeout().clearTimeout();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        callback.onPreExecute();
        call.enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback.isCanceled()) {
                    return;
                }
                parseError(e, callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (callback.isCanceled()) {
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.dispatchResponse(400, null, getResponseError());
                        }
                    });
                    return;
                }

                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    // A non-2xx status is thrown into the catch below. It is then reported as 400,
                    // just like a read or write failure, and no file success is posted.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    inputStream = body.byteStream();
                    outputStream = new FileOutputStream(new File(path));
                    final int fileSize = (int) body.contentLength();
                    float smallBytes = 0;
                    byte[] tmp = new byte[8192];
                    int len = 0;
                    ProgressRunnable progress = new ProgressRunnable(callback);
                    while ((len = inputStream.read(tmp, 0, tmp.length)) != -1) {
                        outputStream.write(tmp, 0, len);
                        smallBytes += len;
                        // smallBytes is a float, so the division keeps its fraction. For example,
                        // 4096 of 16384 bytes gives 0.25, which becomes 25.
                        int percent = (int) (smallBytes / fileSize * 100);
                        progress.setProgress(percent);
                        mainHandler.post(progress);
                    }
                    // Removes progress runs still waiting in the main queue, then posts completion
                    // with code 200 and the file path as the result.
                    mainHandler.removeCallbacks(progress);
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.dispatchResponse(200, path, "");
                        }
                    });
                } catch (Exception e1) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.dispatchResponse(400, null, getResponseError());
                        }
                    });
                } finally {
                    // The streams and the response are closed whether the copy finished or failed.
                    SystemUtil.closeQuietly(inputStream);
                    SystemUtil.closeQuietly(outputStream);
                    SystemUtil.closeQuietly(response);
                }
            }
        });
    }

    @Override
    public <T> Call upLoadFile(String url, String fieldName, String fileName, File file, Map<String, String> params, IHttpCallback<T> callback) {
        // Text fields go in before the file part, and the request is sent with caching disabled. A
        // multipart body also gets an empty cache key and has its whole-call timeout cleared in
        // execute.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        builder.addFormDataPart(fieldName, fileName, RequestBody.create(MultipartBody.FORM, file));
        Request request = makeRequest(false, url, builder.build());
        callback.onPreExecute();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return execute(request, callback);
    }

    @Override
    public <T> Call upLoadFile(String url, String fieldName, HashMap<String, File> fileParams, Map<String, String> params, IHttpCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        if (fileParams != null) {
            // Every file goes under the same field name, with its map key as the part's file name.
            // A null map sends only the text fields.
            for (String key : fileParams.keySet()) {
                File file = fileParams.get(key);
                builder.addFormDataPart(fieldName, key, RequestBody.create(MultipartBody.FORM, file));
            }
        }
        Request request = makeRequest(false, url, builder.build());
        callback.onPreExecute();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return execute(request, callback);
    }

    /**
     * The application instance must already exist, because the disk cache and, later, the error
     * strings come from it. A failure to open the cache is only printed and leaves cache null.
     */
    private HttpWorker() {
        try {
            cache = new DiskLruCacheHelper(BaoKuApplication.getInstance(), "http");
        } catch (IOException e) {
            e.printStackTrace();
        }
        logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            @Override
            public void log(@NonNull String message) {
                Logger.error(TAG, message);
            }
        });
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .callTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(logInterceptor)
                .build();
    }
}
