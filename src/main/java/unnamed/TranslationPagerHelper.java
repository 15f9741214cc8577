/*
 * Builds the paged translation UI for one question suite. The pager gets an adapter that creates
 * one EnglishTranslationView per question, bound to that question's stored answer. Editability is
 * applied when each page is created.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.kaoyan.english.exercise.base.BaseQuestionSuiteFragment;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.module.kaoyan.english.exercise.question.EnglishTranslationView;

import java.util.List;

public class TranslationPagerHelper {
    public static void setupTranslationPager(BaseQuestionSuiteFragment fragment, SuiteProvider answerSheet,
                                             QuestionSuite suite, ViewPager vp,
                                             ValueSupplier<Boolean> editableSupplier) {
        // Unlike the choice pager, no selection listener or auto-advance is attached here.
        vp.setAdapter(new TranslationPagerAdapter(suite.getQuestions(), answerSheet, editableSupplier));
    }

    static class TranslationPagerAdapter extends BasePagerAdapter {
        private List<EnglishQuestion> questions;
        private SuiteProvider answerSheet;
        /**
         * Nothing in this class changes the mode, so every page is bound with 0.
         */
        private int mode = 0;
        private ValueSupplier<Boolean> editableSupplier;

        TranslationPagerAdapter(List<EnglishQuestion> questions, SuiteProvider answerSheet,
                                ValueSupplier<Boolean> editableSupplier) {
            this.questions = questions;
            this.answerSheet = answerSheet;
            this.editableSupplier = editableSupplier;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EnglishQuestion question = questions.get(position);

            EnglishTranslationView view = new EnglishTranslationView(container.getContext());
            // Each page receives the answer stored under its question's id, together with the
            // sheet itself.
            view.bindQuestion(question, answerSheet.getUserAnswers().getAnswer(question.getId()), answerSheet, mode);
            if (editableSupplier != null) {
                // The supplier is read once per page creation; a null supplier leaves the view's
                // default editability.
                view.setEditable(editableSupplier.get());
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero pages.
            return CollectionUtils2.isEmpty(questions) ? 0 : questions.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The show index is followed by 题, so show index 3 gives "3题".
            return String.format("%d题", questions.get(position).getShowIndex());
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view returned by instantiateItem is its own page key.
            return view == object;
        }
    }
}
