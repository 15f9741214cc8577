/*
 * Renders the profile card item. A lecture card is bound through a LectureCardDelegate inside a
 * stubbed layout, and a study-stat view is filled from an asynchronous stats request for the
 * current course prefix. The adapter keeps the last created or bound stat view in a field. Each
 * bind fires a new request that fills the view captured at that moment.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.kaoyan.common.studystat.StatApis;
import com.vallenix.android.business.kaoyan.common.studystat.data.OwnStatData;
import com.vallenix.android.module.home.profile.data.MyCardData;
import com.vallenix.android.module.kaoyan.stat.view.MineStatView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MyCardAdapter extends BaseItemDelegate<MyCardData, RecyclerView.ViewHolder> {

    /**
     * Wraps the whole item and carries the delegate's inner holder, which bindViewHolder unwraps
     * by casting.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView.ViewHolder contentHolder;
        public CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final LectureCardDelegate cardBinder = new LectureCardDelegate();
    private final CardHost host;

    /**
     * Points at the view of the most recently bound holder, which is the one loadStat fills.
     */
    private MineStatView statView;

    public MyCardAdapter(CardHost host) {
        this.host = host;
    }

    @Override
    protected void clearIconAnimations(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Both instructor icon animations are cleared before the base class clears its own.
        view.findViewById(R.id.instructor_icon).clearAnimation();
        view.findViewById(R.id.instructor_icon_lighting).clearAnimation();
        super.clearIconAnimations(holder);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.profile_my_card_item, parent, false);
        ViewStub stub = view.findViewById(R.id.card_my_episode_today);
        CardViewHolder holder = new CardViewHolder(view);
        // Inflating the stub replaces it with the card layout, and the delegate builds its holder
        // on that inflated view.
        holder.contentHolder = cardBinder.createViewHolder(stub.inflate(), host);

        statView = view.findViewById(R.id.mine_stat);
        statView.setOnClickListener(MyCardAdapter::onStatClick);
        return holder;
    }

    /**
     * Opens the course page for the current prefix, then logs the click event and reports the
     * click to the Sensors tracker.
     */
    private static void onStatClick(View view) {
        CoursePageLauncher.launch(view.getContext(), CourseManager.getInstance().getCurrentPrefix());
        EventTracker.logEvent(40011411L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, MyCardData data) {
        cardBinder.bind(((CardViewHolder) holder).contentHolder, data.getPeriodEpisodesWrapper());
        statView = holder.itemView.findViewById(R.id.mine_stat);
        loadStat();
        // This section is hidden on every bind.
        holder.itemView.findViewById(R.id.vip_and_instructor).setVisibility(View.GONE);
    }

    public void loadStat() {
        // Copied to a final local so the response fills the view that was current when the request
        // started, even if a later bind reassigns statView.
        final MineStatView target = statView;
        // The request runs on the IO scheduler and delivers on the main scheduler, so setData runs
        // on the main thread.
        StatApis.create(CourseManager.getInstance().getCurrentPrefix())
                .getStatOwn()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<OwnStatData>>() {
                    @Override
                    public void onData(BaseRsp<OwnStatData> rsp) {
                        target.setData(rsp.getData());
                    }
                });
    }
}
