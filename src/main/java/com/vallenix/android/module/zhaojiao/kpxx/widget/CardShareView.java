/*
 * Builds a share image for a card. buildShareString creates a detached view, and its constructor
 * inflates the layout and caches its children. The method then fills the view from a
 * CardShareBean, captures it through ImageUtils3.captureView at screen width and a 667dp height,
 * stores the bitmap with BitmapSaver and returns that call's string. The bean can only be supplied
 * through buildShareString, because its setter is private.
 */
package com.vallenix.android.module.zhaojiao.kpxx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardShareBean;

import unnamed.BitmapSaver;
import unnamed.ImageUtils3;
import unnamed.ScreenUtils;

public class CardShareView extends FrameLayout {
    private ImageView cover;
    private TextView title;
    private TextView studiedCourse;
    private TextView persons;
    private TextView content;
    private ImageView qrCode;
    private CardShareBean shareBean;

    public CardShareView(@NonNull Context context) {
        this(context, null);
    }

    public CardShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.zjkpxx_share_view, this, true);
        // cover is taken from R.id.viewContainer, so that view must be an ImageView in the layout
        // despite the id name.
        cover = root.findViewById(R.id.viewContainer);
        title = root.findViewById(R.id.viewTitle);
        studiedCourse = root.findViewById(R.id.viewStudyedCourse);
        persons = root.findViewById(R.id.viewPersons);
        content = root.findViewById(R.id.viewContent);
        qrCode = root.findViewById(R.id.viewQrCode);
    }


    /**
     * The bean is stored even when null; a null bean leaves every child with its layout defaults.
     */
    private void setCardShareBean(CardShareBean shareBean) {
        this.shareBean = shareBean;
        if (shareBean == null) {
            return;
        }
        title.setText(shareBean.title);
        // Counts are concatenated into fixed text, e.g. courseNums 12 gives "共12节" and persons 300
        // gives "300人已学习".
        studiedCourse.setText("共" + shareBean.courseNums + "节");
        persons.setText(shareBean.persons + "人已学习");
        String contentText;
        int type = shareBean.type;
        // type picks one of four messages: 1, 2 and 3 each get a distinct completion sentence, and
        // any other value, including 0, gets the generic one.
        if (type == 1) {
            contentText = "我发现老师总结的考点很不错，考试重点全在手册中。我已完成学习计划，快来一起提分吧！";
        } else if (type == 2) {
            contentText = "我发现老师总结的考点很不错，考试重点全在手册中。我已超额完成学习计划，快来一起提分吧！";
        } else if (type == 3) {
            contentText = "我发现老师总结的考点很不错，考试重点全在手册中。我已完成本书学习，快来一起提分吧！";
        } else {
            contentText = "我发现老师总结的考点很不错，考试重点全在手册中。快来一起提分吧！";
        }
        content.setText(contentText);
        // Both images load on the calling thread with the same 118f and 150f arguments, and a null
        // result keeps the layout's image.
        Drawable drawable = shareBean != null ? ImageUtils3.loadDrawable(getContext(), shareBean.qrCodeUrl, 118f, 150f) : null;
        if (drawable != null) {
            qrCode.setImageDrawable(drawable);
        }
        Drawable drawable2 = shareBean != null ? ImageUtils3.loadDrawable(getContext(), shareBean.coverUrl, 118f, 150f) : null;
        if (drawable2 != null) {
            cover.setImageDrawable(drawable2);
        }
    }


    public Bitmap toBitmap() {

        // The size arguments match CardContentShareView.toBitmap: full screen width and 667dp
        // converted to pixels.
        Bitmap bitmap = ImageUtils3.captureView(this, ScreenUtils.getScreenWidth(), (int) (667 * getContext().getResources().getDisplayMetrics().density));
        return bitmap;
    }

    public static String buildShareString(Context context, CardShareBean shareBean) throws Exception {
        CardShareView shareView = new CardShareView(context);
        shareView.setCardShareBean(shareBean);
        Bitmap bitmap = shareView.toBitmap();
        String url = BitmapSaver.saveBitmap(bitmap);
        return url;
    }

}
