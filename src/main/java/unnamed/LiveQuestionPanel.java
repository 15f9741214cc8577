/*
 * Builds and drives an overlay that shows interview questions as swipeable pages, with a row of
 * numbered index buttons kept in step with the current page. The constructor inflates the layout
 * into the given container, hides it and wires up the pager and index list. setQuestions loads the
 * data, links the index adapter to the pager and shows the overlay. Tapping the container outside
 * the background hides it again. QuestionIndexAdapter moves the highlight when the page changes,
 * and each QuestionIndexHolder calls back into it to select a page when tapped.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.data.InterviewQuestion;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class LiveQuestionPanel {
    ViewGroup container;
    View background;
    RecyclerView indexList;
    ViewPager viewPager;
    QuestionPagerAdapter pagerAdapter;
    QuestionIndexAdapter indexAdapter;

    /**
     * Clears the container before inflating, so a second panel built on the same container
     * replaces the first one's views instead of stacking on them. The panel stays hidden until
     * setQuestions runs.
     */
    public LiveQuestionPanel(ViewGroup parent) {
        container = parent;
        parent.setVisibility(View.GONE);
        parent.removeAllViews();
        ViewUtils.inflateView(parent, R.layout.interview_jams_live_quesiton);
        ButterKnife.bind(this, parent);
        background = parent.findViewById(R.id.question_bg);
        indexList = parent.findViewById(R.id.question_index);
        viewPager = parent.findViewById(R.id.question_viewpager);
        pagerAdapter = new QuestionPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indexList.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds an 8dp left gap before every index button except the first, which gives even
        // spacing with no leading margin.
        indexList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int childPosition = parent.getChildAdapterPosition(view);
                if (childPosition != 0) {
                    outRect.left += DimenUtils.dp(8);
                }
            }
        });
        // The adapter gets the list itself so its page listener can scroll it and find the holders
        // on screen.
        indexAdapter = new QuestionIndexAdapter(indexList);
        indexList.setAdapter(indexAdapter);
    }

    public void setQuestions(List<InterviewQuestion.Question> questions) {
        // The list reference is stored as given, so later changes to it appear only after another
        // notify.
        pagerAdapter.setQuestions(questions);
        pagerAdapter.notifyDataSetChanged();
        indexAdapter.setItemCount(questions.size());
        indexAdapter.notifyDataSetChanged();
        // bindViewPager runs on every setQuestions call and first removes the listener it added
        // last time, so repeated calls leave one page listener.
        indexAdapter.bindViewPager(viewPager);
        // Listeners are set here rather than in the constructor, so the mask only closes the panel
        // once it has content.
        container.setOnClickListener(v -> onMaskClick(v));
        // The background's own click listener makes it take taps itself, so taps on the question
        // area never reach the container and do not close the panel.
        background.setOnClickListener(v -> trackViewClick(v));
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The panel is hidden before the tap is reported to the analytics helper.
     */
    private void onMaskClick(View view) {
        hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void trackViewClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    static class QuestionPagerAdapter extends BasePagerAdapter {
        List<InterviewQuestion.Question> questions;

        private QuestionPagerAdapter() {
        }

        public void setQuestions(List<InterviewQuestion.Question> questions) {
            this.questions = questions;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 pages.
            return CollectionUtils2.isEmpty(questions) ? 0 : questions.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup parent, int position) {
            // The view is inflated without attaching and then added by hand. The returned view is
            // both the page and the key that isViewFromObject matches by identity.
            View itemView = ViewUtils.inflateView(parent, R.layout.interview_jams_live_quesiton_item, false);
            parent.addView(itemView);
            UbbView ubbView = itemView.findViewById(R.id.question_ubb);
            ubbView.setUbb(questions.get(position).content);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
            parent.removeView((View) object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based: position 0 is titled "1".
            return position + 1 + "";
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // no position kept, so pages are rebuilt on every data change
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }

    static class QuestionIndexAdapter extends RecyclerView.Adapter {
        RecyclerView indexList;
        ViewPager viewPager;
        int itemCount;
        int currentPosition;
        ViewPager.OnPageChangeListener pageChangeListener;

        public QuestionIndexAdapter(RecyclerView indexList) {
            this.indexList = indexList;
        }

        public void bindViewPager(ViewPager viewPager) {
            // Detaches the listener from the previously bound pager, if any, before it is
            // replaced.
            if (this.viewPager != null && pageChangeListener != null) {
                this.viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            this.viewPager = viewPager;
            // Starts from the pager's current page, so the first onPageSelected knows which button
            // to unhighlight.
            currentPosition = viewPager.getCurrentItem();
            pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Unhighlights the old button and highlights the new one directly when their
                // holders are on screen. findViewHolderForAdapterPosition returns null for
                // positions not laid out, and those are skipped. The closing notifyDataSetChanged
                // then rebinds every holder from the pager's current item, which corrects the
                // highlight for holders that were not found.
                @Override
                public void onPageSelected(int position) {
                    indexList.scrollToPosition(position);
                    RecyclerView.ViewHolder last = indexList.findViewHolderForAdapterPosition(currentPosition);
                    if (last != null) {
                        QuestionIndexHolder lastHolder = (QuestionIndexHolder) last;
                        lastHolder.bind(currentPosition, false);
                    }
                    currentPosition = position;
                    RecyclerView.ViewHolder current = indexList.findViewHolderForAdapterPosition(position);
                    if (current != null) {
                        QuestionIndexHolder currentHolder = (QuestionIndexHolder) current;
                        currentHolder.bind(currentPosition, true);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
        }

        /**
         * setQuestions sets this to the question list size, the same count the pager uses for its
         * pages.
         */
        public void setItemCount(int count) {
            itemCount = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder reports taps through selectPage, which moves the pager; the page
            // listener then moves the highlight.
            return new QuestionIndexHolder(parent, this::selectPage);
        }

        private void selectPage(Integer page) {
            viewPager.setCurrentItem(page);
        }

        /**
         * The selection is read from the pager, so bindViewPager must have run before any holder
         * is bound.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((QuestionIndexHolder) holder).bind(position, position == viewPager.getCurrentItem());
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

    static class QuestionIndexHolder extends RecyclerView.ViewHolder {
        RoundCornerButton button;
        ValueConsumer<Integer> selectListener;

        /**
         * Builds the button in code rather than from a layout: a 36dp square with a 4dp corner
         * radius, a 1dp border and 16sp white centered text.
         */
        public QuestionIndexHolder(@NonNull ViewGroup parent, ValueConsumer<Integer> listener) {
            super(new RoundCornerButton(parent.getContext()));
            button = (RoundCornerButton) this.itemView;
            button.setLayoutParams(new ViewGroup.LayoutParams(DimenUtils.dp(36), DimenUtils.dp(36)));
            button.withRadius(DimenUtils.dp(4));
            button.withBorderWidth(DimenUtils.dp(1));
            button.setTextSize(16f);
            button.setTextColor(0xFFFFFFFF);
            button.setGravity(Gravity.CENTER);
            selectListener = listener;
        }

        /**
         * Shows the 1-based number, so position 2 shows "3". The selected button gets a filled
         * background with a matching border; the others get a fully transparent background and a
         * partly transparent border. The click listener is replaced on each bind, so it always
         * reports the position just bound.
         */
        public void bind(int position, boolean selected) {
            button.setText((position + 1) + "");
            button.withBackgroundColor(selected ? 0xFF3C7CFC : 0x00000000);
            button.withBorderColor(selected ? 0xFF3C7CFC : 0x88FFFFFF);
            button.setOnClickListener(v -> onItemClick(position, v));
        }

        /**
         * A null listener skips page selection, but the tap is still reported to the analytics
         * helper.
         */
        private void onItemClick(int position, View view) {
            if (selectListener != null) {
                selectListener.accept(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
