/*
 * Lists the recite books of one course. The tiCourse path value is loaded into
 * ReciteBooksViewModel, and observers of its books and course redraw the list and the title. The
 * adapter is rebuilt only when a different course object arrives, and otherwise only its books are
 * replaced. A book click selects the book in the view model, while a click on any other subject
 * opens that subject's page with the current mode. Any result returned to this activity triggers a
 * refresh.
 */
package com.vallenix.android.module.recite.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.recite.R;
import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.CollectionUtils2;
import unnamed.CourseSelector;
import unnamed.PageTracker;
import unnamed.ReciteBooksAdapter;
import unnamed.ReciteBooksViewModel;
import unnamed.ReciteModeSelector;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;

public class ReciteBooksActivity extends BaseActivity {
    /**
     * Filled from the route path, and also recorded as the page's "course" extra.
     */
    @PathVariable private String tiCourse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TitleBar titleBar = findViewById(R.id.title_bar);
        final ReciteBooksViewModel viewModel = ReciteBooksViewModel.get(this);
        // Both observers are registered before loadCourse, so the first values it produces are
        // received.
        viewModel.books.observe(this, list -> refreshBooks(viewModel, list));
        viewModel.course.observe(this, course -> updateTitle(viewModel, titleBar, course));
        viewModel.loadCourse(tiCourse);
        PageTracker.addPageExtra(this, "course", tiCourse);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_books_activity;
    }

    @Override
    public String getPageName() {
        return "memo";
    }

    private void refreshBooks(ReciteBooksViewModel viewModel, List<SubjectItem.BooKItem> items) {
        // Reads the course and mode that are current when the books arrive.
        showBookList(viewModel, items, viewModel.course.getValue(), viewModel.getReciteMode());
    }

    private void updateTitle(ReciteBooksViewModel viewModel, TitleBar titleBar, ReciteCourse course) {
        // With exactly one course the title is plain text. With an empty list or more than one
        // course, the name gets an appended image and tapping the title opens the picker.
        boolean showCourse = CollectionUtils2.isNotEmpty(viewModel.courses.getValue())
                && viewModel.courses.getValue().size() == 1;
        if (showCourse) {
            titleBar.setTitle(course.getName());
        } else {
            TextView titleView = titleBar.findViewById(R.id.title_bar_title);
            titleView.setText(new SpanUtils()
                    .append(course.getName())
                    // 显示折叠图标
                    .appendImage(R.drawable.recite_course_collpsed, 2).create());
            // Runs on every course emission, and each time it replaces the earlier click listener.
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onTitleClick() {
                    super.onTitleClick();
                    showBookPicker();
                }
            });
        }
    }

    private void showBookPicker() {
        final ReciteBooksViewModel viewModel = ReciteBooksViewModel.get(this);
        // The chosen option goes to loadCourse, which emits again and so rebuilds the title and
        // the list.
        new CourseSelector(this, dialogManager).show(this, viewModel.getCourseOptions(), viewModel::loadCourse);
    }

    private void showBookList(ReciteBooksViewModel viewModel, List<SubjectItem.BooKItem> items,
                              ReciteCourse course, ReciteMode mode) {
        final RecyclerView listView = findViewById(R.id.recycler_view);
        ReciteBooksAdapter adapter = (ReciteBooksAdapter) listView.getAdapter();
        // The course is compared by identity, so a newly loaded course object always gets a new
        // adapter, even if its content is equal.
        if (adapter == null || adapter.course != course) {
            // The lambdas below are built before the adapter exists, so they reach it through this
            // reference, which is filled by adapterRef.set.
            AtomicReference<ReciteBooksAdapter> adapterRef = new AtomicReference<>();
            ValueConsumer<ReciteMode> modeChangeListener = newMode -> {
                applyMode(viewModel, adapterRef, newMode);
            };
            ReciteBooksAdapter newAdapter = new ReciteBooksAdapter(course,
                    items,
                    reciteMode -> showModeSelector(modeChangeListener, reciteMode),
                    subject -> onSubjectClicked(viewModel, adapterRef, subject));
            newAdapter.attachTo(listView);
            newAdapter.setReciteMode(mode);
            adapterRef.set(newAdapter);

            listView.setAdapter(newAdapter);
            // This receives the same listener as the adapter's mode button, so a choice made in
            // either place goes through applyMode.
            ReciteModeSelector.showIfNeeded(this, dialogManager, mode, modeChangeListener);
        } else {
            // 只需要刷新列表
            adapter.setBooks(items);
        }
    }

    /**
     * Keeps the view model and the adapter on the same mode, since the subject route reads the
     * mode from the adapter.
     */
    private static void applyMode(ReciteBooksViewModel viewModel,
                                  AtomicReference<ReciteBooksAdapter> adapterRef,
                                  ReciteMode newMode) {
        viewModel.setReciteMode(newMode);
        adapterRef.get().setReciteMode(newMode);
    }

    private void showModeSelector(ValueConsumer<ReciteMode> listener, ReciteMode mode) {
        ReciteModeSelector selector = new ReciteModeSelector(this, dialogManager);
        selector.show(this, mode, listener);
    }

    private void onSubjectClicked(ReciteBooksViewModel viewModel,
                                  AtomicReference<ReciteBooksAdapter> adapterRef,
                                  SubjectItem subject) {
        // A BooKItem is selected in place. Any other subject is routed by its id, so id 42 opens
        // "/recite/subject/42".
        if (subject instanceof SubjectItem.BooKItem) {
            viewModel.selectBook((SubjectItem.BooKItem) subject);
        } else {
            Router.getInstance().open(ReciteBooksActivity.this,
                    new RouteRequest.Builder()
                            .setUrl(String.format("/recite/subject/%s", subject.getId()))
                            .putParam("reciteMode", adapterRef.get().getReciteMode())
                            .setRequestCode(1118)
                            .build());
        }
    }

    /**
     * The refresh runs for every request and result code, cancelled results included.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ReciteBooksViewModel.get(this).refresh();
    }
}
