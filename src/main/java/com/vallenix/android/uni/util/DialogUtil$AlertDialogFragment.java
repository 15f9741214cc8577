/*
 * Shows a simple alert dialog fragment whose title, message and button labels travel in its
 * arguments bundle, so they survive recreation. newInstance fills the bundle and stores the click
 * listener both on the instance and in the static field. onCreateDialog reads the bundle back and
 * builds the AlertDialog.
 */
package com.vallenix.android.uni.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

public class DialogUtil$AlertDialogFragment extends DialogFragment {
	/**
	 * Held statically, not in the arguments. Each newInstance call replaces it; it is used only by
	 * instances recreated without their own listener.
	 */
	private static DialogInterface.OnClickListener listener;

	/**
	 * Set only by newInstance. A fragment recreated by the framework starts with it null and falls
	 * back to the static listener, which holds whatever the latest newInstance call supplied.
	 */
	private DialogInterface.OnClickListener ownListener;

	public static DialogUtil$AlertDialogFragment newInstance(String title, String msg, String positiveBtn, DialogInterface.OnClickListener listener) {
		return newInstance(title, msg, positiveBtn, null, listener);
	}

	/**
	 * The shorter overload passes a null negative label, which gives a dialog with only the
	 * positive button.
	 */
	public static DialogUtil$AlertDialogFragment newInstance(String title, String msg, String positiveBtn, String negativeBtn, DialogInterface.OnClickListener listener) {
		DialogUtil$AlertDialogFragment dialog = new DialogUtil$AlertDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putString("title", title);
		arguments.putString("msg", msg);
		arguments.putString("negative", negativeBtn);
		arguments.putString("positive", positiveBtn);
		DialogUtil$AlertDialogFragment.listener = listener;
		dialog.ownListener = listener;
		dialog.setArguments(arguments);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		String msg = getArguments().getString("msg");
		String positive = getArguments().getString("positive");
		String negative = getArguments().getString("negative");

		DialogInterface.OnClickListener clickListener = ownListener != null ? ownListener : listener;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Both buttons share one listener, which has to tell them apart by the which argument it
		// receives.
		builder.setTitle(title).setMessage(msg).setPositiveButton(positive, clickListener);
		if (negative != null) {
			builder.setNegativeButton(negative, clickListener);
		}
		return builder.create();
	}

}
