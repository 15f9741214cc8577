/*
 * Purchase screen that reuses PrimeManualBuyActivity but returns null as its default FAQ URL.
 */
package com.vallenix.android.module.kaoyan.prime_manual.buy;

import com.vallenix.android.module.prime_manual.buy.PrimeManualBuyActivity;

public class KaoyanPrimeManualBuyActivity extends PrimeManualBuyActivity {
    @Override
    public String getDefaultFaqUrl() {
        return null;
    }
}
