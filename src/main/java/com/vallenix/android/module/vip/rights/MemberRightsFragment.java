/*
 * Shows the rights list of one member type inside a pager page. The page's Members and its route
 * parameters come from the fragment arguments. The activity-scoped MemberRightsViewModel supplies
 * trial-member data and keeps scroll positions per member type, so a recreated page finds them.
 * Each trial-member change, trial fetch or retry calls loadRights, which requests the rights and
 * rebuilds the adapter, the trial button and the scroll position. Scrolling saves the first
 * visible item when idle, and shows the renewal view once the offset reaches a threshold the
 * adapter reports.
 */
package com.vallenix.android.module.vip.rights;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.business.vip.data.TrailMember;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.VipKeApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.Collection;
import java.util.Map;

import unnamed.EventTracker;
import unnamed.MemberRepository;
import unnamed.MemberRightsViewModel;
import unnamed.MemberStateManager;
import unnamed.MemberTrialHelper;
import unnamed.OffsetItemDecoration;
import unnamed.Router;
import unnamed.ScrollPosition;
import unnamed.RightsAdapter;
import androidx.lifecycle.ViewModelProviders;

public class MemberRightsFragment extends FbFragment {

    /**
     * Read from the arguments in onActivityCreated; every request and every saved position is
     * keyed by its member type.
     */
    Members members;
    private MemberRightsViewModel viewModel;
    /**
     * Vertical scroll offset at which the renewal view appears; 0 keeps the view hidden until the
     * adapter sets a value.
     */
    private int renewalThreshold;

