/*
 * Runs a guide on one dialog, with its state held in the dialog, the layer list and the index of
 * the layer shown. show builds the dialog and draws layer 0. Each tap calls next, which reports
 * the finished layer and then either redraws the same frame with the following layer or closes.
 * The listener hears onShow for each layer drawn, a layer-level onDismiss for each layer finished,
 * and the argument-less onDismiss when the window goes.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.vallenix.android.ui.guide.GuideMaskView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows guide layers one at a time in a full-screen dialog: a dimmed mask with the layer's
 * highlight hole, and the layer's views over it. A tap moves on to the next layer; after the last
 * the dialog closes.
 */
public class AnswerPopup {

    /**
     * Translucent black in ARGB, used when show is given no color.
     */
    private static final int DEFAULT_MASK_COLOR = 0x99000000;

    private final Activity activity;
    private GuideDialogListener listener;
    private Dialog dialog;
    private List<GuideLayer> layers;
    /**
     * Position in layers of the layer now drawn. Each fresh show resets it to 0.
     */
    private int index;
    private int maskColor = DEFAULT_MASK_COLOR;

    public AnswerPopup(Activity activity) {
        this.activity = activity;
    }

    public void setListener(GuideDialogListener listener) {
        this.listener = listener;
    }

    public void show(List<GuideLayer> layers) {
        show(layers, DEFAULT_MASK_COLOR);
    }

    public void show(List<GuideLayer> layers, int maskColor) {
        // Nothing is shown for null or empty layers, or when the activity is missing or finishing.
        if (layers == null || layers.isEmpty() || activity == null || activity.isFinishing()) {
            return;
        }
        // A guide asked for while one shows waits its turn: its layers follow the shown ones.
        if (dialog != null && dialog.isShowing()) {
            this.layers.addAll(layers);
            return;
        }
        // Clears a dialog that still exists but no longer shows. Its current layer is reported as
        // finished before the new guide replaces it.
        dismiss();
        this.layers = new ArrayList<>(layers);
        this.maskColor = maskColor;
        this.index = 0;
        FrameLayout content = new FrameLayout(activity);
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // The back key cannot close it, so only taps on the content advance or end the guide.
        dialog.setCancelable(false);
        content.setOnClickListener(v -> next());
        final Dialog shown = dialog;
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
        showLayer(content);
        shown.show();
    }

    private void showLayer(FrameLayout content) {
        // Every layer reuses the same frame, so the previous mask and views are dropped first.
        content.removeAllViews();
        GuideLayer layer = layers.get(index);
        GuideMaskView mask = new GuideMaskView(activity, maskColor);
        mask.setHighlightPath(layer.getHighlightPath());
        content.addView(mask, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (View view : layer.getViews()) {
            // A view may have only one parent, so it is detached from wherever it sits before it
            // is added here.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            // Views that already carry FrameLayout params keep their gravity and margins. Other
            // views are added at wrap-content size in the top-left corner.
            if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                content.addView(view);
            } else {
                content.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        if (listener != null) {
            listener.onShow(dialog, layers, index);
        }
    }

    /** Finishes the current layer and shows the next one, or closes after the last. */
    void next() {
        if (dialog == null) {
            return;
        }
        if (listener != null) {
            listener.onDismiss(dialog, layers, index);
        }
        // The listener may call dismiss from the callback above, which clears dialog, so the check
        // is repeated before moving on.
        if (dialog == null) {
            return;
        }
        if (index + 1 < layers.size()) {
            index++;
            // The frame passed to setContentView sits as the first child of the window's content
            // view. If it is not found there, the guide closes instead.
            View content = dialog.findViewById(android.R.id.content);
            if (content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0) instanceof FrameLayout) {
                showLayer((FrameLayout) ((ViewGroup) content).getChildAt(0));
                return;
            }
        }
        close();
    }

    private void close() {
        Dialog current = dialog;
        // dialog is cleared before the dismissal, so a tap or dismiss call arriving meanwhile
        // finds no dialog and returns.
        dialog = null;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
    }

    /** Closes the guide at once; the layer shown counts as finished. */
    public void dismiss() {
        if (dialog == null) {
            return;
        }
        if (listener != null) {
            listener.onDismiss(dialog, layers, index);
        }
        close();
    }

    /** Told when each layer is shown and finished, and when the guide closes. */
    public abstract static class GuideDialogListener {

        public void onShow(Dialog dialog, List<GuideLayer> layers, int index) {
        }

        public void onDismiss(Dialog dialog, List<GuideLayer> layers, int index) {
        }

        /**
         * Called by the dialog's dismiss listener when the window closes, after the layer-level
         * onDismiss for the last layer.
         */
        public void onDismiss() {
        }
    }
}
