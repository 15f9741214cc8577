/*
 * Shows the confirmation screen after a purchase. It parses the bought product from the JSON
 * string in the "product" intent extra. A loader then fetches the current user while a fullscreen
 * loading dialog is up, stores that user as the login user and fills in the plan duration and the
 * new expiry date. The start button sends the user back home. If the JSON is malformed, the screen
 * closes before the loader is started.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.HomeOnBack;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.google.gson.JsonParseException;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import unnamed.DateFormatUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.GetCourseSetUserApi;
import com.vallenix.android.kyzz.data.Product;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.fragment.dialog.FullscreenDialogFragment;
import com.vallenix.android.kyzz.util.ActivityUtils;

@HomeOnBack
public class PaySuccessActivity extends BaseActivity {
    private Product product;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jsonProduct = getIntent().getStringExtra("product");
        try {
            this.product = JsonMapper.parseJsonObject(jsonProduct, Product.class);
        } catch (JsonParseException e) {
            L.e(this, e);
            // Closing and returning here keeps initLoader from running, because onLoaded
            // dereferences product for its duration.
            finish();
            return;
        }

        initLoader(savedInstanceState);
    }
    private void initLoader(Bundle savedInstanceState) {
        // Loader id 3 identifies this load within the activity's LoaderManager.
        getSupportLoaderManager().initLoader(3, savedInstanceState, new FbLoaderCallback<User>() {
            @Override
            protected FbContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FbDialogFragment> getDialogClass() {
                return LoadingUserDialog.class;
            }

            @Override
            protected User innerLoadData() throws Exception {
                GetCourseSetUserApi api = new GetCourseSetUserApi(getUserLogic().getLoginUserId());
                User user = api.syncCall(PaySuccessActivity.this);
                // Saving the fetched user replaces the stored login user, so other screens see the
                // updated expiry time after payment.
                getUserLogic().saveLoginUser(user);
                return user;
            }

            @Override
            protected void saveData(User data) {
                // The loaded user is kept in the activity field; getData returns it and onLoaded
                // reads it from there.
                user = data;
            }

            @Override
            protected User getData() {
                return user;
            }

            @Override
            protected void onLoaded() {
                paySuccessView().setText(getString(R.string.pay_success_expire_date, product.getDuration()));
                // user here is the field filled by saveData, not a local variable.
                expireTimeView().setText(DateFormatUtils.chineseDate(user.getExpireTime()));
                btnStartPractice().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.toHome(PaySuccessActivity.this);
                    }
                });
            }
        });
    }

    /**
     * An empty subclass gives this loader its own dialog class to return from getDialogClass.
     */
    public static class LoadingUserDialog extends FullscreenDialogFragment {
    }

    private View btnStartPractice() {
        return findViewById(R.id.btn_start_practice);
    }

    private TextView expireTimeView() {
        return (TextView) findViewById(R.id.text_expire_time);
    }

    private TextView paySuccessView() {
        return (TextView) findViewById(R.id.text_pay_success);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }
}
