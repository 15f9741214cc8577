/*
 * Renders an image chat message on the sender's or receiver's side, showing a thumbnail and
 * opening an image viewer route on tap. bindContent inflates the layout, picks the side and hands
 * the TIMMessage to loadImage. While the message is sending or failed, loadImage uses the
 * element's local file; otherwise it uses the SDK's thumbnail, downloading it into the image cache
 * first when it is absent. The remote branch also stores the thumbnail and original image
 * descriptors in fields that the click handler reads later.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.message.ImageMessage;
import com.vallenix.android.im.utils.FileUtils;
import com.vallenix.android.pickimage.Image;
import com.joooonho.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.util.ArrayList;
import java.util.List;

public class ImageMessageViewHolder extends ChatViewHolder<ImageMessage> {

    /**
     * Reset and refilled by each remote bind and read at click time; null when the image list has
     * no entry of that type.
     */
    private TIMImage thumbImage;
    private TIMImage originalImage;

    public ImageMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup container, final ImageMessage message) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.im_message_item_content_image, container, false);
        SelectableRoundedImageView leftImage = view.findViewById(R.id.left_image);
        final SelectableRoundedImageView rightImage = view.findViewById(R.id.right_image);
        // Own messages use the right-hand view and others the left; the context menu goes on
        // whichever one is shown.
        if (message.isSelf()) {
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            loadImage(message.getTimMessage(), rightImage);
            MessageContextMenu.attachContextMenu(rightImage, message, callback);
        } else {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.GONE);
            loadImage(message.getTimMessage(), leftImage);
            MessageContextMenu.attachContextMenu(leftImage, message, callback);
        }
        SendStatusBinder.bindSendStatus(message, view.findViewById(R.id.right_progress_bar),
                view.findViewById(R.id.right_error_icon), view.findViewById(R.id.right_error_msg), callback);
        ReadStatusBinder.bindReadStatus(message, view.findViewById(R.id.read_status), showReadStatus);
        container.addView(view);
    }

    private void loadImage(TIMMessage timMessage, final ImageView imageView) {
        // Sending or failed messages show the element's local path; any other status uses the
        // remote image list.
        if (timMessage.status() == TIMMessageStatus.Sending || timMessage.status() == TIMMessageStatus.SendFail) {
            //本地图片
            final TIMImageElem imageElem = (TIMImageElem) timMessage.getElement(0);
            final ImageView temp = imageView;
            loadThumbnail(imageElem.getPath(), temp);
            temp.setOnClickListener(v -> onLocalImageClick(imageElem, temp, v));
        } else {
            //远程图片
            TIMImageElem imageElem = (TIMImageElem) timMessage.getElement(0);
            List<TIMImage> timImageList = imageElem.getImageList();
            thumbImage = null;
            originalImage = null;
            // If the list holds several images of one type, the last one wins; types other than
            // thumbnail and original are ignored.
            for (TIMImage timImage : timImageList) {
                if (timImage.getType() == TIMImageType.Thumb) {
                    thumbImage = timImage;
                }
                if (timImage.getType() == TIMImageType.Original) {
                    originalImage = timImage;
                }
            }
            if (thumbImage != null) {
                final String path = FileUtils.getImagePath(thumbImage.getUuid());
                // A thumbnail already at its uuid-derived cache path is shown at once. Otherwise
                // the directory is created if needed and the SDK downloads into that path, and
                // only a successful download shows it.
                if (FileUtils.checkFile(path)) {
                    loadThumbnail(path, imageView);
                } else {
                    if (!FileUtils.checkFile(FileUtils.IMAGE_DIR)) {
                        FileUtils.ensureDir(FileUtils.IMAGE_DIR);
                    }
                    thumbImage.getImage(path, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            ImLogger.logImageLoadFailure(thumbImage, code, desc);
                        }

                        @Override
                        public void onSuccess() {
                            loadThumbnail(path, imageView);
                        }
                    });
                }
            }
            // The listener is set even when no thumbnail was found; onRemoteImageClick then does
            // nothing but track the click.
            imageView.setOnClickListener(v -> onRemoteImageClick(imageView, v));
        }
    }

    private void onLocalImageClick(TIMImageElem imageElem, ImageView temp, View v) {
        // Existence is checked at tap time; a missing file gives a toast instead of opening the
        // viewer.
        if (FileUtils.checkFile(imageElem.getPath())) {
            List<Image> imageList = new ArrayList<>();
            Image image = new Image();
            image.setPath(imageElem.getPath());
            imageList.add(image);
            openImageViewer(temp.getContext(), imageList);
        } else {
            UiHelper.showToast("图片不存在");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRemoteImageClick(ImageView imageView, View v) {
        // Prefers the original's URL and falls back to the thumbnail's, so with only a Thumb entry
        // in the list the viewer gets the thumbnail URL. With neither, only the click is tracked.
        if (originalImage != null || thumbImage != null) {
            List<Image> imageList = new ArrayList<>();
            Image image = new Image();
            image.setPath((originalImage != null ? originalImage : thumbImage).getUrl());
            imageList.add(image);
            openImageViewer(imageView.getContext(), imageList);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadThumbnail(String path, ImageView imageView) {
        // Skips loading while the hosting Activity is finishing; a non-Activity context always
        // loads. The placeholder and the error image are both the default image.
        boolean host = itemView.getContext() instanceof Activity && ((Activity) itemView.getContext()).isFinishing();
        if (!host) {
            ImageLoader.with(imageView.getContext()).load(path).apply(new ImageOptions().placeholder(R.drawable.vallenix_default_img).error(R.drawable.vallenix_default_img)).into(imageView);
        }
    }

    private void openImageViewer(Context context, List<Image> imageList) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/moment/images/view")
                .putParam("images", imageList)
                .putParam("action", "save")
                .build();
        Router.getInstance().open(context, request);
    }

}
