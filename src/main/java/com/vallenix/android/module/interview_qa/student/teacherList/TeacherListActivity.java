/*
 * Fetches the student's interview Q&A teachers and decides where to go from there. An empty list
 * closes the screen with a toast. A single valid teacher opens that teacher's group chat directly.
 * Several teachers are shown in a vertical list whose rows open the chat when tapped. loadTeachers
 * runs once from onCreate; its observer shows either the list or a load-failure view, and the
 * loading dialog it opens is closed when the subscription is disposed.
 */
package com.vallenix.android.module.interview_qa.student.teacherList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ApiServiceFactory;
import unnamed.ChatRouter;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.OffsetItemDecoration;
import unnamed.UiHelper;

public class TeacherListActivity extends BaseActivity {
    private TeacherAdapter adapter;
    /**
     * Router-supplied segment that InterviewQAStudentApis.getKePrefixUrl turns into the base URL
     * of the teacher-list request.
     */
    @PathVariable
    String kePrefix;

    @BindView(R.id.content_container)
    FrameLayout contentContainer;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public int getLayoutResId() {
        return R.layout.interview_qa_activity_teacher_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only entry point of the request, so each activity instance loads once and adds the item
        // decoration once.
        loadTeachers();
    }

    private void loadTeachers() {
        // Paired with the dismissDialog call in disposeSubscription below; removing either side
        // leaves the dialog stuck or dismisses one that was never shown.
        lifecycleDelegate.showDialog(LoadingDataDialog.class);
        // The call runs on the IO scheduler and is observed on the main scheduler, so onData and
        // onApiException may touch views directly.
        ApiServiceFactory.getInstance()
                .createService(
                        InterviewQAStudentApis.getKePrefixUrl(kePrefix),
                        InterviewQAStudentApis.class)
                .qaTeacherList()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<BaseRsp<List<TeacherMeta>>>() {

                    @Override
                    public void onData(BaseRsp<List<TeacherMeta>> rsp) {
                        // A null or empty list closes the activity. Exactly one entry jumps
                        // straight to chat. Two or more build the list; for example, 3 entries
                        // give an adapter with 3 rows.
                        if (CollectionUtils2.isEmpty(rsp.getData())) {
                            EventTracker.getInstance().onCustomEvent("10014000");
                            ToastUtils.showShort("你的面试服务暂未开启");
                            finish();
                        } else {
                            EventTracker.getInstance().onCustomEvent("10014001");
                            if (rsp.getData().size() == 1) {
                                // A lone entry that is null or has no teacher leaves the activity
                                // open with the failure view, since there is no user id to open a
                                // chat with.
                                if (rsp.getData().get(0) == null || rsp.getData().get(0).getQATeacher() == null) {
                                    showLoadFailure();
                                } else {
                                    // The teacher's numeric user id is passed to the chat router
                                    // as a string, and the activity finishes so Back does not
                                    // return to an empty screen.
                                    ChatRouter.openGroupChat(getSelf(), String.valueOf(rsp.getData().get(0).getQATeacher().getUserId()));
                                    finish();
                                }
                            } else {
                                // The title bar is made visible only here and in showLoadFailure;
                                // the paths that call finish never show it.
                                titleBar.setVisibility(View.VISIBLE);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getSelf(), LinearLayoutManager.VERTICAL, false));
                                recyclerView.addItemDecoration(new OffsetItemDecoration(getSelf()));
                                adapter = new TeacherAdapter(rsp.getData());
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // The parent handling runs first, then this screen replaces its content
                        // with the failure view.
                        super.onApiException(e);
                        showLoadFailure();
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
                    }

                });
    }

    /**
     * Shared by API errors and a malformed single entry: shows the title bar and puts an empty
     * view with the load-failure text into the content container.
     */
    private void showLoadFailure() {
        titleBar.setVisibility(View.VISIBLE);
        UiHelper.showEmptyView(contentContainer, getString(R.string.load_data_fail));
    }

    /**
     * Keeps the server list as given, so it may hold null entries. bindItem shows those rows
     * with a default avatar, no name and no click listener.
     */
    static class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> {
        /**
         * Holds the list it was given; getItemCount counts a null list as 0 rows.
         */
        List<TeacherMeta> teachers;

        public TeacherAdapter(List<TeacherMeta> teachers) {
            this.teachers = teachers;
        }

        @Override
        public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public TeacherViewHolder createItemView(ViewGroup parent, int viewType) {
            return new TeacherViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.interview_qa_item_qa_teacher, parent, false));
        }

        @Override
        public void onBindViewHolder(TeacherViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(TeacherViewHolder holder, int position) {
            final TeacherMeta teacherMeta = teachers.get(position);
            // Holders are recycled, so name, avatar and listener are reset before the null checks;
            // otherwise a row for a null entry would keep the previous teacher's name, image and
            // click target.
            holder.itemView.setOnClickListener(null);
            holder.nameText.setText(null);
            holder.avatar.setImageResource(R.drawable.user_avatar_default);
            if (teacherMeta == null) {
                return;
            }

            final Teacher qaTeacher = teacherMeta.getQATeacher();
            if (qaTeacher == null) {
                return;
            }

            // Loads the avatar URL from InterviewQAStudentApis.getImageUrl, crops it to a circle
            // and shows the default avatar while loading.
            ImageLoader.with(holder.avatar)
                    .load(InterviewQAStudentApis.getImageUrl(qaTeacher.getAvatar()))
                    .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default))
                    .into(holder.avatar);

            holder.nameText.setText(qaTeacher.getName());
            // A tap opens the group chat for this teacher's user id and reports the tapped view to
            // the analytics tracker.
            holder.itemView.setOnClickListener(view -> openTeacherDetail(holder, qaTeacher, view));
        }

        private static void handleItemClick(TeacherViewHolder holder, Teacher qaTeacher, View v) {
            holder.itemView.setOnClickListener(view -> openTeacherDetail(holder, qaTeacher, view));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Uses the row's own context for navigation, so it needs no reference to the activity.
         */
        private static void openTeacherDetail(TeacherViewHolder holder, Teacher qaTeacher, View view) {
            ChatRouter.openGroupChat(holder.itemView.getContext(), String.valueOf(qaTeacher.getUserId()));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils2.isEmpty(teachers) ? 0 : teachers.size();
        }

        /**
         * Looks up the avatar and name views once per inflated row so binding does not repeat
         * findViewById.
         */
        static class TeacherViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView nameText;

            public TeacherViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.avatar);
                nameText = itemView.findViewById(R.id.name);
            }
        }
    }
}
