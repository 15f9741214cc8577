/*
 * Renders a translation-reasoning answer as two horizontal rows of SVG cards over the same
 * accessory: the user's answer and the correct answer. Cards are the accessory's main SVGs
 * followed by its filling SVGs. Main cards are drawn as they are, while blank texts on filling
 * cards become option numbers taken from a flat blanks array split into groups of optionCount. A
 * card draws only once its SVG file exists in the loader's cache, so bind starts loading through
 * svgLoader and rebinds both adapters on success. Each adapter parses a position's SVG on first
 * bind and keeps that state.
 */
package com.vallenix.android.question.common.view.solution;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.accessory.TranslationReasoningSVGAccessory;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.graphics.svg.SVGView;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.graphics.AnswerState;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.AnswerMarkDrawer;
import unnamed.DensityUtils;
import unnamed.FileUtils2;
import unnamed.GroupAnswerPainter;
import unnamed.SvgElement;
import unnamed.SvgLoader;
import unnamed.SvgTextElement;
import unnamed.SvgViewState;
import unnamed.SymmetryLineUtils;
import unnamed.TaskCallback;
import unnamed.TaskFailure;
import unnamed.TranslationSvgBinder;
import unnamed.ValueMapper;

public class TranslationReasoningAnswerView extends FbFrameLayout {

    /**
     * Used by bind to load the accessory's SVGs; both adapters are refreshed when it reports
     * success.
     */
    private final TranslationSvgBinder svgLoader = new TranslationSvgBinder(this);


    public TranslationReasoningAnswerView(Context context) {
        super(context);
    }

