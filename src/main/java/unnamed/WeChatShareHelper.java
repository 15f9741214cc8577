/*
 * Sends share requests to WeChat through its open SDK, as an image, a web page with a thumbnail,
 * or plain text, to a chat or the timeline. init must run first, since every request uses the
 * stored app id, signature flag, transaction prefix and default thumbnail. The handler passed to
 * shareToSession or shareToTimeline stays in a static field until takeEventHandler reads it. Each
 * send creates and registers a fresh API object and returns silently when WeChat is not installed.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WeChatShareHelper {
    /**
     * Only the most recent share's handler is held; a new share replaces one not yet taken.
     */
    private static IWXAPIEventHandler eventHandler;
    private static int defaultThumbResId;
    private static String appId;
    private static String transactionPrefix;
    private static boolean checkSignature;

    public static void init(String transactionPrefix, String appId, int defaultThumbResId, boolean checkSignature) {
        WeChatShareHelper.transactionPrefix = transactionPrefix;
        WeChatShareHelper.appId = appId;
        WeChatShareHelper.defaultThumbResId = defaultThumbResId;
        WeChatShareHelper.checkSignature = checkSignature;
    }

    /**
     * Called once per send, so registerApp runs on every share.
     */
    public static IWXAPI createApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(AppRuntime.getInstance().getApplication(), appId, checkSignature);
        api.registerApp(appId);
        return api;
    }

    /**
     * Passing true hands the handler over once and clears it; false leaves it for later reads.
     */
    public static IWXAPIEventHandler takeEventHandler(boolean clear) {
        IWXAPIEventHandler eventHandler = WeChatShareHelper.eventHandler;
        if (clear) {
            WeChatShareHelper.eventHandler = null;
        }
        return eventHandler;
    }

    public static void shareToSession(ShareInfo shareInfo, IWXAPIEventHandler eventHandler) {
        WeChatShareHelper.eventHandler = eventHandler;
        share(shareInfo, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToTimeline(ShareInfo shareInfo, IWXAPIEventHandler eventHandler) {
        WeChatShareHelper.eventHandler = eventHandler;
        share(shareInfo, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Content is chosen by the first non-empty field: image URL, then thumb URL, then jump URL,
     * else title and description as text. Example: a share with only a jump URL and a title
     * becomes a web page with the default thumbnail.
     */
    private static void share(ShareInfo shareInfo, int scene) {
        if (!TextUtils.isEmpty(shareInfo.getImageUrl())) {
            shareImage(shareInfo.getImageUrl(), shareInfo.getText(), scene);
        } else if (!TextUtils.isEmpty(shareInfo.getThumbUrl())) {
            Bitmap thumb;
            // An http thumb comes from the file cache and is loaded when not cached there; a
            // failed load leaves thumb null, which later falls back to the default image. Any
            // other thumb value is decoded as a local file path.
            if (shareInfo.getThumbUrl().startsWith("http")) {
                thumb = StorageComponents.getInstance().getFileCache().getCachedBitmap(shareInfo.getThumbUrl());
                if (thumb == null) {
                    try {
                        thumb = StorageComponents.getInstance().getFileCache().loadBitmap(shareInfo.getThumbUrl());
                    } catch (ApiException e) {
                        e.printStackTrace();
                    } catch (RequestAbortedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                thumb = ImageUtils.decodeFile(shareInfo.getThumbUrl(), 152);
            }

            shareWebpage(
                    shareInfo.getJumpUrl(),
                    thumb,
                    shareInfo.getTitle(),
                    shareInfo.getDescription(),
                    scene);
        } else if (!TextUtils.isEmpty(shareInfo.getJumpUrl())) {
            shareWebpage(shareInfo.getJumpUrl(), null, shareInfo.getTitle(), shareInfo.getDescription(), scene);
        } else {
            shareText(shareInfo.getTitle(), shareInfo.getDescription(), scene);
        }
    }

    private static void shareImage(String imagePath, String text, int scene) {
        IWXAPI api = createApi();
        if (!api.isWXAppInstalled()) {
            return;
        }

        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(resolveImageUri(imagePath, api));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transactionPrefix + System.currentTimeMillis();
        // Image messages carry no title or thumbnail; the text becomes the description.
        req.message = buildMessage(null, text, null, imageObject);
        // A timeline share is sent as a chat share when the client's support API value is below
        // 0x21020001; other scenes pass through unchanged.
        if (api.getWXAppSupportAPI() < 0x21020001 && scene == SendMessageToWX.Req.WXSceneTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = scene;
        }
        api.sendReq(req);
    }

    private static void shareWebpage(String jumpUrl, Bitmap thumb,
                                     String title, String desc, int scene) {
        IWXAPI api = createApi();
        if (!api.isWXAppInstalled()) {
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = jumpUrl;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transactionPrefix + String.valueOf(System.currentTimeMillis());
        // A missing thumb is replaced by the default resource image, then painted over a white
        // background before it is attached.
        WXMediaMessage message = buildMessage(title,
                desc,
                fillBackground(
                        thumb == null ? BitmapFactory.decodeResource(
                                AppRuntime.getInstance().getApplication().getResources(),
                                defaultThumbResId) : thumb, Color.WHITE),
                webpageObject);
        req.message = message;
        // Same timeline-to-chat downgrade as for image shares.
        if (api.getWXAppSupportAPI() < 0x21020001 && scene == SendMessageToWX.Req.WXSceneTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = scene;
        }
        api.sendReq(req);
    }

    private static void shareText(String title, String text, int scene) {
        IWXAPI api = createApi();
        if (!api.isWXAppInstalled()) {
            return;
        }

        WXTextObject textObject = new WXTextObject();
        // The title becomes the message text and the description goes to the message description.
        textObject.text = title;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transactionPrefix + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Same timeline-to-chat downgrade as for image shares.
        if (api.getWXAppSupportAPI() < 0x21020001 && scene == SendMessageToWX.Req.WXSceneTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = scene;
        }
        api.sendReq(req);
    }

    private static String resolveImageUri(String imagePath, IWXAPI api) {
        // An empty path is returned unchanged, with no permission granted.
        if (TextUtils.isEmpty(imagePath)) {
            return imagePath;
        }

        Uri uri;
        if (imagePath.startsWith("http")) {
            // For an http URL the file is taken from the image cache by that URL, not downloaded
            // here.
            File file = StorageComponents.getInstance().getImageCache().getFile(imagePath);
            // Newer WeChat clients get a FileProvider uri, older ones a plain file uri
            if (api.getWXAppSupportAPI() >= 0x27000D00) {
                uri = FileProviderUtils.getUriForFile(file);
            } else {
                uri = Uri.fromFile(file);
            }
        } else if (imagePath.startsWith("file://")) {
            uri = FileProviderUtils.getUriForFile(new File(imagePath.substring(7)));
        } else if (imagePath.startsWith("/")) {
            uri = FileProviderUtils.getUriForFile(new File(imagePath));
        } else {
            // Any other form is parsed as given.
            uri = Uri.parse(imagePath);
        }

        // Read access is granted to the WeChat package for every resolved URI, including plain
        // file URIs.
        grantWeChatPermission(uri);
        return uri.toString();
    }

    private static void grantWeChatPermission(Uri uri) {
        AppRuntime.getInstance().getApplication().grantUriPermission("com.tencent.mm", uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static WXMediaMessage buildMessage(String title, String desc, Bitmap thumb, WXMediaMessage.IMediaObject mediaObject) {
        WXMediaMessage message = new WXMediaMessage();
        // An empty title or description leaves that message field unset.
        if (StringUtils.isNotEmpty(title)) {
            message.title = title;
        }
        if (StringUtils.isNotEmpty(desc)) {
            message.description = desc;
        }
        if (thumb != null) {
            // The thumbnail is scaled to 152 by 152 before it is attached.
            message.setThumbImage(com.vallenix.android.common.util.ImageUtils.scale(thumb, 152, 152));
        }
        message.mediaObject = mediaObject;
        return message;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with the color drawn first and the source
     * drawn over it at the origin; null passes straight through.
     */
    private static Bitmap fillBackground(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return bitmap;
        }

        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        return newBitmap;
    }
}
