/*
 * Shows a dialog listing teachers. Tapping a teacher opens an IM chat with them and closes the
 * dialog, and a tap elsewhere on the content closes it too. The list is either passed to the
 * constructor or, when only an id is given, fetched with getTutorialVolume the first time the
 * dialog is shown. onCreate inflates and binds the layout and sets up the RecyclerView. show then
 * calls loadTeachers, which installs a TeacherAdapter once the list is known, and the loaded flag
 * stops later shows from loading again.
 */
package com.vallenix.android.module.jingpinban.tasks.header.fudaoke.selectteacher;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.tasks.header.fudaoke.descrip.FudaokeTimeDes;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.ImageOptions;
import unnamed.ImageLoader;
import unnamed.ExerciseNavigator;

public class SelectTeacherDialog extends BaseDialog {

    /**
     * Stays null when the dialog is built from an id; the fetched list goes straight into the
     * adapter and is never stored here.
     */
    private List<FudaokeTimeDes.Teachers> teachers;
    /**
     * Set only after an adapter has been installed, so a failed request leaves it false and the
     * next show tries again.
     */
    private boolean loaded;
    private FbActivity activity;
    /**
     * Set only by the id constructor and read only on the request path of loadTeachers.
     */
    private long tutorialId;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    public SelectTeacherDialog(FbActivity activity, DialogManager dialogManager, long courseSetId) {
        super(activity, dialogManager, null);
        this.activity = activity;
        this.tutorialId = courseSetId;
    }

    public SelectTeacherDialog(FbActivity activity, DialogManager dialogManager, List<FudaokeTimeDes.Teachers> teachers) {
        super(activity, dialogManager, null);
        this.activity = activity;
        this.teachers = teachers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.jpb_fudaoke_select_teacher_dialog, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        setupRecyclerView();
        // The listener sits on the root content view, so any click the rows do not consume
        // dismisses the dialog.
        contentView.setOnClickListener(view -> onViewClick(view));
    }

    private void onViewClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void show() {
        super.show();
        // Loading starts here rather than in onCreate. The first show runs onCreate before
        // returning, so recyclerView is already bound when this check runs.
        if (!loaded) {
            loadTeachers();
        }
    }

    private void loadTeachers() {
        if (teachers != null) {
            loaded = true;
            recyclerView.setAdapter(new TeacherAdapter(teachers));
        } else {
            // A separate DialogManager tied to the activity lifecycle drives the loading
            // indicator, apart from the one passed to the constructor.
            DialogManager dialogManager = new DialogManager(activity.getLifecycle());
            dialogManager.showLoading(activity, "");
            JPBKeApi.getApi().getTutorialVolume(tutorialId)
                    .subscribe(new ApiObserverNew<BaseRsp<FudaokeTimeDes>>(activity) {
                        @Override
                        public void onData(BaseRsp<FudaokeTimeDes> rsp) {
                            loaded = true;
                            dialogManager.dismissLoading();
                            // The response's list goes directly into the adapter while the
                            // teachers field stays null, so only the loaded flag prevents a second
                            // request.
                            recyclerView.setAdapter(new TeacherAdapter(rsp.getData().teachers));
                        }

                        @Override
                        public void handleError(Throwable e) {
                            // Keeps the observer's default error handling. loaded stays false, so
                            // reopening the dialog requests the list again.
                            super.handleError(e);
                            dialogManager.dismissLoading();
                        }
                    });
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing per position in dp: the first item gets 30 above and 15 below, the last
                // gets 30 below, and the rest get 15 below. With a count of 3 the top/bottom pairs
                // are 30/15, 0/15 and 0/30. With a single item only the first branch matches, so
                // it gets 30/15 and no 30 bottom.
                int count = parent.getAdapter().getItemCount();
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = DimenUtils.dp(30);
                    outRect.bottom = DimenUtils.dp(15);
                } else if (position == (count - 1)) {
                    outRect.bottom = DimenUtils.dp(30);
                } else {
                    outRect.bottom = DimenUtils.dp(15);
                }
            }
        });
    }

    class TeacherAdapter extends RecyclerView.Adapter {
        List<FudaokeTimeDes.Teachers> teachers;

        public TeacherAdapter(List<FudaokeTimeDes.Teachers> teachers) {
            this.teachers = teachers;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(teachers.get(position));
        }

        @Override
        public int getItemCount() {
            return teachers.size();
        }
    }

    /**
     * Non-static, so onTeacherClick can use the dialog's activity and call its dismiss.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_fudaoke_select_teacher_item, parent, false));
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.subject)
        TextView subject;

        public void bind(FudaokeTimeDes.Teachers t) {
            Teacher teacher = t.teacher;
            // Requests the avatar URL at a 55dp square and circle-crops it into the image view.
            ImageLoader.with(itemView)
                    .load(teacher.getAvatarUrl(DimenUtils.dp(55), DimenUtils.dp(55)))
                    .apply(new ImageOptions().circleCrop())
                    .into(avatar);
            name.setText(teacher.getName());
            // Appends a fixed suffix to the subject title, so a subject titled 数学 shows as 数学老师.
            subject.setText(t.subject.title + "老师");

            // The listener is replaced on every bind, so a recycled row always opens the chat of
            // the teacher it currently shows.
            itemView.setOnClickListener(view -> onTeacherClick(teacher, view));
        }

        private void onTeacherClick(Teacher teacher, View view) {
            // Opens the chat through the dialog's activity before dismissing, then records the
            // click with both the event logger and the click tracker.
            ExerciseNavigator.openImChat(activity, teacher.getUserId());
            dismiss();
            EventTracker.logEvent(60010103L);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
