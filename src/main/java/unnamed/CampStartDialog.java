/*
 * Cancelable dialog shown on entering the camp. It greets the current user by name and shows the
 * given message and button text. The confirm button passes true to onConfirm, logs an event and
 * dismisses the dialog. Every back key event is consumed. If the dialog's context is an Activity,
 * back finishes that Activity without calling onConfirm. Otherwise back calls onConfirm and
 * dismisses, without logging.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.kaoyan.training.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 入营弹窗
 */
public class CampStartDialog extends BaseDialog {

	/**
	 * May be null. This dialog only ever passes it true.
	 */
	private ValueConsumer<Boolean> onConfirm;
	private String title;
	private String buttonText;
	/**
	 * Kept so that the back key can tell whether an Activity should be finished.
	 */
	private Context context;

	public CampStartDialog(Context context,
						   DialogManager dialogManager,
						   BaseDialog.DialogListener dialogListener,
						   String title, String buttonText, ValueConsumer<Boolean> onConfirm) {
		super(context, dialogManager, dialogListener);
		this.title = title;
		this.buttonText = buttonText;
		this.onConfirm = onConfirm;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(getContext()).inflate(R.layout.kycamp_start_dialog, null));
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		// A null user name shows the greeting with an empty name.
		String userName = UserSession.getInstance().getUserName();
		((TextView) findViewById(R.id.dialog_title)).setText(String.format("Hi~ %s", userName == null ? "" : userName));
		((TextView) findViewById(R.id.dialog_content)).setText(title);
		((TextView) findViewById(R.id.dialog_btn)).setText(buttonText);
		findViewById(R.id.dialog_btn).setOnClickListener(this::onConfirmClick);
		this.setOnKeyListener(this::onKeyDown);
	}

	private void onConfirmClick(View v) {
		if (null != onConfirm) onConfirm.accept(true);
		EventTracker.logEvent(50010500L, new Object[0]);
		dismiss();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Returns true only for the back key, so other keys keep their default handling.
	 */
	private boolean onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(context instanceof Activity) {
				((Activity) context).finish();
			} else {
				if (null != onConfirm) onConfirm.accept(true);
				dismiss();
			}
			return true;
		} else {
			return false;
		}
	}
}
