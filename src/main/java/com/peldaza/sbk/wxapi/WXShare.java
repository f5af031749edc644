/*
 * Shares files, web pages, images and mini program cards to WeChat, and opens a mini program,
 * through one shared instance. Each share method first checks that the WeChat client is installed,
 * builds a WXMediaMessage around the matching media object, wraps it in a SendMessageToWX.Req with
 * a transaction tag and a scene, and sends it. Flag 0 selects a chat session and flag 1 the
 * timeline. Web page shares send on a background thread, file and image shares send on the
 * caller's thread and return the SDK's result, and mini program shares send only after the cover
 * image has loaded.
 */
package com.peldaza.sbk.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Executors;

public class WXShare extends WXBase {

    public static WXShare getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 发送文件的SDK最低版本是654314752，&&同时android版本要大于等于24，才能向微信分享文件
     */
    private boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Compares the level the installed client reports against a fixed minimum; shareFile needs
     * this and the Android check together before it switches to a content URI.
     */
    private boolean checkVersionValid(IWXAPI iwxapi) {
        int sdkInt = iwxapi.getWXAppSupportAPI();
        return sdkInt >= 654314752;
    }

    /**
     * Turns the file into a content URI from the app's FileProvider, using the authority in the
     * matisse_authorities string resource, and returns its string form, or null for a null or
     * missing file.
     */
    private String getFileUri(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        Uri fileUri = FileProvider.getUriForFile(context,
                context.getString(R.string.matisse_authorities), file);
        String authority = "com.tencent.mm";
        // Without this read grant to the WeChat package, the client could not open the content
        // URI.
        context.grantUriPermission(authority, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fileUri.toString();
    }

    /**
     * fileName is either a plain path or a content URI string, depending on shareFile's checks.
     * The message always goes to a chat session, and false comes back if checkArgs rejects the
     * request, in which case nothing is sent.
     */
    private boolean sendReq(IWXAPI iwxapi, String fileName, String title) {
        WXFileObject fileObject = new WXFileObject(fileName);
        WXMediaMessage mediaMessage = new WXMediaMessage(fileObject);
        mediaMessage.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = builderTransaction("file");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return req.checkArgs() && iwxapi.sendReq(req);
    }

    /**
     * Returns false with a toast when WeChat is missing or the file does not exist. The file's
     * name, not its path, becomes the message title.
     */
    public boolean shareFile(Context context, String filePath) {
        IWXAPI iwxapi = getWxApi(context);
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtil.showLongToast("请先安装微信客户端");
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showLongToast("文件不存在");
            return false;
        }

        // Only when both checks pass is the raw path replaced by a content URI; otherwise the
        // plain path is sent unchanged.
        if (checkVersionValid(iwxapi) && checkAndroidNotBelowN()) {
            filePath = getFileUri(context, file);
            // A null URI stops the share with false instead of sending an empty file reference.
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
        }
        return sendReq(iwxapi, filePath, file.getName());
    }


    /**
     * 分享到好友.
     *
     * @param title       标题.
     * @param description 描述.
     * @param url         web地址.
     */
    public boolean doShareFriends(Context context, String title, String description, String url) {
        return share(context, title, description, url, 0);
    }

    /**
     * 分享到朋友圈.
     *
     * @param title   标题.
     * @param url     web地址.
     */
    public boolean doShareMoments(Context context, String title, String url) {
        return share(context, title, "", url, 1);
    }


