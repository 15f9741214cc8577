/*
 * Shows one group's notices as a paged list and sends readers to the read, edit or inform screen
 * for the one they tap. NoticeListPresenter does the loading and reports back through the
 * NoticeListView callbacks: showNotices appends each page, setNextOffset wires up the next page,
 * setLoading and onNoMoreData drive the load-more footer, and onAllRead clears the unread state.
 * onCreate rejects bad extras before initViews starts a first load, and every onResume empties the
 * adapter and reloads from page 0. A pinned notice found at the top of the first non-empty result
 * moves out of the items into a single header view.
 */
package com.vallenix.android.im.group.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.HeaderFooterAdapter;
import unnamed.LinkHighlighter;
import unnamed.NoticeListPresenter;
import unnamed.NoticeListView;
import unnamed.OnLoadMoreListener;
import unnamed.StringUtils;
import unnamed.ChatTimeFormatUtils;
import unnamed.UiHelper;

public class NoticeListActivity extends BaseActivity implements NoticeListView {

    private boolean isOwnerOrAdmin = false;  // 是否是群主或者管理员
    private NoticeListPresenter noticeLoader;
    private TitleBar titleBar;

    private NoticeListAdapter adapter;
    private ViewGroup listContainer;
    private ListViewWithLoadMore listView;
    private String groupId;
    private String editor;
    /**
     * When above zero, any load that leaves something on screen asks the presenter to mark all
     * notices read; onAllRead sets it back to 0 so later loads do not ask again.
     */
    private int unreadNoticeCount;
    /**
     * Only ever set to 0 here; pages after the first are requested by the offset that
     * setNextOffset captures.
     */
    private int page;

    /**
     * The extra keys must match the ones checkExtras reads.
     */
    public static void start(Activity activity, String groupId, boolean isOwnerOrAdmin, String editor, int unreadCount) {
        Intent intent = new Intent(activity, NoticeListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isOwnerOrAdmin", isOwnerOrAdmin);
        intent.putExtra("editor", editor);
        intent.putExtra("unreadNoticeCount", unreadCount);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        if (!checkExtras()) {
            UiHelper.showToast(getString(R.string.illegal_operation));
            finish();
            return;
        }

        initViews();
    }

    /**
     * Returns false when groupId is empty, or when the caller is owner or admin but editor is
     * empty, since editor is only passed on to ModifyNoticeActivity from the owner and admin path;
     * the unread count defaults to 0.
     */
    private boolean checkExtras() {
        groupId = getIntent().getStringExtra("groupId");
        if (StringUtils.isEmpty(groupId)) return false;

        isOwnerOrAdmin = getIntent().getBooleanExtra("isOwnerOrAdmin", false);

        editor = getIntent().getStringExtra("editor");
        if (isOwnerOrAdmin && StringUtils.isEmpty(editor)) return false;

        unreadNoticeCount = getIntent().getIntExtra("unreadNoticeCount", 0);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate and after returning from the edit or inform screens,
        // so the list is rebuilt each time the screen comes back.
        reloadNotices();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.group_notice));
        
