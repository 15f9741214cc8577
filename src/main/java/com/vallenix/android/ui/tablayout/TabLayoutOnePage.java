/*
 * Links tabs to sections of one RecyclerView list, where positions maps each tab index to the
 * adapter position where its section starts. When the user scrolls the list, the tab whose section
 * holds the first visible item is highlighted. When a tab is selected, the list jumps to that
 * tab's section. The touching flag separates these two directions: it is set by touches on the
 * list and cleared by a tab pick.
 */
package com.vallenix.android.ui.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabLayoutOnePage extends TabLayout {

    /**
     * currentPosition is the tab index last highlighted, and it is used to skip redundant
     * indicator updates.
     */
    boolean touching;
    int currentPosition;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private Map<Integer, Integer> tabPositions = new HashMap<>();

    public TabLayoutOnePage(Context context) {
        super(context);
    }

    public TabLayoutOnePage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TabLayoutOnePage(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Returns without doing anything if the list lacks a LinearLayoutManager, or if titles or
     * positions are null, titles are empty, or the two differ in size.
     */
    public void setupWithRecyclerView(RecyclerView recyclerView, List<String> tabTitles, final Map<Integer, Integer> positions) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        if (tabTitles == null
                || positions == null
                || tabTitles.size() == 0
                || tabTitles.size() != positions.size()) {
            return;
        }
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView = recyclerView;
        this.tabPositions = positions;

        // The touch listener returns false, so the list still handles every event itself.
        recyclerView.setOnTouchListener(this::onRecyclerTouch);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only user-driven scrolling moves the indicator; the scroll caused by a tab pick
                // is ignored.
                if (touching) {
                    int index = 0;
                    int firstIndex = layoutManager.findFirstVisibleItemPosition();
                    List<Integer> offsets = new ArrayList<>();
                    offsets.addAll(positions.values());
                    // Scans section starts from largest to smallest and takes the first at or
                    // before the top item; its rank in ascending order is the tab index. With
                    // starts {0, 5, 12} and item 7 on top, the list is [12, 5, 0], 5 matches at
                    // index 1, and the tab is 3-1-1 = 1. If the top item precedes every start,
                    // index stays 0.
                    Collections.sort(offsets);
                    Collections.reverse(offsets);
                    for (Integer offset : offsets) {
                        if (firstIndex >= offset) {
                            index = offsets.size() - 1 - offsets.indexOf(offset);
                            break;
                        }
                    }
                    if (currentPosition != index) {
                        TabLayoutOnePage.this.setScrollPosition(index, 0.0f, true);
                        currentPosition = index;
                    }
                }
            }
        });

        for (int i = 0; i < tabTitles.size(); ++i) {
            String title = tabTitles.get(i);
            // Only the first tab is added selected. The selection listener is registered
            // afterwards, so this initial selection does not scroll the list.
            addTab(newTab().setText(title), i == 0);
        }

        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabLayoutOnePage.this.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab scrolls to its section again.
                TabLayoutOnePage.this.onTabSelected(tab);
            }
        });

    }


    private boolean onRecyclerTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            touching = true;
        }
        return false;
    }

    private void onTabSelected(TabLayout.Tab tab) {
        // Stops any fling, highlights the tab and clears touching so the jump that follows leaves
        // the indicator alone. A tab index missing from the map leaves the list where it is.
        recyclerView.stopScroll();
        TabLayoutOnePage.this.setScrollPosition(tab.getPosition(), 0.f, true);
        touching = false;
        currentPosition = tab.getPosition();
        if (tabPositions.containsKey(tab.getPosition())) {
            // Offset 0 puts the section's first item at the top edge.
            layoutManager.scrollToPositionWithOffset(tabPositions.get(tab.getPosition()), 0);
        }
    }
}
