/*
 * Shows a translation-reasoning question as a horizontal strip of SVG thumbnails above a pager of
 * full-size SVG pages, and turns option taps on those pages into a blank-filling answer.
 * bindAccessory needs the views that init inflates: it starts loading the SVG files, rebuilds a
 * BlankFillingState from any earlier answer, and hands one shared SvgLoader to both the thumbnail
 * adapter and the pager adapter. Both lists use the same positions, with main SVGs first and then
 * one filling page per filling SVG. The strip and the pager keep each other's selection in step,
 * and each option toggle redraws the page and its thumbnail and emits a fresh answer through the
 * answer callback.
 */
package com.vallenix.android.question.common.view.graphics;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.accessory.TranslationReasoningSVGAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.graphics.svg.SVGView;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AnswerMarkDrawer;
import unnamed.BasePagerAdapter;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.FileUtils2;
import unnamed.GroupAnswerPainter;
import unnamed.NodeClickListener;
import unnamed.StringUtils2;
import unnamed.SvgElement;
import unnamed.SvgTextElement;
import unnamed.SvgViewState;
import unnamed.SymmetryLineUtils;
import unnamed.TaskCallback;
import unnamed.TaskFailure;
import unnamed.TranslationSvgBinder;
import unnamed.ValueConsumer;
import unnamed.ValueMapper;

public class TranslationReasoningQuestionView extends FbFrameLayout {

    private RecyclerView reasoningItems;
    private ReasoningItemAdapter adapter;
    private DetailSvgPagerAdapter pagerAdapter;

    private ValueConsumer<Answer> answerCallback;
    private final TranslationSvgBinder svgLoader = new TranslationSvgBinder(this);
    private Runnable nextQuestionCallback;

    public TranslationReasoningQuestionView(Context context) {
        super(context);
    }

    public TranslationReasoningQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslationReasoningQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnAnswerChangeCallback(ValueConsumer<Answer> callback) {
        this.answerCallback = callback;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.question_translation_reasoning_view, this);

