package com.vallenix.android.uni.scan;

import com.vallenix.android.module.scan.hms.HMSScanActivity;

/**
 * The app's HMS scanner: the main route table opens it at "/hms/scan".
 */
public class KYHMSScanActivity extends HMSScanActivity {
}
