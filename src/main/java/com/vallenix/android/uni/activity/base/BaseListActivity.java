/*
 * Base for screens that show one fragment inside a fixed layout, with a back-and-finish title bar.
 * On first creation the subclass's createFragment supplies the fragment, which is added to the
 * content container. After a recreation, the fragment the manager restored is reused instead.
 */
package com.vallenix.android.uni.activity.base;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.ui.bar.BackAndFinishBar;

public abstract class BaseListActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    public BackAndFinishBar titleBar;

    private BaseFragment fragment;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        // A non-null result means the fragment manager restored the fragment from saved state.
        // Adding a new one here would stack a second fragment in the same container.
        if (fragment == null) {
            fragment = createFragment();
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.content_container, fragment);
            tx.commit();
        }
    }

    protected void initTitleBar() {
        titleBar.setDelegate(new BackAndFinishBar.FinishDelegate() {
            @Override
            public final void onFinish() {
                // The bar's finish button behaves exactly like the system back key, including any
                // subclass override of onBackPressed.
                onBackPressed();
            }
        });
    }

    /**
     * Called in onCreate when no fragment was restored; the returned fragment is added to the content container.
     */
    protected abstract BaseFragment createFragment();
}
