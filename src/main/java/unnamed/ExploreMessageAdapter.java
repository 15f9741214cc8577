package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.video.refact.webrtc.explore.view.message.PortMessageViewHolder;

/**
 * The portrait message list's rows: the same messages and filter as MessageAdapter, drawn with the
 * portrait row.
 */
public class ExploreMessageAdapter extends MessageAdapter {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PortMessageViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PortMessageViewHolder) holder).bind(getMessage(position));
    }
}