    /**
     * A flag of 0 sends to a chat session and any other value to the timeline. The app logo,
     * scaled to 120 by 120, is the thumbnail. The request runs on a new single-thread executor, so
     * the returned true only means it was queued.
     */
    private boolean share(Context context, String title, String description, String url, int flag) {
        final IWXAPI api = getWxApi(context.getApplicationContext());
        if (!api.isWXAppInstalled()) {
            ToastUtil.showLongToast("请先安装微信客户端");
            return false;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(zoomBitmap(context, R.drawable.icon_logo, 120, 120));

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction here is the bare millisecond time, without the type prefix that
        // builderTransaction adds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                api.sendReq(req);
            }
        });
        return true;
    }

    /**
     * 分享图片到微信好友.
     *
     * @param context 上下文对象.
     * @param path    图片文件的路径.
     * @param type    {@link Type} 分享的文件类型
     */
    public boolean shareImageToFriend(Context context, String path, Type type) {
        return shareImage(context, path, 0, type);
    }

    /**
     * 分享图片到微信朋友圈.
     *
     * @param context 上下文对象.
     * @param path    图片文件的路径.
     * @param type    {@link Type} 分享的文件类型
     */
    public boolean shareImageToFind(Context context, String path, Type type) {
        return shareImage(context, path, 1, type);
    }

    /**
     * A flag of 0 targets a chat and any other value the timeline. Returns false with a toast for
     * a missing client or file, otherwise the combined result of checkArgs and sendReq.
     */
    private boolean shareImage(Context context, String imagePath, int flag, Type type) {
        IWXAPI wxapi = getWxApi(context);
        if (!wxapi.isWXAppInstalled()) {
            ToastUtil.showLongToast("请先安装微信客户端");
            return false;
        }
        if (!new File(imagePath).exists()) {
            ToastUtil.showLongToast("图片不存在");
            return false;
        }
        WXMediaMessage mediaMessage = new WXMediaMessage();
        // A gif bound for the timeline falls through to the image branch.
        if (type == Type.gif && flag == 0) {
            // gif图片分享给好友时以表情方式发送
            WXEmojiObject mediaObject = new WXEmojiObject();
            mediaObject.emojiPath = imagePath;
            mediaMessage.mediaObject = mediaObject;
        } else {
            WXImageObject mediaObject = new WXImageObject();
            mediaObject.setImagePath(imagePath);
            mediaMessage.mediaObject = mediaObject;
        }

        // The thumbnail is decoded from the same file and forced to 120 by 120 whatever its aspect
        // ratio; if decoding fails the message is sent without a thumbnail.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            mediaMessage.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));

            bitmap.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is "emotion" for gifs and "image" otherwise, followed by the time, even when a
        // gif went to the timeline as a plain image.
        req.transaction = builderTransaction(type == Type.gif ? "emotion" : "image");
        req.message = mediaMessage;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return req.checkArgs() && wxapi.sendReq(req);
    }

    /**
     * 分享微信小程序.
     *
     * @param wxMiniInfo 要传递的信息.
     */
    public void shareWxMini(Context context, WxMiniInfo wxMiniInfo) {
        final IWXAPI api = getWxApi(context);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showLongToast("请先安装微信客户端");
            return;
        }

        // The card uses a fixed mini program user name plus the WxMiniInfo fields; environment
        // type defaults to release there.
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.userName = "gh_000000000000";
        miniProgramObject.webpageUrl = wxMiniInfo.getWebPageUrl();
        miniProgramObject.miniprogramType = wxMiniInfo.getEnvironmentType();
        miniProgramObject.path = wxMiniInfo.getPath();
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = wxMiniInfo.getTitle();                    // 小程序消息title
        msg.description = wxMiniInfo.getDescription();               // 小程序消息desc
        String path = wxMiniInfo.getCoverPath();
        // Nothing is sent until the cover loads, and the method has already returned by then; if
        // loading fails the share silently never happens.
        ImageLoader.INSTANCE.loadBitmap(path, new ImageLoader.BitmapCallback() {
            @Override
            public void onLoadStarted() {

            }

            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onBitmapLoaded(Bitmap resource) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The cover is stretched to 400 by 320 and compressed as JPEG at quality 100 into
                // thumbData; the request goes to a chat session only if checkArgs accepts it.
                Bitmap bmp = Bitmap.createScaledBitmap(resource, 400, 320, true);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                msg.thumbData = out.toByteArray();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = builderTransaction("miniProgram");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                if (req.checkArgs()) {
                    api.sendReq(req);
                }
            }
        });
    }

    /**
     * Opens the release build of the mini program at the given page path; unlike the share methods
     * it does not check that WeChat is installed and ignores the send result.
     */
    public void enterWxMini(Context context, String path) {
        IWXAPI api = getWxApi(context);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "gh_000000000000"; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Prefixes the current milliseconds with the type, e.g. "file" at time 1234 gives "file1234";
     * a null type yields just "1234".
     */
    private String builderTransaction(String type) {
        return null == type ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private Bitmap zoomBitmap(Context context, int resId, float targetWidth, float targetHeight) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return zoomBitmap(bitmap, targetWidth, targetHeight);
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept: a 240 by 120 image with
     * targets 120 and 120 gets scales 0.5 and 1.0 and becomes 120 by 120.
     */
    private Bitmap zoomBitmap(Bitmap bitmap, float targetWidth, float targetHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleW = targetWidth / w;
        float scaleH = targetHeight / h;
        matrix.postScale(scaleW, scaleH);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * gif makes a friend share go as an emoji and tags the transaction "emotion"; normal always
     * uses the image object.
     */
    public enum Type {
        gif,
        normal,
    }

    private static class SingletonHolder {
        private static final WXShare INSTANCE = new WXShare();
    }
}
