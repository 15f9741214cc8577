/*
 * Downloads the image of a handwritten answer, draws a label for each grading mark onto it and
 * shows it in a zoomable view where tapping a label opens a score detail popup. The constructor
 * replaces the container's children with a MarkView and disposes any running render when the owner
 * is destroyed. showMarks installs the click handler, cancels the previous render and clears
 * markRects, then renders on the io scheduler. The render emits the same mutable bitmap twice,
 * once right after download and once after the labels are drawn, and adds one rect per mark entry.
 * Each emission reaches MarkView on the main thread together with the shared markRects list, which
 * the touch handler reads by index.
 */
package com.vallenix.android.essay.prime_manual.analysis.smartpen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.prime_manual.report.PrimeManualSmartpenUserAnswer;
import com.vallenix.android.question.common.data.shenlun.report.ScoreAnalysis;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils2;
import unnamed.DebugLogger;
import unnamed.DensityUtils2;
import unnamed.HttpClientManager;
import unnamed.ScoreAnalysisPopup;
import unnamed.ShapeBackgroundDrawable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class ManualMarkComponent {
    private LifecycleOwner owner;
    private FrameLayout container;
    /**
     * Holds one rect per entry of getMarkData(), in the same order, in pixels of the downloaded
     * image. The copy-on-write list lets the io thread add entries while the main thread iterates
     * over it on touch.
     */
    public List<RectF> markRects = new CopyOnWriteArrayList<>();
    MarkView markView;

    Bitmap arrowBitmap;

    /**
     * Holds the last bitmap delivered to the view; after a finished render this is the image with
     * the labels drawn on it.
     */
    public Bitmap markedBitmap;
    Disposable disposable;

    public ManualMarkComponent(LifecycleOwner owner, FrameLayout container) {
        this.owner = owner;
        this.container = container;

        markView = new MarkView(container.getContext());
        // Any earlier children are removed so the container holds only this mark view, filling its
        // width and wrapping its height.
        container.removeAllViews();
        container.addView(markView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.arrowBitmap = BitmapFactory.decodeResource(container.getResources(), R.drawable.essay_solution_answer_mark_arrow);

        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner lifecycleOwner) {
                // Disposing stops a render still in progress when the owner is destroyed, so no
                // emission reaches the view after that.
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        });
    }

    /**
     * 指定数据源, 生成图片
     * @param userAnswer
     */
    public void showMarks(PrimeManualSmartpenUserAnswer userAnswer, Teacher teacher) {
        // 设置点击监听
        markView.setMarkListener(MarkClickListener.createClickListener(container.getContext(), userAnswer.getMarkData(), teacher));
        // 解码, 合成
        synchronized (this) {
            if (disposable != null) {
                disposable.dispose();
            }
            markRects.clear();
        }
        disposable = Observable.<Bitmap>create(emitter -> renderMarks(userAnswer, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> onMarksRendered(userAnswer, bitmap), throwable -> logError(throwable));
    }

    private void renderMarks(PrimeManualSmartpenUserAnswer userAnswer, ObservableEmitter emitter) throws Exception {

        // 下载图片
        Request request = new Request.Builder().url(userAnswer.markAnswerImageUrl).build();
        Bitmap bitmap;
        // try-with-resources closes the response once the stream has been decoded. If the body
        // does not decode to an image, decodeStream returns null and the copy below throws, and
        // that error goes to logError.
        try (Response response = HttpClientManager.getInstance().getClient().newCall(request).execute()) {
            bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        }
        // A mutable ARGB_8888 copy is needed because the labels are drawn into it with a Canvas,
        // which requires a mutable bitmap.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The plain image is shown first; this same object is drawn on afterwards and emitted
        // again.
        emitter.onNext(bitmap);

        // 标注构造元素
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils2.dp2px(9));
        textPaint.setColor(Color.WHITE);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line height from top to bottom, used below to centre the text inside the label.
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        Paint markPaint = new Paint();
        markPaint.setAntiAlias(true);
        int shadowDy = DensityUtils2.dp2px(2);
        int shadowRadius = DensityUtils2.dp2px(4);
        int shadowColor = ShapeBackgroundDrawable.toShadowColor(0x4CFF3C3C);
        markPaint.setColor(0xFFFF3C3C);
        markPaint.setShader(null);
        // A red shadow is offset 2dp downward, with its blur at 0.8 of the 4dp radius.
        markPaint.setShadowLayer(0.8f * shadowRadius, 0, shadowDy, shadowColor);

        final int markHeight = DensityUtils2.dp2px(15);
        final float markRounding = DensityUtils2.dp2px(8.5f);
        final int markPadding = DensityUtils2.dp2px(6);

        Paint arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);

        final int arrowPadding = DensityUtils2.dp2px(3.5f);
        final int arrowHeight = DensityUtils2.dp2px(7);

        Canvas canvas = new Canvas(bitmap);
        for (PrimeManualSmartpenUserAnswer.MarkData markData : userAnswer.getMarkData()) {
            if (markData.score < 0 && CollectionUtils2.isEmpty(markData.comment)) {
                // An empty rect keeps rect indices aligned with mark indices.
                addMarkRect(emitter, new RectF());
                continue;
            }
            // 标注文字
            String text = markData.score > 0 ? String.format("%s分", ChineseNumberFormatter.format(markData.score, 1)) : "批注";
            float textWidth = 2 * markPadding + textPaint.measureText(text);
            // The label width is the text plus markPadding on both sides, plus arrowPadding on
            // both sides to leave room for the arrow.
            float markWidth = textWidth + 2 * arrowPadding;
            // 标注位置
            float markCenterX = markData.point.x * bitmap.getWidth();
            float markCenterY = markData.point.y * bitmap.getHeight();
            float markStartX = markCenterX - markWidth / 2;
            float markStartY = markCenterY - markHeight / 2f;
            // This rect is in the bitmap's pixels, which MarkView treats as source coordinates
            // when hit-testing taps.
            RectF rectF = new RectF(markStartX, markStartY, markStartX + markWidth, markStartY + markHeight);
            // 画标注
            canvas.drawRoundRect(rectF, markRounding, markRounding, markPaint);
            // The baseline is placed so that a text box of height textHeight sits vertically
            // centred in the label; subtracting fontMetrics.bottom moves from the box's bottom up
            // to the baseline.
            canvas.drawText(text, markStartX + markPadding, markStartY + markHeight - (markHeight - textHeight) / 2 - fontMetrics.bottom, textPaint);
            // The arrow is drawn near the right edge, inside markPadding and arrowPadding, and
            // centred vertically on arrowHeight.
            canvas.drawBitmap(arrowBitmap, markStartX + markWidth - markPadding - arrowPadding, markStartY + (markHeight - arrowHeight) / 2f, arrowPaint);

            addMarkRect(emitter, rectF);
        }

        // The second emission carries the finished labels; onComplete then ends the stream.
        emitter.onNext(bitmap);
        emitter.onComplete();
    }

    private synchronized void addMarkRect(ObservableEmitter emitter, RectF rectF) {
        if (!emitter.isDisposed()) {
            // Rects from a disposed render are dropped so the list only describes the current
            // answer.
            markRects.add(rectF);
        }
    }

    private void onMarksRendered(PrimeManualSmartpenUserAnswer userAnswer, Bitmap bitmap) throws Exception {
        this.markedBitmap = bitmap;
        // The shared list itself is handed over, not a copy, so the view sees rects added after
        // this call.
        markView.setData(bitmap, userAnswer.getMarkData(), markRects);
    }

    private static void logError(Throwable throwable) throws Exception {
        // Errors are only printed, and the view keeps whatever it was last given.
        throwable.printStackTrace();
    }

    public interface MarkClickListener {
        static MarkClickListener createClickListener(Context context,
                                   List<PrimeManualSmartpenUserAnswer.MarkData> markData, Teacher teacher) {
            MarkClickListener clickListener = (which, markDataItem) -> {
                showScoreDetail(markData, context, teacher, which, markDataItem);
            };
            return clickListener;
        }

        /**
         * Every mark entry, including the ones skipped when drawing, becomes a ScoreAnalysis whose
         * id is its index. The popup therefore lists all entries and opens at the tapped one.
         */
        static void showScoreDetail(List markData, Context context, Teacher teacher, int which, PrimeManualSmartpenUserAnswer.MarkData markDataItem) {
            List<ScoreAnalysis> list = new ArrayList<>();
            for (int i = 0; i < markData.size(); i++) {
                PrimeManualSmartpenUserAnswer.MarkData markDataItem0 = (PrimeManualSmartpenUserAnswer.MarkData) markData.get(i);
                ScoreAnalysis scoreAnalysis = new ScoreAnalysis();
                scoreAnalysis.id = i;
                scoreAnalysis.score = markDataItem0.score;
                scoreAnalysis.fullMark = markDataItem0.fullScore;
                scoreAnalysis.comment = markDataItem0.comment;
                list.add(scoreAnalysis);
            }
            // An index outside the list opens the popup at position "0".
            String position = which >= 0 && which < list.size() ? String.valueOf(list.get(which).id) : "0";
            ScoreAnalysisPopup.show(context, list, position, teacher, null);
        }

        void onClick(int which, PrimeManualSmartpenUserAnswer.MarkData markData);
    }

    public static class MarkView extends SubsamplingScaleImageView implements DebugLogger {
        private List<PrimeManualSmartpenUserAnswer.MarkData> markData;
        private List<RectF> markRects;
        private MarkClickListener clickListener;

        public MarkView(Context context) {
            super(context);
        }

        public MarkView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setMarkListener(MarkClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setData(Bitmap bitmap, List<PrimeManualSmartpenUserAnswer.MarkData> markData, List<RectF> markRects) {
            this.markData = markData;
            this.markRects = markRects;
            // The bitmap is shown through the scaling view, which handles zoom and pan of the
            // source image.
            setImage(ImageSource.cachedBitmap(bitmap));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // Hit-testing runs only on the initial touch-down and only when rects exist. The event
            // is always passed on to super, so zooming and panning keep working.
            if (action == MotionEvent.ACTION_DOWN && CollectionUtils2.isNotEmpty(markRects)) {
                float scale = getScale();
                float x = event.getX() / scale;
                // x and y are only used in the debug log below.
                float y = event.getY() / scale;

                // 标注区域是原图坐标, 需要把触摸点换算到原图
                PointF p = viewToSourceCoord(event.getX(), event.getY());

                // The first rect containing the point wins. The empty placeholder rects never
                // match, because RectF.contains requires a non-empty rect, so they only keep
                // indices aligned with markData.
                for (int i = 0; i < markRects.size(); i++) {
                    if (markRects.get(i).contains(p.x, p.y)) {
                        // Looking up markData by the rect index depends on renderMarks adding
                        // exactly one rect per mark entry, in order.
                        PrimeManualSmartpenUserAnswer.MarkData markItem = markData.get(i);
                        debug(String.format("click score:%s comment:%s", markItem.score, markItem.comment));
                        if (clickListener != null) {
                            clickListener.onClick(i, markItem);
                        }
                        break;
                    }
                }
                debug(String.format("onTouchEvent measureWidth:%s width:%s scale:%s x:%s y:%s", getMeasuredWidth(), getWidth(), scale, x, y));
            }
            return super.onTouchEvent(event);
        }
    }
}
