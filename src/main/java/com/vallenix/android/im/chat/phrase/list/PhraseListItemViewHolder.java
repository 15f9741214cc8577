package com.vallenix.android.im.chat.phrase.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.phrase.Phrase;

/**
 * One saved quick reply in the phrase list: its text; a tap hands the phrase to the listener.
 */
public class PhraseListItemViewHolder extends RecyclerView.ViewHolder {

    public interface Listener {
        void onPhraseClick(Phrase phrase);
    }

    public PhraseListItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_phrase_list_item, parent, false));
    }

    public void bind(Phrase phrase, Listener listener) {
        ((TextView) itemView.findViewById(R.id.phrase_content)).setText(phrase.getContent());
        itemView.setOnClickListener(v -> listener.onPhraseClick(phrase));
    }
}
