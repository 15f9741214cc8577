/*
 * Gives the older screens static shortcuts for common UI work and keeps no state between calls.
 * Most methods only forward to UiHelper, so toasts, dp and sp sizing, and the empty and progress
 * views behave as that helper does. The rest call Android APIs directly: window flags, the current
 * activity's fragment manager, an EditText's text and cursor, text size, list footers, a view's
 * position on screen, and drawing text into a bitmap.
 */
package com.vallenix.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.common.R;

import unnamed.AppRuntime;
import unnamed.UiHelper;

/**
 * The older screens' UI helpers: toasts, sizes, empty and progress views, list footers and the
 * keep-screen-on flag.
 */
public class UIUtils {

    public static void toast(int resId) {
        UiHelper.showToast(resId);
    }

    public static void toast(String text) {
        UiHelper.showToast(text);
    }

    public static void toast(Context context, int resId) {
        UiHelper.showToast(context, resId);
    }

    public static void toast(Context context, String text) {
        UiHelper.showToast(context, text);
    }

    /**
     * Same conversion as dp2px; both names go to UiHelper.dpToPx.
     */
    public static int dip2pix(float dp) {
        return UiHelper.dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return UiHelper.dpToPx(dp);
    }

    public static int sp2pix(float sp) {
        return UiHelper.spToPx(sp);
    }

    public static void showView(View view) {
        UiHelper.showView(view);
    }

    public static void hideView(View view) {
        UiHelper.hideView(view);
    }

    public static void showEmptyView(ViewGroup parent, String tip) {
        UiHelper.showEmptyView(parent, tip);
    }

    public static void dismissEmptyView(ViewGroup parent) {
        UiHelper.hideEmptyView(parent);
    }

    /**
     * With opaque set, the progress view hides what is under it behind the window background.
     */
    public static void showProgressView(ViewGroup parent, boolean opaque) {
        // The colour resource passed here is the progress view's background: the window background
        // colour when opaque, otherwise the platform's transparent colour; the second argument is
        // left null.
        UiHelper.showProgress(parent, null, opaque ? R.color.bg_window : android.R.color.transparent);
    }

    public static void dismissProgressView(ViewGroup parent) {
        UiHelper.hideProgress(parent);
    }

    /**
     * The flag stays on the window until clearScreenOnFlag removes it, so calls to the two methods
     * should be paired.
     */
    public static void setScreenOnFlag(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearScreenOnFlag(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Removes the fragment with that tag from the screen in front, playing the exit animation.
     */
    public static void removeFragmentWithAnimation(String tag, int exitAnimRes) {
        // The activity is fetched from AppRuntime at call time, so this must run while a
        // FragmentActivity is current; if it is null, the next line throws a NullPointerException.
        FragmentActivity activity = AppRuntime.getInstance().getActivity();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            // An enter animation of 0 means none. commitAllowingStateLoss lets the removal go
            // through even after the activity's state has been saved, where commit would throw.
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(0, exitAnimRes)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /** Sets the text and puts the cursor after it. */
    public static void setTextAndCursor(EditText editText, String text) {
        editText.setText(text);
        // The cursor position is read back from the EditText rather than from text, so a null text
        // still gives position 0.
        editText.setSelection(editText.getText().length());
    }

    public static void setTextSizeById(TextView textView, int dimenResId) {
        // getDimension already returns density-scaled pixels, so the unit must be PX; passing SP
        // here would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(dimenResId));
    }

    public static void setTextSizeBySp(TextView textView, int sp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Adds an empty footer of that height in pixels below the list's rows. */
    public static void addEmptyFooter(ListView listView, int height) {
        View footer = new View(listView.getContext());
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The footer is added with no data and as not selectable, so taps on the spacer do
        // nothing.
        listView.addFooterView(footer, null, false);
    }

    public static void addFooterSpace(ListView listView, int height) {
        addEmptyFooter(listView, height);
    }

    /** The x of the view's centre on screen. */
    public static int getLocationCenterX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // location[0] is the view's left edge on screen. For example, a left edge of 100 and a
        // width of 51 give 100 + 25 = 125, because the division rounds down.
        return location[0] + view.getWidth() / 2;
    }

    /**
     * Draws the text in the colour and pixel size given over the background, which is sized to
     * the text plus the paddings.
     */
    public static Bitmap createTextBitmap(Drawable background, String text, int fontColor, int fontSize,
                                          int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fontColor);
        paint.setTextSize(fontSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textWidth = (int) Math.ceil(paint.measureText(text));
        // ascent is negative, so descent - ascent is the full line height. For example, ascent
        // -28.5 and descent 7.2 give ceil(35.7) = 36.
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        // Math.max keeps both sizes at least 1, because createBitmap rejects a zero width or
        // height, as empty text with no padding would give.
        int width = Math.max(1, textWidth + paddingLeft + paddingRight);
        int height = Math.max(1, textHeight + paddingTop + paddingBottom);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        // drawText takes the baseline as y, so paddingTop - ascent puts the top of the text
        // exactly at paddingTop. For example, paddingTop 4 and ascent -28.5 give a baseline at
        // 32.5.
        canvas.drawText(text, paddingLeft, paddingTop - metrics.ascent, paint);
        return bitmap;
    }
}
