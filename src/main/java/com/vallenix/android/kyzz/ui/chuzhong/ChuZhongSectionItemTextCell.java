/*
 * Shows a section cell with a label, a content line and a book image. renderContent falls back to
 * the inherited contentHint, in the edit-hint colour, when the content is blank. renderImage first
 * tries a bundled asset named by the image id, then the BitmapCache entry for its remote URL. If
 * both miss, it shows a placeholder while an AsyncTask downloads the image into the cache, and
 * sets the image only if the task was not cancelled. cancel stops the most recent such task.
 */
package com.vallenix.android.kyzz.ui.chuzhong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.util.L;
import unnamed.StringUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.datasource.BitmapCache;
import com.vallenix.android.kyzz.ui.SectionItemCell;

import java.io.IOException;
import java.io.InputStream;

public class ChuZhongSectionItemTextCell extends SectionItemCell {

    @ViewId(R.id.text_label)
    protected TextView labelView;
    @ViewId(R.id.text_content)
    private TextView contentView;
    @ViewId(R.id.image_book)
    private ImageView bookView;

    public ChuZhongSectionItemTextCell(Context context) {
        super(context);
    }

    public ChuZhongSectionItemTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChuZhongSectionItemTextCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_chuzhong_section_item_text_cell;
    }

    public void renderLabel(final String label) {
        // Stores the label in the inherited field as well as displaying it.
        this.label = label;
        labelView.setText(label);
    }

    /**
     * Blank content with no hint clears the text and leaves its colour unchanged; non-blank
     * content is always shown in the hint colour.
     */
    public void renderContent(final String content) {
        if (StringUtils.isBlank(content)) {
            if (StringUtils.isNotBlank(contentHint)) {
                contentView.setText(contentHint);
                getThemePlugin().applyTextColor(contentView, R.color.text_edit_hint);
            } else {
                contentView.setText("");
            }
        } else {
            contentView.setText(content);
            getThemePlugin().applyTextColor(contentView, R.color.text_hint);
        }
    }

    public void renderImage(String imageId) {
        // A null id leaves the current image untouched.
        if(imageId != null) {
            try {
                // A missing asset makes open throw an IOException, which is logged, and the method
                // falls through to the cache and the network; an asset that decodes to null falls
                // through as well.
                InputStream is = getResources().getAssets().open(imageId);
                if(is != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if(bitmap != null) {
                        bookView.setImageBitmap(bitmap);
                        return;
                    }
                }
            }catch (IOException e) {
                L.e(this, e);
            }

            // The same URL string serves as the cache key for the lookup, the download and the
            // check after the download.
            final String imageUrl = ApeUrl.getChuzhongKeypointTreeImageUrl(imageId,"1.0.0");
            if(BitmapCache.getInstance().getBitmapIfExist(imageUrl)!= null) {
                bookView.setImageBitmap(BitmapCache.getInstance().getBitmapIfExist(imageUrl));
            }else{
                bookView.setImageResource(R.drawable.default_chuzhong_keypoint_tree_image_bg);
                // The background step only fills the cache and its return value is ignored;
                // onPostExecute then reads the cache on the UI thread. Only ApiException and
                // RequestAbortedException are caught and logged.
                task = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            BitmapCache.getInstance().getBitmapFromRemoteUrl(imageUrl);
                        } catch (ApiException e) {
                            L.e(this, e);
                        } catch (RequestAbortedException e) {
                            L.e(this, e);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        if (!isCancelled() && BitmapCache.getInstance().getBitmapIfExist(imageUrl) != null) {
                            bookView.setImageBitmap(BitmapCache.getInstance().getBitmapIfExist(imageUrl));
                        }
                    }
                }.execute();
            }
        }

    }
    /**
     * Holds only the latest download; each cache miss in renderImage overwrites it, so cancel
     * reaches only that task.
     */
    private AsyncTask task;
    public void cancel(){
        if(task != null){
            task.cancel(true);
        }
    }
}
