package com.vallenix.android.kyzz.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import unnamed.DateFormatUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.DeleteMessageApi;
import com.vallenix.android.kyzz.api.GetUserMessagesApi;
import com.vallenix.android.kyzz.broadcast.intent.UpdateMessageIntent;
import com.vallenix.android.kyzz.data.UserMessage;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.bar.YtkMessagesBar;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

public class YtkMessagesActivity extends BaseActivity {

    private static final String COURSE_SET_PREFIX_CHUZHONG = "chuzhong";
    private static final String COURSE_SET_PREFIX_GAOZHONG = "gaozhong";
    private static final String COURSE_SET_PREFIX_GAOKAO = "gaokao";
    private String currentCourseSetPrefix;
    private boolean isViewedMessagesChuzhong;
    private boolean isViewedMessagesGaozhong;
    private boolean isViewedMessagesGaokao;
    private int viewedUnreadMessageCountChuzhong;
    private int viewedUnreadMessageCountGaozhong;
    private int viewedUnreadMessageCountGaokao;

    @ViewId(R.id.ytk_messages_title_bar)
    private YtkMessagesBar titleBar;
    @ViewId(R.id.message_list_view)
    private ListView messageListView;
    @ViewId(R.id.ytk_messages_bar_checked_right)
    private View removeButton;
    @ViewId(R.id.ytk_messages_bar_text_title)
    private TextView barTextTitle;
    @ViewId(R.id.ytk_messages_bar_tab_title)
    private ViewGroup barTabTitle;
    @ViewId(R.id.ytk_messages_bar_tab_first)
    private CheckedTextView barTabFirst;
    @ViewId(R.id.ytk_messages_bar_tab_second)
    private CheckedTextView barTabSecond;
    @ViewId(R.id.ytk_messages_bar_tab_third)
    private CheckedTextView barTabThird;
    @ViewId(R.id.message_container)
    private ViewGroup messageContainer;

    private InnerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int[] activeCourse = getIntent().getExtras().getIntArray("active_course_set_ids");
        L.d("message", "activeIds.length: " + activeCourse.length);

        currentCourseSetPrefix = AppConfig.getInstance().getCourseSet().getPrefix();
        isViewedMessagesChuzhong = false;
        isViewedMessagesGaozhong = false;
        isViewedMessagesGaokao = false;
        viewedUnreadMessageCountChuzhong = 0;
        viewedUnreadMessageCountGaozhong = 0;
        viewedUnreadMessageCountGaokao = 0;

        initTabBar(activeCourse);

        barTabFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!barTabFirst.isChecked()) {
                    getStatistics().logButtonClick("通知", "初中");

                    barTabFirst.setChecked(true);
                    barTabFirst.setBackgroundResource(R.drawable.btn_messages_bar);
                    barTabSecond.setChecked(false);
                    barTabSecond.setBackgroundDrawable(null);
                    barTabThird.setChecked(false);
                    barTabThird.setBackgroundDrawable(null);

                    currentCourseSetPrefix = COURSE_SET_PREFIX_CHUZHONG;
                    isViewedMessagesChuzhong = true;
                    getAllMessages();
                }
            }
        });
        barTabSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!barTabSecond.isChecked()) {
                    getStatistics().logButtonClick("通知", "高中同步");

                    barTabFirst.setChecked(false);
                    barTabFirst.setBackgroundDrawable(null);
                    barTabSecond.setChecked(true);
                    barTabSecond.setBackgroundResource(R.drawable.btn_messages_bar);
                    barTabThird.setChecked(false);
                    barTabThird.setBackgroundDrawable(null);

                    currentCourseSetPrefix = COURSE_SET_PREFIX_GAOZHONG;
                    isViewedMessagesGaozhong = true;
                    getAllMessages();
                }
            }
        });
        barTabThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!barTabThird.isChecked()) {
                    getStatistics().logButtonClick("通知", "高考");

                    barTabFirst.setChecked(false);
                    barTabFirst.setBackgroundDrawable(null);
                    barTabSecond.setChecked(false);
                    barTabSecond.setBackgroundDrawable(null);
                    barTabThird.setChecked(true);
                    barTabThird.setBackgroundResource(R.drawable.btn_messages_bar);

                    currentCourseSetPrefix = COURSE_SET_PREFIX_GAOKAO;
                    isViewedMessagesGaokao = true;
                    getAllMessages();
                }
            }
        });

        removeButton.setVisibility(View.GONE);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContextDelegate.showDialog(RemoveAllWarningDialog.class);
            }
        });

        adapter = new InnerAdapter(getActivity());
        messageListView.setAdapter(adapter);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final UserMessage message = (UserMessage) adapterView.getItemAtPosition(position);
                if (message.getStatus() == 1) {
                    if (currentCourseSetPrefix.equals(COURSE_SET_PREFIX_CHUZHONG)) {
                        if (viewedUnreadMessageCountChuzhong > 0) {
                            viewedUnreadMessageCountChuzhong--;
                        }
                    } else if (currentCourseSetPrefix.equals(COURSE_SET_PREFIX_GAOZHONG)) {
                        if (viewedUnreadMessageCountGaozhong > 0) {
                            viewedUnreadMessageCountGaozhong--;
                        }
                    } else if (currentCourseSetPrefix.equals(COURSE_SET_PREFIX_GAOKAO)) {
                        if (viewedUnreadMessageCountGaokao > 0) {
                            viewedUnreadMessageCountGaokao--;
                        }
                    }
                }

                ActivityUtils.toMessageDetail(getActivity(), message, currentCourseSetPrefix);
            }
        });

        getAllMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isViewedMessagesChuzhong) {
            getCommonLogic().setMessagesVisitedChuzhong(true);
            getCommonLogic().setViewedUnreadMessageCountChuzhong(viewedUnreadMessageCountChuzhong);
        }
        if (isViewedMessagesGaozhong) {
            getCommonLogic().setMessagesVisitedGaozhong(true);
            getCommonLogic().setViewedUnreadMessageCountGaozhong(viewedUnreadMessageCountGaozhong);
        }
        if (isViewedMessagesGaokao) {
            getCommonLogic().setMessagesVisitedGaokao(true);
            getCommonLogic().setViewedUnreadMessageCountGaokao(viewedUnreadMessageCountGaokao);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ytk_messages;
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("update.message", this)
                .addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.message")) {
            UpdateMessageIntent updateIntent = new UpdateMessageIntent(intent);
            try {
                updateMessage(updateIntent.getUserMessage());
            } catch (JsonException e) {
                L.e(this, e);
            }
        } else {
            if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
                DialogButtonClickIntent clickIntent = new DialogButtonClickIntent(intent);
                if (clickIntent.match(this.getActivity(), RemoveAllWarningDialog.class)) {
                    removeAllMessages();
                    return;
                }
            }
            super.onBroadcast(intent);
        }
    }

    private void initTabBar(int[] activeIds) {
        if (AppConfig.getInstance().isChuzhong()) {
            isViewedMessagesChuzhong = true;
            barTabFirst.setChecked(true);
            barTabSecond.setChecked(false);
            barTabSecond.setBackgroundDrawable(null);
            barTabThird.setChecked(false);
            barTabThird.setBackgroundDrawable(null);
        } else if (AppConfig.getInstance().isGaozhong()) {
            isViewedMessagesGaozhong = true;
            barTabFirst.setChecked(false);
            barTabFirst.setBackgroundDrawable(null);
            barTabSecond.setChecked(true);
            barTabThird.setChecked(false);
            barTabThird.setBackgroundDrawable(null);
        } else if (AppConfig.getInstance().isGaokao()) {
            isViewedMessagesGaokao = true;
            barTabFirst.setChecked(false);
            barTabFirst.setBackgroundDrawable(null);
            barTabSecond.setChecked(false);
            barTabSecond.setBackgroundDrawable(null);
            barTabThird.setChecked(true);
        }

        // Course set ids: 53 chuzhong, 42 gaozhong, 12 gaokao
        boolean isChuzhong = false;
        boolean isGaozhong = false;
        boolean isGaokao = false;
        for (int i : activeIds) {
            if (i == 53) {
                isChuzhong = true;
            } else if (i == 42) {
                isGaozhong = true;
            } else if (i == 12) {
                isGaokao = true;
            }
        }
        if (activeIds.length == 1) {
            barTextTitle.setVisibility(View.VISIBLE);
            barTabTitle.setVisibility(View.GONE);
        } else if (activeIds.length == 2) {
            barTextTitle.setVisibility(View.GONE);
            barTabTitle.setVisibility(View.VISIBLE);
            titleBar.setTitleId(R.id.ytk_messages_bar_tab_title);
            titleBar.setTitleView(barTabTitle);
            barTabFirst.setVisibility(View.VISIBLE);
            barTabSecond.setVisibility(View.VISIBLE);
            barTabThird.setVisibility(View.VISIBLE);
            if (!isChuzhong) {
                barTabFirst.setVisibility(View.GONE);
            }
            if (!isGaozhong) {
                barTabSecond.setVisibility(View.GONE);
            }
            if (!isGaokao) {
                barTabThird.setVisibility(View.GONE);
            }
        } else {
            barTextTitle.setVisibility(View.GONE);
            barTabTitle.setVisibility(View.VISIBLE);
            titleBar.setTitleId(R.id.ytk_messages_bar_tab_title);
            titleBar.setTitleView(barTabTitle);
            barTabFirst.setVisibility(View.VISIBLE);
            barTabSecond.setVisibility(View.VISIBLE);
            barTabThird.setVisibility(View.VISIBLE);
        }
    }

    private void getAllMessages() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        new GetUserMessagesApi(currentCourseSetPrefix) {
            @Override
            protected void onSuccess(List<UserMessage> messages) {
                super.onSuccess(messages);

                adapter.setItems(messages);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinish() {
                super.onFinish();

                removeButton.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                if (adapter.getItemCount() == 0) {
                    UIUtils.showEmptyView(messageContainer,
                            YtkMessagesActivity.this.getString(R.string.tip_message_empty));
                } else {
                    UIUtils.dismissEmptyView(messageContainer);
                }

                if (currentCourseSetPrefix.equals(COURSE_SET_PREFIX_CHUZHONG)) {
                    viewedUnreadMessageCountChuzhong = getUnreadMessageCount();
                    L.d("message", "viewedUnreadNumber chuzhong: " + viewedUnreadMessageCountChuzhong);
                } else if (currentCourseSetPrefix.equals(COURSE_SET_PREFIX_GAOZHONG)) {
                    viewedUnreadMessageCountGaozhong = getUnreadMessageCount();
                    L.d("message", "viewedUnreadNumber gaozhong: " + viewedUnreadMessageCountGaozhong);
                } else if (currentCourseSetPrefix.equals(COURSE_SET_PREFIX_GAOKAO)) {
                    viewedUnreadMessageCountGaokao = getUnreadMessageCount();
                    L.d("message", "viewedUnreadNumber: gaokao: " + viewedUnreadMessageCountGaokao);
                }
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return LoadingMessageDialog.class;
            }
        }.call(getActivity());
    }

    private void removeAllMessages() {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        final int[] ids = new int[adapter.getItemCount()];
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids[i] = adapter.getItem(i).getId();
        }

        new DeleteMessageApi(ids, currentCourseSetPrefix) {
            @Override
            protected void onSuccess(Void aVoid) {
                removeButton.setVisibility(View.GONE);

                adapter.clear();
                adapter.notifyDataSetChanged();

                UIUtils.showEmptyView(messageContainer,
                        YtkMessagesActivity.this.getString(R.string.tip_message_empty));

                if (currentCourseSetPrefix.equals(COURSE_SET_PREFIX_CHUZHONG)) {
                    if (viewedUnreadMessageCountChuzhong > 0) {
                        viewedUnreadMessageCountChuzhong = 0;
                    }
                } else if (currentCourseSetPrefix.equals(COURSE_SET_PREFIX_GAOZHONG)) {
                    if (viewedUnreadMessageCountGaozhong > 0) {
                        viewedUnreadMessageCountGaozhong = 0;
                    }
                } else if (currentCourseSetPrefix.equals(COURSE_SET_PREFIX_GAOKAO)) {
                    if (viewedUnreadMessageCountGaokao > 0) {
                        viewedUnreadMessageCountGaokao = 0;
                    }
                }
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return MessageRemovingDialog.class;
            }
        }.call(getActivity());
    }

    private void updateMessage(final UserMessage newMessage) {
        if (adapter == null || newMessage == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId() == newMessage.getId()) {
                adapter.setItem(i, newMessage);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private int getUnreadMessageCount() {
        int count = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getStatus() == 1) {
                count++;
            }
        }
        return count;
    }

    private static class InnerAdapter extends FbListAdapter<UserMessage> {

        public InnerAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.view_message_item;
        }

        @Override
        protected View newView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
            View view = layoutInflater.inflate(R.layout.view_message_item, parent, false);

            ViewHolder holder = new ViewHolder();
            Injector.inject(holder, view);

            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(int position, View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            UserMessage message = getItem(position);

            holder.unreadIcon.setVisibility(message.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
            holder.messageTitle.setText(message.getTitle());
            holder.messageTime.setText(DateFormatUtils.chineseDate(message.getTimestamp()));
        }

        private static class ViewHolder {
            @ViewId(R.id.message_unread)
            private ImageView unreadIcon;
            @ViewId(R.id.message_title)
            private TextView messageTitle;
            @ViewId(R.id.message_time)
            private TextView messageTime;
        }
    }

    public static class RemoveAllWarningDialog extends AlertDialogFragment {
        @Override
        protected String getTitle() {
            return getString(R.string.message_remove_all_hint);
        }
    }

    public static class MessageRemovingDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.tip_message_removing);
        }
    }

    public static class LoadingMessageDialog extends ProgressDialogFragment {
    }
}
