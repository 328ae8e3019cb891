/*
 * Builds a WeChat web-page message with a title, a description and an optional thumbnail, sends it
 * through the WeChat open SDK and reports the result to the callback. The API is created from the
 * wxAppId setting on every call, and the thumbnail comes from loadThumb and is scaled before use.
 * Success only means that sendReq accepted the request.
 */
package com.meltavio.sdk.library.worker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.library.utils.AppUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;

/**
 * Shares a web page to WeChat (scene: 0 chat, 1 moments, 2 favourites).
 */
public class ShareWorker {

    /**
     * Thumbnails are scaled to 120 x 120 pixels whatever the source's aspect ratio.
     */
    private static final int THUMB_SIZE = 120;
    private static final ShareWorker instance = new ShareWorker();

    private ShareWorker() {
    }

    public static ShareWorker getInstance() {
        return instance;
    }

    /**
     * The thumbnail is the drawable or mipmap named shareName, else the picture at sharePicPath.
     */
    public void execute(int isShareBySdk, int shareScene, int shareType, Activity activity, String title,
                        String description, String webPageUrl, String shareName, String sharePicPath,
                        HashMap<String, String> extraMap, SdkResultCallBack callBack) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppUtil.getWxid(activity), true);
        // Fails at once, before the message is built, when the WeChat app is not installed.
        if (!api.isWXAppInstalled()) {
            callBack.onFailture(-1, "请先安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webPageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = loadThumb(activity, shareName, sharePicPath);
        if (thumb != null) {
            // The filter flag true smooths the resize; a 600 x 300 picture also becomes 120 x 120.
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current milliseconds gives each request its own transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // shareScene is passed through unchanged, using the scene codes listed in the class
        // comment.
        req.scene = shareScene;
        if (api.sendReq(req)) {
            callBack.onSuccess(new Bundle());
        } else {
            callBack.onFailture(-1, "分享失败");
        }
    }

    private Bitmap loadThumb(Activity activity, String shareName, String sharePicPath) {
        if (!TextUtils.isEmpty(shareName)) {
            String pkg = activity.getPackageName();
            // Looks for a drawable first and then for a mipmap with the same name; getIdentifier
            // gives 0 when neither exists.
            int id = AppUtil.getIdByName(shareName, "drawable", pkg, activity);
            if (id == 0) {
                id = AppUtil.getIdByName(shareName, "mipmap", pkg, activity);
            }
            if (id != 0) {
                // If the resource cannot be decoded, decodeResource returns null and the file path
                // is tried next.
                Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), id);
                if (bmp != null) {
                    return bmp;
                }
            }
        }
        // The path is used only when it names an existing regular file; otherwise there is no
        // thumbnail and the message is sent without one.
        if (!TextUtils.isEmpty(sharePicPath) && new File(sharePicPath).isFile()) {
            return BitmapFactory.decodeFile(sharePicPath);
        }
        return null;
    }
}
