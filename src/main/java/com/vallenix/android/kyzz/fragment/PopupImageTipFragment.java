/*
 * Inflates the image-tip layout and puts the drawable id from its arguments into it; the
 * dismissal, the Back handling and the delegate come from PopupTipFragment.
 */
package com.vallenix.android.kyzz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.kyzz.R;

/** A popup tip that is one image, e.g. how to answer a multiple-choice question. */
public class PopupImageTipFragment extends PopupTipFragment {

    private static final String ARG_IMAGE_ID = "image_id";

    public static PopupImageTipFragment newInstance(int imageId) {
        PopupImageTipFragment fragment = new PopupImageTipFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE_ID, imageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kyzz_fragment_popup_image_tip, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_tip);
        // Reads the id that newInstance stored; a fragment made without newInstance has no
        // arguments to read here.
        imageView.setImageResource(getArguments().getInt(ARG_IMAGE_ID));
        return view;
    }
}
