/*
 * Shows a spinner with an optional message using the Fb_Dialog style. onCreate inflates
 * dialog_progress, starts an endless rotation on its image and applies any message stored earlier.
 * Because of that, setMessage works both before and after the dialog is created.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.app.ui.dialog.DialogManager;

import io.reactivex.disposables.Disposable;

public class ProgressDialog extends BaseDialog {

    private TextView messageView;
    private Disposable disposable;
    private String message;

    public ProgressDialog(Activity context, DialogManager manager) {
        this(context, manager, null);
    }

    public ProgressDialog(Activity context, DialogManager manager, DialogListener listener) {
        super(context, manager, listener, R.style.Fb_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
        setContentView(view);
        startRotation((ImageView) view.findViewById(R.id.anim_view));
        messageView = view.findViewById(R.id.message_view);
        if (!StringUtils2.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public void setMessage(String message) {
        // Stored for onCreate when the view does not exist yet; otherwise written straight to the
        // view.
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void startRotation(View view) {
        // Rotates about the view's center (0.5 of its own width and height), one turn every 800 ms
        // at constant speed, repeating forever.
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }
}
