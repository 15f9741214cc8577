package com.vallenix.android.kyzz.activity;

import android.os.Bundle;

import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.Product;

/**
 * Pays a product on Alipay's web page: the server's wap-pay address for the product ("product",
 * as JSON) and the quantity ("quantity", 1 when not given), shown in the web screen.
 */
public class AlipayWapActivity extends WebBrowseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Product product = null;
        try {
            product = JsonMapper.parseJsonObject(getIntent().getStringExtra("product"), Product.class);
        } catch (Exception e) {
            // no product: nothing to pay
        }
        if (product != null) {
            int quantity = getIntent().getIntExtra("quantity", 1);
            getIntent().putExtra("url", CourseSetUrl.getAlipayWapUrl(product.getId(), quantity));
            getIntent().putExtra("title", getString(R.string.pay_alipay_wap_title));
        }
        super.onCreate(savedInstanceState);
        if (product == null) {
            finish();
        }
    }
}
