/*
 * Parses a UBB string into paragraphs and stacks one FUbbParagraphView per paragraph vertically,
 * each measured at the full width. The calls go setUbb, then the optional setTextSize and
 * setLineSpace, then render, which rebuilds the children. Size and spacing are copied into each
 * child at that moment, so later setters take effect only on the next render. While a child
 * measures, it calls back requestBitmap. That method fills bitmaps from drawLabel, from a
 * process-wide cache or from a two-thread background loader, and relays out the waiting paragraphs
 * when a download arrives. loadingUrls and waitingGlyphs are changed from onMeasure and from the
 * Runnable posted back to the UI thread, never from the loader thread.
 */
package com.vallenix.android.common.ubb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.misc.FbBitmapCache;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.ubb.renderer.FBitmapGlyph;
import com.vallenix.android.common.ubb.renderer.FElement;
import com.vallenix.android.common.ubb.renderer.FFormulaSpan;
import com.vallenix.android.common.ubb.renderer.FImageSpan;
import com.vallenix.android.common.ubb.renderer.FLabelSpan;
import com.vallenix.android.common.ubb.renderer.FParagraph;
import com.vallenix.android.common.ubb.renderer.FUbbParser;
import com.vallenix.android.common.ubb.renderer.UbbConst;
import com.vallenix.android.theme.ThemePlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import unnamed.HttpClientManager;

/**
 * Shows UBB text: setUbb() then render() parse it into paragraphs, one FUbbParagraphView child
 * each, stacked with the line space above each. Images and formulas are fetched from the urls
 * the subclass builds for them and drawn once they come; labels are drawn by the subclass. A tap
 * on an image, formula or link reaches onClick().
 */
public abstract class FUbbView extends ViewGroup implements IThemable {

    /**
     * These are static, so the two loader threads and the cache are shared by every FUbbView in
     * the process; a bitmap fetched for one view is a cache hit for the next.
     */
    private static final ExecutorService BITMAP_LOADER = Executors.newFixedThreadPool(2);
    private static final FbBitmapCache BITMAP_CACHE = new FbBitmapCache();
    private static final int NIGHT_TEXT_COLOR = 0xff8a9095;

    private String ubb;
    private float textSize;
    private float lineSpace;
    /**
     * URLs with a fetch in flight. A second request for one of them only queues its glyph in
     * waitingGlyphs instead of fetching again.
     */
    private final Set<String> loadingUrls = new HashSet<>();
    /**
     * Glyphs that asked for a URL while it was already loading, each paired with the view to relay
     * out. The first requester is not in this list; the loader task holds it.
     */
    private final Map<String, List<Pair<FBitmapGlyph, FUbbParagraphView>>> waitingGlyphs = new HashMap<>();

    public FUbbView(Context context) {
        super(context);
    }

    public FUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FUbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setUbb(String ubb) {
        this.ubb = ubb;
    }

    /** The text colour for the current theme. */
    public int getTextColor() {
        return isThemeEnable() && getThemePlugin().getCurrentTheme() == ThemePlugin.THEME.NIGHT
                ? NIGHT_TEXT_COLOR : UbbConst.DEFAULT_TEXT_COLOR;
    }

