/*
 * Renders card content into an offscreen bitmap for sharing. buildShareString creates a detached
 * instance, and its constructor inflates the layout into it and caches the child views.
 * setContentData then fills text rows, key points, title and QR image. toBitmap measures, lays out
 * and draws the view into a new bitmap, which BitmapSaver stores. Content must be set before
 * toBitmap, because the measured height depends on the rows added.
 */
package com.vallenix.android.module.zhaojiao.kpxx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentShareBean;

import unnamed.BitmapSaver;
import unnamed.ImageUtils3;
import unnamed.ScreenUtils;

public class CardContentShareView extends FrameLayout {
    private ViewGroup containerGroup;
    public LinearLayout container;
    public TextView keyInfoContent;
    public ImageView qrCode;
    public View keyImg;
    public View keyInfo;
    public TextView title;
    private View bottom;


    public CardContentShareView(@NonNull Context context) {
        this(context, null);
    }

    public CardContentShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardContentShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and root
        // is this view itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.zjkpxx_card_content_share_view, this, true);
        container = root.findViewById(R.id.viewContainer);
        keyInfoContent = root.findViewById(R.id.viewkeyInfoContent);
        qrCode = root.findViewById(R.id.viewQrCode);
        keyImg = root.findViewById(R.id.viewKeyImg);
        keyInfo = root.findViewById(R.id.viewKeyInfo);
        title = root.findViewById(R.id.viewTitle);
        containerGroup = root.findViewById(R.id.viewContainerGroup);
        bottom = root.findViewById(R.id.viewBottom);
    }

    public void setContentData(CardContentShareBean shareBean) {
        if (shareBean != null) {
            String content = shareBean.content;
            // Each CRLF-separated line becomes one row, e.g. "a\r\nb" gives two rows; text with only
            // "\n" stays one row, "" gives one empty row, and null gives no rows.
            String[] split = content == null ? new String[0] : content.split("\r\n");
            // Rows are appended and never removed, so a second call adds its rows after those of
            // the first.
            for (int i = 0; i < split.length; i++) {
                // Each row must inflate as a CustomTextView or the cast fails; the row receives
                // the text, a null second argument and its index i.
                CustomTextView textView = (CustomTextView) LayoutInflater.from(container.getContext()).inflate(R.layout.zjkpxx_card_content_recycler_item, container, false);
                textView.setTextCus(split[i], null, i);
                container.addView(textView);
            }
            // An empty or null keyPoints hides the icon, label and text together using GONE, so
            // all three drop out of the layout.
            if (TextUtils.isEmpty(shareBean.keyPoints)) {
                keyImg.setVisibility(GONE);
                keyInfo.setVisibility(GONE);
                keyInfoContent.setVisibility(GONE);
            } else {
                keyImg.setVisibility(VISIBLE);
                keyInfo.setVisibility(VISIBLE);
                keyInfoContent.setVisibility(VISIBLE);
                keyInfoContent.setText(shareBean.keyPoints);
            }
            title.setText(shareBean.title);
            // The result is used at once on the calling thread; on null, the QR view keeps
            // whatever image the layout gave it.
            Drawable drawable = ImageUtils3.loadDrawable(getContext(), shareBean.qrCodeUrl, 118f, 150f);
            if (drawable != null) {
                qrCode.setImageDrawable(drawable);
            }

        }

    }


    public Bitmap toBitmap() {
        int specWidth = ScreenUtils.getScreenWidth();
        // This is a height hint of 667dp in pixels, e.g. 2001 at density 3; with UNSPECIFIED mode
        // below, the view may measure taller or shorter than this.
        int specHeight = (int) (667 * getContext().getResources().getDisplayMetrics().density);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(specWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(specHeight, View.MeasureSpec.UNSPECIFIED);

        measure(widthMeasureSpec, heightMeasureSpec);
        //添加底部
        if (containerGroup.getBottom() <= 47 * getContext().getResources().getDisplayMetrics().density) {
            bottom.setVisibility(VISIBLE);
            measure(widthMeasureSpec, heightMeasureSpec);

        }
        int contentWidth = getMeasuredWidth();
        int contentHeight = getMeasuredHeight();
        // layout must follow measure so children have positions and sizes before draw paints them
        // onto the canvas.
        layout(0, 0, contentWidth, contentHeight);
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 2001 view needs about 8.6 MB.
        Bitmap bitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    public static String buildShareString(Context context, CardContentShareBean shareBean) throws Exception {
        CardContentShareView shareView = new CardContentShareView(context);
        shareView.setContentData(shareBean);
        Bitmap bitmap = shareView.toBitmap();
        String url = BitmapSaver.saveBitmap(bitmap);
        return url;
    }

}
