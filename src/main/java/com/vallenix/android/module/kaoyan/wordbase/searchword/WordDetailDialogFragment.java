/*
 * Shows a word lookup as a plain fragment. onViewCreated shows the word from the arguments at
 * once, wires the dismiss tap and starts loadWord. loadWord asks the course's word service on an
 * I/O thread and, back on the main thread, replaces the word and fills its paraphrase through
 * showWord. dismiss removes the fragment through its parent fragment manager. The static argument
 * builder and the keys are shared with the subclass that positions the panel.
 */
package com.vallenix.android.module.kaoyan.wordbase.searchword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.module.kaoyan.wordbase.WordBaseApis;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

import unnamed.IoScheduler;
import unnamed.MainScheduler;

/**
 * Looks an English word up in the word base of a course and shows it with its meanings over the
 * page. A tap outside the panel closes it.
 */
public class WordDetailDialogFragment extends Fragment {
    /**
     * Keys of the arguments bundle; being protected, they let the subclass add its own keys beside
     * them.
     */
    protected static final String KEY_PREFIX = "key.prefix";
    protected static final String KEY_COLLECT_TYPE = "key.collect.type";
    protected static final String KEY_WORD = "key.word";

    public static WordDetailDialogFragment createWithEnglish(String prefix, int collectType, String word) {
        WordDetailDialogFragment fragment = new WordDetailDialogFragment();
        fragment.setArguments(createArguments(prefix, collectType, word));
        return fragment;
    }

    protected static Bundle createArguments(String prefix, int collectType, String word) {
        Bundle args = new Bundle();
        args.putString(KEY_PREFIX, prefix);
        args.putInt(KEY_COLLECT_TYPE, collectType);
        args.putString(KEY_WORD, word);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kaoyan_wordbase_search_word_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.container).setOnClickListener(v -> dismiss());
        Bundle args = requireArguments();
        String word = args.getString(KEY_WORD);
        ((TextView) view.findViewById(R.id.word)).setText(word);
        loadWord(args.getString(KEY_PREFIX), word, args.getInt(KEY_COLLECT_TYPE));
    }

    private void loadWord(String prefix, String word, int collectType) {
        WordBaseApis.createService(prefix).searchWord(word, collectType)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<BaseRsp<Word>>() {
                    @Override
                    public void onData(BaseRsp<Word> rsp) {
                        // A response that arrives after the view is gone, or one with no data, is
                        // dropped, and the word from the arguments stays as shown.
                        if (getView() != null && rsp.getData() != null) {
                            showWord(rsp.getData());
                        }
                    }
                });
    }

    /**
     * Needs a live view, which onData checks before calling it.
     */
    protected void showWord(Word word) {
        View view = requireView();
        ((TextView) view.findViewById(R.id.word)).setText(word.getWord());
        ((TextView) view.findViewById(R.id.word_paraphrase)).setText(word.getParaphraseStr());
    }

    /**
     * Removes this page from the activity.
     */
    public void dismiss() {
        // getParentFragmentManager throws when the fragment has no manager, so a second dismiss,
        // or one before attaching, does nothing. commitAllowingStateLoss lets the removal run even
        // after the activity has saved its state.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
