/*
 * Lets the user pay for a product passed in as JSON, through either a web payment screen or the
 * installed Alipay app. The selected mode is kept in a field, survives recreation through the
 * saved state, and is shown by one of two check marks. A native payment first fetches an order
 * from the server, then passes it to the secure payer, whose result comes back as a handler
 * message. That message is parsed for a status code, which decides between the success screen, a
 * toast, or the failure screen. If the app is missing, a dialog offers to install it. Dialog
 * button and cancel broadcasts start or stop the install task, and a successful install resumes
 * the native payment.
 */
package com.vallenix.android.kyzz.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.network.exception.ApiException;
import com.google.gson.JsonParseException;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.alipay.AlipayHelper;
import com.vallenix.android.kyzz.alipay.MobileSecurePayer;
import com.vallenix.android.kyzz.api.GetAlipayOrderApi;
import com.vallenix.android.kyzz.data.AlipayOrder;
import com.vallenix.android.kyzz.data.Product;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.task.InstallAlipayTask;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.UniUtils;

public class PayActivity extends BaseActivity implements BroadcastRegistry.BroadcastListener {

	/**
	 * Payment modes held in mode: web payment in a separate activity, or through the installed
	 * app.
	 */
	private static final int MODE_WAP = 0;

	private static final int MODE_NATIVE = 1;

	public static class InstallAlipayDialog extends AlertDialogFragment {
		@Override
		protected String getTitle() {
			return getString(R.string.alipay_install_dialog_title);
		}

		@Override
		protected String getMessage() {
			return getString(R.string.alipay_install_dialog_message);
		}
	}

