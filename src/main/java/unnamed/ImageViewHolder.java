/*
 * Renders an image chat message. It loads the thumbnail URL when there is one, otherwise the local
 * file, and reports an error when neither exists. Tapping the image opens the same source in the
 * image viewer route with a save action. The image also gets a context menu through
 * ContextMenuHelper.
 */
package unnamed;

import com.bumptech.glide.RequestManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.kefu.R;
import com.vallenix.android.kefu.chat.viewholder.BaseMsgViewHolder;
import com.vallenix.android.pickimage.Image;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.Message;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewHolder extends BaseMsgViewHolder implements DebugLogger {
    public ImageViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void renderContent(ViewGroup parent, Message message, boolean isLeft) {
        // Inflate only for an empty container; a recycled one already holds the image view.
        if (parent.getChildCount() == 0) {
            ViewUtils.inflateView(parent, R.layout.kefu_chat_item_content_image_view);
        }
        final ImageView imageView = parent.findViewById(R.id.msg_content_image);
        EMImageMessageBody body = (EMImageMessageBody) message.body();
        RequestManager requestBuilder = ImageLoader.with(imageView);
        // The thumbnail URL wins over the local path. The click handler is chosen in the same
        // branch, so the viewer opens the same source that was loaded.
        if (CollectionUtils2.isNotEmpty(body.getThumbnailUrl())) {
            requestBuilder.load(body.getThumbnailUrl()).into(imageView);
            imageView.setOnClickListener(view -> onThumbnailClick(imageView, body, view));
        } else if (body.getLocalUrl() != null) {
            requestBuilder.load(new File(body.getLocalUrl())).into(imageView);
            imageView.setOnClickListener(view -> onLocalImageClick(imageView, body, view));
        } else {
            // With neither source, no click listener is set, so a recycled view keeps its previous
            // listener and image. The context menu is still registered below.
            reportError("kefu", String.format("thumbnail and body is empty", new Object[0]));
        }
        // Registers the context menu with action code 10 and this holder's action callback.
        ContextMenuHelper.register(imageView, message, new int[]{10}, this.actionCallback);
    }

    private void onThumbnailClick(ImageView imageView, EMImageMessageBody body, View view) {
        openImageViewer(imageView.getContext(), body.getThumbnailUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLocalImageClick(ImageView imageView, EMImageMessageBody body, View view) {
        openImageViewer(imageView.getContext(), body.getLocalUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The viewer route takes a list of Image objects, so the single path is wrapped in a
     * one-element list.
     */
    private void openImageViewer(Context context, String url) {
        Image image = new Image();
        image.setPath(url);
        List<Image> images = new ArrayList();
        images.add(image);
        Router.getInstance().open(context, new RouteRequest.Builder().setUrl("/moment/images/view").putParam("images", images).putParam("action", "save").build());
    }
}