    @RequestParam("fb_source")
    private String fbSource;
    @RequestParam("memberRight")
    private int initMemberRight;
    /**
     * Set to -1 after the first initial scroll, so the jump to initMemberRight happens once per
     * fragment instance.
     */
    @RequestParam("memberType")
    private int initMemberType;
    @RequestParam("wayType")
    private int wayType;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.buy)
    TextView buyView;
    @BindView(R.id.renewal)
    View renewal;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.vip_member_rights_fragment, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fills the annotated fields from the arguments, which hold the activity's extras copied
        // by the pager adapter.
        Router.getInstance().injectBundle(getArguments(), this);

        members = (Members) getArguments().getSerializable(Members.class.getName());

        setupRecyclerView();

        // Scoped to the activity, so all pages share the instance the activity refreshes.
        viewModel = ViewModelProviders.of(getFbActivity()).get(MemberRightsViewModel.class);
        // LiveData delivers the current value and each later change while this fragment is
        // started.
        viewModel.getTrialMembers().observe(this, this::onTrailMembersChanged);
    }

    private void onTrailMembersChanged(Map<Integer, TrailMember> memberMap) {
        TrailMember trailMember = null;
        // A null map, or one without this type, leaves trailMember null, and the rights still
        // load.
        if (memberMap != null && memberMap.containsKey(members.getMemberType())) {
            trailMember = memberMap.get(members.getMemberType());
        }
        loadRights(members, trailMember);
    }

    private void setupRecyclerView() {
        recyclerView.addItemDecoration(
                new OffsetItemDecoration(getActivity(), R.drawable.vip_rights_divider, true));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saves only when scrolling stops, keyed by member type.
                if (recyclerView.getLayoutManager() != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ScrollPosition scrollPosition = findFirstVisibleItem();
                    if (null != scrollPosition) {
                        viewModel.savePosition(members.getMemberType(), scrollPosition);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: a threshold of 600 and an offset of 650 show the view; scrolling back
                // to 500 hides it again.
                if (renewalThreshold != 0
                        && Math.abs(recyclerView.computeVerticalScrollOffset()) >= renewalThreshold) {
                    renewal.setVisibility(View.VISIBLE);
                } else {
                    renewal.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadRights(Members member, TrailMember trailMember) {
        VipKeApis.create().getMemberRights(member.getMemberType())
                .subscribe(new ApiObserverNew<BaseRsp<MemberRights>>(this) {
                    @Override
                    public void onData(BaseRsp<MemberRights> rsp) {
                        MemberRights rights = rsp.getData();
                        // A response without data leaves the current adapter in place.
                        if (rights == null) {
                            return;
                        }
                        bindRights(member, trailMember, rights);
                    }
                });
    }

    private void bindRights(Members members, TrailMember trailMember, MemberRights rights) {
        // Each call builds a new adapter, whose callbacks route scrolling, trial fetch, renewal
        // clicks, page opening and the renewal threshold back here.
        recyclerView.setAdapter(new RightsAdapter(
                rights,
                trailMember,
                this,
                this::scrollToPosition,
                () -> fetchTrailMember(members),
                this::onRenewalClick,
                MemberRightsFragment::openPage,
                this::setRenewalThreshold,
                fbSource));

        // 按钮绑定数据
        new MemberTrialHelper(getFbActivity())
                .bindTrialButton(buyView,
                        rights.getUserMember(),
                        trailMember,
                        fbSource,
                        v -> retryTrailMember(members, v),
                        MemberRightsFragment::trackBuyClick);

        // Runs after the adapter is set, so the item positions exist.
        scrollToSavedPosition(members, rights);
    }

    private void scrollToPosition(Integer position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Shows loading, fetches this type's trial member and reloads the rights with it; the dialog
     * is hidden on data or on error.
     */
    private void fetchTrailMember(Members members) {
        FragmentActivity activity = getActivity();
        getDialogManager().showLoading(activity, activity.getString(R.string.loading));
        MemberRepository.getInstance().getTrialMember(members.getMemberType())
                .subscribe(new ApiObserverNew<TrailMember>(this) {
                    @Override
                    public void onData(TrailMember trialMember) {
                        getDialogManager().hideLoading();
                        loadRights(members, trialMember);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().hideLoading();
                    }
                });
    }

    /**
     * Opens the URL, then logs whether any of the user's states counts as a member.
     */
    private void onRenewalClick(View view, String url) {
        Router.getInstance().open(view.getContext(), url);
        MemberStateManager.getInstance().getStates()
                .subscribe(new ApiObserverNew<Collection<UserMemberState>>(this) {
                    @Override
                    public void onData(Collection<UserMemberState> userMemberStates) {
                        EventTracker.logEvent(10012911L,
                                "user_type", MemberRepository.getInstance().hasMemberIn(userMemberStates) ? "会员" : "非会员");
                    }
                });
    }

    private static void openPage(View view, String url) {
        Router.getInstance().open(view.getContext(), url);
    }

    private void setRenewalThreshold(Integer threshold) {
        this.renewalThreshold = threshold;
    }

    /**
     * Same flow as fetchTrailMember, shaped as a Void function for the trial button; the event
     * argument is ignored.
     */
    private Void retryTrailMember(Members members, Void event) {
        getDialogManager().showLoading(getActivity(), getString(R.string.loading));
        MemberRepository.getInstance().getTrialMember(members.getMemberType())
                .subscribe(new ApiObserverNew<TrailMember>(this) {
                    @Override
                    public void onData(TrailMember trialMember) {
                        getDialogManager().hideLoading();
                        loadRights(members, trialMember);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().hideLoading();
                    }
                });
        return null;
    }

    /**
     * Returns null only to fit the function shape the trial helper expects.
     */
    private static Void trackBuyClick(String type) {
        EventTracker.logEvent(40011502L, "member_type", type);
        return null;
    }

    /**
     * A saved position wins. Otherwise only the page of the initial member type scrolls, to each
     * right whose module type equals initMemberRight, at its index plus one. Example: module types
     * [2,4,9] with initMemberRight 4 call smoothScrollToPosition(2).
     */
    private void scrollToSavedPosition(Members members, MemberRights rights) {
        Map<Integer, ScrollPosition> positions = viewModel.getPositions().getValue();
        ScrollPosition position = null;
        if (positions != null) {
            position = positions.get(members.getMemberType());
        }
        if (position != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(
                    position.position, position.offset);
        } else if (members.getMemberType() == initMemberType) {
            for (int i = 0; i < rights.getRights().size(); i++) {
                if (rights.getRights().get(i).getMemberModuleType() == initMemberRight) {
                    recyclerView.smoothScrollToPosition(i + 1);
                }
            }
            initMemberType = -1;
        }
    }

    /**
     * Requires a LinearLayoutManager. Returns the first child's adapter position and its top in
     * pixels, or null when nothing is laid out.
     */
    private ScrollPosition findFirstVisibleItem() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View firstVisibleItem = layoutManager.getChildAt(0);
        if (firstVisibleItem != null) {
            return new ScrollPosition(layoutManager.getPosition(firstVisibleItem),
                    firstVisibleItem.getTop());
        } else {
            return null;
        }
    }

}
