/*
 * Holds process-wide payment settings in a lazily created singleton: the context, the WeChat app
 * id, an image loader and a checker for whether WeChat pay is enabled.
 * PayRequestHelper.createWxApi reads getWechatAppId, which returns null until init runs. init also
 * registers a "POINTS" message type on the comet socket and queues each such message into
 * CoinTipManager.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.vallenix.android.module.pay.coin.CoinTipManager;

public class PayConfig {
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static PayConfig instance;
    private Context context;
    private String wechatAppId;
    private ImageLoader imageLoader;
    private WechatEnableChecker wechatEnableChecker;

    private PayConfig() {
    }

    public static PayConfig getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (PayConfig.class) {
                if (instance == null) {
                    instance = new PayConfig();
                }
            }
        }

        return instance;
    }

    public void init(Context context, String wechatAppId) {
        setContext(context);
        this.wechatAppId = wechatAppId;
        // When there is no socket yet, this call registers nothing and only logs a warning.
        CometSocket socket = CometManager.getInstance().getSocket();
        if (socket != null) {
            // The cast in the listener below relies on POINTS data arriving as LabelValueItem,
            // which is what this registration declares.
            socket.registerMessageType("POINTS", LabelValueItem.class);
            // A new listener is added on every init call, so after two init calls each points
            // message is enqueued twice.
            socket.addListener(new CometSocket.CometListener() {
                @Override
                public void onMessage2(String type, Object data) {
                    if ("POINTS".equals(type)) {
                        CoinTipManager.getInstance().enqueue((LabelValueItem) data);
                    }
                }
            });
        } else {
            RemoteLogger.getInstance().log("warning", null, "PayModule init socketManager is empty.");
        }
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setWechatEnableChecker(WechatEnableChecker wechatEnableChecker) {
        this.wechatEnableChecker = wechatEnableChecker;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public WechatEnableChecker getWechatEnableChecker() {
        return wechatEnableChecker;
    }

    /**
     * Supplied by the host through setImageLoader; getImageLoader returns null until then.
     */
    public interface ImageLoader {
        void load(ImageView view, String url);
    }

    /**
     * Set through setWechatEnableChecker; its getter returns null until a checker is given.
     */
    public interface WechatEnableChecker {
        boolean isWechatPayEnable();
    }
}
