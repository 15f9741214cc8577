/*
 * Shows a video message as a cover image with its duration and a play button, on the left or right
 * side depending on the sender. bindContent selects the side's Group, and bindVideoCover sizes the
 * cover from the snapshot's aspect ratio. It then loads the snapshot from a local file,
 * downloading it first through the SDK if needed, and formats the duration. Tapping play sends the
 * TIMVideoElem to the /im/video route through openVideo, and send and read status are bound as in
 * the other chat holders.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.message.VideoMessage;
import com.vallenix.android.im.utils.FileUtils;
import com.joooonho.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideoElem;

public class VideoMessageViewHolder extends ChatViewHolder<VideoMessage> {

    public VideoMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup container, VideoMessage message) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.im_message_item_content_video, container, false);
        SelectableRoundedImageView leftCover = view.findViewById(R.id.left_cover);
        ImageView leftPlay = view.findViewById(R.id.left_play);
        TextView leftDuration = view.findViewById(R.id.left_duration);
        Group leftGroup = view.findViewById(R.id.left_view_group);

        SelectableRoundedImageView rightCover = view.findViewById(R.id.right_cover);
        ImageView rightPlay = view.findViewById(R.id.right_play);
        TextView rightDuration = view.findViewById(R.id.right_duration);
        Group rightGroup = view.findViewById(R.id.right_view_group);

        // Each side has its own cover, play icon and duration views. Only the chosen side's Group
        // is visible, and the context menu is attached to that side's cover.
        if (message.isSelf()) {
            leftGroup.setVisibility(View.GONE);
            rightGroup.setVisibility(View.VISIBLE);
            bindVideoCover(message.getTimMessage(), rightCover, rightDuration, rightPlay);

            MessageContextMenu.attachContextMenu(rightCover, message, callback);
        } else {
            leftGroup.setVisibility(View.VISIBLE);
            rightGroup.setVisibility(View.GONE);
            bindVideoCover(message.getTimMessage(), leftCover, leftDuration, leftPlay);

            MessageContextMenu.attachContextMenu(leftCover, message, callback);
        }

        SendStatusBinder.bindSendStatus(message, view.findViewById(R.id.right_progress_bar),
                view.findViewById(R.id.right_error_icon), view.findViewById(R.id.right_error_msg),
                callback);
        TextView readStatus = view.findViewById(R.id.read_status);
        ReadStatusBinder.bindReadStatus(message, readStatus, showReadStatus);
        container.addView(view);
    }

    private void bindVideoCover(TIMMessage timMessage, ImageView ivImage, TextView duration,
            ImageView play) {
        // Precondition: element 0 of the message is a TIMVideoElem; otherwise this cast throws
        // ClassCastException.
        TIMVideoElem timVideoElem = (TIMVideoElem) timMessage.getElement(0);

        ConstraintLayout.LayoutParams lp =
                (ConstraintLayout.LayoutParams) ivImage.getLayoutParams();
        TIMSnapshot snapshotInfo = timVideoElem.getSnapshotInfo();
        // The short side gets 120dp and the long side gets 120dp times the long-to-short ratio,
        // capped at 2. A 1920x1080 snapshot gives 1.78, so the cover is 213.3dp wide and 120dp
        // tall. A 3000x1000 snapshot gives 3, which is capped to make it 240dp by 120dp.
        float max = (float) Math.max(snapshotInfo.getWidth(), snapshotInfo.getHeight());
        float min = (float) Math.min(snapshotInfo.getWidth(), snapshotInfo.getHeight());
        final float scale = max / min;

        float radio = scale > 2 ? 2 : scale;

        // Equal width and height take the else branch, which gives 120dp by 120dp.
        if (snapshotInfo.getWidth() > snapshotInfo.getHeight()) {
            lp.height = DensityUtils.dpToPx(120);
            lp.width = DensityUtils.dpToPx(radio * 120);
        } else {
            lp.width = DensityUtils.dpToPx(120);
            lp.height = DensityUtils.dpToPx(radio * 120);
        }

        // The local snapshot path is derived from the snapshot UUID. If that file exists it is
        // loaded at once. Otherwise the image directory is created when absent, the SDK writes the
        // snapshot to the path, and the image is loaded only in onSuccess; onError leaves the
        // cover empty.
        final String path = FileUtils.getImagePath(snapshotInfo.getUuid());
        if (FileUtils.checkFile(path)) {
            ImageLoader.with(ivImage.getContext())
                    .load(path)
                    .into(ivImage);
        } else {
            if (!FileUtils.checkFile(FileUtils.IMAGE_DIR)) {
                FileUtils.ensureDir(FileUtils.IMAGE_DIR);
            }
            snapshotInfo.getImage(path, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                    ImageLoader.with(ivImage.getContext())
                            .load(path)
                            .into(ivImage);
                }
            });
        }

        // The video duration is cast to whole seconds before it is formatted.
        duration.setText(formatDuration((int) timVideoElem.getVideoInfo().getDuaration()));
        play.setOnClickListener(v -> openVideo(timVideoElem, v));
    }

    /**
     * The whole TIMVideoElem is passed as the route parameter "timVideoElem", and the click is
     * then tracked for analytics.
     */
    private void openVideo(TIMVideoElem timVideoElem, View v) {
        final RouteRequest routeRequest = new RouteRequest.Builder().setUrl("/im/video")
                .putParam("timVideoElem", timVideoElem).build();
        Router.getInstance().open(itemView.getContext(), routeRequest);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Seconds become "mm:ss" below one hour and "h:mm:ss" from one hour on. For example, 75 gives
     * "01:15" and 3725 gives "1:02:05".
     */
    private String formatDuration(int seconds) {
        int s = seconds % 60;
        int m = seconds / 60 % 60;
        int h = seconds / 3600;

        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }
}
