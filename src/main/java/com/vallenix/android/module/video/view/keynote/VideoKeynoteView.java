/*
 * Displays a keynote page as an image with a stroke layer on top, and implements KeynoteDisplay
 * for KeynotePresenter. Every stroke change invalidates the stroke layer so it redraws. On devices
 * whose model string starts with either of two prefixes, it follows the image's size and resizes
 * and scales the stroke layer to match.
 */
package com.vallenix.android.module.video.view.keynote;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.android.module.video.view.StrokeView;

import java.util.List;

public class VideoKeynoteView extends FbLinearLayout implements KeynotePresenter.KeynoteDisplay {
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.stroke)
    StrokeView strokeView;

    public VideoKeynoteView(Context context) {
        super(context);
    }

    public VideoKeynoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoKeynoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Views are bound only after the layout is inflated, because binding finds them in it. The
        // size syncing after that needs the bound imageView.
        inflater.inflate(R.layout.video_webrtc_keynote_view, this);
        ButterKnife.bind(this);

        applyLenovoWorkaround();
    }

    /**
     * Last size applied, used to skip repeated layout work for the same size.
     */
    private int lastWidth = 0, lastHeight = 0;

    private void applyStrokeSize(int imgWidth, int imgHeight) {
        if ((lastWidth == imgWidth) && (lastHeight == imgHeight)) {
            return;
        }

        // For heights above 960 the stroke canvas is capped at 960 and keeps the image's aspect.
        // Example: 1600x1200 gives a 1280x960 canvas scaled by 1.25, which covers 1600x1200.
        if (imgHeight > 960) {
            int maxHeight = 960;
            int maxWidth = (int) ((float) maxHeight * (imgWidth / (float) imgHeight));

            strokeView.setScaleX(1.0f * imgHeight / maxHeight);
            strokeView.setScaleY(1.0f * imgHeight / maxHeight);

            strokeView.getLayoutParams().height = maxHeight;
            strokeView.getLayoutParams().width = maxWidth;
        } else {
            strokeView.setScaleX(1.0f);
            strokeView.setScaleY(1.0f);

            strokeView.getLayoutParams().width = imgWidth;
            strokeView.getLayoutParams().height = imgHeight;
        }
        strokeView.requestLayout();

        lastWidth = imgWidth;
        lastHeight = imgHeight;
    }

    /*
    联想 TB、YT 系列机型单独处理：图片高度超过 960 px 时，笔迹画布高度固定为 960 px，再整体缩放笔迹视图
     */
    private void applyLenovoWorkaround() {
        // Only model strings starting with either prefix go on; every other device returns with no
        // size syncing.
        if (Build.MODEL.startsWith("Lenovo TB") || Build.MODEL.startsWith("Lenovo YT")) {
        } else {
            return;
        }

        // The layout listener reapplies the size on every layout pass. The posted call applies it
        // once after the current layout.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout());
        imageView.post(() ->syncStrokeSize());
    }

    private void onGlobalLayout() {
        applyStrokeSize(imageView.getWidth(), imageView.getHeight());
    }

    private void syncStrokeSize() {
        applyStrokeSize(imageView.getWidth(), imageView.getHeight());
    }

    public ImageView getImageView() {
        return imageView;
    }
    @Override
    public void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void addStroke(Stroke stroke) {
        strokeView.addStroke(stroke);
        strokeView.invalidate();
    }

    @Override
    public void setStrokes(List<Stroke> strokes) {
        strokeView.setStrokes(strokes);
        strokeView.invalidate();
    }

    @Override
    public void clearStrokes() {
        strokeView.clearStrokes();
        strokeView.invalidate();
    }
}
