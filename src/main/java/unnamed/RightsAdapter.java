/*
 * Builds a member type's rights page as one RecyclerView. Row 0 is the header holder, and each
 * later row n is the card for rights item n - 1. Because getItemViewType returns the position,
 * onCreateViewHolder receives the position and builds the whole row there, so binding has nothing
 * left to do. The constructor only stores callbacks, which are passed on to the header or to the
 * single card kind that uses each one.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.vip.data.TrailMember;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.rights.MemberRights;
import com.vallenix.android.module.vip.rights.adapter.Rights;
import com.vallenix.android.module.vip.rights.adapter.RightsHeaderViewHolder;

import java.util.List;

/**
 * One member type's rights page: the header (user, status, benefits, trial) and then one card per
 * right, each built by MemberRightsCards for its module type. Every row is its own view type, as
 * each card is built whole for its right.
 */
public class RightsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MemberRights memberRights;
    private final TrailMember trailMember;
    /**
     * The fragment goes only to the member-lecture card builder.
     */
    private final Fragment fragment;
    /**
     * scrollConsumer, trialCallback, renewBottomConsumer and fbSource are used only by the header
     * holder at row 0.
     */
    private final ValueConsumer<Integer> scrollConsumer;
    private final TrialCards.TrialCallback trialCallback;
    /**
     * Each listener reaches one card kind: daily cram for TYPE_DAILY_CRAM, and assistant teacher
     * for any module type that buildCard does not match.
     */
    private final RightsListeners.OnDailyCramClickListener dailyCramListener;
    private final RightsListeners.OnAssistantTeacherClickListener assistantTeacherListener;
    private final ValueConsumer<Integer> renewBottomConsumer;
    private final String fbSource;

    public RightsAdapter(MemberRights memberRights, TrailMember trailMember, Fragment fragment,
                         ValueConsumer<Integer> scrollConsumer, TrialCards.TrialCallback trialCallback,
                         RightsListeners.OnDailyCramClickListener dailyCramListener,
                         RightsListeners.OnAssistantTeacherClickListener assistantTeacherListener,
                         ValueConsumer<Integer> renewBottomConsumer, String fbSource) {
        this.memberRights = memberRights;
        this.trailMember = trailMember;
        this.fragment = fragment;
        this.scrollConsumer = scrollConsumer;
        this.trialCallback = trialCallback;
        this.dailyCramListener = dailyCramListener;
        this.assistantTeacherListener = assistantTeacherListener;
        this.renewBottomConsumer = renewBottomConsumer;
        this.fbSource = fbSource;
    }

    /**
     * This reads memberRights on every call, so getItemCount and the card lookups follow its
     * current list.
     */
    private List<Rights> rights() {
        return memberRights.getRights();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own type, so the view type that RecyclerView
        // passes to onCreateViewHolder is the adapter position; for example, row 3 arrives as 3.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // Type 0 is the header, and any other type n maps to rights item n - 1; for example, type
        // 1 builds the first right's card.
        if (position == 0) {
            return new RightsHeaderViewHolder(parent, memberRights, trailMember, scrollConsumer,
                    trialCallback, renewBottomConsumer, fbSource);
        }
        return new RecyclerView.ViewHolder(buildCard(parent, rights().get(position - 1))) {
        };
    }

    private View buildCard(ViewGroup parent, Rights rights) {
        // Every card except the big image and assistant teacher cards receives the user's member
        // state.
        UserMemberState state = memberRights.getUserMember();
        switch (rights.getMemberModuleType()) {
            case Rights.TYPE_DISCOUNTS:
                return MemberRightsCards.buildDiscountsCard(parent, rights, state);
            case Rights.TYPE_EBOOK:
                return MemberRightsCards.buildEbookGallery(parent, rights, state);
            case Rights.TYPE_MORNING:
                return MemberRightsCards.buildMorningReadingCard(parent, rights, state);
            case Rights.TYPE_WEEK_REPORT:
                return MemberRightsCards.buildWeeklyReportCard(parent, rights, state);
            case Rights.TYPE_MEMBER_LECTURE:
                return MemberRightsCards.buildFragmentGallery(fragment, parent, rights, state);
            case Rights.TYPE_MEMBER_DISCOUNTS:
                return MemberRightsCards.buildGridGallery(parent, rights, state);
            case Rights.TYPE_EXAM_ANALYSIS:
                return MemberRightsCards.buildCategoryGallery(parent, rights, state);
            case Rights.TYPE_COUPON:
                return MemberRightsCards.buildCouponGallery(parent, rights, state);
            case Rights.TYPE_DAILY_CRAM:
                return MemberRightsCards.buildDailyCramCard(parent, rights, state, dailyCramListener);
            case Rights.TYPE_BIG_IMAGE:
                return MemberRightsCards.buildBigImageCard(parent, rights);
            case Rights.TYPE_PUNCH_CLOCK:
                return MemberRightsCards.buildPunchClockCard(parent, rights, state);
            // Any module type not listed above, unknown ones included, lands here and gets the
            // assistant teacher card.
            default:
                return MemberRightsCards.buildAssistantTeacherCard(parent, rights, assistantTeacherListener);
        }
    }

    /**
     * There is nothing to bind, because each view was filled when it was created, and with one
     * view type per position a holder is reused only for its own row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The count is one header row plus one row per right, so an empty rights list still shows
        // the header.
        return 1 + rights().size();
    }
}
