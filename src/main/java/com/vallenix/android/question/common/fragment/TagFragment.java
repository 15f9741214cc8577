/*
 * Shows a tag's name and description over a dimmed mask, loading them from the course API using a
 * course prefix and tag id passed as arguments. Missing or invalid arguments, or a failed request,
 * pop the fragment with a toast on failure. A successful load fills the views and only then lets a
 * tap on the mask close it. The pending request is disposed when the view is destroyed.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import io.reactivex.disposables.Disposable;

import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Tag;
import com.vallenix.android.ubb.UbbView;

import unnamed.CommonUtils;
import unnamed.FragmentUtils;
import unnamed.ApiServiceFactory;
import unnamed.ToastUtils;

/**
 * 标签详细页
 */

public class TagFragment extends BackConsumeFragment {

    @BindView(R.id.mask_bg)
    View maskBg;
    @BindView(R.id.text_tag)
    TextView tagText;
    @BindView(R.id.ubb_desc)
    UbbView descUbb;

    private String coursePrefix;
    private int tagId;
    private Disposable tagDisposable;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.solution_tag_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            coursePrefix = getArguments().getString("ti.course.prefix");
            tagId = getArguments().getInt("key.tag.id");
        }
        // An empty prefix, or an id of zero or less, closes the fragment before any request is
        // made; getInt returns 0 for an absent key, so a missing id lands here too.
        if (CommonUtils.isEmpty(coursePrefix) || tagId <= 0) {
            closeTagDialog();
            return;
        }

        tagDisposable = ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(coursePrefix), Api.class)
                .tagInfo(tagId)
                .subscribe(tag -> onTagLoaded(tag), e -> onLoadError(e));
    }

    @Override
    public void onDestroyView() {
        // Disposing here drops a result that would otherwise arrive after the bound views are
        // gone.
        if (tagDisposable != null) {
            tagDisposable.dispose();
            tagDisposable = null;
        }
        super.onDestroyView();
    }

    private void onTagLoaded(Tag data) throws Exception {
        showTag(data);
    }

    private void onLoadError(Throwable throwable) throws Exception {
        ToastUtils.show(R.string.load_data_fail);
        closeTagDialog();
    }

    private void closeTagDialog() {
        FragmentUtils.popFragment(getActivity().getSupportFragmentManager(), TagFragment.class, 0);
    }

    private void onMaskClick(View v) {
        closeTagDialog();
    }

    private void showTag(Tag data) {
        // The mask listener is attached only here, so tapping outside does nothing until the tag
        // has loaded.
        maskBg.setOnClickListener(v -> onMaskClick(v));
        tagText.setText(data.getName());
        descUbb.setUbb(data.getDesc());
    }
}