        reasoningItems = findViewById(R.id.reasoning_items);
        reasoningItems.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        reasoningItems.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first thumbnail gets no left offset and every later one gets 15dp, so space
                // appears only between items.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = DensityUtils2.dp2px(15);
                }
            }
        });
        findViewById(R.id.next_question).setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View view) {
        if (this.nextQuestionCallback != null) {
            this.nextQuestionCallback.run();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setNextQuestionCallback(Runnable callback) {
        this.nextQuestionCallback = callback;
    }

    public void bindAccessory(TranslationReasoningSVGAccessory accessory, BlankFillingAnswer answer) {
        // Once loading succeeds both lists are rebound, so pages that found no SVG file on disk at
        // first bind are drawn again; a failure leaves the lists as they are.
        svgLoader.loadSvgAccessory(accessory, new TaskCallback() {
            @Override
            public void onSuccess() {
                if (adapter != null) adapter.notifyDataSetChanged();
                if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(TaskFailure failure) {
            }
        });

        int mainCount = CollectionUtils2.isNotEmpty(accessory.getMainSvgs()) ? accessory.getMainSvgs().size() : 0;
        BlankFillingState state = new BlankFillingState();
        // Filling pages start right after the main SVGs, so mainCount is the first filling
        // position and each filling SVG gets one option group.
        state.reset(mainCount, accessory.getFillingSvgs().size(), answer, accessory.getOptionCount());
        final SvgSource source = new SvgSource(accessory);
        final SvgLoader loader = new SvgLoader(source, state);
        final ViewPager pager = findViewById(R.id.detail_svg_view_pager);
        // The view opens on the first filling page; for example, with 2 main SVGs it starts at
        // position 2.
        final int currentPosition = source.getMainCount();

        // A thumbnail tap only moves the pager; the pager's onPageSelected then moves the
        // thumbnail highlight, so selection always flows through the pager.
        adapter = new ReasoningItemAdapter(loader, pager::setCurrentItem);
        adapter.setSelectedPosition(currentPosition);
        reasoningItems.setAdapter(adapter);
        // Option toggles on a page go to refreshAnswer, while node taps inside a page's SVG go to
        // refreshSelectedItem.
        pagerAdapter = new DetailSvgPagerAdapter(loader, position ->
                refreshAnswer(state, position), this::refreshSelectedItem);
        // The listener is one shared instance, so removing it before adding keeps a single
        // registration when bindAccessory runs more than once.
        pager.removeOnPageChangeListener(pageChangeListener);
        pager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page instantiated once created, so swiping
        // does not destroy and rebuild pages.
        pager.setOffscreenPageLimit(source.getCount());
        pager.setCurrentItem(currentPosition);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Redraws the highlighted thumbnail so its blanks show the new option numbers, then sends the
     * whole state as a new answer.
     */
    private void refreshAnswer(BlankFillingState state, Integer position) {
        if (adapter != null) adapter.refreshSelectedItem();
        if (answerCallback != null) {
            answerCallback.accept(state.toAnswer());
        }
    }

    /**
     * A tap on a node in a detail page changes what that page shows, so the matching thumbnail is
     * redrawn too.
     */
    private void refreshSelectedItem(SvgElement old, SvgElement newElement) {
        if (adapter != null) adapter.refreshSelectedItem();
    }

    /**
     * Held in a field so bindAccessory can remove this exact instance before adding it again.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (adapter != null) adapter.setSelectedPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * Parses each position's SVG at most once and caches the result, so thumbnails and detail
     * pages draw the same SvgViewState, including the node selected on the detail page.
     */
    static class SvgLoader {
        private final SvgSource source;
        private final BlankFillingState blankState;
        private final Map<Integer, SvgViewState> svgCache = new HashMap<>();

        private SvgLoader(SvgSource source, BlankFillingState state) {
            this.source = source;
            this.blankState = state;
        }

        public void renderSvg(SVGView view, int position, NodeClickListener l) {
            SvgViewState state = this.loadDocument(position);
            // When the file is not on disk yet, the view is left unchanged until the load callback
            // rebinds the lists.
            if (state != null) {
                // Only detail pages pass a listener; thumbnails pass null.
                boolean isInteractive = l != null;
                boolean isBlank = source.isInteractive(position);
                // Text is replaced only on filling pages; main pages keep the text from the SVG.
                ValueMapper<SvgTextElement, String> textRender = !isBlank ? null : element -> {
                    return renderOptionText(position, element);
                };
                // Detail pages draw answer text at 22sp and thumbnails at 12sp.
                int textBold = isInteractive ? DensityUtils2.sp2px(22) : DensityUtils2.sp2px(12);
                final GroupAnswerPainter painter = new GroupAnswerPainter(state, new AnswerMarkDrawer(textBold, textRender));
                painter.addNodeClickListener(l);
                view.setSvgRender(painter);
                // A page accepts touches only when it is both a blank page and a detail page.
                // Main SVG pages never do.
                view.setInteractive(isBlank && isInteractive);
            }
        }

        /**
         * On a filling page, finds the blank that the text element belongs to and shows every
         * option on that page assigned to it, sorted and joined by spaces. For example, options
         * "3" and "1" assigned to the blank give "1 3", and no assigned options give an empty
         * string.
         */
        private String renderOptionText(int position, SvgTextElement element) {
            if (!source.isInteractive(position)) {
                return element.getText();
            } else {
                SvgViewState state = svgCache.get(position);
                String blankId = state == null ? null : SymmetryLineUtils.findBlankId(element, state.getDocument());
                List<String> currentOptions = blankState.getOptionsMatching(position, blankId);
                return CollectionUtils2.isEmpty(currentOptions) ? "" : StringUtils2.join(currentOptions, ' ');
            }
        }

        /**
         * A missing file returns null without being cached, so a later call after the download
         * finishes can parse it.
         */
        public SvgViewState loadDocument(int position) {
            SvgViewState svgState = svgCache.get(position);
            if (svgState != null) return svgState;

            File file = unnamed.SvgLoader.svgCacheFile(source.getSvgPath(position));
            if (FileUtils2.isFileExists(file)) {
                svgState = unnamed.SvgLoader.parseSvgFile(file);
                svgCache.put(position, svgState);
            } else {
                return null;
            }
            return svgState;
        }

        public int getCount() {
            return source.getCount();
        }
    }

    /**
     * Highlights currentPosition and keeps the holder last bound there, so refreshSelectedItem can
     * redraw just that thumbnail.
     */
    static class ReasoningItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final SvgLoader loader;
        private final ValueConsumer<Integer> selectCallback;
        private int currentPosition;
        private RecyclerView.ViewHolder selectedHolder;

        private ReasoningItemAdapter(SvgLoader loader, ValueConsumer<Integer> selectCallback) {
            this.loader = loader;
            this.selectCallback = selectCallback;
        }

        /**
         * Rebinds every item so the old highlight is cleared and the new one set.
         */
        public void setSelectedPosition(int position) {
            this.currentPosition = position;
            notifyDataSetChanged();
        }

        public void refreshSelectedItem() {
            if (selectedHolder == null) return;

            SVGView view = selectedHolder.itemView.findViewById(R.id.reasoning_item_svg);
            view.postInvalidate();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.question_reasoning_item, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (currentPosition == position) {
                selectedHolder = holder;
            }
            holder.itemView.setSelected(currentPosition == position);
            // The listener is set on each bind, so it captures the position this holder currently
            // shows.
            holder.itemView.setOnClickListener(view -> onItemClick(position, view));

            SVGView view = holder.itemView.findViewById(R.id.reasoning_item_svg);
            // A null listener draws the thumbnail with small text and without touch handling.
            loader.renderSvg(view, position, null);
        }

        /**
         * Tapping the item that is already highlighted only records the click.
         */
        private void onItemClick(int position, View view) {
            if (currentPosition == position) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (selectCallback != null) {
                selectCallback.accept(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getItemCount() {
            return loader.getCount();
        }
    }

    static class DetailSvgPagerAdapter extends BasePagerAdapter {
        private final SvgLoader loader;
        private final ValueConsumer<Integer> selectCallback;
        private final NodeClickListener optionClickListener;

        private DetailSvgPagerAdapter(SvgLoader loader, ValueConsumer<Integer> selectCallback, NodeClickListener optionClickListener) {
            this.loader = loader;
            this.selectCallback = selectCallback;
            this.optionClickListener = optionClickListener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.question_detail_svg, container, false);
            // The position tag lets WrapContentViewPager.onMeasure find the view of the current
            // page among the pager's children.
            root.setTag(position);
            container.addView(root);

            SVGView view = root.findViewById(R.id.svg_detail);
            // The option click listener makes this page touchable if it is a filling page, so the
            // user can select a blank in the SVG.
            loader.renderSvg(view, position, this.optionClickListener);

            bindOptions(root.findViewById(R.id.reasoning_options), position, view);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return loader.getCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are always recreated on refresh
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private void bindOptions(ViewGroup options, int position, SVGView svgView) {
            BlankFillingState state = loader.blankState;
            // Main pages have no entry in the state, so this is null for them.
            List<String> currentOptions = loader.blankState.getOptions(position);
            options.removeAllViews();

            // empty options
            if (CollectionUtils2.isEmpty(currentOptions)) {
                currentOptions = new LinkedList<>();
                for (int i = 0; i < loader.source.accessory.getOptionCount(); i++) {
                    currentOptions.add(String.valueOf(i));
                }
                // Main pages get placeholder buttons "0" to optionCount-1 in a container that is
                // INVISIBLE rather than GONE, so the option row still takes its space and the page
                // lays out like a filling page.
                options.setVisibility(View.INVISIBLE);
            }

            for (String opt : currentOptions) {
                final RoundCornerButton item = (RoundCornerButton) LayoutInflater.from(options.getContext())
                        .inflate(R.layout.question_flow_option_item, options, false);
                item.setText(opt);
                item.setTextSize(16);
                item.setTypeface(Typeface.DEFAULT_BOLD);
                // A button starts selected when its option is assigned to any blank on this page.
                item.setSelected(state.isSelected(position, opt));
                options.addView(item);
                item.setOnClickListener(view -> onOptionClick(position, state, opt, item, svgView, view));
            }
        }

        private void onOptionClick(int position, BlankFillingState state, String opt, RoundCornerButton item, SVGView svgView, View view) {
            // click blank list without svg blanks
            SvgViewState svgState = loader.loadDocument(position);
            // An option can only be placed after a blank has been selected in the SVG; otherwise a
            // short toast asks the user to select the target in the question first.
            if (svgState == null || svgState.getSelectedNode() == null) {
                ToastUtils.showShort("请先在题目中选中作答目标");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // The selected node may not belong to any blank, which gives an empty id and the same
            // prompt.
            String target = SymmetryLineUtils.findBlankId(svgState.getSelectedNode(), svgState.getDocument());
            if (TextUtils.isEmpty(target)) {
                ToastUtils.showShort("请先在题目中选中作答目标");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Assigns the option to the selected blank, clears it if it was already there, or
            // moves it from another blank; the button shows the resulting state.
            item.setSelected(state.toggleSelection(position, target, opt));

            // refresh svg
            svgView.postInvalidate();
            // This callback is refreshAnswer, which redraws the thumbnail and emits the new
            // answer.
            if (this.selectCallback != null) {
                this.selectCallback.accept(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    public static class BlankFillingState {

        /**
         * Keyed by page position; each filling page holds the options "1" to optionCount.
         */
        private final Map<Integer, List<String>> optionsByBlank = new HashMap<>();
        /**
         * Maps a "position-option" key to the blank id that option is assigned to on that page.
         */
        private final Map<String, String> selectedValues = new HashMap<>();

        public void reset(int firstPosition, int optionGroups, BlankFillingAnswer answer, int optionCount) {
            optionsByBlank.clear();
            selectedValues.clear();

            // For example, firstPosition 1, 2 groups and 3 options give positions 1 and 2, each
            // with "1", "2" and "3".
            for (int i = firstPosition; i < firstPosition + optionGroups; i++) {
                List<String> options = new LinkedList<>();
                for (int val = 1; val <= optionCount; val++)
                    options.add(String.valueOf(val));
                optionsByBlank.put(i, options);
            }

            if (answer == null || CollectionUtils2.isArrayEmpty(answer.getBlanks())) return;
            // A stored answer is used only when it has exactly groups × options entries, for
            // example 2 × 3 = 6; otherwise the state starts with nothing assigned.
            if (answer.getBlankCount() != optionGroups * optionCount) return;

            for (int i = 0; i < answer.getBlankCount(); i++) {
                // Blank i maps back to a page and option. For example, with 1 main SVG and 4
                // options, i = 5 gives position 2 and option "2".
                int position = i / optionCount + firstPosition;
                int optionVal = i % optionCount + 1;
                // Empty entries are skipped, which leaves that option unassigned.
                if (CollectionUtils2.isNotEmptyText(answer.getBlanks()[i])) {
                    this.toggleSelection(position, answer.getBlanks()[i], String.valueOf(optionVal));
                }
            }
        }

        public List<String> getOptions(int position) {
            return optionsByBlank.get(position);
        }

        /**
         * Returns null when no blank id is given or the page has no options, such as a main page.
         */
        public List<String> getOptionsMatching(int position, String blankId) {
            List<String> origin = optionsByBlank.get(position);

            if (TextUtils.isEmpty(blankId) || CollectionUtils2.isEmpty(origin)) return null;
            List<String> selected = new LinkedList<>();
            for (String opt : origin) {
                if (TextUtils.equals(blankId, getSelectedValue(position, opt)))
                    selected.add(opt);
            }
            Collections.sort(selected);
            return selected;
        }

        public String getSelectedValue(int position, String option) {
            return selectedValues.get(BlankFillingState.key(position, option));
        }

        /**
         * Returns whether the option is now assigned to blankId.
         */
        public boolean toggleSelection(int position, String blankId, String option) {
            if (TextUtils.isEmpty(blankId)) return false;

            String key = BlankFillingState.key(position, option);
            // If the option is already assigned to the same blank it is removed; if it has no
            // blank or another blank, it is overwritten with this one.
            if (TextUtils.equals(selectedValues.get(key), blankId)) {
                selectedValues.remove(key);
                return false;
            } else {
                selectedValues.put(key, blankId);
                return true;
            }
        }

        public boolean isSelected(int position, String option) {
            String key = BlankFillingState.key(position, option);
            return selectedValues.containsKey(key);
        }

        /**
         * For example, position 2 and option "3" give the key "2-3".
         */
        private static String key(int position, String option) {
            return String.format("%s-%s", position, option);
        }

        /**
         * The blanks array follows the order of getSelectedValues, with null for unassigned
         * options; blanks stay unset only when there are no option groups.
         */
        public BlankFillingAnswer toAnswer() {
            BlankFillingAnswer answer = new BlankFillingAnswer();
            List<String> values = this.getSelectedValues();
            if (CollectionUtils2.isNotEmpty(values)) {
                String[] blanks = new String[values.size()];
                values.toArray(blanks);
                answer.setBlanks(blanks);
            }
            return answer;
        }

        /**
         * Walks positions in ascending order and each page's options in order, giving one entry
         * per option. This is the same layout reset reads, so an answer round-trips. For example,
         * with positions 1 and 2 and 3 options, entry 4 is the value stored under "2-2".
         */
        public List<String> getSelectedValues() {
            if (CollectionUtils2.isEmpty(optionsByBlank.keySet())) {
                return Collections.emptyList();
            }

            final List<Integer> keys = new LinkedList<>(optionsByBlank.keySet());
            Collections.sort(keys);
            final List<String> values = new LinkedList<>();

            for (Integer position : keys) {
                for (String opt : optionsByBlank.get(position)) {
                    String key = BlankFillingState.key(position, opt);
                    values.add(selectedValues.get(key));
                }
            }
            return values;
        }
    }

    static class SvgSource {
        private final TranslationReasoningSVGAccessory accessory;

        public SvgSource(TranslationReasoningSVGAccessory accessory) {
            this.accessory = accessory;
        }

        private int getMainCount() {
            return CollectionUtils2.isNotEmpty(accessory.getMainSvgs()) ? accessory.getMainSvgs().size() : 0;
        }

        /**
         * For example, with 1 main SVG and 3 filling SVGs, position 0 is main[0] and position 2 is
         * filling[1].
         */
        public String getSvgPath(int position) {
            if (position < getMainCount()) {
                return accessory.getMainSvgs().get(position);
            } else {
                return accessory.getFillingSvgs().get(position - getMainCount());
            }
        }

        public int getCount() {
            return getMainCount() + accessory.getFillingSvgs().size();
        }

        /**
         * True for filling pages, the only pages that take options.
         */
        public boolean isInteractive(int position) {
            return position >= getMainCount();
        }
    }
}
