/*
 * Keeps one RankFactory per screen Context in a WeakHashMap. put registers a rank type for a
 * screen, and of finds the entry by walking from the given context down its ContextWrapper base
 * chain. Each factory wraps a RankListTypeStrategy that carries the rank type and forwards every
 * layout, view-model and view-holder call to it.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The rank list's parts for the rank type of the screen a view lives in (set by
 * {@link RankTypeHelper#apply}); a screen that set none gets the daily report's (type 0).
 */
public class RankFactory {
    /**
     * Weak keys let a screen's entry go once the screen is no longer referenced; all access goes
     * through the synchronized static methods.
     */
    private static final Map<Context, RankFactory> FACTORIES = new WeakHashMap<>();

    private final BaseRankListTypeStrategy strategy;

    private RankFactory(int rankType) {
        strategy = new RankListTypeStrategy();
        strategy.rankType = rankType;
    }

    static synchronized void put(Context screen, int rankType) {
        FACTORIES.put(screen, new RankFactory(rankType));
    }

    public static synchronized RankFactory of(Context context) {
        Context screen = context;
        // The walk stops at the first registered context, at a non-wrapper, at a null base, or at
        // a wrapper that is its own base. A theme wrapper around a registered activity thus
        // resolves to the activity's factory.
        while (!FACTORIES.containsKey(screen) && screen instanceof ContextWrapper
                && ((ContextWrapper) screen).getBaseContext() != null && ((ContextWrapper) screen).getBaseContext() != screen) {
            screen = ((ContextWrapper) screen).getBaseContext();
        }
        RankFactory factory = FACTORIES.get(screen);
        // An unregistered screen gets a new factory on each call, and it is not stored in the map.
        return factory != null ? factory : new RankFactory(0);
    }

    public int getTitleBarLayout() {
        return strategy.getTitleLayout();
    }

    public int getSelfOrderLayout() {
        return strategy.getItemLayout();
    }

    public RankListViewModel createViewModel(Fragment fragment, long userId, long courseId, long day, long challengeId) {
        return strategy.createViewModel(fragment, userId, courseId, day, challengeId);
    }

    public RecyclerView.ViewHolder createSelfOrderViewHolder(ViewGroup parent, int rankType) {
        // The int rank type selects the int overload of createItemViewHolder; the rank row below
        // passes a long user id and so reaches the other overload.
        return strategy.createItemViewHolder(parent, rankType);
    }

    public RecyclerView.ViewHolder createRankViewHolder(ViewGroup parent, long userId) {
        return strategy.createItemViewHolder(parent, userId);
    }

    public void bindRankViewHolder(RecyclerView.ViewHolder holder, BaseData data) {
        strategy.bindItem(holder, data);
    }
}
