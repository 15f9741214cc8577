/*
 * Shows a panel that slides up over the study screen and lists a sentence's steps as a two-level
 * tree, so the user can jump to another step. newInstance packs the arguments, and
 * onActivityCreated reads them and asks the activity-scoped LDStepViewModel for the directory.
 * onStepsLoaded numbers the nodes, wires the close handlers, builds StepTreeAdapter, scrolls to
 * the current action and animates the panel in. Back press, the mask or the close button animate
 * it out, after which the fragment removes itself. Tapping a viewable leaf other than the current
 * action opens that step and finishes the host activity.
 */
package com.vallenix.android.module.kaoyan.sentence.study;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStepTree;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.FragmentNavigator;
import unnamed.LDStepViewModel;
import unnamed.SentenceRouter;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;
import androidx.lifecycle.ViewModelProviders;
import com.blankj.utilcode.util.ScreenUtils;

public class ActionsListFragment extends FbFragment {
    /**
     * Length in milliseconds of both the show and the hide animation.
     */
    private static final int ANIM_DURATION = 300;
    private String tiCourse;
    private int actionId;
    private int sentenceId;
    private String bizId;
    private int bizType;

    /**
     * The Bundle keys written here must match the ones read in onActivityCreated; bizId may be
     * null, and getString then returns null.
     */
    public static ActionsListFragment newInstance(String tiCourse, int sentenceId,
                                                  int actionId, String bizId, int bizType) {
        ActionsListFragment fragment = new ActionsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key.ticourse", tiCourse);
        bundle.putInt("key.sentence.id", sentenceId);
        bundle.putInt("key.action.id", actionId);
        bundle.putString("key.biz.id", bizId);
        bundle.putInt("key.biz.type", bizType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kaoyan_sentence_study_action_list_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // tryDismiss's boolean is returned to the delegate: true after starting the hide
        // animation, false once the fragment has no activity.
        delegate.addBackPressListener(this::tryDismiss);
        tiCourse = getArguments().getString("key.ticourse");
        sentenceId = getArguments().getInt("key.sentence.id");
        actionId = getArguments().getInt("key.action.id");
        bizId = getArguments().getString("key.biz.id");
        bizType = getArguments().getInt("key.biz.type");

        // Scoped to the host activity, so inside SentenceStudyActivity this returns the
        // LDStepViewModel that activity already built with its factory.
        LDStepViewModel viewModel = ViewModelProviders.of(getActivity()).get(LDStepViewModel.class);
        viewModel.refreshDirectory(tiCourse, sentenceId, this::onStepsLoaded);
    }

    private boolean tryDismiss() {
        if (getActivity() == null) {
            // 已经退出了
            return false;
        }
        hidePanel();
        return true;
    }

    /**
     * Marks top-level nodes as level 1, with their index, and expands them; children become level
     * 2 with the parent's index and their own. Example: the third child of the second parent gets
     * topIndex 1 and subIndex 2, shown as "2.3" plus its title. A null list skips both loops, and
     * the adapter then reports zero rows.
     */
    private void onStepsLoaded(List<LDStepTree> stepTrees) {
        // 标记层级与序号
        for (int i = 0; stepTrees != null && i < stepTrees.size(); ++i) {
            LDStepTree parent = stepTrees.get(i);
            parent.setLevel(1);
            parent.setTopIndex(i);
            parent.setHide(false);
            for (int j = 0; parent.getChild() != null && j < parent.getChild().size(); ++j) {
                parent.getChild().get(j).setLevel(2);
                parent.getChild().get(j).setTopIndex(i);
                parent.getChild().get(j).setSubIndex(j);
            }
        }

        View rootView = getView();
        rootView.findViewById(R.id.mask_view).setOnClickListener(v -> {
            hidePanel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rootView.findViewById(R.id.close_btn).setOnClickListener(v -> {
            hidePanel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Only reports the click; unlike the mask and the close button, tapping the panel itself
        // does not hide it.
        rootView.findViewById(R.id.content_view).setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final StepTreeAdapter adapter = new StepTreeAdapter(stepTrees, actionId, this::onActionClick);
        recyclerView.setAdapter(adapter);
        // Posted so the scroll runs after the adapter is attached and the list has had a pass to
        // lay out.
        recyclerView.post(() -> scrollToAction(recyclerView, adapter));
        // Shows the panel: it slides from screen height to 0 while the mask fades from 0 to 1. No
        // callback is needed.
        animatePanels(rootView.findViewById(R.id.content_view),
                rootView.findViewById(R.id.mask_view),
                ANIM_DURATION, true, null);
    }

    /**
     * The current action and nodes that cannot be viewed are ignored. A solution node opens the
     * summary, and any other node opens study at its own action id; the host activity then
     * finishes so the new screen takes its place.
     */
    private void onActionClick(LDStepTree tree) {
        if (tree.getActionId() != actionId && tree.isCanView()) {
            if (tree.isSolution()) {
                SentenceRouter.openSentenceSummary(this.getActivity(), tiCourse, sentenceId, bizId, bizType);
            } else {
                SentenceRouter.openSentenceStudyWithBiz(this.getActivity(), tiCourse, sentenceId, tree.getActionId(), bizId, bizType);
            }
            getActivity().finish();
        }
    }

    /**
     * Every parent was expanded in onStepsLoaded, so every child is in the visible list when this
     * first runs. If no row matches, position 0 is used and the list scrolls to the top.
     */
    private void scrollToAction(RecyclerView recyclerView, StepTreeAdapter adapter) {
        int position = adapter.positionOfAction(actionId);
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Reverses the show animation: the panel slides back to screen height, the mask fades out, and
     * then onPanelHidden runs.
     */
    private void hidePanel() {
        animatePanels(getView().findViewById(R.id.content_view),
                getView().findViewById(R.id.mask_view),
                ANIM_DURATION, false, this::onPanelHidden);
    }

    /**
     * The flag is ignored, so the fragment is removed both when the hide animation ends and when
     * it is cancelled.
     */
    private void onPanelHidden(Boolean finished) {
        FragmentNavigator.removeFragment(ActionsListFragment.this, 0);
    }

    /**
     * stepTrees holds the full tree and visibleTrees the flattened rows on screen. actionId marks
     * the current step for highlighting.
     */
    static class StepTreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<LDStepTree> visibleTrees;
        List<LDStepTree> stepTrees;
        ValueConsumer<LDStepTree> clickListener;
        private int actionId;

        public StepTreeAdapter(List<LDStepTree> trees, int actionId,
                               ValueConsumer<LDStepTree> clickListener) {
            this.stepTrees = trees;
            this.actionId = actionId;
            this.clickListener = clickListener;
            buildVisibleList();
        }

        /**
         * Each parent is always a row, and its children follow it only while it is not hidden.
         * Example: parent A, expanded with two children, and parent B, hidden with three, give the
         * rows A, A1, A2, B.
         */
        private void buildVisibleList() {
            visibleTrees = new ArrayList<>();
            for (int i = 0; stepTrees != null && i < stepTrees.size(); ++i) {
                LDStepTree parent = stepTrees.get(i);
                visibleTrees.add(parent);
                if (!parent.isHide()) {
                    for (int j = 0; parent.getChild() != null && j < parent.getChild().size(); ++j) {
                        visibleTrees.add(parent.getChild().get(j));
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = ViewUtils.inflateView(parent, R.layout.kaoyan_sentence_study_action_list_item, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LDStepTree tree = visibleTrees.get(position);
            TextView actionTitle = holder.itemView.findViewById(R.id.action_title);

            // Level 1 shows "index.title" with a 20dp indent, e.g. topIndex 0 and title Foo give
            // "1.Foo". Other levels put the sub number directly before the title, e.g. "1.2Foo",
            // with a 40dp indent.
            if (tree.getLevel() == 1) {
                actionTitle.setText(String.format(Locale.getDefault(), "%d.%s",
                        tree.getTopIndex() + 1, tree.getTitle()));
                ViewUtils.setLeftMargin(actionTitle, DensityUtils2.dp(20.0F));
            } else {
                actionTitle.setText(String.format(Locale.getDefault(), "%d.%d%s",
                        tree.getTopIndex() + 1, tree.getSubIndex() + 1, tree.getTitle()));
                ViewUtils.setLeftMargin(actionTitle, DensityUtils2.dp(40.0F));
            }

            // Only leaves are styled specially: blue and bold for the current action, gray for one
            // that cannot be viewed. Everything else is black. Color and typeface are set on every
            // bind because rows are recycled.
            if (CollectionUtils2.isEmpty(tree.getChild()) && tree.getActionId() == actionId) {
                actionTitle.setTextColor(actionTitle.getResources().getColor(R.color.fb_blue));
                actionTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else if (CollectionUtils2.isEmpty(tree.getChild()) && !tree.isCanView()) {
                actionTitle.setTextColor(actionTitle.getResources().getColor(R.color.fb_gray));
                actionTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                actionTitle.setTextColor(actionTitle.getResources().getColor(R.color.kaoyan_sentence_black));
                actionTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // The listener is replaced on each bind so it captures the tree now shown in this row.
            holder.itemView.setOnClickListener(v -> handleItemClick(tree, v));
        }

        /**
         * A level-1 node with children toggles its collapsed state and rebuilds every row. Any
         * other node, including a level-1 node without children, goes to clickListener, which
         * onActionClick then filters. Every click is tracked.
         */
        private void handleItemClick(LDStepTree tree, View v) {
            if (tree.getLevel() == 1 &&
                    CollectionUtils2.isNotEmpty(tree.getChild())) {
                tree.setHide(!tree.isHide());
                buildVisibleList();
                notifyDataSetChanged();
            } else {
                if (clickListener != null) {
                    clickListener.accept(tree);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the visible list is null or empty.
            return CollectionUtils2.isEmpty(visibleTrees) ? 0 : visibleTrees.size();
        }

        /**
         * Returns the first visible row, parent or child, whose action id matches. An empty list
         * or no match gives 0, which is the same as the first row.
         */
        public int positionOfAction(int actionId) {
            if (CollectionUtils2.isEmpty(visibleTrees)) {
                return 0;
            }

            for (int i = 0; i < visibleTrees.size(); i++) {
                LDStepTree tree = visibleTrees.get(i);
                if (tree.getActionId() == actionId) {
                    return i;
                }
            }
            return 0;
        }
    }

    /**
     * Slides the panel between ScreenUtils.getScreenHeight() and 0 while fading the mask in or out. When up is true the
     * panel is shown, otherwise hidden. The consumer receives true on end and false on cancel, and
     * is never called if both views are null.
     */
    private static void animatePanels(View panelView, View maskView, int duration, boolean up,
                                      ValueConsumer<Boolean> consumer) {
        List<Animator> animList = new ArrayList<>();
        if (panelView != null) {
            ObjectAnimator transAnim = ObjectAnimator.ofFloat(panelView, "translationY",
                    up ? ScreenUtils.getScreenHeight() : 0,
                    up ? 0 : ScreenUtils.getScreenHeight());
            animList.add(transAnim);
        }
        if (maskView != null) {
            ObjectAnimator maskAnim = ObjectAnimator.ofFloat(maskView, "alpha",
                    up ? 0 : 1, up ? 1 : 0);
            animList.add(maskAnim);
        }
        // When both views are null no animator runs, so with hidePanel the fragment would not be
        // removed.
        if (CollectionUtils2.isNotEmpty(animList)) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animList);
            set.setDuration(duration);
            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (consumer != null) {
                        consumer.accept(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (consumer != null) {
                        consumer.accept(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }
}
