package com.vallenix.android.im.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its bitmap clipped to a circle centered in the view, with the smaller view side as
 * diameter.
 */
public class CircleImageView extends ImageView {

    // Bitmap which is set as ImageView's source
    private Bitmap image;
    // Shader which is using for drawing bitmap
    private BitmapShader shader;
    // Paint for drawing process
    private Paint paint;
    // Bitmap config
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;


    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initShader returns at once while no image is set, so shader and paint stay null until an
        // image setter runs. onDraw then draws nothing.
        initShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // If image is empty or its size is 0 - return
        if (image == null || shader == null || image.getHeight() == 0 || image.getWidth() == 0) {
            return;
        }

        updateShaderMatrix();

        paint.setShader(shader);
        // The radius is half the smaller side. A 200x120 view draws radius 60 around (100, 60).
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, Math.min(getWidth() / 2.0f, getHeight() / 2.0f), paint);
    }

    /**
     * Initialize shader and paint for drawing
     */
    private void initShader() {
        if (image == null) {
            return;
        }

        // CLAMP stretches the edge pixels past the bitmap bounds; the scaled image covers the
        // circle, so the circle shows none of them.
        shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        image = bitmap;
        initShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // A BitmapDrawable hands back its own bitmap. Other drawables are rendered into a new
        // bitmap.
        image = drawableToBitmap(drawable);
        initShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        image = drawableToBitmap(getDrawable());
        initShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        // A null uri clears the image
        image = (uri == null) ? null : drawableToBitmap(getDrawable());
        initShader();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Create empty bitmap for drawing
        Bitmap bitmap;
        try {
            // If drawable is not ColorDrawable - use its intrinsic size for bitmap
            if (!(drawable instanceof ColorDrawable)) {

                // Drawables without an intrinsic size report -1 here. createBitmap then throws,
                // and the catch below turns that into null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        BITMAP_CONFIG);
            } else {
                // If drawable is ColorDrawable - it has no intrinsic size, so bitmap's size is set as defaulft minimum size
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            }

            // Create canvas for drawing drawable on bitmap
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            // On failure image becomes null and nothing is drawn.
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Updates local bitmap matrix for correctly circle scaling
     */
    private void updateShaderMatrix() {
        if (image == null) {
            return;
        }

        // Minimum of width and height of imageView is calculated as circle diameter
        int imageMinimumSize = Math.min(getWidth(), getHeight());

        // If size of ImageView was not measured - minimumSize will be 0, so there's no point to draw
        if (imageMinimumSize == 0) {
            return;
        }

        // The image is scaled to cover the circle and centred in the view
        Matrix matrix = new Matrix();
        // The larger of both ratios sets the scale, and both axes use it to keep the aspect ratio. A
        // 400x300 image in a 200 px view scales by 2/3 to about 267x200.
        float scale = Math.max((float) imageMinimumSize / (float) image.getWidth(),
                (float) imageMinimumSize / (float) image.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - image.getWidth() * scale) / 2.0f,
                (getHeight() - image.getHeight() * scale) / 2.0f);
        shader.setLocalMatrix(matrix);
    }
}