        if (isOwnerOrAdmin) {
            titleBar.setRightImageRes(com.vallenix.android.app.ui.R.drawable.title_bar_edit);
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    ModifyNoticeActivity.start(NoticeListActivity.this, null, groupId, editor, false);
                }
            });
        }
        listContainer = (ViewGroup) findViewById(R.id.list_container);
        listView = (ListViewWithLoadMore) findViewById(R.id.list);
        adapter = new NoticeListAdapter(this);
        listView.setAdapter(adapter);

        noticeLoader = new NoticeListPresenter(this, this, groupId);
        noticeLoader.loadNotices(0);
        // 详情页
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Notice notice = adapter.getItem(position);
                if (isOwnerOrAdmin) { // 群编辑
                    // Owners and admins open the editor only when no member still has the notice
                    // unread; otherwise they get the inform screen.
                    if (notice.getUnreadUserCount() <= 0) {
                        ModifyNoticeActivity.start(NoticeListActivity.this, notice, false);
                    } else {
                        InformNoticeActivity.start(NoticeListActivity.this, notice);
                    }
                } else { // 读取
                    NoticeDetailActivity.start(NoticeListActivity.this, notice);
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
    }

    /**
     * The presenter is asked to stop any load in flight before the adapter is emptied, and headers
     * are cleared as well so that showNotices can detect the pinned notice again.
     */
    private void reloadNotices() {
        noticeLoader.cancelLoading();
        page = 0;
        noticeLoader.resetOffset();
        adapter.clearHeaders();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        noticeLoader.loadNotices(page);
    }

    @Override
    public void showNotices(List<Notice> notices) {
        if (!CollectionUtils.isEmpty(notices)) {
            adapter.addItems(notices);
        }
        if (adapter.getItemCount() == 0) {
            UiHelper.showEmptyView(listContainer, (CharSequence) getString(R.string.notice_none));
        } else {
            // Runs only while there is no header, so only index 0 of the first non-empty result
            // can become the pinned header; for example, a first page [A pinned, B, C] gives
            // header A and items B, C, and later pages are not checked.
            if (adapter.getHeaderCount() == 0 && adapter.getItem(0).isTop()) {
                addTopNotice(adapter.getItem(0));
                adapter.removeItem(0);
            }
            UiHelper.hideEmptyView(listContainer);
            adapter.notifyDataSetChanged();
        }

        // 如果有未读
        if (unreadNoticeCount > 0 && (adapter.getItemCount() > 0 || adapter.getHeaderCount() > 0)) {
            noticeLoader.markAllRead();
        }
    }

    @Override
    public void onAllRead() {
        unreadNoticeCount = 0;
    }

    @Override
    public void setLoading(boolean isLoading) {
        listView.setLoading(isLoading);
    }

    @Override
    public void setNextOffset(final int nextOffset) {
        // Each call replaces the previous listener, so load-more always requests the latest offset
        // the presenter reported.
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                noticeLoader.loadNotices(nextOffset);
            }
        });
    }

    @Override
    public void onNoMoreData() {
        listView.resetLoadMore();
    }

    /**
     * 将置顶公告放在列表头部
     */
    public void addTopNotice(final Notice notice) {
        // Clearing first keeps at most one header, even if this is called again.
        adapter.clearHeaders();
        ViewGroup headerView = (ViewGroup) LayoutInflater.from(NoticeListActivity.this).inflate(R.layout.view_top_notice, null);
        TextView titleTextView = (TextView) headerView.findViewById(R.id.top_notice_title);
        titleTextView.setText(notice.getContent());
        LinkHighlighter.highlightLinks(titleTextView, false);
        TextView topNoticeInfo = (TextView) headerView.findViewById(R.id.notice_info);
        topNoticeInfo.setText(notice.getEditor() + "    " + ChatTimeFormatUtils.formatSmartTime(notice.getUpdatedTime()));
        adapter.addHeaderView(headerView);
        adapter.notifyDataSetChanged();
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOwnerOrAdmin) { // 群编辑
                    if (notice.getUnreadUserCount() <= 0) {
                        ModifyNoticeActivity.start(NoticeListActivity.this, notice, false);
                    } else {
                        InformNoticeActivity.start(NoticeListActivity.this, notice);
                    }
                } else { // 读取
                    NoticeDetailActivity.start(NoticeListActivity.this, notice);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public class NoticeListAdapter extends HeaderFooterAdapter<Notice> {

        public NoticeListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_notice;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.item_notice, null);
        }

        @Override
        public void bindItemView(int position, View convertView) {
            TextView title = (TextView) convertView.findViewById(R.id.notice_content);
            TextView editInfo = (TextView) convertView.findViewById(R.id.notice_info);
            TextView unreadCount = (TextView) convertView.findViewById(R.id.unread_count);
            TextView totalCount = (TextView) convertView.findViewById(R.id.total_count);

            Notice notice = getItem(position);
            title.setText(notice.getContent());
            LinkHighlighter.highlightLinks(title, false);
            editInfo.setText(notice.getEditor() + "    " + ChatTimeFormatUtils.formatSmartTime(notice.getUpdatedTime()));
            // For owners and admins, a notice with 3 of 20 members unread shows the unread label
            // and "/20人"; with 0 unread, that label is hidden and the total field shows the
            // all-read text instead.
            if (isOwnerOrAdmin) {
                if (notice.getUnreadUserCount() > 0) {
                    unreadCount.setVisibility(View.VISIBLE);
                    unreadCount.setText(String.format("%s人未阅读", notice.getUnreadUserCount()));
                } else {
                    unreadCount.setVisibility(View.GONE);
                }
                totalCount.setVisibility(View.VISIBLE);
                totalCount.setText(notice.getUnreadUserCount() <= 0 ? "学员已全部阅读" : String.format("/%s人", notice.getTotalUserCount()));
            } else {
                unreadCount.setVisibility(View.GONE);
                totalCount.setVisibility(View.GONE);
            }
        }

    }
}
