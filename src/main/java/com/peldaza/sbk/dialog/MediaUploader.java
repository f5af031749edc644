/*
 * Lets an activity pick photos or videos, prepares each chosen file on an IO thread, uploads it
 * and reports each uploaded result to a listener. checkPermissionAndPick asks for permissions,
 * stores the count and type, and shows a two-item sheet. onItemSelected then opens the camera or
 * the gallery. For each picked file, onResult checks it and starts an Observable that either
 * compresses an image with Tiny or prepares a video, and the emitted file then reaches uploadFile
 * on the main thread. pendingCount follows each file through these steps, blocks new picks while
 * it is non-zero and hides the loading view when it falls back to zero.
 */
package com.peldaza.sbk.dialog;

import android.Manifest;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.image.GlideImageEngine;
import com.peldaza.sbk.mvp.model.FileModel;
import com.peldaza.sbk.mvp.model.UserUploadInfo;
import com.peldaza.sbk.ui.activity.user.UserModel;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.LoadingContainer;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.Logger;
import com.peldaza.sbk.util.MediaTypeUtils;
import com.peldaza.sbk.util.PermissionCallbacks;
import com.peldaza.sbk.util.PermissionHelper;
import com.peldaza.sbk.util.ToastUtil;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

public class MediaUploader implements AlertSheetDialog.AlertSheetListener {
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes; a picked video longer than this is rejected before any
     * job starts for it.
     */
    private static final int MAX_VIDEO_SIZE = 20 * 1024 * 1024;
    private final AlertSheetDialog.AlertSheetBuilder pickerDialog;
    private final BaseActivity activity;
    private final PictureSelector pictureSelector;
    /**
     * One set of Tiny options is shared by every image compression job.
     */
    private final Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
    private final UserModel userModel = new UserModel();
    /**
     * Holds each job's subscription so cancelUploads can dispose all of them at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * maxSelectCount and mediaType are written only when permissions are granted and read when the
     * picker opens, so they hold the values from the last granted request.
     */
    private int maxSelectCount;
    private int mediaType;
    /**
     * Incremented once per accepted file before its job starts and decremented in the error
     * consumer, when the upload is skipped, or in the upload's onComplete. Non-zero means a batch
     * is still running.
     */
    private final AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Every upload Call is appended here so cancelUploads can reach it.
     */
    private final ArrayList<Call> uploadCalls = new ArrayList<>();
    private OnMediaUploadListener mediaListener;

    public MediaUploader(BaseActivity activity) {
        this.activity = activity;
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("从相册中选择");
        // The order of the sheet items matters: onItemSelected treats index 0 as the camera and
        // index 1 as the gallery.
        pickerDialog = new AlertSheetDialog.AlertSheetBuilder()
                .setItems(list)
                .setCancelText("取消")
                .setListener(this)
                .setTitle("")
                .setFragmentManager(activity.getSupportFragmentManager());
        pictureSelector = PictureSelector.create(activity);
    }

