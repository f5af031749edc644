/*
 * Fixes the app's storage folders once and builds file paths inside them. When the class first
 * loads, its static block picks a root cache directory: the external cache when storage is mounted
 * or shared, otherwise the internal cache. It then makes sure the text, image, video, file, video
 * cache and video cache temp subfolders exist and keeps their paths. The public path getters only
 * join these stored paths with a caller's name and never touch the disk. The create, check and
 * delete helpers operate on files directly.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Environment;

import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.util.Logger;

import java.io.File;
import java.io.IOException;

public class FileModel {

    private static final String mDirectory;
    private static final String mVideoCacheDirectory;
    private static final String mVideoCacheTempDirectory;

    private static final String mTxtDirectory;
    private static final String mImageDirectory;
    private static final String mVideoDirectory;
    private static final String mFileDirectory;

    private static final String mVideoCacheName = "videoCache";
    private static final String mVideoCacheTempName = "videoCacheTemp";
    private static final String mTxtName = "text";
    private static final String mImageName = "image";
    private static final String mVideoName = "video";
    private static final String mFileName = "file";

    static {
        // mDirectory must be assigned first, because every subfolder path below is built from it.
        // This block runs once and needs BaoKuApplication.getInstance() to return the running
        // application at that moment.
        mDirectory = getRootDirectory();
        mTxtDirectory = createDirectoryIfMiss(mDirectory, mTxtName);
        mImageDirectory = createDirectoryIfMiss(mDirectory, mImageName);
        mVideoDirectory = createDirectoryIfMiss(mDirectory, mVideoName);
        mFileDirectory = createDirectoryIfMiss(mDirectory, mFileName);
        mVideoCacheDirectory = createDirectoryIfMiss(mDirectory, mVideoCacheName);
        mVideoCacheTempDirectory = createDirectoryIfMiss(mDirectory, mVideoCacheTempName);
    }

    /**
     * Returns true when nothing exists at the path, and false when a file or directory is there.
     */
    public static boolean checkFileIfNotExist(String filePath) {
        return !new File(filePath).exists();
    }

    /**
     * If rootDir exists as a plain file, it is deleted. The later mkdirs call then recreates it as
     * a directory along with the child, because mkdirs also creates missing parents. A child that
     * exists as a file is deleted and remade as a directory. Each result is only logged, and the
     * joined path is returned whether or not creation worked. For example, rootDir /x/cache with
     * image gives /x/cache/image.
     */
    private static String createDirectoryIfMiss(String rootDir, String resourceType) {
        File root = new File(rootDir);
        if (root.exists() && !root.isDirectory()) {
            Logger.error("createDirectoryIfMiss", " delete =" + root.delete());
        }
        File file = new File(root, resourceType);
        if (file.exists()) {
            if (!file.isDirectory()) {
                Logger.error("createDirectoryIfMiss", " delete =" + file.delete());
                Logger.error("createDirectoryIfMiss", " mkdirs =" + file.mkdirs());
            }
        } else {
            Logger.error("createDirectoryIfMiss", " mkdirs =" + file.mkdirs());
        }
        return rootDir + File.separator + resourceType;
    }

    /**
     * createNewFile returns false when the file already exists. An IOException, for example from a
     * missing parent folder, is printed and also gives false. A false result therefore does not
     * tell these two cases apart.
     */
    public static boolean createFileIfMiss(String file) {
        File filePath = new File(file);
        boolean result = false;
        try {
            result = filePath.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes depth first: children go before their parent, so the parent is empty when delete
     * runs. It stops at the first child that fails and leaves the remaining entries in place. A
     * null dir returns false.
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    public static String getFileNameByUrl(String imageUrl) {
        String[] split = imageUrl.split(File.separator);
        return split[split.length - 1];
    }

    /**
     * Joins the name onto the file folder without checking whether the file exists.
     */
    public static String getFilePath(String videoUrl) {
        return mFileDirectory + File.separator + videoUrl;
    }

    private static String getImageDirectory() {
        return mImageDirectory;
    }

    /**
     * Joins the name onto the image folder. It only builds a path and creates nothing.
     */
    public static String getImageFilePath(String imageUrl) {
        return mImageDirectory + File.separator + imageUrl;
    }

    /**
     * MEDIA_SHARED and MEDIA_MOUNTED both try the external cache. getExternalCacheDir can still
     * return null, so the internal cache is the fallback in every other case.
     */
    private static synchronized String getRootDirectory() {
        File root = null;
        String storageState = Environment.getExternalStorageState();
        switch (storageState) {
            case Environment.MEDIA_SHARED:
            case Environment.MEDIA_MOUNTED:
                root = BaoKuApplication.getInstance().getExternalCacheDir();
                break;
        }
        if (root == null) {
            root = BaoKuApplication.getInstance().getCacheDir();
        }
        return root.getAbsolutePath();
    }

    private static String getTxtDirectory() {
        return mTxtDirectory;
    }

    /**
     * Joins the name onto the text folder without touching the disk.
     */
    public static String getTxtFilePath(String txtUrl) {
        return mTxtDirectory + File.separator + txtUrl;
    }

    /**
     * Unlike the other path getters, this one ends with a separator, so callers append a file name
     * directly.
     */
    public static String getVideoCachePath() {
        return mVideoCacheDirectory + File.separator;
    }

    /**
     * Also ends with a separator, for the same direct append.
     */
    public static String getVideoCachePathTempPath() {
        return mVideoCacheTempDirectory + File.separator;
    }

    private static String getVideoDirectory() {
        return mVideoDirectory;
    }

    /**
     * Joins the name onto the video folder and creates nothing.
     */
    public static String getVideoFilePath(String videoUrl) {
        return mVideoDirectory + File.separator + videoUrl;
    }

}
