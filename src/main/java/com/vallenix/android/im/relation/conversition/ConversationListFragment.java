/*
 * Lists the user's conversations from a list view model owned by this fragment, and shares the
 * selection and the search keyword with the rest of the screen through a view model scoped to the
 * activity. The conversation list and the keyword are both live data, and a change to either
 * re-runs the filter. The adapter reports check changes to the shared view model and follows its
 * select-all and selected values back. A tap opens the chat, or in forward mode a confirm dialog
 * for that one conversation.
 */
package com.vallenix.android.im.relation.conversition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.im.R;
import com.vallenix.android.im.data.conversation.Conversation;
import com.vallenix.android.im.relation.ForwardConfirmDialog;
import com.vallenix.android.im.relation.group.RelationGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ChatNavigator;
import unnamed.ConversationAdapter;
import unnamed.ConversationListViewModel;
import unnamed.ConversationListener;
import unnamed.ConversationSelectViewModel;
import unnamed.StringUtils2;

/**
 * The user's conversations, newest first, filtered by the screen's keyword. A tap opens the chat;
 * in forward mode it asks to forward there, or checks the row while multi-select is on.
 */
public class ConversationListFragment extends FbFragment {
    /**
     * Built directly with the fragment rather than through ViewModelProviders, so unlike
     * selectViewModel it is not shared with other screens.
     */
    private final ConversationListViewModel listViewModel = new ConversationListViewModel();
    private ConversationSelectViewModel selectViewModel;
    private ConversationAdapter adapter;
    /**
     * False unless the arguments carry "forward_mode"; it is read in onActivityCreated.
     */
    private boolean forwardMode;

    public static ConversationListFragment newInstance(boolean forwardMode) {
        Bundle bundle = new Bundle();
        // The key must match the one read back in onActivityCreated.
        bundle.putBoolean("forward_mode", forwardMode);
        ConversationListFragment fragment = new ConversationListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_conversation_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            forwardMode = getArguments().getBoolean("forward_mode");
        }
        // Scoped to the activity, so every fragment of the screen sees the same selection, keyword
        // and select-all state.
        selectViewModel = ViewModelProviders.of(getActivity()).get(ConversationSelectViewModel.class);
        adapter = new ConversationAdapter(new ConversationListener() {
            @Override
            public void onItemClick(Conversation conversation) {
                if (forwardMode) {
                    FbActivity activity = getFbActivity();
                    DialogManager dialogManager = activity.getDialogManager();
                    // The dialog gets a one-element list holding only the tapped conversation.
                    new ForwardConfirmDialog(activity, dialogManager, Collections.singletonList(conversation)).show();
                } else {
                    ChatNavigator.openConversation(getContext(), conversation);
                }
            }

            @Override
            public void onSelectionChanged(List<Conversation> conversations, boolean checked) {
                // checked says whether the given conversations join the shared selection or leave
                // it.
                if (checked) {
                    selectViewModel.addSelected(conversations);
                } else {
                    selectViewModel.removeSelected(conversations);
                }
            }

            // Group item taps do nothing in this list.
            @Override
            public void onGroupItemClick(RelationGroup group, Conversation conversation) {
            }
        });
        // getView is available here because onActivityCreated runs after createContentView has
        // built the view.
        RecyclerView listView = getView().findViewById(R.id.conversation_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
        selectViewModel.getSelectAll().observe(getViewLifecycleOwner(), adapter::setCheckable);
        selectViewModel.getSelected().observe(getViewLifecycleOwner(), adapter::setSelected);
        selectViewModel.getKeyword().observe(getViewLifecycleOwner(), keyword -> showConversations());
        listViewModel.getConversations().observe(getViewLifecycleOwner(), conversations -> showConversations());
        // Loading starts only after the observers are registered, so the result reaches
        // showConversations.
        listViewModel.loadConversations();
    }

    private void showConversations() {
        List<Conversation> all = listViewModel.getConversations().getValue();
        // Null until the first load delivers; a keyword change before then shows nothing.
        if (all == null) {
            return;
        }
        String keyword = selectViewModel.getKeyword().getValue();
        List<Conversation> shown = new ArrayList<>();
        for (Conversation conversation : all) {
            // Keeps every conversation when the keyword is empty; otherwise keyword "ab" keeps one
            // named "Tabby" or with peer "ab12". contains is case-sensitive, and a null name skips
            // the name test but the peer is still checked.
            if (StringUtils2.isEmpty(keyword)
                    || (conversation.getName() != null && conversation.getName().contains(keyword))
                    || conversation.getPeer().contains(keyword)) {
                shown.add(conversation);
            }
        }
        // The kept conversations stay in the order the view model gave them.
        adapter.setConversations(shown);
    }
}
