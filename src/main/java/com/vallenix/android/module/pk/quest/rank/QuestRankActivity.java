/*
 * Shows two leaderboard pages for one course in a ViewPager, one per rank type, with two tab views
 * that switch between them. Each page is a RankFragment that requests its ranking from QuestApis,
 * pushes the result through a MutableLiveData it observes itself, and then fills the current
 * user's summary row and a RecyclerView. QuestRankAdapter hands each list entry to a
 * QuestRankViewHolder, whose layout depends on the rank type and on whether the entry places first
 * to third. Tapping an avatar, in the summary row or in the list, opens that user's moment home
 * page through Router.
 */
package com.vallenix.android.module.pk.quest.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.api.QuestApis;
import com.vallenix.android.module.pk.quest.home.QuestState.QuestUser;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;
import unnamed.Callback2;
import unnamed.EventTracker;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.OffsetItemDecoration;
import unnamed.Router;
import unnamed.TimeTextFormatter;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class QuestRankActivity extends BaseActivity {

    /**
     * Not read here except to copy it into each page's arguments, where RankFragment reads it back
     * as "key.course" for its rank request.
     */
    @PathVariable
    private String course;

    @Override
    public int getLayoutResId() {
        return R.layout.quest_rank_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.prepare(getWindow());
        WindowUtils.applyStyle(getWindow(), 0);

        ViewPager viewPager = findViewById(R.id.view_pager);

        // The tab and container views are enabled only while the first page is selected; moving to
        // the second page disables both, and returning enables them again.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                findViewById(R.id.tab).setEnabled(position == 0);
                findViewById(R.id.container).setEnabled(position == 0);
            }
        });
        // FragmentPagerAdapter calls getItem only when a page's fragment does not exist yet, so
        // course and type travel in the arguments Bundle rather than as constructor fields, which
        // lets them survive fragment recreation.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // page 0 loads rank type 1, page 1 loads rank type 0
                return RankFragment.newInstance(course, 1 - position);
            }
            @Override
            public int getCount() {
                return 2;
            }
        });

        // The "today" and "all" views select page 0 and page 1. When the page actually changes,
        // the listener above runs and updates the enabled state, the same as after a swipe.
        findViewById(R.id.today).setOnClickListener(v -> selectTodayTab(viewPager, v));
        findViewById(R.id.all).setOnClickListener(v -> selectAllTab(viewPager, v));

        EventTracker.logEvent(10013216L);
    }

    private static void selectTodayTab(ViewPager viewPager, View v) {
        viewPager.setCurrentItem(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void selectAllTab(ViewPager viewPager, View v) {
        viewPager.setCurrentItem(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * One leaderboard page. It observes its own LiveData, so a result posted from the network
     * callback is drawn only while the fragment's lifecycle is active.
     */
    public static class RankFragment extends FbFragment implements Observer {
        /**
         * Created in createContentView and used by every later view lookup, so onActivityCreated
         * and renderRank both rely on the content view already having been created.
         */
        private ViewBinder viewHelper;
        private MutableLiveData<QuestRank> rankData = new MutableLiveData<>();

        static RankFragment newInstance(String course, int type) {
            Bundle args = new Bundle();
            args.putString("key.course", course);
            args.putInt("type", type);

            RankFragment fragment = new RankFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.quest_rank_view, container, false);
            viewHelper = new ViewBinder(view);
            return view;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            RecyclerView recyclerView = (RecyclerView) viewHelper.getView(R.id.recycler_view);
            recyclerView.addItemDecoration(new OffsetItemDecoration(getActivity()));

            // The fragment serves as both the lifecycle owner and a raw Observer, which is why
            // onChanged takes Object and casts it to QuestRank.
            rankData.observe(this, this);
            loadRank(rankData);
        }

        /**
         * Shows a loading dialog, then requests the rank for this page's course and type, and
         * posts the result into the given LiveData.
         */
        private void loadRank(MutableLiveData<QuestRank> rankData) {
            // show loading
            getFbActivity().getDialogManager().showLoading(getActivity(), null);

            QuestApis.getInstance().getQuestRank(getArguments().getString("key.course"), getArguments().getInt("type"))
                     .subscribe(new ApiObserver<QuestRank>() {
                         @Override
                         public void onData(QuestRank questRank) {
                             // The activity may be gone by the time the response arrives, so the
                             // dialog is dismissed only when it still exists. postValue still runs
                             // either way, and LiveData keeps the value for the observer.
                             if (getFbActivity() != null) {
                                 // close loading
                                 getFbActivity().getDialogManager().dismissLoading();
                             }
                             rankData.postValue(questRank);
                         }

                         @Override
                         public void onApiException(ApiException e) {
                             // After the base handling, a failed request finishes the whole
                             // activity, not just this page.
                             super.onApiException(e);
                             if (getActivity() != null) {
                                 getActivity().finish();
                             }
                         }
                     });
        }

        @Override
        public void onChanged(Object t) {
            renderRank((QuestRank) t);
        }

        /**
         * Draws the user's own row and then the list. A rank above zero shows the number; zero or
         * below hides it and shows rank_state instead. For a type other than TYPE_TODAY the amount
         * is the bonus with the suffix " 元", otherwise it is the score with " 分". The suffix is
         * drawn at 0.625 of the bold number's size.
         */
        public void renderRank(QuestRank questRank) {
            QuestUser myQuestUser = questRank.getMyQuestSt();
            boolean hasRank = myQuestUser.getRank() > 0;
            boolean notToday = questRank.getType() != QuestRank.TYPE_TODAY;

            viewHelper.setText(R.id.my_name, myQuestUser.getUserName())
                      .setVisibility(R.id.my_rank, hasRank? View.VISIBLE: View.GONE)
                      .setVisibility(R.id.rank_state, hasRank? View.GONE: View.VISIBLE)
                      .loadImage(R.id.my_avatar, myQuestUser.getIcon(), R.drawable.user_avatar_default)
                      .setClickListener(R.id.my_avatar, v -> openMomentHome(myQuestUser, v))
                      .setText(R.id.my_rank, String.valueOf(myQuestUser.getRank()))
                      .setText(R.id.my_bonus, new SpanUtils().append(TimeTextFormatter.formatDecimal(notToday? myQuestUser.getBonus(): myQuestUser.getScore())).setBold()
                                            .append(notToday? " 元": " 分").setFontProportion(0.625F).create());

            // bind list
            RecyclerView recyclerView = (RecyclerView) viewHelper.getView(R.id.recycler_view);
            // A new adapter is built for each result. List taps go through openMomentHomeChecked,
            // which also logs an event.
            recyclerView.setAdapter(new QuestRankAdapter(questRank, this::openMomentHomeChecked));
            // When isNotEmpty reports false for the user list, the list is hidden and the hint
            // view shown; otherwise it is the reverse.
            viewHelper.setVisibility(R.id.recycler_view, CollectionUtils2.isNotEmpty(questRank.getQuestUserVOList())? View.VISIBLE: View.GONE)
                      .setVisibility(R.id.hint, CollectionUtils2.isNotEmpty(questRank.getQuestUserVOList())? View.GONE: View.VISIBLE);
        }

        /**
         * Handles an avatar tap in the own row: it opens the route built from the user id and
         * reports the click to the Sensors tracker.
         */
        private void openMomentHome(QuestUser questUser, View v) {
            Router.getInstance().open(this, "/moment/home/" + questUser.getUserId());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Opens the same route as openMomentHome, but returns the Router result so it fits
         * Callback2<QuestUser, Boolean>, and it logs an event instead of tracking the view.
         */
        private Boolean openMomentHomeChecked(QuestUser questUser) {
            EventTracker.logEvent(10013217L);
            return Router.getInstance().open(this, "/moment/home/" + questUser.getUserId());
        }
    }

    /**
     * Adapter over a single QuestRank snapshot that never changes, so a new result needs a new
     * adapter, which is what renderRank creates.
     */
    static class QuestRankAdapter extends RecyclerView.Adapter {
        private final QuestRank rank;
        private final Callback2<QuestUser, Boolean> onUserClick;

        private QuestRankAdapter(QuestRank rank, Callback2<QuestUser, Boolean> onUserClick) {
            this.rank = rank;
            this.onUserClick = onUserClick;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public QuestRankViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every holder gets the list's rank type, which fixes the color and unit of its
            // amount.
            return new QuestRankViewHolder(parent, rank.getType());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((QuestRankViewHolder) holder, position);
        }

        public void bindItem(@NonNull final QuestRankViewHolder holder,
                             int position) {
            // Positions are bounded by getItemCount, so get(position) is reached only when the
            // list is non-null and the position is inside its size.
            holder.bindUser(rank.getQuestUserVOList().get(position), onUserClick);
        }

        @Override
        public int getItemCount() {
            // A null user list counts as zero rows.
            return rank.getQuestUserVOList() != null? rank.getQuestUserVOList().size(): 0;
        }
    }

    static class QuestRankViewHolder extends RecyclerView.ViewHolder {
        final int type;

        public QuestRankViewHolder(@NonNull ViewGroup parent, int type) {
            super(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.quest_rank_item, parent, false));
            this.type = type;
        }

        public void bindUser(QuestUser questUser,
                             Callback2<QuestUser, Boolean> callback) {
            // The color and unit follow the same type rule as the own row: the bonus with " 元" in
            // one color when the type is not TYPE_TODAY, and the score with " 分" in the other
            // color otherwise.
            boolean notToday = type != QuestRank.TYPE_TODAY;
            int color = notToday? 0xFFFF8700: 0xFFFF595A;

            ViewBinder viewHelper = new ViewBinder(itemView);
            // One listener is shared by the avatar and the top-three decorations, so tapping any
            // of them runs the callback for this user and the click tracking.
            View.OnClickListener onClickListener = v -> {
                callback.apply(questUser);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            };
            viewHelper.setText(R.id.name, questUser.getUserName())
                    .loadImage(R.id.avatar, questUser.getIcon(), R.drawable.user_avatar_default)
                    .setClickListener(R.id.avatar, onClickListener)
                    .setClickListener(R.id.avatar_image, onClickListener)
                    .setClickListener(R.id.wing, onClickListener)
                    .setClickListener(R.id.crown, onClickListener)
                    .setText(R.id.rank, String.valueOf(questUser.getRank()))
                    .setText(R.id.bonus, new SpanUtils().append(TimeTextFormatter.formatDecimal(notToday? questUser.getBonus(): questUser.getScore())).setBold().setForegroundColor(color)
                                          .append(notToday? " 元": " 分").setFontProportion(0.625F).setForegroundColor(color).create());

            // Ranks 1 to 3 use the image group. Rank 2, for example, gets quest_rank_2,
            // quest_crown_2 and quest_wing_2 and shows its avatar in avatar_image. Rank 0 and
            // ranks of 4 or above fall through to the plain number.
            if (questUser.getRank() > 0 && questUser.getRank() < 4) {
                viewHelper.setVisibility(R.id.rank_group, View.INVISIBLE)
                          .setVisibility(R.id.rank_image_group, View.VISIBLE)
                          .loadImage(R.id.avatar_image, questUser.getIcon(), R.drawable.user_avatar_default)
                          .setImageResource(R.id.rank_image, questUser.getRank() == 1? R.drawable.quest_rank_1: (questUser.getRank() == 2? R.drawable.quest_rank_2: R.drawable.quest_rank_3))
                          .setImageResource(R.id.crown, questUser.getRank() == 1? R.drawable.quest_crown_1: (questUser.getRank() == 2? R.drawable.quest_crown_2: R.drawable.quest_crown_3))
                          .setImageResource(R.id.wing, questUser.getRank() == 1? R.drawable.quest_wing_1: (questUser.getRank() == 2? R.drawable.quest_wing_2: R.drawable.quest_wing_3));
            }
            else {
                // Holders are recycled, so each branch sets the visibility of both groups;
                // otherwise a row reused from a top-three entry would keep its images showing.
                // INVISIBLE rather than GONE keeps the hidden group's space in the layout.
                viewHelper.setVisibility(R.id.rank_image_group, View.INVISIBLE)
                          .setVisibility(R.id.rank_group, View.VISIBLE)
                          .setText(R.id.rank, String.valueOf(questUser.getRank()))
                          .loadImage(R.id.avatar, questUser.getIcon(), R.drawable.user_avatar_default);
            }
        }
    }

}
