package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.app.ui.R;

/**
 * A full-screen dialog whose layout draws its own mask. With a {@link DialogManager}, {@link #show()} queues
 * the dialog there and the manager shows it through {@link #showDialog()}; a dismissed dialog leaves the
 * queue. The listener hears of cancel and dismiss.
 */
public class BaseDialog extends Dialog {

    protected DialogManager dialogManager;
    protected DialogListener listener;

    public BaseDialog(Context context, DialogManager dialogManager, DialogListener listener) {
        this(context, dialogManager, listener, R.style.Fb_FullScreenDialog);
    }

    public BaseDialog(Context context, DialogManager dialogManager, DialogListener listener, int themeResId) {
        super(context, themeResId);
        this.dialogManager = dialogManager;
        this.listener = listener;
        setOnCancelListener(dialog -> onCancelled());
        setOnDismissListener(dialog -> onDismissed());
    }

    /** What the cancel listener does; a DialogFragment, which sets listeners of its own, calls it itself. */
    public void onCancelled() {
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    /** What the dismiss listener does: the dialog leaves its manager and the listener hears of it. */
    public void onDismissed() {
        if (this.dialogManager != null) {
            this.dialogManager.removeDialog(this);
        }
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    /**
     * Gives a dialog the full-screen, frameless window of these dialogs, the page behind it dimmed (its layout, a
     * panel or a sheet the code sizes, draws no mask); call before setContentView.
     */
    public static void bind(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dimBehind(window);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Dims the page behind the window as the layouts' #99000000 masks do, for a window whose layout draws no mask. */
    public static void dimBehind(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.6f);
    }

    /** Sets the content: the panel, placed by the given params, on a mask over the page; gives the mask. */
    protected FrameLayout setContentOnMask(View panel, FrameLayout.LayoutParams params) {
        FrameLayout mask = new FrameLayout(getContext());
        mask.setBackgroundColor(0x99000000);
        mask.addView(panel, params);
        setContentView(mask);
        return mask;
    }

    /** Sets the content: the panel white and padded, 280dp wide, centred on a mask over the page. */
    protected void setPanelOnMask(View panel) {
        panel.setBackgroundResource(R.drawable.dialog_bg);
        int padding = DensityUtils.dp2px(20);
        panel.setPadding(padding, padding, padding, padding);
        setContentOnMask(panel, new FrameLayout.LayoutParams(DensityUtils.dp2px(280),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void register(BaseDialog dialog) {
        bind(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Places the dialog's window by the given gravity. */
    public static void setGravity(Dialog dialog, int gravity) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    /** Sends clicks on the layout's close control ({@code dialog_close}) to the given listener; call after setContentView. */
    public void setCloseListener(View.OnClickListener closeListener) {
        View close = findViewById(R.id.dialog_close);
        if (close != null) {
            close.setOnClickListener(closeListener);
        }
    }

    /** Queues the dialog with its manager, which shows it in turn; without a manager it shows at once. */
    @Override
    public void show() {
        if (dialogManager != null) {
            dialogManager.enqueueDialog(this);
        } else {
            showDialog();
        }
    }

    /** Puts the dialog on screen. */
    public void showDialog() {
        super.show();
    }

    /** Told when the dialog is cancelled or dismissed; each callback defaults to nothing. */
    public interface DialogListener {
        default void onCancel() {
        }

        default void onDismiss() {
        }

        /** For dialogs that report a confirm themselves. */
        default void onConfirm() {
        }

        /** For dialogs that report a finished countdown themselves. */
        default void onFinish() {
        }
    }
}
