package com.vallenix.android.uni.scan;

import com.vallenix.android.module.scan.zxing.ZXingScanActivity;

/**
 * The app's ZXing scanner: the main route table opens it at "/scan" and at the scanner's
 * package-shaped path.
 */
public class KYZXingScanActivity extends ZXingScanActivity {
}
