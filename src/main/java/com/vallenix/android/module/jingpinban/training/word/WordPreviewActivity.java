/*
 * Shows a training's word pairs one per full-screen page, with a group counter above them.
 * onCreate fetches the book and closes the screen on error; showWordPairs attaches a
 * PreviewAdapter and keeps the QuestionIndexView in step with the current page. Each page's next
 * button calls back into onNextPageRequested, which advances the pager and shows a toast on the
 * last group. The nested ChineseNumber builds the Chinese numeral used in the counter.
 */
package com.vallenix.android.module.jingpinban.training.word;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.training.word.WordBook.Word;
import com.vallenix.android.module.jingpinban.training.word.WordBook.WordPair;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ColorResolver;
import unnamed.DimenUtils;
import unnamed.UbbUtils;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.ScreenUtils;

public class WordPreviewActivity extends BaseActivity {
    @PathVariable
    private long userTrainingId;

    @BindView(R.id.view_pager)
    ViewPager2 viewPager;

    @BindView(R.id.question_index)
    QuestionIndexView questionIndexView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps two pages on each side of the current one built, so nearby pairs are ready before
        // the user swipes to them.
        viewPager.setOffscreenPageLimit(2);

        JPBKeApi.getApi().getTrainingWords(userTrainingId).subscribe(new ApiObserverNew<BaseRsp<WordBook>>() {
            @Override
            public void onData(final BaseRsp<WordBook> data) {
                showWordPairs(data);
            }

            @Override
            public void handleError(final Throwable t) {
                super.handleError(t);
                finish();
            }
        });
    }

    public void showWordPairs(final BaseRsp<WordBook> wordBookRsp) {
        // The next-button callback gets the clicked page index, and onNextPageRequested uses it to
        // move forward from that page.
        final PreviewAdapter adapter = new PreviewAdapter(wordBookRsp.getData().getWordGroups(), (i) -> onNextPageRequested(wordBookRsp, i));
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                // Positions start at zero and the label counts from one; for example, position 2
                // gives 第三组.
                final String indexCnt = String.format("第%s组", ChineseNumber.toChineseNumber(position + 1));

                questionIndexView.showIndex(indexCnt, adapter.getItemCount(), position, QuestionIndexView.Mode.QUESTION);
            }
        });

        // onPageSelected has not run yet at this point, so the first group's label is set here by
        // hand.
        questionIndexView.showIndex(String.format("第%s组", ChineseNumber.toChineseNumber(1)), adapter.getItemCount(), 0, QuestionIndexView.Mode.QUESTION);
    }

    private void onNextPageRequested(final BaseRsp<WordBook> wordBookRsp, final Integer currentIndex) {
        viewPager.setCurrentItem(currentIndex + 1, true);

        // Triggers only from the last page: with 5 groups, a click on index 4 gives 4 + 1 >= 5, so
        // the toast appears.
        if (currentIndex + 1 >= wordBookRsp.getData().getWordGroups().size()) {
            ToastUtils.showShort("已经到最后一组");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_word_preview_activity;
    }

    /**
     * Adapter with one page per WordPair; it hands each holder its index, the total count and the
     * shared next-click callback.
     */
    static class PreviewAdapter extends RecyclerView.Adapter<PairViewHolder> {
        private final List<WordPair> pairs;
        private final ValueConsumer<Integer> onNextClick;

        private PreviewAdapter(final List<WordPair> pairs, final ValueConsumer<Integer> onNextClick) {
            this.pairs = pairs;
            this.onNextClick = onNextClick;
        }

        @Override
        public PairViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public PairViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
            return new PairViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final PairViewHolder holder, final int position) {
            bindItemViewHolder(holder, position);
        }

        public void bindItemViewHolder(final PairViewHolder holder, final int position) {
            holder.bind(pairs.get(position), position, getItemCount(), onNextClick);
        }

        @Override
        public int getItemCount() {
            return pairs.size();
        }
    }

    static class PairViewHolder extends RecyclerView.ViewHolder {
        public PairViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_word_preview_item, parent, false));
            // Setting the content container to the full screen height makes each pair take up a
            // whole page.
            itemView.findViewById(R.id.content_container).getLayoutParams().height = ScreenUtils.getScreenHeight();
        }

        public void bind(final WordPair wordPair, final int index, final int count, final ValueConsumer<Integer> onNextClick) {
            final Word word1 = wordPair.getWord1();
            final Word word2 = wordPair.getWord2();

            final ViewBinder viewBinder = new ViewBinder(itemView);
            // A new ViewBinder wraps itemView on every bind, and the click listener is replaced
            // each time, so a recycled holder reports the index it was bound to most recently.
            viewBinder.
                    setText(R.id.word1, (CharSequence) word1.getName()).
                    setText(R.id.word2, (CharSequence) word2.getName()).setOnClick(R.id.next, (v) -> {
                onNextClick.accept(index);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            setUbbText(viewBinder, R.id.explain1, explainText(word1));
            setUbbText(viewBinder, R.id.explain2, explainText(word2));
            setUbbText(viewBinder, R.id.example1, word1.getExample());
            setUbbText(viewBinder, R.id.example2, word2.getExample());

            // Expression pairs show each word's sentiment label; every other type shows which word
            // is heavier.
            if (wordPair.getType() == WordPair.TYPE_EXPRESSION) {
                viewBinder.setText(R.id.word_pair_type, (CharSequence) "感情色彩").
                        setText(R.id.weight1, expressionText(word1)).
                        setText(R.id.weight2, expressionText(word2));
            } else {
                viewBinder.
                        setText(R.id.word_pair_type, (CharSequence) "程度轻重").
                        setText(R.id.weight1, weightText(word1, wordPair)).
                        setText(R.id.weight2, weightText(word2, wordPair));
            }
        }

        /**
         * Puts a bold, black-coloured "name：" label into the explanation markup, placed after its
         * leading paragraphs by UbbUtils.insertAfterLeadingParagraphs.
         */
        private static String explainText(final Word word) {
            return UbbUtils.insertAfterLeadingParagraphs(
                    word.getExplain(),
                    UbbUtils.wrapWithColor(String.format("[b]%s：[/b]", word.getName()),
                    ColorResolver.resolve(R.color.fb_black))
            );
        }

        private static void setUbbText(final ViewBinder viewBinder, final int viewId, final String ubb) {
            final UbbView ubbView = (UbbView) viewBinder.getView(viewId);
            ubbView.setUbb(ubb);
        }

        /**
         * Bold word name plus a label: the word whose id equals the pair's heavierWordId gets the
         * heavier label and the other word gets the lighter one.
         */
        private static CharSequence weightText(final Word word, final WordPair wordPair) {
            return new SpanUtils().
                    append(word.getName()).setForegroundColor(ColorResolver.resolve(R.color.fb_black)).setBold().appendSpace(DimenUtils.toPixels(1)).
                    append(word.getId() == wordPair.getHeavierWordId() ? "语义程度较重" : "语义程度较轻").
                    create();
        }

        /**
         * Builds "name 是 label", where POSITIVE gives 褒义词, NEGATIVE gives 贬义词 and any other value
         * gives 中性词, followed by the optional description.
         */
        private static CharSequence expressionText(final Word word) {
            final SpanUtils spanUtils = new SpanUtils().append(word.getName()).
                    setForegroundColor(ColorResolver.resolve(R.color.fb_black)).setBold().appendSpace(DimenUtils.toPixels(1)).
                    append("是").
                    append(word.getExpression() == Word.POSITIVE ? "褒义词" : (word.getExpression() == Word.NEGATIVE ? "贬义词" : "中性词"));

            // A description gets a full-width comma in front unless it already starts with an
            // ASCII or a full-width comma; for example, "多用于书面" becomes "，多用于书面", while "，多用于书面"
            // is kept as it is.
            if (!TextUtils.isEmpty(word.getExpressionDesc())) {
                if (!word.getExpressionDesc().startsWith(",") && !word.getExpressionDesc().startsWith("，")) {
                    spanUtils.append("，");
                }
                spanUtils.append(word.getExpressionDesc());
            }

            return spanUtils.create();
        }
    }

    /**
     * Helper class for working with Chinese Numbers like 三十七.
     */
    public static class ChineseNumber {
        private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九",};
        private static final String[] UNITS = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};

        /**
         * Returns an empty string for zero or negative input, because the loop never runs. Traces:
         * 37 gives 三十七; 105 is built as 一百零十五 and cleaned to 一百零五; 10 is built as 一十零 and ends as
         * 一十. UNITS has 12 entries, which covers every positive int.
         */
        public static String toChineseNumber(final int input) {
            int number = input;
            final StringBuffer result = new StringBuffer();
            for (int i = 0; number > 0; i++) {
                final int number2 = number % 10;
                // digits are taken from the lowest place up, so each one is inserted at the front
                result.insert(0, DIGITS[number2] + UNITS[i]);
                number = number / 10;
            }

            // the raw string still has redundant zeros and units, which the following regular expressions clean up
            return result.toString()
                    .replaceAll("零[千百十]", "零")
                    .replaceAll("零+万", "万")
                    .replaceAll("零+亿", "亿")
                    .replaceAll("亿万", "亿零")
                    .replaceAll("零+", "零")
                    .replaceAll("零$", "");
        }
    }
}
