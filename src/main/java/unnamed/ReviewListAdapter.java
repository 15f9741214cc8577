/*
 * Shows up to two review rows in a RecyclerView, built from a ReviewData: one row for today's
 * words and one for all recited words. Each row shows a progress text and a fixed cover drawable
 * chosen by test type. Taps on the row and on the word-list control go to the constructor's
 * callbacks and are also reported to the Sensors Data tracker. The cover is drawn through a nested
 * Glide BitmapTransformation that centre-crops the image and rounds its corners.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.test.book.WordBook;
import com.vallenix.android.module.kaoyan.reciteword.test.review.ReviewData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ReviewViewHolder> {

    private final List<WordBook> books = new ArrayList<>();
    private final ValueConsumer<WordBook> onItemClick;
    private final ValueConsumer<WordBook> onToWordListClick;

    public ReviewListAdapter(ValueConsumer<WordBook> onItemClick, ValueConsumer<WordBook> onToWordListClick) {
        this.onItemClick = onItemClick;
        this.onToWordListClick = onToWordListClick;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Rebuilds the list with today's words first and all recited words second. Each is added only
     * when CollectionUtils2.isNotEmpty accepts it, so the list has zero, one or two rows.
     * reviewData itself must not be null.
     */
    public void setReviewData(ReviewData reviewData) {
        this.books.clear();
        if (CollectionUtils2.isNotEmpty(reviewData.getTodayWords())) {
            this.books.add(reviewData.getTodayWords());
        }
        if (CollectionUtils2.isNotEmpty(reviewData.getAllReciteWords())) {
            this.books.add(reviewData.getAllReciteWords());
        }
        notifyDataSetChanged();
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewViewHolder(parent, onItemClick, onToWordListClick);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        holder.bind(books.get(position));
    }

    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        private final ValueConsumer<WordBook> onItemClick;
        private final ValueConsumer<WordBook> onToWordListClick;

        public ReviewViewHolder(
                ViewGroup parent, ValueConsumer<WordBook> onItemClick, ValueConsumer<WordBook> onToWordListClick) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_reciteword_test_home_word_review_item, parent, false));
            this.onItemClick = onItemClick;
            this.onToWordListClick = onToWordListClick;
        }

        public void bind(WordBook item) {
            new ViewBinder(itemView)
                    .setText(R.id.book_schedule, String.format(
                            Locale.getDefault(),
                            "进度：%d/%d",
                            item.getTestedCnt(),
                            item.getTotalCnt()))
                    .setOnClickListener(R.id.root_view, v -> onRootClicked(item, v))
                    .setOnClickListener(R.id.to_word_list, v -> onToWordListClicked(item, v));
            ImageView imageView = itemView.findViewById(R.id.book_cover);
            // Uses the today-learn drawable when getTestType() returns 2, and the recite-word
            // drawable for any other value.
            ImageLoader.with(imageView)
                    .load(item.getTestType() == 2
                            ? R.drawable.kaoyan_reciteword_test_home_today_learn
                            : R.drawable.kaoyan_reciteword_test_home_recite_word)
                    .centerCrop()
                    .transform(new RoundedCornersTransformation(DensityUtils2.dp2px(10.0f)))
                    .into(imageView);
        }

        /**
         * The row callback runs only when CollectionUtils2.isNotEmpty accepts it, but the click is
         * tracked in every case.
         */
        private void onRootClicked(WordBook item, View v) {
            if (CollectionUtils2.isNotEmpty(onItemClick)) {
                onItemClick.accept(item);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onToWordListClicked(WordBook item, View v) {
            if (CollectionUtils2.isNotEmpty(onToWordListClick)) {
                onToWordListClick.accept(item);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * A Glide transformation that centre-crops the image to the requested size and then paints it
     * with rounded corners of the given pixel radius.
     */
    static class RoundedCornersTransformation extends BitmapTransformation {

        /**
         * 圆角的半径
         */
        private float radius = 0f;

        /**
         * The radius arrives as whole pixels, here from dp2px(10), and is stored as a float for
         * drawRoundRect.
         */
        public RoundedCornersTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The centre crop runs first, so the rounded shape is drawn on a bitmap already sized
            // to outWidth by outHeight.
            final Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            return applyRoundRect(pool, source);
        }

        private Bitmap applyRoundRect(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // A pooled ARGB_8888 bitmap of the same size is reused when Glide has one. Otherwise a
            // new bitmap is allocated.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The source is painted through a clamped BitmapShader, so any shape drawn with this
            // paint is filled with the image's own pixels.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            // 画出圆角矩形，但是这样画出来的图像，其四个角都会是圆角
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // Repaints everything from y = 100 pixels down to the bottom as a plain rectangle,
            // which squares off the bottom corners. With a radius under 100 pixels, only the top
            // two corners stay rounded.
            canvas.drawRect(new RectF(0, 100, source.getWidth(), source.getHeight()), paint);

            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) { }
    }

}