	public static class InstallingDialog extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.installing);
		}
	}

	public static class AlipayingDialog extends ProgressDialogFragment {
	}

	public static class LoadingOrderDialog extends ProgressDialogFragment {
	}

	@ViewId(R.id.btn_pay_wap)
	private View btnAlipayWap;

	@ViewId(R.id.btn_pay_native)
	private View btnAlipayNative;

	@ViewId(R.id.image_checked_native)
	private View nativeSelectedView;

	@ViewId(R.id.text_price)
	private TextView priceView;

	@ViewId(R.id.image_checked_wap)
	private View wapSelectedView;

	private AlipayHelper alipayHelper;

	private InstallAlipayTask installTask;

	private int mode = MODE_WAP;

	private Product product;

	private int quantity;

	/**
	 * The what value passed to the payer and checked in the handler, so only payment results are
	 * handled there.
	 */
	private static final int MSG_ID = 1;

	private Handler handler = new Handler() {

		// Handles the payer's result string; the loading dialog is dismissed in finally whatever
		// the outcome, including a parse error.
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ID) {
				try {
					String strRet = (String) msg.obj;
					String tradeStatus = "resultStatus={";
					// Example: for "resultStatus={9000};memo=..." the start is 0 plus 14, the
					// length of "resultStatus={", so 14, and the end is 18 at "};memo=", giving
					// "9000"; if either marker is missing an index is -1, substring throws and the
					// catch below logs a pay failure.
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");
					tradeStatus = strRet.substring(imemoStart, imemoEnd);
					if (tradeStatus.equals("9000")) {
						ActivityUtils.toPaySuccess(PayActivity.this, product);
						getStatistics().logPaySuccess();
					} else if (tradeStatus.equals("4000") && strRet.contains("result={}")) {
					} else {
						// 6000 only shows a toast, while any other code also opens the pay failed
						// screen; both are logged with the code and the raw result.
						if (tradeStatus.equals("6000")) {
							UIUtils.toast(getString(R.string.pay_failed_code_6000, tradeStatus));
						} else {
							UIUtils.toast(getString(R.string.pay_failed_with_error_code, tradeStatus));
							Intent intent = new Intent(PayActivity.this, PayFailedActivity.class);
							startActivity(intent);
						}
						getStatistics().logPayFailed("trade status = " + tradeStatus + " , errorMessage=" + strRet);
					}
				} catch (Throwable e) {
					L.e(this, e);
					getStatistics().logPayFailed(e);
				} finally {
					mContextDelegate.dismissDialog(AlipayingDialog.class);
				}
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String productJson = getIntent().getStringExtra("product");
		// Quantity defaults to 1 when the extra is absent.
		quantity = getIntent().getIntExtra("quantity", 1);
		try {
			product = JsonMapper.parseJsonObject(productJson, Product.class);
		} catch (JsonParseException e) {
			L.e(this, e);
			// Without a product nothing below can render or pay, so the activity closes before any
			// view is set up.
			finish();
			return;
		}

		// The saved mode is only applied when the key is present; otherwise the default web mode
		// stays.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("mode")) {
				mode = savedInstanceState.getInt("mode");
			}
		}

		alipayHelper = new AlipayHelper(this);

		initView();
	}

	private void initView() {
		String priceStr = UniUtils.formatProductPrice(product.getPrice());
		priceView.setText(getString(R.string.choose_pay_mode, priceStr));
		renderMode();
		btnAlipayWap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode = MODE_WAP;
				renderMode();
			}
		});
		btnAlipayNative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode = MODE_NATIVE;
				renderMode();
			}
		});
		// The pay button uses whatever mode is selected at click time; web mode hands the product
		// JSON and quantity to the web payment activity, and native mode pays directly only when
		// the app is installed, otherwise it asks to install it first.
		btnPay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == MODE_WAP) {
					Intent intent = new Intent(PayActivity.this, AlipayWapActivity.class);
					intent.putExtra("product", product.writeJson());
					intent.putExtra("quantity", quantity);
					startActivity(intent);
				} else {
					if (alipayHelper.isAlipayInstalled()) {
						payNative();
					} else {
						mContextDelegate.showDialog(InstallAlipayDialog.class);
					}
				}
			}
		});
	}

	private void renderMode() {
		// Exactly one check mark is visible: web when mode is MODE_WAP, native for any other
		// value.
		wapSelectedView.setVisibility(mode == MODE_WAP ? View.VISIBLE : View.INVISIBLE);
		nativeSelectedView.setVisibility(mode == MODE_WAP ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Shows a loading dialog while the order is fetched; onFinish dismisses it on success or
	 * failure.
	 */
	private void payNative() {
		mContextDelegate.showDialog(LoadingOrderDialog.class);

		new GetAlipayOrderApi(product.getId(), quantity) {
			@Override
			protected void onSuccess(AlipayOrder alipayOrder) {
				MobileSecurePayer msp = new MobileSecurePayer();
				// The paying dialog is shown only when the payer accepts the order; its result
				// later arrives in the handler under MSG_ID, which dismisses that dialog.
				if (msp.pay(alipayHelper.getOrderInfo(alipayOrder), handler, MSG_ID, PayActivity.this)) {
					mContextDelegate.showDialog(AlipayingDialog.class);
				}
			}

			@Override
			protected void onFailed(ApiException exception) {
				L.e(this, exception);
				UIUtils.toast(R.string.pay_failed);
				getStatistics().logPayFailed(exception);
			}

			@Override
			protected void onFinish() {
				mContextDelegate.dismissDialog(LoadingOrderDialog.class);
			}
		}.call(this);
	}

	@Override
	public BroadcastRegistry createBroadcastRegistry() {
		// Adds the dialog button and dialog cancel actions to the base receivers, so onBroadcast
		// sees them.
		return super.createBroadcastRegistry()
				.addReceiver("DIALOG_BUTTON_CLICKED", this)
				.addReceiver("DIALOG_CANCELED", this);
	}

	/**
	 * Cancels and clears any running install task; locking on the activity keeps this and
	 * startTask from interleaving.
	 */
	private void stopTask() {
		synchronized (this) {
			if (installTask != null) {
				installTask.cancel(true);
				installTask = null;
			}
		}
	}

	private void startTask() {
		synchronized (this) {
			mContextDelegate.showDialog(InstallingDialog.class);

			installTask = new InstallAlipayTask() {
				@Override
				protected void onInstallSuccess(String apkPath) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
					// Opens the system package installer for the downloaded file with request code
					// 2, which onActivityResult checks.
					startActivityForResult(intent, 2);
				}

				@Override
				protected void onInstallFailed(Throwable t) {
					L.e(this, t);
					UIUtils.toast(R.string.install_failed);
					getStatistics().logPayFailed(t);
				}

				@Override
				protected void onFinish() {
					// Dismisses the installing dialog and clears the task field whether install
					// succeeded or failed.
					mContextDelegate.dismissDialog(InstallingDialog.class);
					synchronized (this) {
						installTask = null;
					}
				}
			};
			installTask.exec(this);
		}
	}

	@Override
	public void onBroadcast(Intent intent) {
		if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
			DialogButtonClickIntent braoadcast = new DialogButtonClickIntent(intent);
			// A button on the install prompt cancels any earlier task before starting a new one,
			// so only one install runs at a time.
			if (braoadcast.match(this, InstallAlipayDialog.class)) {
				stopTask();
				startTask();
			}
		} else if (intent.getAction().equals("DIALOG_CANCELED")) {
			DialogCancelIntent broadcast = new DialogCancelIntent(intent);
			// Cancelling the installing dialog stops the download task.
			if (broadcast.match(this, InstallingDialog.class)) {
				stopTask();
			}
		} else {
			// Only actions other than the two dialog actions are passed on to the base class.
			super.onBroadcast(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resumes the native payment once the installer started in startTask returns RESULT_OK.
		if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			payNative();
		}
	}

	private View btnPay() {
		// Looked up on each call instead of through a @ViewId field.
		return findViewById(R.id.btn_pay);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Unlike onCreate, this does not check for the key; Bundle.getInt returns 0 when it is
		// missing, which is MODE_WAP.
		mode = savedInstanceState.getInt("mode");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the selected mode so onCreate and onRestoreInstanceState can bring it back after
		// recreation.
		outState.putInt("mode", mode);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay;
	}
}
