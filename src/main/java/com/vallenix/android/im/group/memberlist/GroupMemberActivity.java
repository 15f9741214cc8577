/*
 * Lists the members of one group, fetched again on every resume, with a letter side bar for
 * jumping through the sorted list. isNeedSetChosenResult sets the mode. As a picker, the screen
 * returns the chosen member's id and name to the caller and, for some roles, adds an all-members
 * header row. Otherwise tapping a member opens a profile page or dialog. loadMembers pairs the
 * member list with the current user's own group info, and showMembers uses that role to decide
 * which members are shown and whether the header appears. onActivityResult updates or removes the
 * last clicked row.
 */
package com.vallenix.android.im.group.memberlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.dialog.UserInfoDialog;
import com.vallenix.android.im.timchat.model.GroupMemberProfile;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.im.timchat.ui.customview.RoundTextView;
import com.vallenix.android.im.timchat.ui.customview.SideBar;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ChatTargetInfo;
import unnamed.CollectionUtils;
import unnamed.GroupMemberAdapter;
import unnamed.GroupRepository;
import unnamed.GroupSummary;
import unnamed.ImLoginManager;
import androidx.core.util.Pair;
import unnamed.Router;
import unnamed.RouteRequest;
import io.reactivex.Observable;

public class GroupMemberActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener {
    @PathVariable
    private String groupId;
    @RequestParam
    private boolean isNeedSetChosenResult = false;

    TitleBar titleBar;
    ListView listView;

    GroupMemberAdapter adapter;
    /**
     * Backing list shared with the adapter, so it is cleared and refilled in place and then
     * followed by notifyDataSetChanged.
     */
    List<GroupMemberProfile> members = new ArrayList<>();
    private SideBar sideBar;
    private TextView indexLabel;
    private ViewGroup headerView;
    private final int memberRequestCode = 100;
    private final int unusedRequestCode = 200;
    /**
     * Position of the last tap in browse mode; onActivityResult uses it to find the row to update
     * or remove.
     */
    private int clickedPosition;
    private boolean hasLoaded = false;

