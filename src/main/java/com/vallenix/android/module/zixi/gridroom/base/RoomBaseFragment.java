/*
 * Base fragment for room screens that holds view references bound by ButterKnife, along with plain
 * state fields and presenters for subclasses to fill in and use. Each of its lifecycle overrides
 * calls super first and then reports the event to the Sensors Data auto-track helper.
 */
package com.vallenix.android.module.zixi.gridroom.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.zixi.gridroom.chat.RoomMessagePresenter;
import com.vallenix.android.module.zixi.gridroom.widget.ViewExamQuestionsDialog;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.vallenix.android.module.zixi.R;

import unnamed.RoomChatView;

public class RoomBaseFragment extends Fragment {

    /**
     * None of these is read or written here; subclasses own their meaning and updates.
     */
    protected long lessonId;
    public long startTime;
    protected boolean loaded;

    @BindView(R.id.view_questions)
    protected TextView viewQuestion;

    @BindView(R.id.video_bar_wrapper)
    protected ViewGroup bottomWrapper;

    /**
     * Public defaults that subclasses or other classes may read and change directly.
     */
    public int tabIndex = 0;
    public boolean muted = false;
    public boolean audioEnabled = false;
    public int viewMode = 0;
    public boolean chatVisible = false;
    public int questionIndex = 0;

    @BindView(R.id.title_bar)
    public TitleBar titleBar;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.chat)
    protected View chat;

    @BindView(R.id.im_unread_num)
    public RoundCornerButton imUnreadNum;

    @BindView(R.id.audio_btn)
    protected ImageView audioBtn;
    /**
     * Not bound by the view binding; these stay null until a subclass assigns them.
     */
    protected ViewExamQuestionsDialog questionsDialog;
    protected RoomMessagePresenter messagePresenter;
    protected RoomChatView questionPresenter;


    @Override
    public void onHiddenChanged(boolean hidden) {
        // super runs first so the fragment's own state is updated before the event is tracked.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint to tracking after the framework has recorded it.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
