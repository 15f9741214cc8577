/*
 * Measures the soft keyboard height with an invisible popup of zero width and full height, whose
 * adjust-resize input mode lets the keyboard shrink its visible frame. On each layout pass in
 * portrait, it compares the frame's bottom with the largest bottom seen so far and reports the
 * difference to the listener. Call show to attach the popup and detach to stop listening.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class KeyboardHeightPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private View layoutView;
    private Window window;
    protected OnHeightChangedListener listener;
    /**
     * Largest visible-frame bottom seen so far, taken as the bottom with the keyboard closed; it
     * starts at 0 and only grows.
     */
    private int maxBottom;

    public KeyboardHeightPopup(Window activity) {
        super(activity.getContext());
        this.window = activity;
        layoutView = new View(activity.getContext());
        setContentView(layoutView);
        layoutView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void detach() {
        layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }


    public KeyboardHeightPopup show() {
        if (!isShowing()) {
            final View decor = window.getDecorView();
            // Showing is posted to the decor view because showAtLocation needs the window token of
            // an attached view.
            decor.post(new Runnable() {
                @Override
                public void run() {
                    showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
                }
            });
        }
        return this;
    }


    public KeyboardHeightPopup setListener(OnHeightChangedListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        layoutView.getWindowVisibleDisplayFrame(rect);
        // Landscape passes report nothing and leave maxBottom unchanged.
        if (getContentView().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //获取最大的bottom
            if (rect.bottom > maxBottom) {
                maxBottom = rect.bottom;
            }
            // Example: with maxBottom 2000 and a frame bottom of 1200 while the keyboard is open,
            // the listener gets 800; when the bottom returns to 2000 it gets 0. The listener is
            // called on every portrait layout pass, even when the height is unchanged.
            int nKeyboardHeight = maxBottom - (rect.bottom);
            if (listener != null) {
                listener.onHeightChanged(nKeyboardHeight);
            }

        }
    }

    public interface OnHeightChangedListener {
        void onHeightChanged(int height);
    }

}
