/*
 * Adds annotation behaviour to a question description panel. bindPanel gets the question's
 * AnnotationViewModel from the activity, keyed by question id, and hooks the panel's UbbView in
 * two ways. An annotation delegate reports which spans have already been opened. A click listener
 * opens a guide popup with the annotation text when an annotation element is tapped. Dismissing
 * the popup records the span as opened and redraws the view. One popup helper is created per
 * helper and reused for every click.
 */
package unnamed;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.question.common.view.analysishint.AnalysisHintUtils;
import com.vallenix.android.ubb.UbbView;

import java.util.List;

public class QuestionDescHelper {
    private final FragmentActivity activity;
    private AnswerPopup dialogHelper;

    public static QuestionDescHelper fromFragment(Fragment fragment){
        return create(fragment.getActivity());
    }

    public static QuestionDescHelper create(FragmentActivity activity) {
        return new QuestionDescHelper(activity);
    }

    private QuestionDescHelper(FragmentActivity activity) {
        this.activity = activity;
        this.dialogHelper = new AnswerPopup(activity);
    }

    public void bindPanel(QuestionDescPanel questionDescPanel, Question question) {
        //注解
        AnnotationViewModel annotationViewModel = ViewModelProviders.of(activity, new AnnotationViewModel.AnnotationViewModelFactory(question))
                .get(String.valueOf(question.getId()), AnnotationViewModel.class);
        final UbbView ubbView = questionDescPanel.getUbbView();
        ubbView.setAnnDelegate((e) -> isAnnotated(annotationViewModel, e));
        ubbView.setElementClickListener((eView, offset, trailing) -> handleElementClick(annotationViewModel, ubbView, eView, offset, trailing));
    }

    private static boolean isAnnotated(AnnotationViewModel annotation, UbbElement e) {
        return e != null && annotation.hasAnnotation(e.getText());
    }


    /**
     * Returns true for annotation renderers to consume the click, even when the element is null
     * and nothing is shown. Every other element view returns false.
     */
    private boolean handleElementClick(AnnotationViewModel annotation, UbbView ubbView, ElementView eView, int offset, int trailing) {
        if (eView instanceof AnnotationRenderer) {
            if (eView.getElement() != null) {
                // The listener is replaced on each click, so on dismiss only the most recently
                // tapped annotation is recorded.
                dialogHelper.setListener(new AnswerPopup.GuideDialogListener() {
                    @Override
                    public void onDismiss(Dialog dialog, List<GuideLayer> layers, int currentIndex) {
                        annotation.addAnnotation(eView.getElement().getText());
                        ubbView.postInvalidate();
                    }

                    @Override
                    public void onShow(Dialog dialog, List<GuideLayer> layers, int currentIndex) {
                    }
                });
                AnalysisHintUtils.showGuideWithText(dialogHelper, ubbView, eView, annotation.getAnnotationText(eView.getElement().getText()));
            }
            return true;
        }
        return false;
    }

}