    public TranslationReasoningAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslationReasoningAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // super.init runs first; attaching the layout provides the user_answers and
        // correct_answers lists that bind looks up.
        inflater.inflate(R.layout.solution_traslation_reasoning, this, true);
    }

    /**
     * answers is the user's fill-in and may be null, while answer holds the correct blanks and is
     * dereferenced unconditionally.
     */
    public void bind(TranslationReasoningSVGAccessory accessory, BlankFillingAnswer answers, BlankFillingAnswer answer) {
        RecyclerView recyclerView = findViewById(R.id.user_answers);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except the first gets a 15dp left gap, so space appears only between
                // cards.
                boolean isFirst = parent.getChildAdapterPosition(view) == 0;
                if (!isFirst) {
                    outRect.left = DensityUtils.dp(15.0F);
                }
            }
        });

        // A null user answer becomes an all-null array as long as the correct one, so every
        // filling card compares null entries. correctAnswers is shared by both rows.
        BlankAnswers blanks = new BlankAnswers(answers != null ? answers.getBlanks() : new String[answer.getBlanks().length], accessory);
        BlankAnswers correctAnswers = new BlankAnswers(answer.getBlanks(), accessory);
        final ReasoningAdapter adapter = new ReasoningAdapter(accessory, correctAnswers, blanks);
        recyclerView.setAdapter(adapter);

        RecyclerView recyclerView1 = findViewById(R.id.correct_answers);
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView1.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                boolean isFirst = parent.getChildAdapterPosition(view) == 0;
                if (!isFirst) {
                    outRect.left = DensityUtils.dp(15.0F);
                }
            }
        });
        // With null user blanks this row shows the correct labels and leaves every card enabled
        // and unselected.
        final ReasoningAdapter adapter1 = new ReasoningAdapter(accessory, correctAnswers, null);
        recyclerView1.setAdapter(adapter1);

        // Cards whose SVG file isn't cached yet bind without drawing; on success both adapters
        // rebind so they can parse and draw.
        svgLoader.loadSvgAccessory(accessory, new TaskCallback() {
            @Override
            public void onSuccess() {
                adapter.notifyDataSetChanged();
                adapter1.notifyDataSetChanged();
            }

            @Override
            public void onError(TaskFailure failure) {

            }
        });
    }

    /**
     * Holds one side's flat blanks array together with the accessory's main-card count and options
     * per filling card. Filling card k, meaning position minus mainCount, owns entries
     * k*optionCount through (k+1)*optionCount - 1.
     */
    static class BlankAnswers {

        private final String[] blanks;
        private final int mainCount;
        private final int optionCount;

        private BlankAnswers(String[] blanks, TranslationReasoningSVGAccessory accessory) {
            this.blanks = blanks;
            this.optionCount = accessory.getOptionCount();
            this.mainCount = accessory.getMainSvgs().size();
        }

        public int getMainCount() {
            return mainCount;
        }

        /**
         * Main cards keep their content. A filling card lists the 1-based slots in its group whose
         * blank equals name: with optionCount 3, card k=1 and blanks[3..5] = ["A","B","A"], name
         * "A" gives "1 3". No match gives an empty string, and slots past the array's end are
         * skipped.
         */
        public String buildAnswerLabel(int position, String name, String content) {
            if (position < mainCount) {
                return content;
            }

            position = position - mainCount;
            StringBuilder b = new StringBuilder();
            for (int i = optionCount * position; i < blanks.length && i < (position + 1) * optionCount; i++) {
                if (TextUtils.equals(name, blanks[i])) {
                    b.append(i % optionCount + 1).append(" ");
                }
            }
            if (b.length() > 0) {
                // Drops the trailing space after the last slot.
                b.deleteCharAt(b.length() - 1);
            }
            return b.toString();
        }

        /**
         * Main cards always match, and a null array on either side gives false. A filling card
         * matches when every entry in its group equals the other side's entry; the loop stops at
         * the end of other.blanks.
         */
        public boolean matchesAnswer(BlankAnswers other, int position) {
            if (position < mainCount) {
                return true;
            }
            if (other.blanks == null || this.blanks == null) {
                return false;
            }

            position = position - mainCount;
            for (int i = optionCount * position; i < (position + 1) * optionCount; i++) {
                if (i >= other.blanks.length) {
                    break;
                }

                if (!TextUtils.equals(other.blanks[i], blanks[i])) {
                    return false;
                }
            }
            return true;
        }

    }

    static class ReasoningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Parsed SVG state per position, filled lazily on first bind and read by resolveText and
         * resolveState.
         */
        private final Map<Integer, SvgViewState> itemSvgCache;
        private final TranslationReasoningSVGAccessory accessory;
        /**
         * Null for the correct-answer row; every branch below then shows correct labels and leaves
         * cards unjudged.
         */
        private final BlankAnswers userBlanks;
        private final BlankAnswers correctBlanks;

        private ReasoningAdapter(TranslationReasoningSVGAccessory accessory,
                BlankAnswers correctBlanks,
                BlankAnswers answer) {
            this.itemSvgCache = new HashMap<>();
            this.accessory = accessory;
            this.userBlanks = answer;
            this.correctBlanks = correctBlanks;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                int viewType) {
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.question_reasoning_item, parent, false)) {
            };
            holder.itemView.setBackgroundResource(R.drawable.solution_reasoning_item);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SVGView svg = holder.itemView.findViewById(R.id.reasoning_item_svg);
            SvgViewState state = itemSvgCache.get(position);
            // The mapper reads the cache by position when the drawer asks for text, so it sees the
            // state stored just below.
            ValueMapper<SvgTextElement, String> mapper = element -> resolveText(position, element);
            if (state == null) {
                File svgFile = SvgLoader.svgCacheFile(getSvgPath(position));
                // No cached file yet, so nothing is drawn; the success callback in bind triggers
                // another bind later.
                if (!FileUtils2.exists(svgFile)) {
                    return;
                }
                // Decode svg file synchronously.
                state = SvgLoader.parseSvgFile(svgFile);
                itemSvgCache.put(position, state);
            }

            AnswerMarkDrawer drawer = new AnswerMarkDrawer(DensityUtils.sp(12f), mapper);
            GroupAnswerPainter painter = new GroupAnswerPainter(
                    state,
                    drawer,
                    svgElement -> resolveState(position, svgElement)
            );
            svg.setSvgRender(painter);
            // The correct row and main cards are enabled and unselected; a filling card whose
            // whole group matches is selected, and any mismatch disables it.
            if (userBlanks == null) {
                holder.itemView.setSelected(false);
                holder.itemView.setEnabled(true);
            } else if (position < userBlanks.getMainCount()) {
                holder.itemView.setSelected(false);
                holder.itemView.setEnabled(true);
            } else if (userBlanks.matchesAnswer(correctBlanks, position)) {
                holder.itemView.setSelected(true);
                holder.itemView.setEnabled(true);
            } else {
                holder.itemView.setSelected(false);
                holder.itemView.setEnabled(false);
            }
        }

        /**
         * Elements without a blank id keep their text; a blank shows option numbers from the user
         * side, or from the correct side on the correct row.
         */
        private String resolveText(int position, SvgTextElement element) {
            final SvgViewState state = itemSvgCache.get(position);
            final String id = state == null ? null : SymmetryLineUtils.findBlankId(element, state.getDocument());
            if (TextUtils.isEmpty(id)) {
                return element.getText();
            }
            if (userBlanks == null) {
                return correctBlanks.buildAnswerLabel(position, id, element.getText());
            }
            return userBlanks.buildAnswerLabel(position, id, element.getText());
        }

        /**
         * The correct row, main cards and elements without a blank id are unselected. Otherwise a
         * blank is correct when the user's and the correct option-number labels for its id are
         * equal, for example both "2", and incorrect when they differ.
         */
        private AnswerState resolveState(int position, SvgElement element) {
            if (userBlanks == null || position < userBlanks.getMainCount()) {
                return AnswerState.unselected;
            }
            final SvgViewState state = itemSvgCache.get(position);
            final String id = state == null ? null : SymmetryLineUtils.findBlankId(element, state.getDocument());
            if (TextUtils.isEmpty(id)) {
                return AnswerState.unselected;
            }
            String userContent = userBlanks.buildAnswerLabel(position, id, null);
            String correctContent = correctBlanks.buildAnswerLabel(position, id, null);
            return TextUtils.equals(correctContent, userContent) ? AnswerState.correct : AnswerState.incorrect;
        }

        @Override
        public int getItemCount() {
            // Main cards come first, then filling cards, the same order getSvgPath uses.
            return accessory.getMainSvgs().size() + accessory.getFillingSvgs().size();
        }

        private String getSvgPath(int position) {
            if (position < accessory.getMainSvgs().size()) {
                return accessory.getMainSvgs().get(position);
            } else {
                return accessory
                        .getFillingSvgs().get(position - accessory.getMainSvgs().size());
            }
        }
    }

}
