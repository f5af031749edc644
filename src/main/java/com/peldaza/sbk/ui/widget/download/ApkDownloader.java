/*
 * Downloads an APK over HTTP on a pooled worker thread and writes it to a given path. The worker
 * sends the file size, then the progress, then a done or error code to a Handler, and a finished
 * download launches the system installer. download() stores the target path in filePath.
 * handleMessage updates the optional ProgressDialog and ProgressListener, and on MSG_DONE it
 * installs the file at filePath. cancel() sets the task's flag and shuts the pool down, so the
 * next download creates a new pool.
 */
package com.peldaza.sbk.ui.widget.download;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.util.Logger;
import com.peldaza.sbk.util.SystemUtil;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * apk下载
 */
public class ApkDownloader {

    private static final String TAG = "DownloadTask";

    /**
     * These codes are the what values the worker sends and handleMessage switches on.
     */
    private static final int MSG_PROGRESS = 0;//下载进度
    private static final int MSG_TOTAL = 1;//下载文件文件大小
    private static final int MSG_DONE = 2;//下载完成
    private static final int MSG_ERROR = 3;//下载出错
    /**
     * Each download call sets this and MSG_DONE reads it, so a later call changes which file gets
     * installed.
     */
    private String filePath;
    /**
     * Only the most recent task is kept, so cancel() reaches that one only.
     */
    private DownloadTask task;
    private ProgressDialog progressDialog;
    private ExecutorService executor;
    private ProgressListener listener;

    public ApkDownloader() {
        filePath = "";
    }

    /**
     * Callbacks run on the Handler's thread, with values as computed in handleMessage.
     */
    public interface ProgressListener {

        void onProgress(int progress);

        void onTotal(int total);

    }


    /**
     * 在主线程中更新ui
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // so the downloader must be built on the main thread for these UI calls to run there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Values arrive in bytes. With a dialog, the value becomes kilobytes before
                    // both the dialog and the listener see it, e.g. 2,097,152 bytes becomes 2048.
                    // Without a dialog the listener gets the raw byte count.
                    int progress = (int) msg.obj;
                    if (progressDialog != null) {
                        progress = progress / 1024;
                        progressDialog.setProgress(progress);//更新进度
                    }
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                    break;
                case MSG_DONE:
                    if (progressDialog != null) {
                        progressDialog.dismiss();//下载完成，取消进度条弹窗
                        progressDialog = null;
                    }
                    // The path comes from the shared field, not from the message.
                    File file = new File(filePath);
                    installApk(file);//下载完成安装apk
                    break;
                case MSG_ERROR:
                    // On error the dialog is closed, and nothing is installed or retried.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
                case MSG_TOTAL:
                    // When the server sends no length the value is -1, and with a dialog this
                    // becomes 0 through integer division (-1 / 1024).
                    int total = (int) msg.obj;
                    if (progressDialog != null) {
                        total = total / 1024;
                        progressDialog.setMax(total);
                    }
                    if (listener != null) {
                        listener.onTotal(total);
                    }
                    break;
            }
        }
    };

    /**
     * 下载新版本
     */
    public void download(Context context, String url, String path) {
        // Shows the progress dialog by default.
        download(context, url, path, true);
    }

