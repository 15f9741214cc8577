/*
 * Saves a view as a picture with a header band drawn above it. The band shows the name and the
 * word, the word in a rounded gradient label over a decorative background, and the view itself is
 * drawn below. The bitmap is written as a JPEG into the public Pictures directory. A media-scan
 * broadcast follows, and a toast reports success or failure.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.jingpinban.R;

import java.io.File;

public class WordCardSaver {

    public static void saveWordCard(View rootView, String name, String word) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // rootView must already be laid out: its width and height size the bitmap, and
        // Bitmap.createBitmap rejects a zero width.
        float centerX = rootView.getWidth() / 2f;

        paint.setTextSize(DensityUtils2.sp2px(14));
        Rect wordBounds = new Rect();
        paint.getTextBounds(word, 0, word.length(), wordBounds);
        int wordPadding = DensityUtils2.dp2px(20);
        float wordBottomY = DensityUtils2.dp2px(97);
        // Label geometry, traced at 1px per dp with a word 14px tall. The top is 97 - 6 - 7 = 84
        // and the bottom 97 + 12 + 7 = 116, so extraHeight is 116 + 15 = 131. The label spans the
        // word's width plus 20dp on each side, centred.
        float wordTopY = wordBottomY - DensityUtils2.dp2px(6) - wordBounds.height() / 2f;
        float wordLeftX = centerX - wordPadding - wordBounds.width() / 2f;
        float wordRightX = centerX + wordPadding + wordBounds.width() / 2f;

        RectF wordRectF = new RectF(
                wordLeftX,
                wordTopY,
                wordRightX,
                wordBottomY + DensityUtils2.dp2px(12) + wordBounds.height() / 2f);

        int extraHeight = (int) (wordRectF.bottom + DensityUtils2.dp2px(15));

        Bitmap bitmap = Bitmap.createBitmap(
                rootView.getWidth(),
                rootView.getHeight() + extraHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xfff0f6ff);

        Bitmap bg = BitmapFactory.decodeResource(
                AppContext.getApp().getResources(),
                R.drawable.jpb_word_card_bg);
        Matrix matrix = new Matrix();
        // The first copy of the background is aligned to the right edge at the top.
        matrix.setTranslate(rootView.getWidth() - bg.getWidth(), 0f);
        canvas.drawBitmap(bg, matrix, paint);
        matrix.reset();
        // Mirroring about the bitmap's centre moves the flipped copy to the opposite side; it is
        // then shifted left by a third of the width.
        matrix.postScale(-1f, 1f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        // 水平镜像后再画一次背景图，顶部与单词标签对齐
        matrix.postTranslate(-bitmap.getWidth() / 3f, wordTopY);
        canvas.drawBitmap(bg, matrix, paint);

        paint.setTextSize(DensityUtils2.sp2px(24));
        paint.setColor(ColorResolver.getColor(R.color.fb_black));
        canvas.drawText(name, centerX, DensityUtils2.dp2px(70), paint);

        // The gradient runs from x 0 to the label's right edge and is mirrored beyond it.
        paint.setShader(new LinearGradient(0, 0, wordRectF.right, 0,
                0xff6fb3fe, 0xff3c7cfc,
                Shader.TileMode.MIRROR));
        canvas.drawRoundRect(
                wordRectF,
                DensityUtils2.dp2px(16),
                DensityUtils2.dp2px(16),
                paint);

        // The shader is cleared before drawing the word; otherwise the text would be painted with
        // the gradient instead of white.
        paint.setShader(null);
        paint.setColor(0xffffffff);
        paint.setTextSize(DensityUtils2.sp2px(14));
        // Baseline at 97dp plus half the text height, which is 104 in the example above.
        canvas.drawText(word, centerX, wordBottomY + wordBounds.height() / 2f, paint);

        // Shifting the canvas down by extraHeight places the view below the header band.
        canvas.translate(0, extraHeight);
        rootView.draw(canvas);

        // The name is the word plus the current time in milliseconds, so saving the same word
        // again makes a new file.
        File targetFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                word + "-" + System.currentTimeMillis() + ".jpg");
        if (!ImageUtils.save(bitmap, targetFile, Bitmap.CompressFormat.JPEG)) {
            ToastUtils.showShort("保存失败");
            return;
        }

        // The scan broadcast makes the new file appear in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(targetFile));
        AppContext.getApp().sendBroadcast(intent);

        ToastUtils.showShort("文件已保存到相册");
    }
}
