/*
 * Assembles the ordered render items of a question's solution page. buildAnswerRenders picks one
 * specialised renderer by question type; otherwise it falls back to buildSolutionRenders, which
 * stacks a description, optional choices and an answer block chosen by essay status and
 * correct-answer type. buildAnalysisRenders adds translation, audio, review, videos, labelled
 * accessory sections, a grouped block of knowledge points, laws and flags, and notes, adding each
 * video component to the caller's pausables list. createAnswerSection supplies the material
 * renderer for multi-step and pick-argument types.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Law;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.WritingAnalysis;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.accessory.LawAccessory;
import com.vallenix.android.business.question.data.accessory.TranslationAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.AnswerSet;
import com.vallenix.android.business.question.data.answer.ArgumentAnswer;
import com.vallenix.android.business.question.data.answer.RichTextAnswer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.fragment.KeypointFragment;
import com.vallenix.android.question.common.fragment.LawFragment;
import com.vallenix.android.question.common.render.MemberVideoRender;
import com.vallenix.android.question.common.render.MnmsRender;
import com.vallenix.android.question.common.render.SectionRender;
import com.vallenix.android.question.common.ui.shenlun.my_answer.ShenlunMyAnswerView;
import com.vallenix.android.question.common.view.solution.WritingAnswerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SolutionRenderFactory {

    /**
     * Multi-step is checked before pick-argument, so a type matching both uses the multi-step
     * renderer.
     */
    public static QuestionViewFactory.MaterialViewFactory createAnswerSection(Solution solution, Answer answer) {
        if (MultiStepSolutionView.isMultiStepType(solution.getType())) {
            return MultiStepSolutionView.createMaterialRenderer(solution, answer);

        }
        if (PickArgumentSolutionRender.isPickArgumentType(solution.getType())) {
            return PickArgumentSolutionRender.createMaterialRender(solution, answer);
        }
        // Any other type gets an anonymous factory with no overrides, which relies on the
        // interface's default behaviour.
        return new QuestionViewFactory.MaterialViewFactory() {

        };
    }

    public static List<SolutionItem> buildSolutionRenders(Activity activity, Solution solution,
                                                          Object analysis, ScrollView scrollView, Answer answer) {
        // The 10dp gap, converted to pixels, is used only for the score render's margins.
        List<SolutionItem> itemList = new LinkedList<>();
        int gap = DensityUtils2.dp2px(10);

        QuestionDescRender descRender = new QuestionDescRender(activity, solution, answer, scrollView);
        // The description gets 20dp horizontal and 15dp vertical margins.
        descRender.setDecorator(view -> applyDefaultPadding(view));
        itemList.add(descRender);

        if (OptionSolutionView.shouldShowOptions(solution.getType(), solution.getAccessories())) {
            // When choices follow, the description drops its trailing space and the choices get
            // 14dp of extra bottom padding instead.
            descRender.setNoSpace(true);
            itemList.add(new OptionSolutionView(activity, solution.type, solution.accessories, answer, solution.correctAnswer)
                    .setDecorator(view -> addBottomPadding(view)));
        }

        // Shenlun and essay types show answer views instead of entering the objective answer
        // branch.
        boolean isShenlun = QuestionTypes2.isShenlunType(solution.type) || QuestionTypes2.isEssayType(solution.type);
        QuestionAnalysis questionAnalysis = null;
        // instanceof is already false for null, so analysis of any other class leaves
        // questionAnalysis null.
        if (analysis != null && analysis instanceof QuestionAnalysis) {
            questionAnalysis = (QuestionAnalysis) analysis;
        }
        if (isShenlun && questionAnalysis != null) {
            // A final copy is needed because the anonymous ContentItem below captures it.
            QuestionAnalysis finalQuestionAnalysis = questionAnalysis;
            itemList.add(new SectionRender(activity, "我的答案", new ContentItem() {
                @Override
                public View createView() {
                    ShenlunMyAnswerView view = new ShenlunMyAnswerView(activity);
                    view.setAnalysis(finalQuestionAnalysis);
                    return view;
                }
            }, new SectionRender.VisibilityToggler(), true, false));
        } else if (isShenlun) {
            itemList.add(new ContentItem() {
                @Override
                public View createView() {
                    WritingAnswerView writingAnswerView = new WritingAnswerView(activity);
                    // answer is cast to WritingAnswer, and analysis is passed only when it is a
                    // WritingAnalysis.
                    writingAnswerView.showAnswer(solution, (WritingAnswer) answer,
                            analysis != null && analysis instanceof WritingAnalysis ? (WritingAnalysis) analysis : null);
                    return writingAnswerView;
                }
            });
        } else if (solution.correctAnswer == null || !solution.correctAnswer.isDone()
                || 203 != solution.correctAnswer.getType() && 204 != solution.correctAnswer.getType()) {

            // Because && binds tighter than ||, the condition above means: no correct answer, or
            // one not done, or a type other than 203 and 204. For example, a done correct answer
            // of type 203 skips this branch and shows the "答案" section instead. Here, types 72 and
            // 81 get a blank-fill item. When no sub-case matches, nothing is added.
            if (solution.type == 72 || solution.type == 81) {
                BlankFillAnswerItem answerItem = new BlankFillAnswerItem(activity, solution, scrollView);
                itemList.add(answerItem);
            } else if (SymmetryLineUtils.isSymmetryType(solution.type)) {
                itemList.add(new SolutionAnswerRender(activity, solution, answer));
            } else if (answer != null && answer.isAnswered() && questionAnalysis != null) {
                itemList.add(new ScoreRender(activity, questionAnalysis.dPresetScore, questionAnalysis.score)
                        .setDecorator(view -> applyUniformPadding(gap, view))
                        .setNoSpace(true));
            }
        } else {
            // Content is taken only from rich-text or writing answers; other answer classes leave
            // it null, and isEmptyUbb decides whether a section appears.
            String content = null;
            if (solution.correctAnswer instanceof RichTextAnswer) {
                content = ((RichTextAnswer) solution.correctAnswer).getAnswer();
            } else if (solution.correctAnswer instanceof WritingAnswer) {
                content = ((WritingAnswer) solution.correctAnswer).getAnswer();
            }
            if (!Solution.isEmptyUbb(content)) {
                // The mark key ties stored highlights to this solution's answer; for example, id
                // 42 gives "42_answer".
                UbbMarkController controller = new UbbMarkController(activity, new UbbMarkController.StoredMarkSource(String.format("%s_answer", solution.id)));
                itemList.add(new SectionRender(activity, "答案", new UbbItem(activity, content, controller, scrollView)));
            }
        }

        return itemList;
    }

    /** 设置默认间距 */
    private static void applyDefaultPadding(View view) {
        ViewUtils.setMargins(view,
                DensityUtils2.dp2px(20),
                DensityUtils2.dp2px(15),
                DensityUtils2.dp2px(20),
                DensityUtils2.dp2px(15));
    }

    /** 添加底部间距 */
    private static void addBottomPadding(View view) {
        // 14dp is added to the existing bottom padding rather than replacing it.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + DensityUtils2.dp2px(14));
    }

    /** 设置统一间距 */
    private static void applyUniformPadding(int gap, View view) {
        ViewUtils.setMargins(view, gap, gap, gap, gap);
    }

    public static List<SolutionItem> buildAnswerRenders(FragmentActivity activity,
                                                        Solution solution,
                                                        LinearLayout container,
                                                        View state,
                                                        UserAnswer userAnswer,
                                                        Object analysis) {
        List<SolutionItem> itemList = new ArrayList<>();
        // The scroll parent is found from the container and passed to items that need to scroll.
        ScrollView scrollView = QuestionViewFactory.findScrollParent(container);
        Answer answer = null;
        // Without a user answer, renderers receive null; casting null also succeeds, so unanswered
        // questions reach the casts below unharmed.
        if (userAnswer != null) {
            answer = userAnswer.getAnswer();
        }

        // 辨识不同的题目类型，选择不同的渲染入口。
        if (MultiStepSolutionView.isMultiStepType(solution.getType())) {
            itemList.add(new MultiStepSolutionView(activity, solution, answer, state)
                    .setDecorator(view -> padAnswerBlock(view)));
        } else if (MultiStageSolutionView.isMultiStageType(solution.getType())) {
            itemList.add(new MultiStageSolutionView(activity, solution, answer)
                    .setDecorator(view -> padKeypointBlock(view)));
        } else if (LinkUpSolutionView.isLinkUpType(solution.getType())) {
            itemList.add(new QuestionDescRender(activity, solution, answer, scrollView)
                    .setNoSpace(true));
            itemList.add(new LinkUpSolutionView(activity, solution, (AnswerSet) answer));
        } else if (ArgumentAnalysisRender.isEligibleType(solution.getType())) {
            itemList.add(new ArgumentAnalysisRender(activity, solution, (ArgumentAnswer) answer)
                    .setDecorator(view -> padRecordBlock(view)));
        } else if (PickArgumentSolutionRender.isPickArgumentType(solution.getType())) {
            itemList.add(new PickArgumentSolutionRender(activity, solution, (ArgumentAnswer) answer));
        } else if (YanyuSolutionItem.isSupportedType(solution.getType())) {
            itemList.add(new YanyuSolutionItem(activity, solution, answer)
                    .setDecorator(view -> padPracticeBlock(view)));
        } else if (SketchSolutionRender.isWritingType(solution.getType())) {
            itemList.add(new SketchSolutionRender(activity, solution, answer));
        } else if (WritingAnswerRender.isEligibleType(solution.getType())) {
            itemList.add(new WritingAnswerRender(activity, solution, answer));
        } else {
            // Types without a dedicated renderer get the generic description, options and answer
            // stack.
            itemList.addAll(SolutionRenderFactory.buildSolutionRenders(activity, solution, analysis, scrollView, answer));
        }

        return itemList;
    }

    /** 设置底部外边距为20dp */
    private static void padAnswerBlock(View view) {
        // Each pad helper below sets the same 20dp bottom margin.
        ViewUtils.setBottomMargin(view, DensityUtils2.dp2px(20));
    }

    /** 设置底部外边距为20dp */
    private static void padKeypointBlock(View view) {
        ViewUtils.setBottomMargin(view, DensityUtils2.dp2px(20));
    }

    /** 设置底部外边距为20dp */
    private static void padRecordBlock(View view) {
        ViewUtils.setBottomMargin(view, DensityUtils2.dp2px(20));
    }

    /**
     * 设置视图的底部外边距为20dp
     * @param view 需要设置间距的视图
     */
    private static void padPracticeBlock(View view) {
        ViewUtils.setBottomMargin(view, DensityUtils2.dp2px(20));
    }

    /**
     * 构建习题分析界面的渲染项列表
     * @param fragment 当前Fragment
     * @param episode 题目集标识
     * @param solution 题目解析数据
     * @param scrollContainer 可滚动容器
     * @param pausables 可暂停组件集合
     * @param blockedCodes 需要隐藏的功能代码列表
     * @param highlightDetails 是否额外添加解析视频
     * @return 渲染项列表
     */
    public static List<SolutionItem> buildAnalysisRenders(Fragment fragment, String episode, Solution solution, ScrollView scrollContainer, List<Pausable> pausables, List<Integer> blockedCodes, boolean highlightDetails) {
        // The fragment must be attached, since its activity builds every view below.
        FragmentActivity activity = fragment.getActivity();
        long solutionId = solution.getId();
        List<SolutionItem> itemList = new LinkedList<>();
        // The translation section appears only when the material carries a translation accessory;
        // its marks are stored under "<id>_ckyw".
        TranslationAccessory translationAccessory = AccessoryUtils.getTranslationAccessory(solution.material);
        if (translationAccessory != null) {
            UbbMarkController ubbMarkController = new UbbMarkController(activity, new UbbMarkController.StoredMarkSource(String.format("%s_ckyw", solution.id)));
            itemList.add(new SectionRender(activity, "参考译文", new UbbItem(activity, translationAccessory.getTranslation(), ubbMarkController, scrollContainer), new SectionRender.VisibilityToggler(), true, true));
        }
        // The audio section is always added, whatever the solution's accessories.
        AudioSolutionView audioSolutionRender = new AudioSolutionView(activity, fragment, episode, solutionId);
        itemList.add(new ChainedRender.ListenableSectionRender(activity, "音频读题", audioSolutionRender));
        LabelContentAccessory reviewAccessory = AccessoryUtils.findLabelAccessory(solution.solutionAccessories, "stzd");
        if (reviewAccessory != null) {
            UbbMarkController ubbMarkController = new UbbMarkController(activity, new UbbMarkController.StoredMarkSource(String.format("%s_fbst", solution.id)));
            // The "stzd" accessory becomes a review section that uses a height toggler rather than
            // a visibility toggler.
            itemList.add(new SectionRender(activity, "晨星审题", new UbbItem(activity, reviewAccessory.getContent(), ubbMarkController, scrollContainer), new SectionRender.HeightToggler(), true, true));
        }
        // Blocked code 3 hides this render, and code 4 hides the notes at the end. The activity
        // must be an FbActivity for the cast to hold.
        if (!blockedCodes.contains(3)) {
            itemList.add(new MnmsRender((FbActivity) activity, fragment, "gwy", episode, 0L, solutionId));
        }
        MemberVideoHelper memberVideoHelper = new MemberVideoHelper(activity, fragment, solution.solutionAccessories, episode, solution.id, scrollContainer);
        // Every video component is added to pausables so the caller can pause it. The extra
        // SolutionVideoRender is only added when highlightDetails is set.
        pausables.add(memberVideoHelper);
        itemList.add(new ListenableFrameRender(activity, memberVideoHelper));
        MemberVideoRender memberVideoRender = new MemberVideoRender(activity, fragment, episode, solution.id);
        // Preview mode follows the registry's renderer-registration flag.
        memberVideoRender.setPreview(RenderRegistry.getInstance().isRenderersRegistered());
        pausables.add(memberVideoRender);
        itemList.add(new ChainedRender.ListenableSectionRender(activity, "解析视频", memberVideoRender));
        if (highlightDetails) {
            SolutionVideoRender videoItem = new SolutionVideoRender(activity, fragment, episode, solution.id);
            itemList.add(new ChainedRender.ListenableSectionRender(activity, "解析视频", videoItem, new SectionRender.VisibilityToggler(), true, false));
            pausables.add(videoItem);
        }
        if (!Solution.isEmptyUbb(solution.solution)) {
            UbbMarkController ubbMarkController = new UbbMarkController(activity, new UbbMarkController.StoredMarkSource(String.format("%s_solution", solution.id)));
            itemList.add(new SectionRender(activity, "解析", new UbbItem(activity, solution.solution, ubbMarkController, scrollContainer)));
        }
        // The 1对1 reservation card is shown only to users who are not logged in.
        if (!UserSession.getInstance().isLoggedIn()) {
            ChainedRender.ListenableSectionRender renderer = new ChainedRender.ListenableSectionRender(activity, "1对1", new ReservationCardView(activity, fragment, episode, solution.id));
            itemList.add(renderer);
        }
        // The array order is the display order of these sections. Each key is looked up and
        // skipped when missing or empty, and marks are stored under "<id>_<label>".
        String[] sectionKeys = new String[]{"translate", "expand", "explain", "quickSolution", "thought", "process", "reference", "materialExplain", "transcript", "wjlj", "dtld", "sdjd", "jjjl", "slzj", "zsqy", "tzys", "xgzt"};
        int keyCount = sectionKeys.length;

        UbbMarkController ubbMarkController;
        for (int i = 0; i < keyCount; ++i) {
            String key = sectionKeys[i];
            LabelContentAccessory labelAccessory = AccessoryUtils.findLabelAccessory(solution.solutionAccessories, key);
            if (labelAccessory != null && !CollectionUtils2.isEmpty(labelAccessory.getContent())) {
                ubbMarkController = new UbbMarkController(activity, new UbbMarkController.StoredMarkSource(String.format("%s_%s", solution.id, labelAccessory.getLabel())));
                itemList.add(new SectionRender(activity, LabelContentAccessory.getLabelName(key), new UbbItem(activity, labelAccessory.getContent(), ubbMarkController, scrollContainer)));
            }
        }
        // One divider-separated group holds kcnl, keypoints, law, flags and trick, and it is added
        // after the labelled sections. Since "说明" is always added, the group is never empty.
        LinearGroupItem groupItem = new LinearGroupItem(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.member_container_divider, (android.content.res.Resources.Theme) null));
        // 添加 kcnl 附件内容
        LabelContentAccessory kcnlAccessory = AccessoryUtils.findLabelAccessory(solution.solutionAccessories, "kcnl");
        if (kcnlAccessory != null) {
            ubbMarkController = new UbbMarkController(activity, new UbbMarkController.StoredMarkSource(String.format("%s_kcnl", solution.id)));
            groupItem.addChildren(new SectionRender(activity, LabelContentAccessory.getLabelName("kcnl"), new UbbItem(activity, kcnlAccessory.getContent(), ubbMarkController, scrollContainer)));
        }
        // 添加关键知识点解析
        if (!CollectionUtils2.isEmpty(solution.keypoints)) {
            groupItem.addChildren(new KeypointSolutionView(activity, solution.keypoints, keypoint -> {
                openKeypointAnalysis(activity, episode, keypoint);
            }, solution.source));
        }
        // Accessory type 183 is cast to LawAccessory, and only the first primary law is shown as a
        // tag.
        LawAccessory lawAccessory = (LawAccessory) AccessoryUtils.findAccessoryByType(solution.solutionAccessories, 183);
        if (lawAccessory != null && !CollectionUtils2.isEmpty(lawAccessory.getPrimary())) {
            IdName[] laws = new IdName[]{Law.toIdName(lawAccessory.getPrimary()[0])};
            groupItem.addChildren(new SectionRender(activity, "法条", new TagItem(activity, laws, idName -> {
                openLawDetail(activity, episode, lawAccessory, idName);
            })));
        }
        // The flags section is added whether or not the solution has flags.
        groupItem.addChildren(new SectionRender(activity, "说明", new TextItem(activity, QuestionTypes.joinIdNames(solution.flags))));
        LabelContentAccessory trickAccessory = AccessoryUtils.findLabelAccessory(solution.solutionAccessories, "trick");
        if (trickAccessory != null) {
            ubbMarkController = new UbbMarkController(activity, new UbbMarkController.StoredMarkSource(String.format("%s_trick", solution.id)));
            groupItem.addChildren(new SectionRender(activity, LabelContentAccessory.getLabelName("trick"), new UbbItem(activity, trickAccessory.getContent(), ubbMarkController, scrollContainer)));
        }
        itemList.add(groupItem);
        if (!blockedCodes.contains(4)) {
            itemList.add(new ListenableFrameRender(activity, new NoteSolutionView(activity, fragment, episode, solution.id)));
        }
        return itemList;
    }

    /** 打开关键知识点分析 */
    private static void openKeypointAnalysis(FragmentActivity fragmentActivity, String episode, IdName keypoint) {
        // Keypoint taps do nothing unless the registry's animation flag is on. Status 0 opens a
        // fragment over android.R.id.content, status 12 routes to the analysis page, and any other
        // status does nothing.
        if (!RenderRegistry.getInstance().isAnimationEnabled()) {
            return;
        }
        switch (keypoint.getStatus()) {
            case 0:
                FragmentNavigator.showFragment(fragmentActivity.getSupportFragmentManager(), KeypointFragment.newInstance(episode, keypoint.getId()), android.R.id.content, 0, false);
                break;
            case 12:
                Router.getInstance().open(fragmentActivity, String.format("/%s/keypoint/analysis/%s", episode, keypoint.getId()));
                break;
        }
    }

    /** 打开法条详情页面 */
    private static void openLawDetail(FragmentActivity fragmentActivity, String episode, LawAccessory law, IdName idName) {
        // The fragment receives the whole law accessory rather than only the tapped tag.
        FragmentNavigator.showFragment(fragmentActivity.getSupportFragmentManager(), LawFragment.newInstance(episode, law), android.R.id.content, 0, false);
    }
}
