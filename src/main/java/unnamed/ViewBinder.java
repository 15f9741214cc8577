/*
 * Wraps one root view and looks each target view up by id on every call, without caching. Most
 * setters come in several names that all end in one core method, for example all the click names
 * in setOnClickListener, so a change to a core method changes every alias. Image URLs go through
 * Glide, whose request is tied to the target view.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Sets text, visibility, images and clicks on the views under a root view, by id. Every setter returns this
 * binder, so calls chain.
 */
public class ViewBinder {

    /**
     * All lookups are relative to this root; a view outside it cannot be reached.
     */
    private final View root;

    public ViewBinder(View root) {
        this.root = root;
    }

    public static ViewBinder with(View root) {
        return new ViewBinder(root);
    }

    /**
     * The cast is unchecked: a wrong type only fails where the caller uses it, as
     * ClassCastException. An absent id gives null, and then every setter below throws
     * NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) root.findViewById(id);
    }

    public <T extends View> T findView(int id) {
        return getView(id);
    }

    public <T extends View> T find(int id) {
        return getView(id);
    }

    /**
     * The view must be a TextView or a subclass (Button, EditText); another type throws
     * ClassCastException.
     */
    public ViewBinder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public ViewBinder setContentDescription(int id, CharSequence description) {
        getView(id).setContentDescription(description);
        return this;
    }

    public ViewBinder setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
        return this;
    }

    public ViewBinder setBackgroundColor(int id, int color) {
        getView(id).setBackgroundColor(color);
        return this;
    }

    public ViewBinder setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    /** true shows the view, false hides it (GONE). */
    public ViewBinder setVisibility(int id, boolean visible) {
        // false gives GONE, not INVISIBLE, so the view also gives up its layout space.
        return setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public ViewBinder setVisible(int id, boolean visible) {
        return setVisibility(id, visible);
    }

    public ViewBinder setVisible(int id, int visibility) {
        return setVisibility(id, visibility);
    }

    public ViewBinder text(int id, CharSequence text) {
        return setText(id, text);
    }

    public ViewBinder visibility(int id, int visibility) {
        return setVisibility(id, visibility);
    }

    public ViewBinder setTypeface(int id, Typeface typeface) {
        ((TextView) getView(id)).setTypeface(typeface);
        return this;
    }

    /** style is a Typeface style, e.g. Typeface.BOLD. */
    public ViewBinder setTypeface(int id, int style) {
        // Uses the default font in the given style, which replaces any custom typeface set before.
        return setTypeface(id, Typeface.defaultFromStyle(style));
    }

    public ViewBinder setSelected(int id, boolean selected) {
        getView(id).setSelected(selected);
        return this;
    }

    /**
     * The view must implement Checkable, as CheckBox, Switch or CheckedTextView do.
     */
    public ViewBinder setChecked(int id, boolean checked) {
        ((Checkable) getView(id)).setChecked(checked);
        return this;
    }

    /** An image view's image, or a text's icon before its text (a word's frequency line carries both). */
    public ViewBinder setImageRes(int id, int resId) {
        // Button is a TextView too, so a button takes this branch and gets a start drawable, not a
        // background.
        View view = getView(id);
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
            return this;
        }
        // Any view that is not a TextView must be an ImageView, or the cast throws.
        return setImageResource(id, resId);
    }

    public ViewBinder setBackgroundRes(int id, int resId) {
        return setBackgroundResource(id, resId);
    }

    public ViewBinder setEnabled(int id, boolean enabled) {
        getView(id).setEnabled(enabled);
        return this;
    }

    public ViewBinder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public ViewBinder setImage(int id, int resId) {
        return setImageResource(id, resId);
    }

    public ViewBinder setImage(int id, String url) {
        return loadImage(id, url);
    }

    public ViewBinder setImage(int id, String url, int placeholder) {
        return loadImage(id, url, placeholder);
    }

    public ViewBinder setImageUrl(int id, String url) {
        return loadImage(id, url);
    }

    /** Loads the image at url into the ImageView; a null url clears it. */
    public ViewBinder loadImage(int id, String url) {
        ImageView imageView = getView(id);
        // Calling into again on the same view cancels the earlier request, so a reused list row
        // does not show a stale image.
        Glide.with(imageView).load(url).into(imageView);
        return this;
    }

    /** Loads the image at url, showing placeholder while it loads and when there is none. */
    public ViewBinder loadImage(int id, String url, int placeholder) {
        ImageView imageView = getView(id);
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
        // placeholder covers the wait, error a failed load, and fallback a null url.
        request.placeholder(placeholder).error(placeholder).fallback(placeholder).into(imageView);
        return this;
    }

    /** As loadImage with a placeholder; circle crops the image to a circle. */
    public ViewBinder loadImage(int id, String url, int placeholder, boolean circle) {
        ImageView imageView = getView(id);
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
        if (circle) {
            // circleCrop returns a new builder, so the result must be kept.
            request = request.circleCrop();
        }
        request.placeholder(placeholder).error(placeholder).fallback(placeholder).into(imageView);
        return this;
    }

    public ViewBinder setBackgroundResource(int id, int resId) {
        getView(id).setBackgroundResource(resId);
        return this;
    }

    /**
     * Despite the name this sets the background, not an ImageView's image.
     */
    public ViewBinder setDrawable(int id, int resId) {
        return setBackgroundResource(id, resId);
    }

    /** The same as {@link #setBackgroundResource}. */
    public ViewBinder setBackground(int id, int resId) {
        return setBackgroundResource(id, resId);
    }

    public ViewBinder setBackground(int id, Drawable drawable) {
        getView(id).setBackground(drawable);
        return this;
    }

    /**
     * All the click aliases end here; a null listener removes the click handler.
     */
    public ViewBinder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public ViewBinder setOnClick(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public ViewBinder setClickListener(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public ViewBinder setClick(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public ViewBinder bindClick(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public ViewBinder onClick(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public ViewBinder click(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }
}
