/*
 * Builds a shareable image of a mind map. It inflates a layout holding the map, avatar, nickname
 * and QR code, and paints a solid background with a tiled, rotated watermark beneath the children.
 * The static factories construct the view on MainScheduler, then on IoScheduler bind the data,
 * stretch the map view to its full content size and capture the whole view as a bitmap.
 * createShareString also passes that bitmap to BitmapSaver and emits the returned string.
 */
package com.vallenix.android.module.zhaojiao.zjmind.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.mind.data.MindBean;
import com.vallenix.android.mind.widget.MindMapView;
import com.vallenix.android.module.zhaojiao.zjmind.R;

import unnamed.ViewBinder;
import unnamed.DimenUtils;
import unnamed.BitmapSaver;
import unnamed.ImageUtils3;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import unnamed.MainScheduler;
import io.reactivex.functions.Function;
import unnamed.IoScheduler;
import unnamed.AppInfo;

public class MindMapShareView extends FrameLayout {

    private MindMapView mindMapView;
    private ImageView avatarView;
    private TextView nickView;
    private ImageView qrView;
    /**
     * Angle in degrees that each watermark tile's text is rotated by, about the tile centre.
     */
    private int rotation = 30;
    private Paint paint;
    /**
     * Fraction of the tile side by which the watermark baseline is raised above centre.
     */
    private float textOffsetRatio = 0.022f;
    private float imgRatio = 0.389f;
    private float gapRatio = 0.0389f;
    /**
     * Replaced in initView by the app name followed by "app".
     */
    private String watermarkText = "示例应用app";

    public MindMapShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MindMapShareView(@NonNull Context context) {
        this(context, null);
    }

    public MindMapShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.zjmind_share_view, this, true);
        mindMapView = rootView.findViewById(R.id.viewMindMap);
        avatarView = rootView.findViewById(R.id.viewAvator);
        qrView = rootView.findViewById(R.id.viewQr);
        nickView = rootView.findViewById(R.id.viewNick);
        // Centred alignment lets drawText take the tile's horizontal midpoint as x. The colour
        // uses the #AARRGGBB form, so the text is semi-transparent.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#666e7887"));
        watermarkText = String.format("%sapp", AppInfo.getInstance().getName());
        new ViewBinder(this)
                .setText(R.id.viewQrInfo, (CharSequence) String.format("扫码下载%sapp\n获取更多思维导图", AppInfo.getInstance().getName()));
    }

    public void setImgRatio(float ir) {
        this.imgRatio = ir;
    }

    /**
     * The watermark is drawn before super.dispatchDraw so that the child views paint over it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawWatermark(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawWatermark(Canvas canvas) {
        // Fills the entire canvas first, so the watermark and children sit on a solid background.
        canvas.drawColor(Color.parseColor("#EDF4FA"));
        int width = getWidth();
        int height = getHeight();
        // 单份水印为边长w的正方形
        int w = DimenUtils.dpToPx(80);
        paint.setTextSize(DimenUtils.dpToPx(10));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // With w at 240 px, x is 120. y is 120 minus the font's bottom extent minus 0.022 * 240 ≈
        // 5.3 px, which places the text just above the tile centre.
        float x = (w / 2);
        float y = (w / 2) - fontMetrics.bottom - textOffsetRatio * w;

        Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // 调整画布为向右向下倾斜
        c.rotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        c.drawText(watermarkText, x, y, paint);
        int lines = 0;
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // 平铺水印,多铺一行一列以覆盖整个视图
        while ((lines - 1) * w < height) {
            int columns = 0;
            while (((columns - 1) * w) < width) {
                canvas.drawBitmap(bitmap, columns * w, lines * w, paint);
                columns++;
            }
            lines++;
        }
        // The tile is recycled only after every draw, and a new tile is created on each
        // dispatchDraw.
        bitmap.recycle();
    }

    /**
     * Binds the data, then sets the map view's layout size to its content width and height
     * truncated to int. It captures the view afterwards, so the map is not clipped to its layout
     * size. The cast requires the map view's parent in the layout to be a ConstraintLayout.
     */
    private Bitmap renderToBitmap(MindBean mindBean,
            String qr,
            String headurl,
            String name) {
        bindData(mindBean, qr, headurl, name);
        float w = mindMapView.getMindMapwidth();
        float h = mindMapView.getMindMapHeight();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mindMapView.getLayoutParams();
        params.width = (int) w;
        params.height = (int) h;
        mindMapView.setLayoutParams(params);
        return ImageUtils3.captureView(this);
    }

    private void bindData(MindBean mindBean,
            String qr,
            String headurl,
            String name) {
        mindMapView.setDatas(mindBean, true, false);
        // Images are applied only when loading returns non-null, so on failure the layout's
        // default image stays in place.
        Drawable drawable = ImageUtils3.loadDrawable(getContext(), qr, 40f, 40f);
        if (drawable != null) {
            qrView.setImageDrawable(drawable);
        }
        drawable = ImageUtils3.loadDrawable(getContext(), headurl, 30f, 30f, true);
        if (drawable != null) {
            avatarView.setImageDrawable(drawable);
        }
        nickView.setText(name);
    }

    /**
     * Nothing runs until subscription. The view is constructed on MainScheduler, and rendering and
     * capture happen in map on IoScheduler. The raw Function casts each item and delegates to
     * createBitmap.
     */
    public static Observable<Bitmap> createShareBitmap(
            Context context,
            MindBean mindBean,
            String qr,
            String headurl,
            String name) {
        return Observable.create(new ObservableOnSubscribe<MindMapShareView>() {
            @Override
            public void subscribe(ObservableEmitter<MindMapShareView> emitter) {
                emitter.onNext(
                        new MindMapShareView(context));
            }
        }).subscribeOn(MainScheduler.get()).observeOn(IoScheduler.get()).map(new Function() {
            public Bitmap createBitmap(MindMapShareView shareView) throws Exception {
                return shareView.renderToBitmap(mindBean,
                        qr,
                        headurl,
                        name);
            }

            @Override
            public Object apply(Object o) throws Exception {
                return createBitmap((MindMapShareView) o);
            }
        });
    }

    /**
     * Same pipeline as createShareBitmap, except that the captured bitmap goes to
     * BitmapSaver.saveBitmap and its String result is emitted.
     */
    public static Observable<String> createShareString(
            Context context,
            MindBean mindBean,
            String qr,
            String headurl,
            String name) {
        return Observable.create(new ObservableOnSubscribe<MindMapShareView>() {
            @Override
            public void subscribe(ObservableEmitter<MindMapShareView> emitter) {
                emitter.onNext(
                        new MindMapShareView(context));
            }
        }).subscribeOn(MainScheduler.get()).observeOn(IoScheduler.get()).map(new Function() {
            public String createString(MindMapShareView shareView) {
                return BitmapSaver.saveBitmap(shareView.renderToBitmap(mindBean,
                        qr,
                        headurl,
                        name));
            }

            @Override
            public Object apply(Object o) throws Exception {
                return createString((MindMapShareView) o);
            }
        });
    }
}
