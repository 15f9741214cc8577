/*
 * Shows a card's mind-map tree in a pinned-section tree list and saves its expand and collapse
 * state per course in TreeStateCache. A tap on a node opens ZJMindMapActivity for it.
 * onActivityCreated binds the card first and then registers a local receiver for "note_add". That
 * receiver marks the node with the broadcast mindId as having a note in the card's tree and
 * refreshes the list. onDestroy unregisters the receiver. The card field holds the last bound
 * card, which every listener reads when its event fires.
 */
package com.vallenix.android.module.home.tiku.kaoyan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.zhaojiao.zjmind.adapter.ZJMindTreeAdapter;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindTreeBean;
import com.vallenix.android.module.zhaojiao.zjmind.ui.ZJMindMapActivity;
import com.vallenix.android.treeview.PinnedSectionTreeViewList;
import com.vallenix.android.uni.R;

import java.util.Objects;

import unnamed.BaseTreeAdapter;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.LocalBroadcast;
import unnamed.MindMapUtils;
import unnamed.OnItemClickListener;
import unnamed.TreeStateCache;

public class KYMindFragment extends FbFragment {
    /**
     * Set by bindCard; the receiver, expand listener and click listener all read it at event time,
     * so they follow the most recently bound card.
     */
    private Card card;
    /**
     * Built on the first bindCard and reused afterwards, so its listeners are attached only once.
     */
    ZJMindTreeAdapter treeAdapter = null;
    /**
     * Created once and reused if registerReceiver runs again.
     */
    private BroadcastReceiver noteReceiver;


    public static KYMindFragment newInstance(Card card) {
        Bundle args = new Bundle();
        args.putParcelable(Card.class.getName(), card);
        KYMindFragment fragment = new KYMindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tiku_home_mind_fragment, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This local card shadows the field; bindCard copies it into the field.
        Card card = Objects.requireNonNull(getArguments()).getParcelable(Card.class.getName());
        bindCard(card);
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    private void registerReceiver() {
        if (noteReceiver == null) {
            noteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive while the fragment is detached are ignored.
                    if (getActivity() == null) {
                        return;
                    }

                    String mindId = intent.getStringExtra("mindId");
                    // card stays null until bindCard has run; the list is refreshed only if the
                    // adapter exists too.
                    if (card != null) {
                        MindMapUtils.markHasNote(card.mindTree, mindId);
                        if (treeAdapter != null) {
                            treeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            };
        }
        LocalBroadcast.getInstance(getActivity()).registerReceiver(noteReceiver, new IntentFilter("note_add"));
    }

    private void unregisterReceiver() {
        LocalBroadcast.getInstance(getActivity()).unregisterReceiver(noteReceiver);
    }

    public void bindCard(Card card) {
        this.card = card;
        PinnedSectionTreeViewList treeView = Objects.requireNonNull(getView()).findViewById(R.id.mind_tree_view);
        if (treeAdapter == null) {
            treeAdapter = new ZJMindTreeAdapter(getActivity(), 0) {
                // Positions past the current item count get no view type
                @Override
                public int getItemViewType(int position) {
                    if (position >= this.getCount()) {
                        return -1;
                    }
                    return super.getItemViewType(position);
                }
            };
            treeAdapter.setExpandListener(new BaseTreeAdapter.TreeNodeListener() {
                @Override
                public void onExpand(int type) {
                    // The key is rebuilt from the current card on each event, so the state is
                    // saved under whichever course is shown now.
                    Card current = KYMindFragment.this.card;
                    TreeStateCache.save(TreeStateCache.buildKey(mindCacheKey(current), current.currentCourse), treeAdapter);
                }

                @Override
                public void onCollapse(int type) {
                    Card current = KYMindFragment.this.card;
                    TreeStateCache.save(TreeStateCache.buildKey(mindCacheKey(current), current.currentCourse), treeAdapter);
                }
            });
            treeAdapter.itemClickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object itemObject, View view) {
                    ZJMindTreeBean.ZJMindTreeBeanEve item = (ZJMindTreeBean.ZJMindTreeBeanEve) itemObject;
                    Card current = KYMindFragment.this.card;
                    // Built before the lookup so the map screen receives the same state key the
                    // tree list uses.
                    String state = TreeStateCache.buildKey(mindCacheKey(current), current.currentCourse);
                    // The tapped item is replaced by the node returned here; a null result means
                    // nothing opens.
                    item = MindMapUtils.findFirstMindMapNode(item);
                    if (item == null) {
                        return;
                    }

                    // The card's whole tree is wrapped in a new bean with display set, and that
                    // bean goes to the map screen together with the chosen node.
                    ZJMindTreeBean mindTree = new ZJMindTreeBean();
                    mindTree.examPointTrees = current.mindTree;
                    mindTree.display = true;
                    ZJMindMapActivity.start(getActivity(), item, mindTree, state, current.getCurrentCoursePrefix(),
                            true, true, "file:///android_asset/kaoyan_mind_default_app_qrcode.png");
                    EventTracker.logEvent(60010810L, new Object[0]);
                }
            };
        }
        // The same adapter is attached to the tree view on every bindCard call.
        treeView.setAdapter(treeAdapter);
        // The state key combines the course-set cache key with the current course, so each course
        // keeps its own expand state.
        String state = TreeStateCache.buildKey(mindCacheKey(card), card.currentCourse);
        // When the card has no mind tree, setData is skipped and the adapter keeps the data it
        // already had.
        if (CollectionUtils2.isNotEmpty(card.mindTree)) {
            treeAdapter.setData(card.mindTree, state);
            treeAdapter.notifyDataSetChanged();
        }
    }

    private String mindCacheKey(Card card) {
        // For course-set prefix "abc" the key is "home_mind_abc".
        return "home_mind_" + card.getCourseSetPrefix();
    }
}
