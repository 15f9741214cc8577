/*
 * Loads remote images as drawables through ImageLoader and renders views into bitmaps.
 * loadDrawable blocks until the image arrives and can crop it to a circle. Both captureView
 * overloads measure, lay out and draw a view onto a new ARGB_8888 bitmap: one at a fixed size and
 * one at the view's own size.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ImageUtils3 {
    public static Drawable loadDrawable(Context context, String url, float width, float height) {
        return loadDrawable(context, url, width, height, false);
    }

    public static Drawable loadDrawable(Context context, String url, float width, float height,
                                        boolean isTransform) {
        if (url == null) {
            return null;
        }
        // Width and height come in dp and are turned into pixels with truncation: 48 dp at density
        // 2.75 gives 132 px.
        int screenWidth = (int) (width * context.getResources().getDisplayMetrics().density);
        int screenHeight = (int) (height * context.getResources().getDisplayMetrics().density);
        // get() waits on the calling thread for the load, and any failure, an interrupt included,
        // returns null.
        try {
            if (isTransform) {
                return ImageLoader.with(context)
                        .asDrawable()
                        .apply(ImageOptions.bitmapTransform(new CircleCrop()))
                        .load(url)
                        .submit(screenWidth, screenHeight)
                        .get();
            }
            return ImageLoader.with(context)
                    .asDrawable()
                    .load(url)
                    .submit(screenWidth, screenHeight)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把布局变成一个Bitmap
     */
    public static Bitmap captureView(final View view, final int width, final int height) {
        //关键代码，测量指定view的大小
        view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        );
        //发送位置和尺寸到View及其所有的子View
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // Both measure specs were EXACTLY, so the view was laid out at width by height pixels and
        // fills this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(
                width, height, Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    //将布局转换成bitmap
    public static Bitmap captureView(final View view) {
        // UNSPECIFIED lets the view choose its own size. A view that measures to zero in either
        // dimension makes createBitmap throw IllegalArgumentException.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }
}
