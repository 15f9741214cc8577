/*
 * Shows the details of one knowledge point over the current screen: its name path from the root, a
 * frequency progress bar and an optional description. newInstance stores the course prefix and
 * keypoint id in the arguments. onActivityCreated reads them, closes the fragment if they are
 * unusable, and otherwise requests the detail from the course's Api. On success showDetail fills
 * the views and enables closing by tapping the mask; on failure a toast is shown and the fragment
 * removes itself. The pending request is disposed in onDestroyView.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import io.reactivex.disposables.Disposable;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.common.ui.DiscreteProgressBar;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.KeypointDetail;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ApiServiceFactory;
import unnamed.CollectionUtils2;
import unnamed.FragmentNavigator;
import unnamed.UiHelper;

public class KeypointFragment extends BackConsumeFragment {

    private int keypointId;
    private String coursePrefix;
    /**
     * Subscription for the detail request; it is disposed and cleared in onDestroyView.
     */
    private Disposable loadDisposable;

    public static KeypointFragment newInstance(String coursePrefix, int keyPointId) {
        KeypointFragment fragment = new KeypointFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ti.course.prefix", coursePrefix);
        bundle.putInt("key.keypoint.id", keyPointId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.mask_bg)
    View maskBg;
    @BindView(R.id.container_bg)
    View containerBg;
    @BindView(R.id.text_keypoints)
    TextView keypointView;
    @BindView(R.id.label_frequency)
    TextView frequencyLabel;
    @BindView(R.id.frequency_progress)
    DiscreteProgressBar progressBar;
    @BindView(R.id.container_desc)
    View containerDesc;
    @BindView(R.id.label_desc)
    TextView descLabel;
    @BindView(R.id.ubb_desc)
    UbbView descUbb;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.solution_keypoint_dialog, rootView, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            coursePrefix = getArguments().getString("ti.course.prefix");
            keypointId = getArguments().getInt("key.keypoint.id");
        }

        // A missing or empty prefix, or an id of zero or below, closes the fragment without making
        // any request.
        if (CollectionUtils2.isEmpty(coursePrefix) || keypointId <= 0) {
            consumeBack();
            return;
        }

        loadDisposable = ApiServiceFactory.getInstance()
                .createService(Api.buildBaseUrl(coursePrefix), Api.class)
                .keypointInfo(keypointId)
                .subscribe(
                        this::onDetailLoaded,
                        this::onLoadError
                );
    }

    @Override
    public void onDestroyView() {
        // Disposing before the view is destroyed stops the success and error callbacks, which
        // touch bound views, from running afterwards.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroyView();
    }

    private void onDetailLoaded(KeypointDetail keypointDetail) throws Exception {
        showDetail(keypointDetail);
    }

    private void onLoadError(Throwable e) throws Exception {
        ToastUtils.showShort(R.string.load_data_fail);
        consumeBack();
    }

    private void onCloseClick(View v) {
        consumeBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showDetail(KeypointDetail keypointDetail) {
        // The mask closes the fragment only after the details arrive; before that, this listener
        // is not set.
        maskBg.setOnClickListener(this::onCloseClick);
        showKeypointPath(keypointDetail);
        setFrequency(keypointDetail.getFrequency());
        showDesc(keypointDetail.getKeypoint().getDesc());
    }

    private void showKeypointPath(KeypointDetail keypointDetail) {
        SpannableStringBuilder namePathSb = new SpannableStringBuilder();
        Keypoint keypoint = keypointDetail.getKeypoint();
        namePathSb.append(getKeypointName(keypoint));
        // Walks parent links through keypointDetail.getPath() and puts each parent's name in
        // front, joined by " > ". For example, C with parent B, and B with parent A, and A with
        // parent 0 gives "A > B > C". A parent id missing from the path stops the walk and keeps
        // the part built so far.
        while (keypoint.getParentId() != 0) {
            keypoint = findKeypointById(keypointDetail.getPath(), keypoint.getParentId());
            if (keypoint == null) {
                break;
            }
            namePathSb.insert(0, " > ").insert(0, getKeypointName(keypoint));
        }
        keypointView.setText(namePathSb);
    }

    private static String getKeypointName(Keypoint keypoint) {
        return keypoint.getName();
    }

    /**
     * A linear scan that returns the first keypoint with the matching id, or null if none matches.
     */
    private Keypoint findKeypointById(Keypoint[] keypoints, int id) {
        for (Keypoint k : keypoints) {
            if (k.getId() == id) {
                return k;
            }
        }
        return null;
    }

    private void setFrequency(int freq) {
        // The frequency is passed straight to the progress bar without scaling.
        progressBar.setProgress(freq);
    }

    private void showDesc(String ubb) {

        // TextUtils.isEmpty treats null as empty, so a null or empty description hides the whole
        // description container.
        if (!TextUtils.isEmpty(ubb)) {
            UiHelper.showView(containerDesc);
            descUbb.setUbb(ubb);
        } else {
            UiHelper.hideView(containerDesc);
        }
    }

    private void consumeBack() {
        // Removes this fragment through the activity's support fragment manager, so the fragment
        // must still be attached.
        FragmentNavigator.removeFragmentByClass(getActivity().getSupportFragmentManager(),
                KeypointFragment.class, 0);
    }
}
