/*
 * Paging word list with swipeable rows, where title rows of view type 2 sit among the word rows.
 * It keeps the last PagingResult so it can toggle every word's mask, remove a word locally, and
 * find indexes for the remove callback. Row clicks go either to the remove callback or to local
 * handlers that reveal a word, play audio, or dismiss a swiped row. mode chooses the layout,
 * whether right swipe is on, and the right-side label.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.paging.LoadState;

import java.util.ArrayList;
import java.util.List;

public class WordListAdapter extends SwipeableAdapter<Word, RecyclerView.ViewHolder> {

    private final LifecycleOwner owner;
    /**
     * The same result is given to the superclass; removeWord and setMaskVisible edit its items
     * list in place.
     */
    private PagingResult<Word> result;
    private final String course;
    private final int mode;
    /**
     * Remembered so each new result is shown with the same mask state.
     */
    private boolean wordsVisible = false;
    private final RemoveCallback removeCallback;

    private final ValueConsumer<Word> dismissCallback;

    public WordListAdapter(PagingAdapter.LoadMoreCallback callback, LifecycleOwner owner, RemoveCallback removeCallback,
                           String course, int mode, ValueConsumer<Word> dismissCallback) {
        super(callback);
        this.owner = owner;
        this.course = course;
        this.removeCallback = removeCallback;
        this.dismissCallback = dismissCallback;
        this.mode = mode;
        setSwipeMode(Attributes.Mode.Single);
    }

    @Override
    public void setResult(PagingResult<Word> result) {
        this.result = result;

        super.setResult(result);

        // Reapplies the stored mask state to the newly loaded words, which otherwise keep their
        // own visible flags.
        setMaskVisible(wordsVisible);
    }

    public void setMaskVisible(boolean visible) {
        this.wordsVisible = visible;
        // The flag is still stored when there are no items, so the next setResult applies it.
        if (this.result == null || this.result.items == null) {
            return;
        }
        for (Word w : this.result.items) {
            w.setVisible(visible);
        }
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new WordTitleViewHolder(parent);
        }

        // Every other view type becomes a word row; mode 5 picks the collect layout, and modes 3
        // and 5 allow a right swipe.
        return new WordViewHolder(parent, owner, course, mode, isCollectMode(mode), isRightSwipeEnabled(mode));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof WordViewHolder) {
            WordViewHolder holder = (WordViewHolder) viewHolder;
            // The click callbacks read the holder's current adapter position when they run.
            holder.bind(getItem(position), getTypeLabel(mode),
                    this::onWordClick,
                    w -> markVisible(holder.getAdapterPosition(), w),
                    audioView -> playAudio(holder.getAdapterPosition(), audioView),
                    w -> dismissWord(viewHolder, w));
            // Registers this row's swipe layout with the shared manager under this position.
            swipeManager.bind(viewHolder.itemView, position);
        } else if (viewHolder instanceof WordTitleViewHolder) {
            ((WordTitleViewHolder) viewHolder).setTitle(getItem(position).getLocalTimeFormatCompact());
        }
    }

    private void onWordClick(Word word) {
        // In mode 3 a tap passes the whole list and the word's index; in any other mode it passes
        // a one-element list with index 0.
        if (mode == 3) {
            callRemoveCallback(word);
        } else {
            List<Word> list = new ArrayList<>();
            list.add(word);
            removeCallback.remove(list, 0);
        }
    }

    private void markVisible(int position, Word w) {
        w.setVisible(true);
        // NO_POSITION means the holder has no current position, so only the flag changes.
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position);
        }
    }

    private void playAudio(int position, ImageView audioView) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        AudioAnimationHelper.playAnimation(audioView,
                R.drawable.kaoyan_wordbase_audio_anim,
                R.drawable.kaoyan_wordbase_ic_word_audio2,
                getItem(position).getAudioUrl());
    }

    private void dismissWord(RecyclerView.ViewHolder viewHolder, Word w) {
        // The swiped layout is dropped from the manager before the row is removed, then all open
        // rows close, and only after that is the dismiss callback told.
        swipeManager.removeShownLayout(((WordViewHolder) viewHolder).swipeLayout);
        removeWord(w);
        swipeManager.closeAllItems();
        if (dismissCallback != null) {
            dismissCallback.accept(w);
        }
    }

    private void removeWord(Word w) {
        int i = result.items.indexOf(w);
        if (i < 0) {
            return;
        }
        result.items.remove(i);
        // Removing the last word redraws the whole list instead of animating a single removal.
        if (result.items.size() > 0) {
            notifyItemRemoved(i);
        } else {
            notifyDataSetChanged();
        }
    }

    private void callRemoveCallback(Word w) {
        if (result != null && result.items != null) {
            List<Word> words = result.items;
            int index = words.indexOf(w);
            removeCallback.remove(words, index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions from the last one onward use the superclass type; every earlier row takes its
        // type from the word, for example 2 for a title.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        return getItem(position).getLocalViewType();
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder viewHolder, int position, LoadState state) {
        super.bindLoadMore(viewHolder, position, state);
        boolean isFail = state == LoadState.LOAD_NEXT_FAILED;
        // With fewer than 10 rows and no load failure, the end-of-list hint text is cleared; a
        // failure keeps the hint's text.
        if (!isFail && getItemCount() < 10) {
            // 数量太少时隐藏"没有更多数据"提示
            TextView hint = (TextView) viewHolder.itemView.findViewById(
                    R.id.paging_no_more_hint);
            hint.setText(null);
        }
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    public interface RemoveCallback {
        void remove(List<Word> words, int index);
    }

    private boolean isCollectMode(int mode) {
        return mode == 5;
    }

    private boolean isRightSwipeEnabled(int mode) {
        return mode == 3 ||
                mode == 5;
    }

    private String getTypeLabel(int mode) {
        switch (mode) {
            case 3:
                return "太简单";
            case 5:
                return "删除";
            default:
                return "";
        }
    }
}
