/*
 * Shows the quizzes of one course set as a two-column grid beneath the course set's name. The quiz
 * data comes from a FavoriteQuizViewModel scoped to the host activity, so other fragments in that
 * activity share it. initViews reads the arguments, fills the views and sets the grid spacing. It
 * then shows any cached list at once, starts observing for updates, and only after that asks the
 * view model to load.
 */
package com.vallenix.android.module.course.subject.quiz;

import androidx.lifecycle.Observer;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.course.R;
import com.vallenix.android.module.course.subject.Subject;

import java.util.Collection;
import java.util.List;

import androidx.core.view.ViewCompat;
import unnamed.CandidateQuizAdapter;
import unnamed.CollectionUtils;
import unnamed.DensityUtils2;
import unnamed.FavoriteQuizViewModel;
import androidx.lifecycle.MutableLiveData;
import unnamed.SubjectPickerListener;
import android.transition.TransitionInflater;
import androidx.lifecycle.ViewModelProviders;

public class QuizSelectFragment extends FbFragment {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.courseset_name)
    TextView coursesetName;

    @BindView(R.id.list_view)
    RecyclerView listView;

    private Subject subject;
    private SubjectPickerListener backListener;
    private String transactionName;

    /**
     * Obtained in onActivityCreated before initViews, which depends on it.
     */
    private FavoriteQuizViewModel viewModel;
    private CandidateQuizAdapter adapter;

    public static QuizSelectFragment newInstance(Subject subject, String transactionName) {
        Bundle args = new Bundle();
        args.putParcelable("subject", subject);
        args.putString("transaction_name", transactionName);
        QuizSelectFragment fragment = new QuizSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSharedElementEnterTransition(TransitionInflater.from(getContext()).
                    inflateTransition(android.R.transition.move));
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.course_select_quiz_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(FavoriteQuizViewModel.class);
        initViews();
    }

    private void initViews() {
        if (getArguments() != null) {
            subject = getArguments().getParcelable("subject");
            transactionName = getArguments().getString("transaction_name");
        }

        // Returning here leaves the grid without an adapter, and the view model is never asked to
        // load.
        if (subject == null) {
            return;
        }

        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public boolean onBackClick() {
                if (backListener != null) {
                    backListener.onClose();
                    return true;
                }
                return false;
            }
        });
        // The title and header show the course set's name taken from the subject's app item, not
        // the subject's own name.
        titleBar.setTitle(subject.getAppItemVO().getCourseSet().getName());

        coursesetName.setText(subject.getAppItemVO().getCourseSet().getName());
        ViewCompat.setTransitionName(coursesetName, transactionName);

        // The adapter gets backListener's current value, so setBackListener must be called before
        // onActivityCreated for the adapter to receive it.
        adapter = new CandidateQuizAdapter(subject, backListener);
        listView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        listView.setAdapter(adapter);
        listView.setNestedScrollingEnabled(false);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 20dp below it. The left gap is 7dp times position % 2: positions
                // 0, 2 and 4 get 0, and positions 1, 3 and 5 get 7dp.
                outRect.bottom = DensityUtils2.dp2px(20.0F);
                outRect.right = 0;
                // only items in the second column get a left gap
                outRect.left = DensityUtils2.dp2px(7.0F) * (parent.getChildAdapterPosition(view) % 2);
            }
        });

        MutableLiveData liveData = viewModel.getQuizLiveData(subject);
        // A non-empty cached list is shown right away instead of waiting for the load. An empty
        // value is skipped, so the adapter keeps its current contents.
        if (!CollectionUtils.isEmpty((Collection) liveData.getValue())) {
            adapter.setQuizzes((List) liveData.getValue());
        }
        // The observer is tied to this fragment's lifecycle and is registered before loadQuizzes,
        // so any value the load sets reaches updateList.
        liveData.observe(this, (Observer<List>) this::updateList);
        viewModel.loadQuizzes(subject);
    }

    /**
     * Replaces the adapter's quizzes with each list the LiveData emits.
     */
    private void updateList(List quizzes) {
        adapter.setQuizzes(quizzes);
    }

    public void setBackListener(SubjectPickerListener backListener) {
        this.backListener = backListener;
    }
}
