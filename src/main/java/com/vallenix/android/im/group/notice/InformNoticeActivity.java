package com.vallenix.android.im.group.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.im.R;
import com.vallenix.android.im.data.group.ImUserBrief;
import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.im.timchat.ui.customview.RoundTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.HeaderFooterAdapter;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.NoticeRequest;
import unnamed.OnLoadMoreListener;
import unnamed.StringUtils;
import unnamed.LinkHighlighter;
import unnamed.ChatTimeFormatUtils;
import unnamed.UiHelper;
import unnamed.UnreadMembersRequest;
import unnamed.UserBriefRequest;
import unnamed.UserProfileUtils;

public class InformNoticeActivity extends BaseActivity {
    private ViewGroup listContainer;
    private ListViewWithLoadMore memberList;
    private MemberAdapter adapter;

    private View headerView;
    private TextView contentText;
    private TextView infoText;
    private TextView unreadCountText;
    private TextView totalCountText;
    private TextView republishText;
    private TextView msgInformText;
    private TitleBar titleBar;

    private Notice notice;
    private int memberOffset = 0;

    public static void start(Activity activity, Notice informNotice) {
        Intent intent = new Intent(activity, InformNoticeActivity.class);
        intent.putExtra("informNotice", informNotice);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readNoticeExtra()) {
            UiHelper.showToast(getString(R.string.illegal_operation));
            finish();
            return;
        }
        initViews();
    }

    private boolean readNoticeExtra() {
        notice = getIntent().getParcelableExtra("informNotice");
        return notice != null;
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.group_notice));
        titleBar.setRightText(getString(R.string.edit));
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                ModifyNoticeActivity.start(InformNoticeActivity.this, notice, false);
            }
        });

        listContainer = (ViewGroup) findViewById(R.id.list_container);
        memberList = (ListViewWithLoadMore) findViewById(R.id.member_list);
        adapter = new MemberAdapter(this);
        memberList.setAdapter(adapter);

        headerView = LayoutInflater.from(this).inflate(R.layout.view_inform_notice_header, null);
        contentText = (TextView) headerView.findViewById(R.id.notice_content);
        infoText = (TextView) headerView.findViewById(R.id.notice_info);
        unreadCountText = (TextView) headerView.findViewById(R.id.unread_count);
        totalCountText = (TextView) headerView.findViewById(R.id.total_count);
        republishText = (TextView) headerView.findViewById(R.id.republish_notice);
        msgInformText = (TextView) headerView.findViewById(R.id.msg_inform);

        bindNotice();

        loadMembers(0);
    }

    private void bindNotice() {
        contentText.setText(notice.getContent());
        LinkHighlighter.highlightLinks(contentText, true);
        infoText.setText(notice.getEditor() + "    " + ChatTimeFormatUtils.formatSmartTime(notice.getUpdatedTime()));
        if (notice.getUnreadUserCount() > 0) {
            unreadCountText.setVisibility(View.VISIBLE);
            unreadCountText.setText(String.format("%s人未阅读", notice.getUnreadUserCount()));
        } else {
            unreadCountText.setVisibility(View.GONE);
        }
        totalCountText.setVisibility(View.VISIBLE);
        totalCountText.setText(notice.getUnreadUserCount() <= 0 ? "学员已全部阅读" : String.format("/%s人", notice.getTotalUserCount()));
        republishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyNoticeActivity.start(InformNoticeActivity.this, notice, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        msgInformText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInform();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        adapter.clearItems();
        adapter.addHeaderView(headerView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNotice();
    }

    private void refreshNotice() {
        new NoticeRequest(notice.getId()) {
            @Override
            protected void onSuccess(Notice data) {
                super.onSuccess(data);
                notice = data;
                bindNotice();
            }
        }.execute(self());
    }

    private void loadMembers(final int offset) {
        memberList.setLoading(true);
        new UserBriefRequest(notice.getImGroupIdStr(), notice.getId(), offset, 15) {
            @Override
            protected void onSuccess(List<ImUserBrief> data) {
                super.onSuccess(data);
                memberList.setLoading(false);
                if (CollectionUtils.isEmpty(data)) {
                    memberList.resetLoadMore();
                    memberOffset = 0;
                } else if (data.size() < 15) {
                    memberList.resetLoadMore();
                    memberOffset += data.size();
                } else {
                    memberOffset += data.size();
                    memberList.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadMembers(memberOffset);
                        }
                    });
                }

                if (!CollectionUtils.isEmpty(data)) {
                    adapter.addItems(data);
                    adapter.notifyDataSetChanged();
                }

                if (adapter.getItemCount() > 0) {
                    TextView unreadLabel = (TextView) headerView.findViewById(R.id.unread_label);
                    unreadLabel.setText(String.format("%s（%s）", getString(R.string.unread_students), adapter.getItemCount()));
                }
            }

            @Override
            public void notifyFail(int errCode, String errMsg) {
                super.notifyFail(errCode, errMsg);
            }
        }.execute(self());
    }

    private void sendInform() {
        new UnreadMembersRequest(notice.getImGroupIdStr(), notice.getId()) {
            @Override
            protected void onSuccess(Boolean data) {
                super.onSuccess(data);
                UiHelper.showToast(self(), "发送成功");
            }

            @Override
            public void notifyFail(int errCode, String errMsg) {
                super.notifyFail(errCode, errMsg);
                UiHelper.showToast(self(), "发送失败：" + errMsg);
            }
        }.execute(self());
    }

    public class MemberAdapter extends HeaderFooterAdapter<ImUserBrief> {

        public MemberAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_profile_summary;
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup) {
            return LayoutInflater.from(context).inflate(R.layout.item_profile_summary, null);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            View divider = itemView.findViewById(R.id.divider);
            RoundTextView textAvatar = (RoundTextView) itemView.findViewById(R.id.text_avatar);
            ImageView imageAvatar = (ImageView) itemView.findViewById(R.id.image_avatar);
            TextView positionLabel = (TextView) itemView.findViewById(R.id.position_label);
            TextView nameTxt = (TextView) itemView.findViewById(R.id.name);
            TextView idTxt = (TextView) itemView.findViewById(R.id.id);
            TextView keNumTxt = (TextView) itemView.findViewById(R.id.description);

            ImUserBrief data = getItem(position);

            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            positionLabel.setVisibility(View.GONE);
            keNumTxt.setVisibility(View.GONE);

            String nickname = data.getNameCard();
            if (StringUtils.isEmpty(nickname)) {
                nickname = data.getIdentifier();
            }
            String avatarPath = UserProfileUtils.getAvatarUrl(data.getIdentifier());
            if (StringUtils.isEmpty(avatarPath)) {
                textAvatar.setVisibility(View.VISIBLE);
                imageAvatar.setVisibility(View.GONE);
                textAvatar.setNameInitial(nickname);
            } else {
                textAvatar.setVisibility(View.GONE);
                imageAvatar.setVisibility(View.VISIBLE);
                ImageLoader.with(imageAvatar)
                        .load(avatarPath)
                        .apply(((ImageOptions) new ImageOptions().centerCrop()).placeholder(R.drawable.user_avatar_default))
                        .into(imageAvatar);
            }

            nameTxt.setText(nickname);
            idTxt.setText(String.format("（ID：%s）", data.getIdentifier()));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_inform_notice;
    }
}
