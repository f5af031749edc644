/*
 * Process-wide uncaught exception handler: init stores the application, remembers the previous
 * default handler, installs this one and picks an external and an internal crash folder. On a
 * crash, uncaughtException fills extraInfo with version, channel and device fields and writes them
 * plus the stack traces to a timestamped text file. It then passes the exception on to the
 * previous handler; only when none existed does it wait three seconds and kill the process. The
 * single instance is created eagerly and shared.
 */
package com.peldaza.sbk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 自定义应用程序异常捕获与处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    //程序的Context对象
    private Application application;
    //自定义异常处理类
    private static CrashHandler INSTANCE = new CrashHandler();
    //系统默认的异常处理类，用于重新交给系统处理异常
    private Thread.UncaughtExceptionHandler defaultHandler;
    //用于存放设备信息
    @NonNull
    private Map<String, String> extraInfo = new HashMap<>();

    @NonNull
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    private File externalCrashDir;
    private File internalCrashDir;

    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     */
    @NonNull
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 自定义异常处理
     *
     * @param ex Throwable
     * @return boolean
     */
    private boolean handleException(@Nullable Throwable ex) {
        if (ex == null) {
            return false;
        }
        //收集设备参数信息
        collectDeviceInfo(application);
        //保存日志文件
        writeCrashLog(ex);

        return false;
    }

    /**
     * Each extraInfo entry becomes a key=value line, followed by the traces; the file is named
     * crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.txt, so two crashes in the same second still get
     * different names.
     */
    private void writeCrashLog(Throwable ex) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.append(key).append("=").append(value).append("\n");
        }
        builder.append(stackTraceToString(ex));
        FileOutputStream fos = null;
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            String fileName = "crash-" + time + "-" + timestamp + ".txt";

            // Prefers the external folder and falls back to the internal one only when the
            // external one could not be created; if neither exists the log is dropped. Both folder
            // fields are set by init, which must run first.
            ensureDir(externalCrashDir);
            File crashDir;
            if (externalCrashDir.exists()) {
                crashDir = externalCrashDir;
            } else {
                ensureDir(internalCrashDir);
                if (internalCrashDir.exists()) {
                    crashDir = internalCrashDir;
                } else {
                    crashDir = null;
                }
            }
            if (crashDir == null) {
                return;
            }
            fos = new FileOutputStream(new File(crashDir, fileName));
            fos.write(builder.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //自定义异常处理
        boolean handled = handleException(ex);
        // Delegation lets the previously installed handler finish the crash; the sleep-and-kill
        // branch runs only when no previous handler was recorded.
        if (!handled && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //程序退出
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 初始化
     */
    public void init(Application application) {
        // The previous default is read before this handler replaces it, so there is something to
        // delegate to; init should run once, as a second call would record this handler as its own
        // previous one.
        this.application = application;
        //获取系统默认异常处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置默认异常处理器为自己
        Thread.setDefaultUncaughtExceptionHandler(this);
        String appName = getAppName(application);
        // External path is <external storage>/<last package segment>/crash, e.g. .../sbk/crash for
        // com.peldaza.sbk; the internal one is crash under the app files directory.
        externalCrashDir = new File(Environment.getExternalStorageDirectory() + "/" + appName, "crash");
        internalCrashDir = new File(application.getFilesDir(), "crash");
    }

    private String getAppName(Context context) {
        String packageName = context.getPackageName();
        // Uses the last package segment, e.g. "com.peldaza.sbk" gives "sbk"; a name with no dot
        // gets the fixed fallback.
        String[] split = packageName.split("\\.");
        if (split.length > 1) {
            return split[split.length - 1];
        }
        return "da_jian_ke_shi";
    }

    private static String getVersionName(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo(@NonNull Context ctx) {
        // The "" + prefix turns a missing value into the text null, e.g. an absent UMENG_CHANNEL
        // meta-data entry logs channel=null; the same keys are overwritten on each call, so the
        // map does not grow.
        String versionCode = Integer.toString(getVersionCode(ctx));
        String versionName = getVersionName(ctx);
        String channel = getMetaString(ctx, "UMENG_CHANNEL");
        extraInfo.put("versionCode", "" + versionCode);
        extraInfo.put("versionName", "" + versionName);
        extraInfo.put("channel", "" + channel);
        extraInfo.put("OS_version", Build.VERSION.RELEASE);
        extraInfo.put("SDK_version", "" + Build.VERSION.SDK_INT);
        extraInfo.put("Vendor", Build.MANUFACTURER);
        extraInfo.put("Model", Build.MODEL);
        extraInfo.put("CPU_ABI", Build.CPU_ABI);
        extraInfo.put("CPU_ABI2", Build.CPU_ABI2);
    }

    /**
     * Reads one meta-data entry of the manifest application element; returns null when the package
     * lookup fails, the bundle is absent or the key is missing.
     */
    @Nullable
    private static Object getMetaData(@NonNull Context ctx, String name) {
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                return metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cast throws ClassCastException if the entry is not a string, e.g. a numeric meta-data
     * value, which the bundle holds as an Integer.
     */
    @Nullable
    private static String getMetaString(@NonNull Context context, String key) {
        return (String) getMetaData(context, key);
    }

    @Nullable
    private static Object getMetaValue(@NonNull Context ctx, String name) {
        return getMetaData(ctx, name);
    }

    @Nullable
    private static Boolean getMetaBoolean(@NonNull Context ctx, String name) {
        return (Boolean) getMetaData(ctx, name);
    }

    /**
     * Uses the int versionCode field and returns 0 if the package lookup fails.
     */
    private static int getVersionCode(@NonNull Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Prints the throwable, whose trace already lists its Caused by chain, then prints each cause
     * again as a full trace of its own; a null throwable yields an empty string.
     */
    private static String stackTraceToString(@Nullable Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);

        for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(pw);
        }
        pw.close();
        return sw.toString();
    }

    private static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }
        // mkdirs returns false when the folder already exists, so isDirectory decides success;
        // writeCrashLog ignores this result and checks exists() instead.
        boolean created = dir.mkdirs();
        if (!created && !dir.isDirectory()) {
            Log.e(TAG, "FileUtil cannot make dirs: " + dir);
            return false;
        }
        return true;
    }

    /**
     * Close failures are only printed, so they never escape the caller's finally block.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
