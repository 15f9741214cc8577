/*
 * Single-choice list screen that fills in the abstract steps of QuizSelectBaseActivity. A loader
 * fetches the quiz list on a background path and stores it in quizzes. Its onLoaded callback
 * pushes the list into QuizAdapter and checks the current quiz. The base onCreate calls
 * loadQuizzes before setupList, and the OK button reads the checked row through getSelectedQuiz.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.ListQuizApi;
import com.vallenix.android.kyzz.logic.QuizLogic;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.uni.ui.SingleChoiceListView;
import com.vallenix.android.uni.ui.adapter.ProfileSelectItem;

import java.util.List;

import unnamed.Describable;
import unnamed.GetUserQuizApi;

public class QuizSelectActivity extends QuizSelectBaseActivity {
    /**
     * Created in setupList; the loader's onLoaded and checkQuiz read it.
     */
    private QuizAdapter adapter;
    /**
     * Written by saveData and read by getData and onLoaded, so the loader and the adapter share
     * one list.
     */
    private List<Quiz> quizzes;
    private SingleChoiceListView quizListView;

    final class QuizAdapter extends FbListAdapter<Quiz> {
        public QuizAdapter(Context context) {
            super(context);
        }

        @Override
        protected final int getReuseId() {
            return R.id.adapter_quiz;
        }

        @Override
        protected final View newView(LayoutInflater layoutInflater, View convertView, ViewGroup viewGroup) {
            return new ProfileSelectItem(this.context);
        }

        /**
         * Each Quiz row is bound as a Describable through ProfileSelectItem.
         */
        @Override
        protected final void bindView(int position, View view) {
            ((ProfileSelectItem) view).bindItem((Describable) getItem(position));
        }
    }

    @Override
    protected final void setupList() {
        this.adapter = new QuizAdapter(this);
        // The list layout is inflated into the base class's contentContainer, and the list view is
        // looked up inside it.
        getLayoutInflater().inflate(R.layout.profile_activity_quiz_select_single_choice, this.contentContainer);
        this.quizListView = (SingleChoiceListView) this.contentContainer.findViewById(R.id.quiz_select_list);
        this.quizListView.setAdapter(this.adapter);
    }

    @Override
    protected final Quiz getSelectedQuiz() {
        int checkedItemPosition = this.quizListView.getCheckedItemPosition();
        // -1 means nothing is checked. The resulting null makes the base OK handler show the
        // warning dialog instead of saving.
        return checkedItemPosition == -1 ? null : (Quiz) this.quizListView.getItemAtPosition(checkedItemPosition);
    }

    @Override
    protected final void loadQuizzes(Bundle bundle) {
        // Loader id 18 with the bundle from onCreate. The loader's dialog and lifecycle hooks go
        // through dialogManager.
        getSupportLoaderManager().initLoader(18, bundle, new FbLoaderCallback<List<Quiz>>() {
            @Override
            protected final void onLoaded() {
                QuizSelectActivity.this.adapter.setItems(QuizSelectActivity.this.quizzes);
                QuizSelectActivity.this.adapter.notifyDataSetChanged();
                // After loading, the check follows QuizLogic's current quiz. selectCurrentQuiz
                // instead uses the quiz stored on the login user.
                Quiz quiz = QuizLogic.getInstance().getCurrentQuiz();
                if (quiz != null) {
                    QuizSelectActivity.this.checkQuiz(quiz.getId(), true);
                }
            }

            @Override
            protected final void saveData(List<Quiz> list) {
                QuizSelectActivity.this.quizzes = list;
            }

            @Override
            protected final FbContextDelegate getContextDelegate() {
                return QuizSelectActivity.this.dialogManager;
            }

            @Override
            protected final List<Quiz> innerLoadData() throws Exception {
                User user = UserLogic.getInstance().getLoginUser();
                // When the login user has no quiz yet, GetUserQuizApi runs synchronously before
                // the list is fetched. Its return value is not used here.
                if (user.getQuiz() == null) {
                    new GetUserQuizApi(user.getId()).syncCall(QuizSelectActivity.this);
                }
                return new ListQuizApi().syncCall(QuizSelectActivity.this);
            }

            @Override
            protected final List<Quiz> getData() {
                return QuizSelectActivity.this.quizzes;
            }

            @Override
            protected final Class<? extends FbDialogFragment> getDialogClass() {
                return LoadingQuizDialog.class;
            }
        });
    }

    @Override
    protected final void selectCurrentQuiz() {
        Quiz quiz = UserLogic.getInstance().getLoginUser().getQuiz();
        if (quiz != null) {
            checkQuiz(quiz.getId(), true);
        }
    }

    /**
     * Linear scan over the adapter's items; every item whose id equals quizId is checked. If none
     * matches, the current check is left as it is.
     */
    private void checkQuiz(int quizId, boolean z) {
        for (int position = 0; position < this.adapter.getItemCount(); position++) {
            if (this.adapter.getItem(position).getId() == quizId) {
                this.quizListView.setItemChecked(position, true, true);
            }
        }
    }
}
