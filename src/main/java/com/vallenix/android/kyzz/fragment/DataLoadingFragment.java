/*
 * Base for a fragment that shows its content under a progress overlay while one server call loads
 * a BaseData value. innerCreateView inflates the frame, lets the subclass add content and prepare,
 * seeds data from the subclass cache, and then starts a loader. The loader calls the API, caches a
 * non-null result, stores it and hands it to renderViews. A failed load or a tap on the root
 * container triggers the activity's back press. The registered back callback then removes this
 * fragment through dismissFragment.
 */
package com.vallenix.android.kyzz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.network.api.IServerApi;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;

public abstract class DataLoadingFragment<T extends BaseData> extends BaseFragment {
    protected View view;
    protected T data;

    /**
     * Only FAIL_FINISH is checked in innerCreateView; SUCCESS, FAIL_IGNORE or any other value lets
     * loading go ahead.
     */
    protected final int STATUS_CODE_PREPARE_SUCCESS = 0;
    protected final int STATUS_CODE_PREPARE_FAIL_FINISH = -1;
    protected final int STATUS_CODE_PREPARE_FAIL_IGNORE = -2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returning true reports the back press as handled once close has removed the fragment.
        mContextDelegate.registerOnBackPressedCallback(new FbActivity.BackPressListener() {
            @Override
            public boolean onBackPressed() {
                close();
                return true;
            }
        });
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_data_loading_fragment, null);
        ViewGroup contentContainer = (ViewGroup) view.findViewById(R.id.container_content);

        inflateContent(inflater, contentContainer);
        // On FAIL_FINISH the view is returned with its content inflated but no loader started and
        // no root click handler.
        if (beforeLoadData() == STATUS_CODE_PREPARE_FAIL_FINISH) {
            return view;
        }

        // Seeds data so getData returns the cached value until saveData stores the server result.
        data = preloadDataFromCache();
        mContextDelegate.getLoaderManager().initLoader(getLoaderId(), null, new FbLoaderCallback<T>() {
            @Override
            protected FbContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FbDialogFragment> getDialogClass() {
                return null;
            }

            @Override
            protected T innerLoadData() throws Exception {
                T result = getApi().syncCall(getFbActivity());
                // Only non-null results are cached, but a null result is still returned and stored
                // by saveData.
                if (result != null) {
                    saveDataToCache(result);
                }
                return result;
            }

            @Override
            protected void saveData(T result) {
                data = result;
            }

            @Override
            protected T getData() {
                return data;
            }

            @Override
            protected void onShowProgress() {
                super.onShowProgress();
                // Progress covers the content during a load. Success reverses the swap, while
                // failure leaves the progress visible and dismisses.
                UIUtils.showView(view.findViewById(R.id.container_progress));
                UIUtils.hideView(view.findViewById(R.id.container_content));
            }

            @Override
            protected void onDismissProgress(boolean success) {
                super.onDismissProgress(success);
                if (success) {
                    UIUtils.hideView(view.findViewById(R.id.container_progress));
                    UIUtils.showView(view.findViewById(R.id.container_content));
                } else {
                    dismiss();
                }
            }

            @Override
            protected void onLoaded() {
                renderViews(data);
            }
        });

        view.findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    private void dismiss() {
        // Routes through the activity's back handling, so the callback registered in
        // onActivityCreated runs close.
        getFbActivity().onBackPressed();
    }

    private void close() {
        // Removes the fragment by its class.
        getFbActivity().getContextDelegate().dismissFragment(getClass());
    }

    /**
     * 从缓存中读取数据
     */
    protected abstract T preloadDataFromCache();

    /**
     * 请求数据前的额外准备工作
     */
    protected abstract int beforeLoadData();

    /**
     * 初始化内容View
     */
    protected abstract void inflateContent(LayoutInflater inflater, ViewGroup container);

    /**
     * 获取Api
     */
    protected abstract IServerApi<T> getApi();

    protected abstract int getLoaderId();

    /**
     * Called from the loader's innerLoadData, with non-null results only.
     */
    protected abstract void saveDataToCache(T data);

    /**
     * Called from onLoaded with the stored data field.
     */
    protected abstract void renderViews(T data);
}
