/*
 * Chooses the title layout, the ViewModel factory and the item binding for a rank list by
 * rankType. A rankType of 1 selects the challenge rank, 0 the daily report, and any other value
 * the study room. Items use one layout and one view holder class for every type, and bindItem
 * dispatches on the runtime type of each data item.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.ChallengeRank;
import com.vallenix.android.module.jingpinban.rank.RankListAdapter;
import com.vallenix.android.module.jingpinban.rank.model.UserDailyReport;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelProvider;

class RankListTypeStrategy extends BaseRankListTypeStrategy {

    // rank type 1: challenge rank, 0: daily report, anything else: study room
    @Override
    public int getTitleLayout() {
        if (rankType == 1) {
            return R.layout.jpb_rank_challenge_list_title;
        } else if (rankType == 0) {
            return R.layout.jpb_rank_report_list_title;
        }
        return R.layout.jpb_rank_room_list_title;
    }

    @Override
    public int getItemLayout() {
        return R.layout.jpb_daily_report_list_item;
    }

    @Override
    public RankListViewModel createViewModel(Fragment fragment, long userId, long courseId, long day, long challengeId) {
        // Only the factory differs by rank type; each one builds its ViewModel from the ids passed
        // in here.
        ViewModelProvider.Factory  factory;
        if (rankType == 1) {
            factory = new ChallengeRankViewModel.ChallengeRankFactory(userId, courseId, challengeId, day);
        } else if (rankType == 0) {
            factory = new DailyReportViewModel.ReportFactory(userId, courseId, day);
        } else {
            factory = new StudyRoomRankViewModel.StudyRoomRankFactory(userId, courseId, day);
        }
        // The provider is scoped to the fragment, so the ViewModel outlives configuration changes
        // and is cleared along with the fragment.
        ViewModelProvider viewModelProvider = ViewModelProviders.of(fragment, factory);
        RankListViewModel viewModel = viewModelProvider.get(DailyReportViewModel.class);
        return viewModel;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, long userId) {
        return new RankListAdapter.RankItemViewHolder(parent);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int rankType) {
        return new RankListAdapter.RankItemViewHolder(parent, rankType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, BaseData data) {
        // Holders of other classes, and data of types other than the two checked, are left
        // unbound.
        if (holder instanceof RankListAdapter.RankItemViewHolder) {
            RankListAdapter.RankItemViewHolder rankHolder = (RankListAdapter.RankItemViewHolder) holder;
            if (data instanceof UserDailyReport) {
                rankHolder.bindDailyReport((UserDailyReport) data);
            } else if (data instanceof ChallengeRank) {
                rankHolder.bindChallengeRank((ChallengeRank) data);
            }
        }
    }
}