    /** Lays the UBB text out anew, one paragraph view each, with the highlights given drawn. */
    public void render(HighlightAreas highlightAreas) {
        removeAllViews();
        // A textSize of 0 or below means none was set, and the default is used instead.
        // requestBitmap applies the same rule to pick the formula font size.
        int size = (int) (textSize > 0 ? textSize : UbbConst.DEFAULT_TEXT_SIZE);
        List<FParagraph> paragraphs = FUbbParser.parse(ubb);
        // A running total of blocks in earlier paragraphs. It gives each child the offset that
        // turns its local block indexes into view-wide ones; for example, paragraphs of 5 and 3
        // blocks give the third paragraph an offset of 8.
        int blockNumBefore = 0;
        for (int i = 0; i < paragraphs.size(); i++) {
            FParagraph paragraph = paragraphs.get(i);
            FUbbParagraphView paragraphView = new FUbbParagraphView(getContext(), this, paragraph, i, blockNumBefore);
            paragraphView.setTextSize(size);
            paragraphView.setLineSpace(lineSpace);
            paragraphView.setHighlightAreas(highlightAreas);
            addView(paragraphView);
            blockNumBefore += paragraph.getBlockNum();
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Uses the same width fallback as the children. Each child is then measured at exactly
        // that width with unlimited height.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        float height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            // lineSpace is added once above each child, as onLayout does; each child also adds
            // lineSpace above its own lines. With lineSpace 6 and children 40 and 50 tall, the
            // total is 6+40+6+50 = 102.
            height += lineSpace + child.getMeasuredHeight();
        }
        // resolveSize applies an exact or at-most height set by the parent.
        setMeasuredDimension(width, resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Follows the same sum as onMeasure. top stays a float and is only truncated when passed
        // to layout, so fractional line spaces do not pile up rounding error.
        float top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            top += lineSpace;
            child.layout(0, (int) top, child.getMeasuredWidth(), (int) top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    /**
     * Gives the glyph its bitmap: a label's is drawn at once; an image's or formula's is taken
     * from the cache, or fetched in the background, after which the paragraph is laid out again.
     */
    void requestBitmap(final FBitmapGlyph glyph, final FUbbParagraphView paragraphView) {
        // Labels need no URL. They are drawn synchronously here, so the layout that follows in the
        // caller already sees their size.
        if (glyph instanceof FLabelSpan) {
            FLabelSpan label = (FLabelSpan) glyph;
            glyph.setBitmap(drawLabel(label.getLabel(), label.getBackgroundResourceId()));
            return;
        }
        final String url;
        if (glyph instanceof FImageSpan) {
            FImageSpan image = (FImageSpan) glyph;
            url = getImageUrl(image.getImageId(), image.getWidth(), image.getHeight());
        } else if (glyph instanceof FFormulaSpan) {
            url = getFormulaUrl(((FFormulaSpan) glyph).getLatex(),
                    (int) (textSize > 0 ? textSize : UbbConst.DEFAULT_TEXT_SIZE));
        } else {
            return;
        }
        // A null URL leaves the glyph without a bitmap. It is requested again the next time its
        // paragraph is measured, because onMeasure asks for every glyph whose bitmap is still
        // null.
        if (url == null) {
            return;
        }
        // A cache hit sets the bitmap synchronously, and the calling onMeasure lays out after this
        // returns, so no extra relayout is needed.
        Bitmap cached = BITMAP_CACHE.getBitmapIfExist(url);
        if (cached != null) {
            glyph.setBitmap(cached);
            return;
        }
        // Set.add returns false when the URL is already loading. The glyph then waits for that
        // fetch instead of starting another.
        if (!loadingUrls.add(url)) {
            List<Pair<FBitmapGlyph, FUbbParagraphView>> waiting = waitingGlyphs.get(url);
            if (waiting == null) {
                waiting = new ArrayList<>();
                waitingGlyphs.put(url, waiting);
            }
            waiting.add(new Pair<>(glyph, paragraphView));
            return;
        }
        // The fetch runs on a loader thread. The result comes back through post, so the glyphs,
        // the two collections and the views are changed only on the UI thread.
        BITMAP_LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The URL is released even when the fetch failed, so a later measure can
                        // retry it. Glyphs that waited on a failed fetch are dropped without a
                        // bitmap and ask again only when their paragraph is next measured.
                        loadingUrls.remove(url);
                        List<Pair<FBitmapGlyph, FUbbParagraphView>> waiting = waitingGlyphs.remove(url);
                        if (bitmap != null) {
                            BITMAP_CACHE.put(url, bitmap);
                            glyph.setBitmap(bitmap);
                            // The bitmap changes the glyph's size. This relayout makes onMeasure
                            // find the bitmap set and lay the paragraph out again.
                            paragraphView.requestLayout();
                            paragraphView.invalidate();
                            if (waiting != null) {
                                for (Pair<FBitmapGlyph, FUbbParagraphView> pair : waiting) {
                                    pair.first.setBitmap(bitmap);
                                    pair.second.requestLayout();
                                    pair.second.invalidate();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /** Through the app's shared HTTP client, so the image request gets the app's handling. */
    private static Bitmap loadBitmap(String url) {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response after decoding. A status outside 2xx, an
        // exception or bytes that BitmapFactory cannot decode all give null.
        try (Response response = HttpClientManager.getInstance().getClient().newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null
                    ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returning null leaves the image without a bitmap.
     */
    protected abstract String getImageUrl(String imageId, int width, int height);

    /**
     * fontSize is the view's text size in pixels, or the default when none is set; returning null
     * leaves the formula without a bitmap.
     */
    protected abstract String getFormulaUrl(String latex, int fontSize);

    /** The label's text drawn on its background, as one bitmap. */
    protected abstract Bitmap drawLabel(String label, int backgroundResourceId);

    /** A tap on an image, formula or link. */
    protected void onClick(FElement fElement) {
    }

    @Override
    public void applyTheme() {
        invalidate();
    }

    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
