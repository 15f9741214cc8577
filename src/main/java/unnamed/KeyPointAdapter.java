/*
 * Paged RecyclerView adapter for key-point items that picks a holder by item type: 2 gives the
 * light holder, 3 the voice holder, and any other type the normal holder. Every holder receives
 * the selection callback. Voice and light holders also share one KeyPointAudioController, which
 * tracks a single current item. A light item at position 0 is selected automatically once, the
 * first time it is bound.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.arch.core.util.Function;

import com.vallenix.android.jiakao.R;
import com.vallenix.android.jiakao.keypointitems.KeyPointItem;
import com.vallenix.android.jiakao.keypointitems.LightViewHolder;
import com.vallenix.android.jiakao.keypointitems.NormalKeyPointItemViewHolder;
import com.vallenix.android.jiakao.keypointitems.VoiceItemViewHolder;
import com.vallenix.android.paging.LoadState;

/**
 * 知识点列表的RecyclerView Adapter
 */
public class KeyPointAdapter extends PagingAdapter<KeyPointItem, RecyclerView.ViewHolder> {
    // 题目选择回调
    private final Function<KeyPointItem, Boolean> selectionListener;
    // 语音播放控制器
    private final KeyPointAudioController voicePlayer;
    // 已自动选中过的首个条目
    private KeyPointItem autoSelectedItem;

    public KeyPointAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback,
                           Function<KeyPointItem, Boolean> selectionListener,
                           KeyPointAudioController voicePlayer) {
        super(loadMoreCallback);
        this.selectionListener = selectionListener;
        this.voicePlayer = voicePlayer;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
        switch (type) {
            case 2:
                return new LightViewHolder(viewGroup);
            case 3:
                return new VoiceItemViewHolder(viewGroup);
            default:
                return new NormalKeyPointItemViewHolder(viewGroup);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        final KeyPointItem item = getItem(position);
        // The item's index is set to its current position on every bind, so after a rebind it
        // reflects where the item now sits.
        item.setIndex(position);

        if (holder instanceof NormalKeyPointItemViewHolder) {
            ((NormalKeyPointItemViewHolder) holder).bindItem(item, selectionListener);
        } else if (holder instanceof VoiceItemViewHolder) {
            ((VoiceItemViewHolder) holder).bind(item, voicePlayer, selectionListener::apply);
        } else if (holder instanceof LightViewHolder) {
            ((LightViewHolder) holder).bindItem(item, voicePlayer, selectionListener);
            // Binding the light item at position 0 selects it once per item, not on later rebinds
            // of that row.
            if (position == 0 && item != autoSelectedItem) {
                autoSelectedItem = item;
                selectionListener.apply(getItem(0));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position except the last maps to an item's own type. The last position is left to
        // the superclass as the load-more footer, so getItemCount() includes that footer row.
        if (position < getItemCount() - 1) {
            final KeyPointItem item = getItem(position);
            return item.getItemType();
        }
        return super.getItemViewType(position);
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState loadState) {
        super.bindLoadMore(holder, position, loadState);
        // Unless loading the next page failed, the no-more hint text is cleared.
        boolean failed = loadState != null && loadState == LoadState.LOAD_NEXT_FAILED;
        if (!failed)
            ((TextView) (holder.itemView.findViewById(R.id.paging_no_more_hint))).setText(null);
        // When the first item is not of type 1, the footer is collapsed to zero height; it keeps
        // its size only in type-1 lists.
        if (getItemViewType(0) != 1) {
            if (holder.itemView.getLayoutParams() != null) {
                holder.itemView.getLayoutParams().height = 0;
                holder.itemView.setLayoutParams(
                        holder.itemView.getLayoutParams());
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Voice rows refresh their play state from the shared controller when they reattach,
        // because the audio state can change while a row is off screen.
        if (holder instanceof VoiceItemViewHolder) {
            ((VoiceItemViewHolder) holder).refresh(voicePlayer, selectionListener::apply);
        }
    }
}
