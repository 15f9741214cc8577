/*
 * One guide page whose parts are all given as resource ids in the arguments, so the page can be
 * rebuilt from its Bundle. afterViewsInflate passes each id to one of the two render overloads,
 * which hide the view when the id is 0 and set the resource otherwise. The delegate is held on the
 * instance, not in the arguments, and is read only when the button is tapped, so it may be set
 * after the view is built.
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
 * One guide page: an image, a title, a description and, on the page with a button, a "don't show
 * again" box and the button that hands the box's state to the delegate. A resource id of 0 hides
 * its part.
 */
public class GuideFragment extends BaseFragment {

    /**
     * Argument keys; each holds a resource id, and 0 means that part is absent.
     */
    private static final String ARG_IMAGE = "image";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESC = "desc";
    private static final String ARG_BUTTON = "button";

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
     * Not kept in the arguments, so a fragment the system recreates has no delegate until
     * setDelegate is called again.
     */
    private GuideFragmentDelegate delegate;

    public static GuideFragment newInstance(int imageId, int titleId, int descId, int buttonId) {
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, imageId);
        args.putInt(ARG_TITLE, titleId);
        args.putInt(ARG_DESC, descId);
        args.putInt(ARG_BUTTON, buttonId);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so creation can be chained, as in newInstance(...).setDelegate(d).
     */
    public GuideFragment setDelegate(GuideFragmentDelegate delegate) {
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
        render(imageView, args.getInt(ARG_IMAGE));
        render(titleView, args.getInt(ARG_TITLE));
        render(descView, args.getInt(ARG_DESC));
        int buttonId = args.getInt(ARG_BUTTON);
        // Without a button the checkbox is hidden as well, since only the button's tap reads it.
        if (buttonId == 0) {
            iKnowView.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setText(buttonId);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box's state is read at the moment of the tap; with no delegate the tap
                    // does nothing.
                    if (delegate != null) {
                        delegate.onNextClick(iKnowView.isChecked());
                    }
                }
            });
        }
    }

    /**
     * Android never hands out 0 as a resource id, so here 0 can mean the part is left out.
     */
    private static void render(ImageView view, int drawableId) {
        if (drawableId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(drawableId);
        }
    }

    private static void render(TextView view, int stringId) {
        if (stringId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(stringId);
        }
    }

    public interface GuideFragmentDelegate {
        void onNextClick(boolean iKnowSelected);
    }
}
