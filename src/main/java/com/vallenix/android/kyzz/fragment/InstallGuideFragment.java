/*
 * Uses the same layout as GuideFragment but takes only three resource ids, each set without a
 * check for 0, so each must name a real resource. The checkbox is always hidden. The start button
 * shows only on a page whose delegate was set before afterViewsInflate ran, and its tap goes to
 * that delegate.
 */
package com.vallenix.android.kyzz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;

/**
 * One page of the guide shown after installing: an image, a title and a description. The page
 * given a delegate shows the button that ends the guide.
 */
public class InstallGuideFragment extends BaseFragment {

    private static final String ARG_IMAGE = "image";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESC = "desc";

    @ViewId(R.id.image)
    private ImageView imageView;

    @ViewId(R.id.text_title)
    private TextView titleView;

    @ViewId(R.id.text_desc)
    private TextView descView;

    @ViewId(R.id.check_i_know)
    private CheckBox iKnowView;

    @ViewId(R.id.btn_next)
    private Button nextButton;

    /**
     * Decides whether the button shows, so it must be set before the view is built; it is not kept
     * when the system recreates the fragment.
     */
    private InstallGuideFragmentDelegate delegate;

    public static InstallGuideFragment newInstance(int imageId, int titleId, int descId) {
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, imageId);
        args.putInt(ARG_TITLE, titleId);
        args.putInt(ARG_DESC, descId);
        InstallGuideFragment fragment = new InstallGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public InstallGuideFragment setDelegate(InstallGuideFragmentDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kyzz_guide, container, false);
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        Bundle args = getArguments();
        imageView.setImageResource(args.getInt(ARG_IMAGE));
        titleView.setText(args.getInt(ARG_TITLE));
        descView.setText(args.getInt(ARG_DESC));
        // This guide offers no "don't show again" choice.
        iKnowView.setVisibility(View.GONE);
        // A page built without a delegate shows no button, so the listener below always has a
        // delegate to call.
        if (delegate == null) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setText(R.string.kyzz_install_guide_start);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onNextClick();
                }
            });
        }
    }

    public static abstract class InstallGuideFragmentDelegate {
        public abstract void onNextClick();
    }
}
