/*
 * Lists a user's study history. It builds a view model keyed by userLectureId and hands that view
 * model and the list adapter to a load-list controller. Two observed values then drive the hint
 * view: hasData either hides the hint or shows an empty-list hint, and an error shows its message
 * in the same view. Pull-to-refresh is switched off, so reloads come from the view model and
 * controller rather than from dragging.
 */
package com.vallenix.android.module.coroom.history;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.coroom.R;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.LoadListController;
import unnamed.MarginItemDecoration;
import unnamed.StudyHistoryAdapter;
import unnamed.StudyHistoryLoader;
import androidx.lifecycle.ViewModelProviders;

public class StudyHistoryActivity extends BaseActivity {
    @BindView(R.id.study_history_titlebar)
    TitleBar titleBar;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recycler;

    /**
     * Passed to both the view model factory and the adapter, so both work on the same lecture.
     */
    @RequestParam
    private long userLectureId;

    private LoadListController<Object, Integer, RecyclerView.ViewHolder> statusHelper = new LoadListController<>();
    private StudyHistoryLoader viewModel;
    private StudyHistoryAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.coroom_study_history_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setBackable(true);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the empty-list
        // image is first sized to its intrinsic dimensions.
        Drawable drawableTop = getResources().getDrawable(R.drawable.list_empty);
        drawableTop.setBounds(0, 0, drawableTop.getIntrinsicWidth(), drawableTop.getIntrinsicHeight());
        hint.setCompoundDrawables(null, drawableTop, null, null);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        viewModel = ViewModelProviders.of(this, new StudyHistoryLoader.HistoryLoaderFactory(userLectureId)).get(StudyHistoryLoader.class);
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new MarginItemDecoration(0, 7.5f));
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext(), LinearLayoutManager.VERTICAL, false));
        statusHelper.initViews(findViewById(R.id.study_list_container));
        // The adapter takes viewModel::setAutoRefresh as a callback, so it has to be created after
        // the view model.
        adapter = new StudyHistoryAdapter(userLectureId, viewModel::setAutoRefresh);
        statusHelper.bindData(this, viewModel, adapter);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setEnabled(false);
        viewModel.getHasData().observe(this, this::onHistoryLoaded);
        viewModel.getError().observe(this, this::onHistoryError);
    }

    /**
     * Hides the loading view on every result: true hides the hint, while false or null shows the
     * empty-list hint.
     */
    private void onHistoryLoaded(Boolean data) {
        loading.setVisibility(View.GONE);
        if (data != null && data) {
            hint.setVisibility(View.GONE);
            return;
        }
        Drawable drawableTop = getResources().getDrawable(R.drawable.list_empty);
        // Here the drawable gets fixed 290 by 230 pixel bounds rather than the intrinsic size used
        // in onCreate.
        drawableTop.setBounds(0, 0, 290, 230);
        hint.setCompoundDrawables(null, drawableTop, null, null);
        hint.setText("暂无历史数据");
        hint.setVisibility(View.VISIBLE);

    }

    /**
     * Reports the error through the shared toast handler and also puts the message in the hint;
     * appending an empty string turns a null message into the text null.
     */
    private void onHistoryError(Throwable throwable) {
        loading.setVisibility(View.GONE);
        hint.setVisibility(View.VISIBLE);
        ApiObserverNew.handleErrorWithToast(throwable, false);
        hint.setText(throwable.getMessage() + "");
    }
}
