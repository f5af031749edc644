/*
 * Sends form-encoded POST requests off the main thread and returns the parsed JSON or the error
 * text on the main thread. post queues each request on a single worker thread, so requests run one
 * at a time in the order they were submitted; the query-string helper builds the body and
 * streamToString reads the reply. A status below 400 with a JSON-object body reaches onSuccess,
 * and every other outcome, thrown exceptions included, reaches onFailure through the main-thread
 * handler. One shared instance, created on the first getInstance call, owns the executor and the
 * handler.
 */
package com.peldaza.sbk.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class WXHttpLoader {
    /**
     * Bound to the main looper, so every callback given to post runs on the UI thread.
     */
    private Handler mainHandler;
    /**
     * A single worker thread, so queued requests never overlap.
     */
    private ExecutorService executorService;

    private WXHttpLoader() {
        executorService = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public interface OnHttpCallback {
        void onSuccess(JsonObject result);

        void onFailure(String errmsg);
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance exactly once, even across threads.
     */
    private static final class SingletonHolder {
        private static final WXHttpLoader INSTANCE = new WXHttpLoader();
    }

    public static WXHttpLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Accepts null and swallows any throwable, so cleanup in a finally block can't replace the
     * result being returned.
     */
    public static void close(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable MUST_NOT_HAPPEN) {
            MUST_NOT_HAPPEN.printStackTrace();
        }
    }

    @NonNull
    public static String streamToString(@NonNull InputStream in, String charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // available() is only an estimate and may be 0, so the buffer size has a floor; for
            // example, available() of 5 gives a 32-byte buffer, and the loop keeps reading until
            // read returns -1.
            int length = in.available();
            if (length < 32) {
                length = 32;
            }
            byte[] buffer = new byte[length];
            for (int n = 0; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            close(out);
            close(in);
        }
    }

    /**
     * Joins the entries as percent-encoded key=value pairs separated by '&', in map iteration
     * order; for example, code "a b" and state "" yield "code=a+b&state=" in either order. A null
     * map yields an empty string.
     */
    private static String createQueryStringForParameters(Map<String, String> parameters) {
        StringBuilder parametersAsQueryString = new StringBuilder();
        if (parameters != null) {
            boolean firstParameter = true;
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                if (!firstParameter) {
                    parametersAsQueryString.append('&');
                }
                String key = parameter.getKey();
                String value = parameter.getValue();
                parametersAsQueryString.append(URLEncoder.encode(key));
                parametersAsQueryString.append('=');

                // A null or empty value becomes an empty value, so encode never receives null.
                parametersAsQueryString.append(!TextUtils.isEmpty(value) ? URLEncoder.encode(value) : "");

                firstParameter = false;
            }
        }
        return parametersAsQueryString.toString();
    }

    public void post(final String url, final Map<String, String> params, final OnHttpCallback onHttpCallback) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);

                    String queryString = createQueryStringForParameters(params);
                    // The declared length must equal the bytes written; the body is written as
                    // UTF-8 below, so its UTF-8 byte count is used.
                    connection.setFixedLengthStreamingMode(queryString.getBytes("UTF-8").length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.connect();

                    PrintWriter output = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                    output.print(queryString);
                    // Closing the writer flushes the body to the connection before the response
                    // code is read.
                    output.close();

                    InputStream in = null;
                    // Any status below 400 is read from the input stream as a success body; 400
                    // and above are read from the error stream and passed to onFailure.
                    if (connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                        in = connection.getInputStream();
                        final String result = streamToString(in, Xml.Encoding.UTF_8.toString());
                        // A body that isn't a JSON object throws here, so the request goes to the
                        // catch block and ends in onFailure instead of onSuccess.
                        final JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(onHttpCallback != null){
                                    onHttpCallback.onSuccess(jsonObject);
                                }
                            }
                        });
                    } else {
                        in = connection.getErrorStream();
                        final String errmsg = streamToString(in, Xml.Encoding.UTF_8.toString());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(onHttpCallback != null){
                                    onHttpCallback.onFailure(errmsg);
                                }
                            }
                        });
                    }

                    close(in);
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();//网络异常
                    // The exception's text becomes the message passed to onFailure, so network
                    // errors and parse errors reach the caller in the same way.
                    final String errmsg = e.toString();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(onHttpCallback != null){
                                onHttpCallback.onFailure(errmsg);
                            }
                        }
                    });
                }
            }
        });
    }
}
