package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;

/** A spinner with a message over a dimmed screen. Back cancels it, which tells the listener. */
public class LoadingDialog extends BaseDialog {

    private TextView messageView;
    private CharSequence message;

    public LoadingDialog(Activity activity, DialogManager dialogManager, DialogListener listener) {
        super(activity, dialogManager, listener);
        // Dismissed by the program once its work is done, the listener is not told; only back
        // (cancel) tells it, as a cancel and a dismiss.
        setOnCancelListener(dialog -> {
            if (this.listener != null) {
                this.listener.onCancel();
                this.listener.onDismiss();
            }
        });
        setOnDismissListener(dialog -> {
            if (this.dialogManager != null) {
                this.dialogManager.removeDialog(this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = DensityUtils.dp2px(20);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(0xCC000000);
        box.addView(new ProgressBar(getContext()));
        messageView = new TextView(getContext());
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        box.addView(messageView);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(0x66000000);
        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        showMessage();
    }

    /** An empty message hides the text line. */
    public void setMessage(CharSequence message) {
        this.message = message;
        showMessage();
    }

    private void showMessage() {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(android.text.TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }
}
