/*
 * Shows a card's key-point tree in a RecyclerView and an optional tips line above it.
 * onActivityCreated reads the Card from the arguments and builds a CardDisplay, an
 * ExerciseSettingMenuView and a KeypointLoader over the same list. It then loads the tree and sets
 * the tips. The loader's callback runs refreshCard, which rebinds the card through the CardDisplay
 * and records an exposure for it.
 */
package com.vallenix.android.module.home.tiku.kaoyan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.R;

import java.util.Objects;

import unnamed.CardDisplay;
import unnamed.CardExposureTracker;
import unnamed.CollectionUtils2;
import unnamed.ExerciseSettingMenuView;
import unnamed.KeypointLoader;
import unnamed.KeypointLoaderFactory;
import unnamed.PageUtils;

public class KYKeyPointFragment extends FbFragment {
    /**
     * Assigned by KYKeyPointFragment_ViewBinding from the inflated layout.
     */
    @BindView(R.id.ti_home_recycler_view)
    RecyclerView treeView;
    @BindView(R.id.tips_info)
    TextView tipsInfo;

    private KeypointLoader keyPointTree;
    private ExerciseSettingMenuView loader;
    private CardDisplay treeHelper;


    public static KYKeyPointFragment newInstance(Card card) {
        Bundle args = new Bundle();
        args.putParcelable(Card.class.getName(), card);
        KYKeyPointFragment fragment = new KYKeyPointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kyhome_tab_card_keypoint_view, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Card card = Objects.requireNonNull(getArguments()).getParcelable(Card.class.getName());

        ViewCompat.setNestedScrollingEnabled(treeView, true);
        // The parent fragment is cast to PageUtils.TrackedPage, so this fragment must be hosted by
        // one, or a ClassCastException is thrown.
        treeHelper = new CardDisplay(getFbActivity(), (PageUtils.TrackedPage) getParentFragment(), treeView);
        loader = new ExerciseSettingMenuView(getFbActivity());
        keyPointTree = KeypointLoaderFactory.createLoader(getFbActivity(), card, treeView, loader,
                isCreated -> refreshCard(card, isCreated));
        bindTree(card);
        bindTips(card);
    }


    private void refreshCard(Card card, Boolean isCreated) {
        treeHelper.bindCard(card);
        new CardExposureTracker(getFbActivity(), null).trackCard(card);
    }

    public void bindTree(Card card) {
        String prefix = card.getCurrentCoursePrefix();
        // Key points come from the map entry for the card's current course prefix; a prefix with
        // no entry passes null to the loader.
        keyPointTree.load(card.coursePrefixToKeyPoints.get(prefix), card);
    }

    private void bindTips(Card card) {
        // The tips view is hidden when the card has no tips, and the text is set either way.
        boolean isVisible = CollectionUtils2.isNotEmpty(card.keypointTips);
        tipsInfo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        tipsInfo.setText(card.keypointTips);
    }

}