    public GroupMemberActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_group_member);
        this.initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the front.
        this.loadMembers();
    }

    private void initViews() {
        this.titleBar = this.findViewById(R.id.group_mem_title);
        this.listView = this.findViewById(R.id.list);
        this.adapter = new GroupMemberAdapter(this, R.layout.item_profile_summary, this.members);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                if (GroupMemberActivity.this.isNeedSetChosenResult) {
                    // List positions count header rows, so the header count is subtracted: with
                    // the all-members header shown, position 1 is adapter item 0.
                    GroupSummary item = GroupMemberActivity.this.adapter.getItem(position - GroupMemberActivity.this.listView.getHeaderViewsCount());
                    // No member at that index: the click is recorded and the screen stays open
                    // without returning a result.
                    if (item == null) {
                        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("callId", item.getIdentify());
                    intent.putExtra("callName", item.getName());
                    // RESULT_OK is the value the caller checks for a picked member.
                    GroupMemberActivity.this.setResult(Activity.RESULT_OK, intent);
                    GroupMemberActivity.this.finish();
                } else {
                    GroupMemberActivity.this.clickedPosition = position;
                    // No header offset is needed here, since the header row is only added in
                    // picker mode.
                    GroupMemberProfile it = GroupMemberActivity.this.members.get(position);
                    // Special mode opens a routed page for the member with chat enabled; otherwise
                    // a user dialog is shown for the member within this group.
                    if (ImLoginManager.getInstance().isSpecialMode()) {
                        RouteRequest routeRequest = new RouteRequest.Builder()
                                .setUrl("/cordova")
                                .putParam("urlParam", String.format("#/studentinfodetail?userId=%s&enabledChat=%s",
                                        new Object[]{it.getIdentify(), 1}))
                                .build();
                        Router.getInstance().open(GroupMemberActivity.this, routeRequest);
                    } else {
                        (new UserInfoDialog(GroupMemberActivity.this,
                                GroupMemberActivity.this.getDialogManager(),
                                it.getIdentify(),
                                GroupMemberActivity.this.groupId,
                                false)).show();
                    }
                }

                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
        this.sideBar = this.findViewById(R.id.side_index_bar);
        this.indexLabel = this.findViewById(R.id.index_label);
        this.sideBar.setTextView(this.indexLabel);
        this.sideBar.setOnTouchingLetterChangedListener(this);
    }

    private void loadMembers() {
        // The progress indicator is dismissed in disposeSubscription of the observer below.
        dialogManager.showProgress(this, this.getString(R.string.loading));
        // zip waits for both requests and pairs their results, so showMembers receives the member
        // list together with the current user's own info.
        Observable.zip(GroupRepository.getGroupMembers2(this.groupId),
                GroupRepository.getSelfInfo2(this.groupId), Pair::new)
                .subscribe(new ApiObserverNew<Pair<List<TIMGroupMemberInfo>, TIMGroupSelfInfo>>() {
                    @Override
                    public void onData(Pair<List<TIMGroupMemberInfo>, TIMGroupSelfInfo> data) {
                        GroupMemberActivity.this.showMembers(data.first, data.second);
                    }

                    @Override
                    public void disposeSubscription() {
                        GroupMemberActivity.this.dialogManager.dismissProgress();
                    }
                });
    }

    private void showMembers(List<TIMGroupMemberInfo> timGroupMemberInfoList, TIMGroupSelfInfo timGroupSelfInfo) {
        // An empty or missing list leaves the title, the list and the header unchanged.
        if (!CollectionUtils.isEmpty(timGroupMemberInfoList)) {
            if (this.isNeedSetChosenResult) {
                // The count comes from the server list before any filtering, so 12 returned
                // members put 12 in the title even if one is left out below.
                this.titleBar.setTitle(this.getString(R.string.chat_setting_choose_group_member) + "（" + timGroupMemberInfoList.size() + "人）");
                this.titleBar.setBackable(false);
                this.titleBar.setRightTextOrImage(true);
                // Picker mode replaces the back arrow with a right-side text button that acts as
                // back.
                this.titleBar.setRightText("返回");
                this.titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                    @Override
                    public void onRightClick() {
                        GroupMemberActivity.this.onBackPressed();
                    }
                });
            } else {
                this.titleBar.setTitle(this.getString(R.string.chat_setting_group_member) + "（" + timGroupMemberInfoList.size() + "人）");
                this.titleBar.setBackable(true);
                this.titleBar.setRightTextOrImage(false);
            }

            int role = timGroupSelfInfo.getRole();
            // In browse mode, roles 400 and 300 take the else branch like picker mode, role 200
            // refills the list without filtering, and any other role leaves the previous list
            // untouched.
            if (!this.isNeedSetChosenResult && role != 400 && role != 300) {
                if (role == 200) {
                    this.members.clear();
                    for (TIMGroupMemberInfo memberInfo : timGroupMemberInfoList) {
                        this.members.add(new GroupMemberProfile(memberInfo));
                    }

                    Collections.sort(this.members);
                    this.adapter.notifyDataSetChanged();
                }
            } else {
                this.members.clear();

                for (TIMGroupMemberInfo memberInfo : timGroupMemberInfoList) {
                    // In picker mode the member whose user id equals the current chat id is left
                    // out.
                    if (this.isNeedSetChosenResult && memberInfo.getUser().equals(ChatTargetInfo.getInstance().getChatId())) {
                        continue;
                    }
                    this.members.add(new GroupMemberProfile(memberInfo));
                }

                Collections.sort(this.members);
                this.adapter.notifyDataSetChanged();
                // Only picker mode with role 400 or 300 gets the header row.
                if (this.isNeedSetChosenResult && (role == 400 || role == 300)) {
                    // Header entry that picks all members at once
                    this.headerView = (ViewGroup) View.inflate(this, R.layout.item_profile_summary, null);
                    this.headerView.findViewById(R.id.type_label).setVisibility(View.GONE);
                    ((RoundTextView) this.headerView.findViewById(R.id.text_avatar)).setBackgroundResource(R.drawable.call_all_member);
                    this.headerView.findViewById(R.id.position_label).setVisibility(View.GONE);
                    ((TextView) this.headerView.findViewById(R.id.name)).setText("全体成员");
                    this.headerView.findViewById(R.id.description).setVisibility(View.GONE);
                    this.headerView.findViewById(R.id.divider).setVisibility(View.GONE);
                    // A new header view is inflated on every load, but one is added only once.
                    // Loads repeat on each resume, so this check prevents duplicate header rows,
                    // and the early return keeps the first header and its listener.
                    if (this.listView.getHeaderViewsCount() > 0) {
                        return;
                    }

                    this.listView.addHeaderView(this.headerView);
                    this.headerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // A fixed id tells the caller that all members were chosen rather than
                            // one person.
                            intent.putExtra("callId", "call.all.member.id");
                            intent.putExtra("callName", "全体成员");
                            GroupMemberActivity.this.setResult(Activity.RESULT_OK, intent);
                            GroupMemberActivity.this.finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        int position = 0;
        if (this.adapter != null) {
            // Reads the first character, so the letter must be non-empty; -1 means no section
            // starts with that letter.
            position = this.adapter.getPositionForSection(letter.charAt(0));
        }

        if (position != -1) {
            // Adapter positions are shifted by the header count to get list positions.
            this.listView.setSelection(position + this.listView.getHeaderViewsCount());
        } else if (letter.contains("老师")) {
            this.listView.setSelection(0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 equals memberRequestCode; only accepted results are applied.
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            // A kick removes the row that was clicked last.
            if (data.getBooleanExtra("isKick", false)) {
                this.members.remove(this.clickedPosition);
                this.adapter.notifyDataSetChanged();
            } else {
                GroupMemberProfile newData = (GroupMemberProfile) data.getSerializableExtra("data");
                // The row is updated only if the clicked index still exists and holds the same
                // member, so a reload in between cannot change the wrong row.
                if (this.clickedPosition >= this.members.size() || !this.members.get(this.clickedPosition).getIdentify().equals(newData.getIdentify())) {
                    return;
                }

                GroupMemberProfile profile = this.members.get(this.clickedPosition);
                // Copies the role, quiet time and name card onto the listed profile, then redraws
                // the list.
                profile.setRoleType(newData.getRole());
                profile.setQuietTime(newData.getQuietTime());
                profile.setName(newData.getNameCard());
                this.adapter.notifyDataSetChanged();
            }
        }

    }
}
