/*
 * Shows the payment failed screen, whose pay again button sends the user to the product screen.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class PayFailedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The retry button does not close this screen; it only opens the product screen through
		// ActivityUtils.
		findViewById(R.id.btn_pay_again).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtils.toProduct(PayFailedActivity.this);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_failed;
	}
}
