/*
 * Binds one word row: the word or its display form, its paraphrases joined line by line, a mask
 * that hides the explanation until revealed, and a label on the right. Each clickable view
 * forwards to a consumer passed to bind and then reports the click to the Sensors analytics
 * helper. The constructor picks the collect layout or the plain one, and gives the swipe layout a
 * listener that tints the row while it is open. Outside collect mode a collect icon is shown and
 * toggled through WordCollectHelper, and an event is logged when a word is added.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class WordViewHolder extends RecyclerView.ViewHolder {

    private LifecycleOwner owner;
    private boolean isCollectMode;
    private String course;
    private int mode;
    /**
     * Read by the adapter to drop this row from its swipe manager when a word is dismissed.
     */
    SwipeLayout swipeLayout;

    public WordViewHolder(ViewGroup parent, LifecycleOwner owner, String course,
                   int mode, boolean isCollectMode, boolean right) {
        // Inflation happens in the one-argument constructor; holders built with that constructor
        // alone leave owner, course, mode and swipeLayout unset.
        this(LayoutInflater.from(parent.getContext()).inflate(
                isCollectMode ? R.layout.kaoyan_reciteword_list_collect_item
                        : R.layout.kaoyan_reciteword_list_item, parent, false));
        this.owner = owner;
        this.course = course;
        this.mode = mode;
        this.isCollectMode = isCollectMode;
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        final View v = itemView.findViewById(R.id.word_layout);
        swipeLayout.setRightSwipeEnabled(right);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                // 0xFFF5F7FA is opaque. The closing callbacks use 0x0FFFFFFF, which is white at
                // alpha 0x0F and nearly transparent.
                v.setBackgroundColor(0xFFF5F7FA);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                v.setBackgroundColor(0xFFF5F7FA);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                v.setBackgroundColor(0x0FFFFFFF);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                v.setBackgroundColor(0x0FFFFFFF);
            }
        });
    }

    public WordViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Word word, String typeLabel, final ValueConsumer<Word> wordClick, final ValueConsumer<Word> maskClick,
              final ValueConsumer<ImageView> audioClick, final ValueConsumer<Word> rightClick) {
        StringBuilder sb = new StringBuilder();
        // Each line is getEnSex() followed directly by getParaphrase(), and lines are split by a
        // newline; a word with no paraphrases gets an empty explanation.
        if (CollectionUtils2.isNotEmpty(word.getParaphrases())) {
            for (Word.WordParaphrases key : word.getParaphrases()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(key.getEnSex());
                sb.append(key.getParaphrase());
            }
        }
        // The explanation and the mask always get opposite visibility; INVISIBLE keeps the space,
        // so the row height stays the same when the word is revealed.
        new ViewBinder(itemView)
                .setText(R.id.word_name, TextUtils.isEmpty(word.getShowWord()) ? word.getWord() : word.getShowWord())
                .setText(R.id.word_explain, sb.toString())
                .setText(R.id.word_right, typeLabel)
                .setVisibility(R.id.word_explain, word.isVisible() ? View.VISIBLE : View.INVISIBLE)
                .setVisibility(R.id.word_mask, word.isVisible() ? View.INVISIBLE : View.VISIBLE)
                .setOnClickListener(R.id.word_name, v -> onNameClick(wordClick, word, v))
                .setOnClickListener(R.id.word_explain, v -> onExplainClick(wordClick, word, v))
                .setOnClickListener(R.id.word_mask, v -> onMaskClick(maskClick, word, v))
                .setOnClickListener(R.id.word_audio, v -> onAudioClick(audioClick, v))
                .setOnClickListener(R.id.word_right, v -> onRightClick(rightClick, word, v));

        // In collect mode the collect icon is neither set up nor given a listener.
        if (!isCollectMode) {
            final ImageView collect = itemView.findViewById(R.id.word_collect);
            WordCollectHelper.setCollectIcon(collect, word.isHasCollected());

            collect.setOnClickListener(v -> onCollectClick(word, collect, v));
        }
    }

    /**
     * Name and explanation clicks call the consumer without a null check, so wordClick must not be
     * null.
     */
    private static void onNameClick(ValueConsumer consumer, Word word, View v) {
        consumer.accept(word);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onExplainClick(ValueConsumer consumer, Word word, View v) {
        consumer.accept(word);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Mask, audio and right-side clicks accept a null consumer and still report the click.
     */
    private static void onMaskClick(ValueConsumer consumer, Word word, View v) {
        if (consumer != null) {
            consumer.accept(word);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onAudioClick(ValueConsumer consumer, View v) {
        if (consumer != null) {
            // The clicked view is the word_audio view, passed on as an ImageView for the adapter
            // to animate.
            consumer.accept((ImageView) v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onRightClick(ValueConsumer consumer, Word word, View v) {
        if (consumer != null) {
            consumer.accept(word);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCollectClick(Word item, final ImageView collect, View v) {
        // The event is logged only when the word is not yet collected, using the status label of
        // mode as its type; the toggle then receives the state from before the click.
        if (!item.isHasCollected()) {
            EventTracker.logEvent(70010155L,
                    new Object[]{"type", WordStatus.getStatusText(mode)});
        }
        WordCollectHelper.toggleCollect(collect, owner, course, item, item.isHasCollected());

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
