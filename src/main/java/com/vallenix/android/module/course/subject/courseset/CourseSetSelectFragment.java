/*
 * Shows the children of one Subject as a vertical list under the subject's name, as one step of a
 * picker. newInstance packs the Subject and a transition name into the arguments, and
 * onActivityCreated unpacks them, fills the bound views and builds the adapter. setBackListener
 * must be called before onActivityCreated runs, because the adapter gets the listener there. The
 * title bar reads the field each time back is pressed.
 */
package com.vallenix.android.module.course.subject.courseset;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.course.R;
import com.vallenix.android.module.course.subject.Subject;

import androidx.core.view.ViewCompat;
import unnamed.CandidateCourseSetAdapter;
import unnamed.SubjectPickerListener;
import android.transition.TransitionInflater;

public class CourseSetSelectFragment extends FbFragment {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.subject_name)
    TextView subjectName;

    @BindView(R.id.list_view)
    RecyclerView listView;

    private Subject subject;
    private SubjectPickerListener backListener;
    private String transactionName;

    /**
     * The arguments Bundle carries both values when the fragment is recreated, which constructor
     * parameters would not. The keys here must match the ones read in onActivityCreated.
     */
    public static CourseSetSelectFragment newInstance(Subject subject, String transactionName) {
        Bundle args = new Bundle();
        args.putParcelable("subject", subject);
        args.putString("transaction_name", transactionName);
        CourseSetSelectFragment fragment = new CourseSetSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared-element transitions exist only from API 21, so older devices skip the move
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSharedElementEnterTransition(TransitionInflater.from(getContext()).
                    inflateTransition(android.R.transition.move));
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.course_select_courseset_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            subject = getArguments().getParcelable("subject");
            transactionName = getArguments().getString("transaction_name");
        }

        // Without a subject the views keep their layout defaults, and no click listener or adapter
        // is set.
        if (subject == null) {
            return;
        }

        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public boolean onBackClick() {
                // Returns true only when a listener handled the close; false leaves the back press
                // unhandled here.
                if (backListener != null) {
                    backListener.onClose();
                    return true;
                }
                return false;
            }
        });
        titleBar.setTitle(subject.getName());

        subjectName.setText(subject.getName());
        // This name must match the one on the previous screen's view for the move transition to
        // pair the two views.
        ViewCompat.setTransitionName(subjectName, transactionName);

        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter gets backListener's value at this moment, so a listener set later reaches
        // the title bar but not the adapter.
        CandidateCourseSetAdapter adapter = new CandidateCourseSetAdapter(subject.getChildren(), backListener);
        listView.setAdapter(adapter);
    }

    public void setBackListener(SubjectPickerListener backListener) {
        this.backListener = backListener;
    }
}
