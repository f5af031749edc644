/*
 * Static helpers for reading a stream fully into text, closing resources without throwing, calling
 * methods by reflection, checking connectivity and building a device identifier string. The
 * reflection calls come in two families. invokeDeclaredMethod and the type-inferring wrappers go
 * through findMethod, which searches declared methods of any visibility up the class chain and
 * throws when the call fails. invokeMethod and invokeMethodWithResult use public methods only and
 * turn any exception into false. The stream and network helpers return an empty string or false
 * rather than throwing.
 */
package com.peldaza.sbk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * 系统辅助方法，用于获取系统功能的支持.
 */
public class SystemUtil {
    /**
     * Lower bound for the read buffer, used when available() reports fewer bytes, for example 0 on
     * a stream that can't tell its size.
     */
    public static final int MIN_BUFFER_SIZE = 32;

    /**
     * 从指定流中读取到字符串返回.
     *
     * @param is 指定流.
     * @return 读取的字符串
     * @see #readStream(InputStream, String)
     */
    @NonNull
    public static String readString(@NonNull InputStream is) {
        return readStream(is, "UTF-8");
    }

    /**
     * 从指定流中读取到字符串返回.
     *
     * @param is      指定流.
     * @param charset 使用的字符集.
     * @return 读取的字符串
     */
    @NonNull
    private static String readStream(@NonNull final InputStream is, final String charset) {
        // Stays empty unless the whole stream is read and decoded, so any caught I/O error or
        // out-of-memory returns "".
        String ref = "";
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // available() is only a size hint; the loop keeps reading until read returns -1, so a
            // small hint just means more iterations.
            final int size = is.available();
            byte[] buffer = new byte[size < MIN_BUFFER_SIZE ? MIN_BUFFER_SIZE : size];
            int n;
            while ((n = is.read(buffer)) > 0) {
                bos.write(buffer, 0, n);
            }
            // Decoding happens once after all bytes are collected, so a multibyte character split
            // across two reads is still decoded whole.
            ref = new String(bos.toByteArray(), charset);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here, so the caller's stream is consumed and closed whether
            // or not reading succeeded.
            closeQuietly(bos);
            closeQuietly(is);
        }
        return ref;
    }

    /**
     * 关闭指定的 {@link Closeable}.
     *
     * @param closable 指定的资源
     */
    public static void closeQuietly(@Nullable final Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 调用指定的方法．
     *
     * @param object     指定的对象．
     * @param name       方法名称．
     * @param cls        实参类型．
     * @param args       实参．
     * @param outResults 用于接收返回值的数组．
     * @return 找到并调用了方法返回 true，否则返回 false．
     */
    public static boolean invokeDeclaredMethod(@Nullable final Object object, final String name, final Class<?>[] cls, final Object[] args, @Nullable final Object[] outResults) {
        final boolean succeeded;
        if (object == null) {
            succeeded = false;
        } else {
            final Method method = findMethod(object, name, cls);
            if (method != null) {
                // Lets private and protected methods found by findMethod be called.
                method.setAccessible(true);
                try {
                    final Object o = method.invoke(object, args);
                    if (outResults != null && outResults.length > 0) outResults[0] = o;
                } catch (Exception e) {
                    // Exceptions from the invoked method, or argument mismatches, are rethrown
                    // unchecked with the method name, unlike invokeMethod which reports them as
                    // false.
                    throw new IllegalArgumentException(name, e);
                }
                succeeded = true;
            } else {
                succeeded = false;
            }
        }
        return succeeded;
    }

    /**
     * 在对象的类及其父类中查找声明的方法
     *
     * @param object 指定的对象．
     * @param name   方法名称．
     * @param cls    实参类型．
     * @return 找到的方法，没有找到返回 null．
     */
    public static Method findMethod(@NonNull Object object, String name, Class<?>[] cls) {
        Class fromClass = object.getClass();
        // Stops before Object, so methods declared only on Object are never found; the most
        // derived declaration wins because subclasses are checked first.
        while (fromClass != Object.class) {
            try {
                return fromClass.getDeclaredMethod(name, cls);
            } catch (NoSuchMethodException e) {
                fromClass = fromClass.getSuperclass();
            } catch (SecurityException e) {
                throw new IllegalArgumentException(fromClass.getName() + "." + name, e);
            }
        }
        return null;
    }

    public static boolean invokeMethod(@NonNull Object object, String name, Class<?>[] cls, Object[] args) {
        boolean succeeded;
        try {
            // getMethod finds public methods only, including inherited ones, so a private method
            // with this name yields false.
            Method method = object.getClass().getMethod(name, cls);
            method.invoke(object, args);
            succeeded = true;
        } catch (Exception e) {
            succeeded = false;
        }
        return succeeded;
    }

    public static boolean invokeMethodWithResult(@NonNull Object object, String name, Class<?>[] cls, Object[] args, @Nullable Object[] outResult) {
        boolean succeeded;
        try {
            Method method = object.getClass().getMethod(name, cls);
            final Object o = method.invoke(object, args);
            if (outResult != null && outResult.length > 0) {
                outResult[0] = o;
            }
            succeeded = true;
        } catch (Exception e) {
            succeeded = false;
        }
        return succeeded;
    }

    public static boolean invokeMethodWithArgs(Object object, String name, Object[] args) {
        // With a null type array the declared-method lookup matches a method that takes no
        // parameters.
        return invokeMethodInferTypes(object, name, null, args);
    }

    public static boolean invokeMethodInferTypes(Object object, String name, @Nullable Object[] args4types, Object[] args) {
        // Parameter types are the exact runtime classes of args4types, so a method declared with a
        // primitive or a supertype parameter, for example int instead of Integer, is not matched;
        // a null element leaves a null slot in the type array.
        Class[] types = null==args4types?null:new Class[args4types.length];
        if (args4types != null) {
            for (int i = 0; i < args4types.length; i++) {
                types[i] = args4types[i] == null ? null : args4types[i].getClass();
            }
        }
        return invokeDeclaredMethod(object, name, types, args, null);
    }

    public static boolean isNetworkAvailable(Context context){
        if(context!=null){
            // Each network check returns false for a null context, a missing ConnectivityManager
            // or no matching network info.
            final ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connMgr == null){
                return false;
            }
            final NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                // isAvailable reports whether a connection is possible, not whether one is
                // currently established.
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static boolean isWifiAvailable(Context context){
        if(context!=null){
            final ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connMgr == null){
                return false;
            }
            NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(wifi!=null){
                return wifi.isAvailable();
            }
        }
        return false;
    }

    public static boolean isMobileDataAvailable(Context context){
        if(context!=null){
            final ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connMgr == null){
                return false;
            }
            NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(mobile!=null) {
                return mobile.isAvailable();
            }
        }
        return false;
    }

    /**
     * Builds the id by concatenating ANDROID_ID, Build.SERIAL and the telephony device id, each
     * replaced by fifteen zeros when empty; for example an ANDROID_ID of "ab12" with no serial and
     * no readable IMEI gives "ab12" followed by thirty zeros.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceUniqueId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            deviceId.append("000000000000000");
        } else {
            deviceId.append(androidId);
        }
        String serial = android.os.Build.SERIAL;
        // A serial of "unknown" gets the same placeholder as an empty one.
        if (TextUtils.isEmpty(serial) || "unknown".equals(serial)) {
            deviceId.append("000000000000000");
        } else {
            deviceId.append(serial);
        }
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMEI = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(IMEI)) {
                deviceId.append("000000000000000");
            } else {
                deviceId.append(IMEI);
            }
        } catch (SecurityException e) {
            deviceId.append("000000000000000");
        }
        return deviceId.toString();
    }
}
