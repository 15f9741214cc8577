/*
 * Shows the laws attached to a question in two groups over the current screen. newInstance stores
 * the course and the accessory, the accessory as JSON, in the arguments. onActivityCreated injects
 * them into the @RequestParam fields, collects the primary and then the secondary law ids, and
 * requests their details in one call. On success showLaws splits the returned list between the
 * first and second containers by the primary count; on failure a toast is shown and the fragment
 * removes itself. onDestroyView disposes the pending request.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Law;
import com.vallenix.android.business.question.data.accessory.LawAccessory;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import unnamed.ApiServiceFactory;
import unnamed.DimenUtils;
import unnamed.FragmentNavigator;
import unnamed.JsonUtils3;
import unnamed.Router;

public class LawFragment extends BackConsumeFragment {

    @RequestParam
    String tiCourse;
    @RequestParam
    LawAccessory lawAccessory;
    @BindView(R.id.mask_bg)
    View maskBg;
    @BindView(R.id.container_first)
    LinearLayout firstLayout;
    @BindView(R.id.label_second)
    TextView secondLabelView;
    @BindView(R.id.container_second)
    LinearLayout secondLayout;

    private Disposable lawsDisposable;

    public static Fragment newInstance(String tiCourse, LawAccessory lawAccessory) {
        LawFragment fragment = new LawFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tiCourse", tiCourse);
        // The bundle keys match the @RequestParam field names tiCourse and lawAccessory.
        bundle.putString("lawAccessory", JsonUtils3.toJson(lawAccessory));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.solution_law_dialog, rootView, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before lawAccessory is read below, because it fills the annotated fields from
        // the arguments.
        Router.getInstance().injectBundle(getArguments(), this);
        // Primary ids come first, then secondary ids, each in array order; a null group adds none.
        // For example, primary 3 and 7 with secondary 9 give "3,7,9" for the request.
        List<Integer> ids = new ArrayList<>();
        if (lawAccessory.getPrimary() != null) {
            for (Law primary : lawAccessory.getPrimary()) {
                ids.add(primary.getId());
            }
        }
        if (lawAccessory.getSecond() != null) {
            for (Law second : lawAccessory.getSecond()) {
                ids.add(second.getId());
            }
        }
        lawsDisposable = ApiServiceFactory.getInstance()
                .createService(Api.buildBaseUrl(tiCourse), Api.class)
                .lawInfos(TextUtils.join(",", ids))
                .subscribe(
                        this::onLawsLoaded,
                        this::onLoadError
                );
    }

    @Override
    public void onDestroyView() {
        if (lawsDisposable != null) {
            lawsDisposable.dispose();
            lawsDisposable = null;
        }
        super.onDestroyView();
    }

    private void onLawsLoaded(List<Law> laws) throws Exception {
        showLaws(laws);
    }

    private void onLoadError(Throwable e) throws Exception {
        ToastUtils.showShort(R.string.load_data_fail);
        consumeBack();
    }

    private void onCloseClick(View v) {
        consumeBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showLaws(List<Law> laws) {
        maskBg.setOnClickListener(this::onCloseClick);
        // Entries with an index below the primary count go to the first container and the rest to
        // the second, so the result is treated as ordered like the request.
        int firstLength = lawAccessory.getPrimary() == null ? 0 :
                lawAccessory.getPrimary().length;
        for (int i = 0; i < laws.size(); i++) {
            UbbView ubbView = new UbbView(getActivity());
            ubbView.setUbb(laws.get(i).getDesc());
            ubbView.setTextColor(getResources().getColor(R.color.text_content));
            ubbView.setTextSize(DimenUtils.sp(getActivity(), 14));
            LinearLayout.LayoutParams paramsWC =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first entry in each container gets no left margin and the others get 5dp. With
            // two primary laws and three results, index 0 goes first with no margin, index 1 goes
            // first with 5dp, and index 2 goes second with no margin.
            if (i != 0 && i != firstLength) {
                paramsWC.setMargins(DimenUtils.dp(5), 0, 0, 0);
            }
            if (i < firstLength) {
                firstLayout.addView(ubbView, paramsWC);
            } else {
                secondLayout.addView(ubbView, paramsWC);
            }
        }
        int secondLength = lawAccessory.getSecond() == null ? 0 :
                lawAccessory.getSecond().length;
        // When there are no secondary laws only the second label is hidden; the second container
        // stays as it is.
        if (secondLength == 0) {
            secondLabelView.setVisibility(View.GONE);
        }
    }

    private void consumeBack() {
        // Removes this fragment through the activity's support fragment manager, so the fragment
        // must still be attached.
        FragmentNavigator.removeFragmentByClass(getActivity().getSupportFragmentManager(),
                LawFragment.class, 0);
    }
}