    public void checkPermissionAndPick(final int maxCount, final int type) {
        PermissionHelper.requestPermissions(activity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // The values are stored only on grant, so a denied request leaves the previous
                // count and type in place.
                maxSelectCount = maxCount;
                mediaType = type;
                pickerDialog.show();
            }

            @Override
            public void onDenied(boolean isAlwaysDenied) {
                // A plain denial does nothing; only a permanent denial leads to the settings
                // prompt listing the permissions.
                if(isAlwaysDenied) {
                    PermissionHelper.showSettingDialog(activity, "录音权限", "存储权限", "相机权限");
                }
            }

            @Override
            public void onFinished() {
                PermissionCallbacks.ignore(this);
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                .READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    public void onItemSelected(int index) {
        // These indexes follow the item list built in the constructor; any other index is ignored.
        if(index == 0) {
            openPicker(true);
        } else if(index == 1) {
            openPicker(false);
        }
    }

    @Override
    public void cancel() {
    }

    private void openPicker(boolean isCamera) {
        // A new pick is refused while any file from an earlier batch is still counted, because the
        // loading view is hidden only when the shared counter reaches zero.
        if (pendingCount.get() != 0) {
            ToastUtil.showToast("正在处理其他任务");
            return;
        }
        PictureSelectionModel pictureSelectionModel;
        if(isCamera) {
            pictureSelectionModel = pictureSelector.openCamera(mediaType);
        } else {
            pictureSelectionModel = pictureSelector.openGallery(mediaType);
        }
        // The picker's own compression is disabled here because compression runs in the per-file
        // jobs below.
        pictureSelectionModel.imageEngine(GlideImageEngine.getInstance()).theme(R.style.PictureSelectorStyle)
                .maxSelectNum(maxSelectCount)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(false)// 是否可预览视频
                .isCamera(false)// 是否显示拍照按钮
                .isEnableCrop(false)// 是否裁剪
                .isCompress(false)// 是否压缩
                .isGif(false)// 是否显示gif图片
                .isAndroidQTransform(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // An empty or null result returns before the loading view is shown, so
                        // nothing has to be undone.
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        final LoadingContainer loadingContainer = activity.getContentLayout();
                        if (loadingContainer != null) {
                            loadingContainer.showLoading();
                        }
                        for (LocalMedia localMedia : result) {
                            // On API 29 and above the path from getAndroidQToPath is used, which
                            // goes with isAndroidQTransform(true) above; older versions use
                            // getPath.
                            String path = Build.VERSION.SDK_INT >= 29 ? localMedia.getAndroidQToPath() : localMedia.getPath();
                            final File file = new File(path);
                            // A bad file ends the whole loop, so the files after it are not
                            // processed, while jobs already started for earlier files keep running
                            // and still decrement the counter.
                            if (!file.exists() || !file.isFile()) {
                                ToastUtil.showLongToast(R.string.file_error);
                                if (loadingContainer != null) {
                                    loadingContainer.hideLoading();
                                }
                                return;
                            }

                            final boolean isVideo = MediaTypeUtils.isVideoFile(file.getAbsolutePath());
                            if (isVideo) {
                                long length = file.length();
                                Logger.logError("原视频大小:" + (length / 1024 / 1024));
                                // For example, a 25 MB video is 26,214,400 bytes, which is more
                                // than 20,971,520, so it is rejected with a toast.
                                if (length > MAX_VIDEO_SIZE) {
                                    ToastUtil.showLongToast(R.string.video_file_error);
                                    if (loadingContainer != null) {
                                        loadingContainer.hideLoading();
                                    }
                                    return;
                                }
                            }
                            // Counted before subscribing. The matching decrement is in the error
                            // consumer, a skipped upload, or in the upload's onComplete.
                            int count = pendingCount.incrementAndGet();
                            Logger.logError("总共的值:"+count);

                            // The job runs on an IO thread and emits one MediaFile and then
                            // completes. An exception thrown inside subscribe is passed by RxJava
                            // to the error consumer below.
                            Observable<MediaFile> videoObservable = Observable.create(new ObservableOnSubscribe<MediaFile>() {
                                @Override
                                public void subscribe(ObservableEmitter<MediaFile> emitter) throws Exception {
                                    Logger.logError("步骤1");
                                    if (isVideo) {
                                        Logger.logError("步骤2");
                                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                                        // setDataSource can throw for a file it cannot read, which
                                        // sends this file to the error consumer.
                                        metadataRetriever.setDataSource(file.getAbsolutePath());
                                        String widthStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                        String heightStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                        String bitrateStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                                        long oldLength = file.length();
                                        Logger.logError("压缩后视频大小:"+(oldLength/1024/1024));
                                        int width = 0;
                                        int height = 0;
                                        int bitrate = 0;
                                        // Parsing stops at the first failure, so that value and
                                        // every value after it stay 0. For example, a null height
                                        // leaves height and bitrate at 0, and the file is then
                                        // sent unchanged.
                                        try {
                                            width = Integer.parseInt(widthStr);
                                            height = Integer.parseInt(heightStr);
                                            bitrate = Integer.parseInt(bitrateStr);
                                        } catch (Exception e) {
                                            Logger.logError("获取文件格式出错:" + e);
                                        }
                                        // Only videos larger than 5 MB with readable metadata are compressed
                                        if (oldLength <= 5 * 1024 * 1024 || width == 0 || height == 0 || bitrate == 0) {
                                            SystemClock.sleep(100);
                                            // The original file is sent with deleteOnFinish false,
                                            // so the picked file is not deleted after the upload.
                                            emitter.onNext(new MediaFile(file, false, true));
                                        } else {
                                            // The target size is 70% of each side, truncated; for
                                            // example, 1920×1080 gives 1344×756, and the original
                                            // bitrate is passed on. The returned path is marked
                                            // deleteOnFinish so that file is deleted once its
                                            // upload finishes.
                                            String desFile = FileModel.getVideoCachePath();
                                            String compress = d.g.a.f.b(activity).a(file.getAbsolutePath(),
                                                    desFile, (int) (width * 0.7f), (int) (height * 0.7f), bitrate);
                                            emitter.onNext(new MediaFile(new File(compress), true, true));
                                        }
                                        emitter.onComplete();
                                    } else {
                                        Logger.logError("步骤3");
                                        // compressSync blocks, which is acceptable here because
                                        // this branch runs on the IO thread. The output file is
                                        // not marked for deletion.
                                        FileResult result = Tiny.getInstance().source(file).asFile().withOptions(compressOptions).compressSync();
                                        emitter.onNext(new MediaFile(new File(result.outfile), false, false));
                                        emitter.onComplete();
                                    }
                                }
                            });
                            // observeOn moves the result to the main thread, so uploadFile and the
                            // listener run there.
                            Disposable disposable = videoObservable.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<MediaFile>() {
                                        @Override
                                        public void accept(MediaFile mediaFile) throws Exception {
                                            Logger.logError("步骤4");
                                            uploadFile(activity, mediaFile, isVideo);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            Logger.logError("步骤5");
                                            // Counts this file as finished, because it will never
                                            // reach uploadFile.
                                            int count = pendingCount.decrementAndGet();
                                            Logger.logError("出现错误总共的值:"+count);
                                            LoadingContainer loadingContainer = activity.getContentLayout();
                                            if (loadingContainer != null) {
                                                loadingContainer.hideLoading();
                                            }
                                            ToastUtil.showLongToast("上传失败");
                                        }
                                    });
                            // Once disposed, a CompositeDisposable disposes anything added to it
                            // right away, so jobs started after cancelUploads are stopped as soon
                            // as they are added here.
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Pairs the file to upload with deleteOnFinish, which is set only for a file produced in the
     * video branch rather than picked by the user.
     */
    public static class MediaFile {
        private File file;
        private boolean deleteOnFinish;

        public MediaFile(File file, boolean deleteOnFinish, boolean compressed) {
            this.file = file;
            this.deleteOnFinish = deleteOnFinish;
            this.transcoded = compressed;
        }

        private boolean transcoded;
    }

    /**
     * Uploads one prepared file, or skips it when there is no file or the activity is not in the
     * foreground. Each path decrements pendingCount exactly once: the skip path does it here, and
     * the upload path does it in onComplete.
     */
    private void uploadFile(final BaseActivity activity, final MediaFile mediaFile, final boolean isVideo) {
        Logger.logError("步骤6");
        if (mediaFile == null || !activity.isForeground()) {
            // A skipped upload still deletes a generated video, so no leftover file is kept.
            if (mediaFile != null && isVideo && mediaFile.deleteOnFinish) {
                mediaFile.file.delete();
            }
            if (pendingCount.decrementAndGet() == 0) {
                LoadingContainer loadingContainer = activity.getContentLayout();
                if (loadingContainer != null) {
                    loadingContainer.hideLoading();
                }
            }
            return;
        }
        Logger.logError("步骤7");
        final UserModel.FileType fileType = isVideo ? UserModel.FileType.VIDEO : UserModel.FileType.IMAGE;
        final File file = mediaFile.file;
        // onSuccess only reports the result, while onComplete handles deleting the file and
        // updating the count.
        Call uploadFileCall = userModel.uploadFile(fileType, file.getName(), file, new HttpCallback<UserUploadInfo>() {
            @Override
            public void onSuccess(UserUploadInfo userUploadInfo) {
                Logger.logError("步骤8");
                // A null upload info reports nothing, but the file is still counted as done in
                // onComplete.
                if (userUploadInfo != null) {
                    String url = userUploadInfo.getUrl();
                    if (mediaListener != null) {
                        MediaInfo mediaInfo = new MediaInfo(url, userUploadInfo.getPath(), isVideo);
                        // The cover is the local path of the file that was uploaded, not a URL
                        // from the server.
                        mediaInfo.setCover(file.getAbsolutePath());
                        mediaListener.onMediaUploaded(mediaInfo);
                    }
                }
            }

            @Override
            public void onComplete(int errorCode, @NonNull UserUploadInfo data, @NonNull String errorMsg) {
                super.onComplete(errorCode, data, errorMsg);
                Logger.logError("步骤9");
                // Only a generated video is deleted; picked originals and compressed images are
                // left in place.
                if (isVideo && mediaFile.deleteOnFinish) {
                    file.delete();
                }
                // The last file of a batch hides the loading view. For example, three files raise
                // the count to 3, and the third completion brings it to 0.
                int count = pendingCount.decrementAndGet();
                Logger.logError("剩余任务:"+count);
                if (count == 0) {
                    LoadingContainer loadingContainer = activity.getContentLayout();
                    if (loadingContainer != null) {
                        loadingContainer.hideLoading();
                    }
                }
            }
        });
        // Kept so cancelUploads can cancel the call later.
        uploadCalls.add(uploadFileCall);
    }

    public void setMediaListener(OnMediaUploadListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void cancelUploads() {
        // Disposing stops jobs that have not yet reached uploadFile, so they never start an
        // upload.
        disposables.dispose();
        if(!uploadCalls.isEmpty()) {
            for (Call uploadCall : uploadCalls) {
                // Only calls that report isExecuted() are cancelled.
                if(uploadCall.isExecuted()) {
                    uploadCall.cancel();
                }
            }
        }
    }


    /**
     * Called once for each successful upload that returns non-null info.
     */
    public interface OnMediaUploadListener {
        void onMediaUploaded(MediaInfo mediaInfo);
    }
}
