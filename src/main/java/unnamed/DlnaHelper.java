package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.dlna.MediaInfo;
import com.vallenix.android.module.video.dlna.ControlView;

import java.util.List;

/**
 * Starts casting an episode's video to a DLNA renderer: builds the cast media from the episode's
 * media list and opens the device search screen with it.
 */
public class DlnaHelper {
    /** Request code the search screen's result comes back with. */
    public static final int REQUEST_CODE_SELECT_DEVICE = 324;

    private static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * The first media with a URL as video cast media, or null when none has one.
     */
    public static MediaInfo toMediaInfo(List<MediaMeta> mediaMetas) {
        if (mediaMetas == null) {
            return null;
        }
        for (MediaMeta meta : mediaMetas) {
            if (meta != null && !CollectionUtils2.isEmpty(meta.getUrl())) {
                return new MediaInfo(meta.getUrl(), String.valueOf(meta.getUrl().hashCode()), MEDIA_TYPE_VIDEO);
            }
        }
        return null;
    }

    public static void cast(Context context, MediaInfo mediaInfo) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/video/dlna/searching")
                .putParam("mediaInfo", mediaInfo)
                .setRequestCode(REQUEST_CODE_SELECT_DEVICE)
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * Gets device selection ready: binds the DLNA browser service, or searches again when it is
     * already bound, so the search screen lists renderers at once.
     */
    public static void selectDevice(Activity activity) {
        DlnaManager.getInstance().connect(activity);
    }

    /**
     * Lays the cast control panel over the container, once. A tap on it opens the full control
     * screen, after which onOpen runs.
     */
    public static void showControlPanel(ViewGroup container, Runnable onOpen) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ControlView) {
                return;
            }
        }
        ControlView controlView = new ControlView(container.getContext());
        controlView.setOnClickListener(v -> {
            Router.getInstance().open(v.getContext(), "/video/dlna/control");
            onOpen.run();
        });
        ViewUtils.addViewMatchParent(container, controlView);
    }
}
