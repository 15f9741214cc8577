/*
 * Lets a pay screen build its order, check it can pay and is agreed, and handle activity results.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.module.pay.data.RequestOrder;

public interface PayOrderProvider {
    RequestOrder buildOrder();

    boolean canPay();

    boolean checkAgreement();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
