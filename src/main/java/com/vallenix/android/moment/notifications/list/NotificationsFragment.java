/*
 * Shows a pull-to-refresh list of notifications and routes a tapped notification to the page it
 * concerns. LoadListController builds the content view in createContentView. onActivityCreated
 * then joins it with a view model chosen by the "unread" argument and with a
 * NotificationListAdapter whose click callback is onNotificationClick. dispatchNotification picks
 * the destination from target type and notification type, and the open*Detail helpers build the
 * routes.
 */
package com.vallenix.android.moment.notifications.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.notifications.data.Notification;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Locale;

import unnamed.LoadListController;
import unnamed.NotificationListAdapter;
import unnamed.NotificationListViewModel;
import unnamed.OffsetItemDecoration;
import unnamed.PullRefreshable;
import unnamed.RouteRequest;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;

public class NotificationsFragment extends FbFragment implements PullRefreshable {

    /**
     * Owns the list view and its loading; its createView runs in createContentView and its
     * bindData in onActivityCreated.
     */
    private LoadListController<Notification, Long, NotificationViewHolder> adapter = new LoadListController<>();

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return adapter.createView(layoutInflater, viewGroup);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // ptrFrameLayout is null until NotificationsFragment_ViewBinding fills it, so this works
        // only once the view is bound.
        ptrFrameLayout.setEnabled(enabled);
    }

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be present. A missing "unread" key reads as false, while
        // NotificationsActivity sets it to true.
        boolean unreadOnly = getArguments().getBoolean("unread", false);
        // The view model is scoped to the activity and keyed by the flag as text, "true" or
        // "false". Unread-only and full lists therefore get separate instances, and each one
        // outlives the fragment's view.
        NotificationListViewModel viewModel = ViewModelProviders.of(getActivity(), new NotificationListViewModel.NotificationListViewModelFactory(unreadOnly))
                .get(String.valueOf(unreadOnly), NotificationListViewModel.class);
        // The adapter receives the view model's setAutoRefresh and this fragment's click handler
        // as its callbacks.
        NotificationListAdapter notificationListAdapter =
                new NotificationListAdapter(viewModel::setAutoRefresh, this::onNotificationClick);
        adapter.bindData(this, viewModel, notificationListAdapter, false);

        viewModel.reloadIfEmpty();

        recyclerView.addItemDecoration(new OffsetItemDecoration(getContext()));
    }

    /**
     * Always returns true, whether or not dispatchNotification opened anything.
     */
    private Boolean onNotificationClick(Notification notification) {
        dispatchNotification(notification);
        return true;
    }

    /**
     * Pairs of target type and notification type that match nothing below do nothing, and that
     * includes every notification with target type 1. For example, target type 2 with
     * TYPE_COMMENT, not secondary-level and subject type 3, opens the post page for the subject id
     * with the comment id attached.
     */
    private void dispatchNotification(Notification notification) {
        if (notification.getTargetType() == 3) { // 动态
            switch (notification.getType()) {
                case Notification.TYPE_FAVORITE://动态被喜欢
                case Notification.TYPE_COMMENT://动态被评论
                case Notification.TYPE_FORWARD://动态被转发
                case Notification.TYPE_AT://动态被@
                    openPostDetail(notification);
                    break;
            }
        } else if (notification.getTargetType() == 5) { // 回答
            switch (notification.getType()) {
                case Notification.TYPE_FAVORITE://回答被喜欢
                case Notification.TYPE_COMMENT://回答被评论
                    openQuestionDetail(notification);
                    break;
                case Notification.TYPE_QUESTION_NEW://新问题
                    // New-question notifications open the answer page keyed by targetId, the only
                    // route here not built from subjectId.
                    Router.getInstance().open(getContext(), new RouteRequest.Builder()
                            .setUrl(String.format(Locale.US, "/moment/question/answer/%d", notification.getTargetId()))
                            .build());
                    break;
                case Notification.TYPE_QUESTION_ANSWER://问题被回答了
                case Notification.TYPE_QUESTION_ESSENCE://问题被加精了
                    openQuestionDetail(notification);
                    break;
                case Notification.TYPE_QUESTION_CLOSE://问题被关闭了
                    ToastUtils.showShort("抱歉，该问题已被关闭");
                    break;
            }
        } else if (notification.getTargetType() == 2) { // 评论
            switch (notification.getType()) {
                case Notification.TYPE_FAVORITE:
                case Notification.TYPE_COMMENT:
                    // Secondary-level notifications open the comment detail page with the
                    // subject's id, type and URL plus the comment id. Top-level ones open the
                    // subject's own page chosen by subject type, and other subject types do
                    // nothing.
                    if (notification.isSecondaryLevel()) {
                        Router.getInstance().open(getActivity(), new RouteRequest.Builder()
                                .setUrl("/moment/notification/comment/detail")
                                .putParam("subjectId", notification.getSubjectId())
                                .putParam("subjectType", notification.getSubjectType())
                                .putParam("commentId", notification.getCommentId())
                                .putParam("subjectUrl", notification.getSubjectUrl())
                                .setRequestCode(1994)
                                .build());
                    } else {
                        switch (notification.getSubjectType()) {
                            case 1:
                                openArticleDetail(notification);
                                break;
                            case 3:
                                openPostDetail(notification);
                                break;
                            case 5:
                                openQuestionDetail(notification);
                                break;
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Builds the article route from the subject id, with US-locale digits and a request code of
     * its own. Only TYPE_COMMENT adds commentId, so likes open the page without one.
     */
    private void openArticleDetail(Notification notification) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/moment/article/detail/%d", notification.getSubjectId()))
                .setRequestCode(1991);
        if (notification.getType() == Notification.TYPE_COMMENT) {
            builder.putParam("commentId", notification.getCommentId());
        }
        Router.getInstance().open(getContext(), builder.build());
    }

    /**
     * Posts follow the same pattern as openArticleDetail, and this route is also reached by like,
     * forward and @ notifications on target type 3.
     */
    private void openPostDetail(Notification notification) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/moment/post/detail/%d", notification.getSubjectId()))
                .setRequestCode(1992);
        if (notification.getType() == Notification.TYPE_COMMENT) {
            builder.putParam("commentId", notification.getCommentId());
        }
        Router.getInstance().open(getContext(), builder.build());
    }

    /**
     * Questions follow the same pattern; besides comment notifications this serves likes, answers
     * and essence notices, none of which carry commentId.
     */
    private void openQuestionDetail(Notification notification) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/moment/question/detail/%d", notification.getSubjectId()))
                .setRequestCode(1993);
        if (notification.getType() == Notification.TYPE_COMMENT) {
            builder.putParam("commentId", notification.getCommentId());
        }
        Router.getInstance().open(getContext(), builder.build());
    }
}