    /**
     * 下载新版本
     *
     * @param showDialog 是否显示对话框
     */
    public void download(Context context, String url, String path, boolean showDialog) {
        // The dialog is kept and reused across calls, so it stays tied to the first Context passed
        // in.
        if (showDialog) {//显示进度条弹窗
            if (progressDialog == null) {
                progressDialog = createProgressDialog(context);
            }
            progressDialog.show();
        }
        // Each call makes a fresh task, and an earlier task keeps running unless it was cancelled.
        task = new DownloadTask(url, path);//创建一个下载任务
        task.setUrl(url).setPath(path);
        filePath = path;

        // The pool has three threads, so up to three downloads can run at once, all sharing
        // filePath and the dialog.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);//创建一个固定可重用的线程池
        }
        executor.execute(task);//执行，会调用run方法

    }

    /**
     * 取消apk下载
     */
    public void cancel() {
        if (task != null) {
            task.cancel();
        }
        // shutdown() does not interrupt the running task. That task stops through its cancelled
        // flag, which it checks after each read.
        if (executor != null) {
            executor.shutdown();//关闭线程池
            executor = null;
        }

    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 安装APK文件
     */
    private void installApk(File file) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);//在新任务中启动，并对目标应用临时授权该Uri所代表的文件
                Uri contentUri = FileProvider.getUriForFile(BaoKuApplication.getInstance().getApplicationContext(), BaoKuApplication.getInstance().getString(R.string.matisse_authorities), file);
                it.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The activity is started from the application context, hence FLAG_ACTIVITY_NEW_TASK
            // in both branches. Any failure is only printed.
            BaoKuApplication.getInstance().startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建下载进度条弹窗
     */
    private ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(false);//确定进度
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置水平进度条
        // This is a starting maximum, replaced by the size in kilobytes when MSG_TOTAL arrives.
        dialog.setMax(100);//进度最大值
        dialog.setCancelable(false);//点击对话框之外是否取消对话框   true,点击对话框以外的区域可以关闭对话框   false,点击对话框以外的区域无法关闭对话框
        dialog.setTitle(R.string.loading_apk);
        dialog.setMessage(context.getString(R.string.loading_apk_msg));
        // Shows the current and total amounts in kilobytes, matching the division in
        // handleMessage.
        dialog.setProgressNumberFormat("%1dkb/%2dkb");
        return dialog;
    }

    /**
     * Runs on a pool thread and reports to the UI through handler messages.
     */
    private class DownloadTask implements Runnable {

        private String url;
        private String path;
        private boolean cancelled = false;

        private DownloadTask(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public DownloadTask setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadTask setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public void run() {
            InputStream in = null;
            RandomAccessFile out = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);//设置超时时间
                File file = new File(path);
                // mkdir creates only one level, so just the direct parent directory is made.
                if (!file.getParentFile().exists()) {//路径
                    file.getParentFile().mkdir();//创建父目录
                }
                // An old file at the path is deleted first, so none of its bytes remain.
                if (file.exists()) {
                    file.delete();//删除现有文件
                }
                file.createNewFile();//创建一个新的文件
                int responseCode = conn.getResponseCode();
                // Any 2xx status counts as success. Other codes send MSG_ERROR without reading the
                // body.
                if (responseCode >= 200 && responseCode < 300) {
                    if (progressDialog != null) {
                        progressDialog.show();//显示进度条弹窗
                    }
                    in = conn.getInputStream();//获取文件的下载流
                    // With an 8 MB buffer, each read returns at most that many bytes.
                    byte[] bytes = new byte[8 * 1024 * 1024];
                    int length = 0, total = 0;
                    int contentLength = conn.getContentLength();//下载文件总长度
                    // In rwd mode each write of content reaches storage synchronously.
                    out = new RandomAccessFile(file, "rwd");
                    // When the length is known, the file is preallocated to the expected size.
                    if (contentLength >= 0) {
                        out.setLength(contentLength);//同步设置文件的长度。
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_TOTAL;//下载文件大小
                    msg.obj = contentLength;
                    handler.sendMessage(msg);
                    while (-1 != (length = in.read(bytes))) {
                        // The flag is checked after a read, so the chunk just read is dropped on
                        // cancel.
                        if (cancelled) {
                            break;
                        }
                        out.write(bytes, 0, length);//write方法进行文件的本地持久化存储操作
                        total += length;//最新进度
                        Logger.error(TAG, "进度:" + total);
                        // Progress is posted only while total stays within contentLength. When the
                        // length is unknown (-1), no progress is posted at all. E.g. 3,000,000 of
                        // 5,000,000 bytes posts 3,000,000.
                        if (total > 0 && total <= contentLength) {//不超过文件总长度
                            msg = handler.obtainMessage();
                            msg.what = MSG_PROGRESS;
                            msg.obj = total;//当前进度
                            handler.sendMessage(msg);
                        }
                    }
                    // A cancelled download sends no MSG_DONE, so no install starts.
                    if (!cancelled) {
                        msg = handler.obtainMessage();
                        msg.what = MSG_DONE;//下载完成
                        handler.sendMessage(msg);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_ERROR);
                }
                conn.disconnect();
            } catch (Exception e) {
                // Network and file failures both end in MSG_ERROR.
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_ERROR);
            } finally {
                // The streams are closed on every path, including after an exception.
                SystemUtil.closeQuietly((Closeable) in);
                SystemUtil.closeQuietly(out);
            }
        }

        public void cancel() {
            this.cancelled = true;
        }
    }
}
