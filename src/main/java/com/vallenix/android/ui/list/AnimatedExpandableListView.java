package com.vallenix.android.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups open and close through its adapters. The adapters supply
 * child rows and counts under their own names; expanding and collapsing switch the group at once.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * The adapter set last, when it is an {@link AnimatedAdapter}.
     */
    public AnimatedAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter expandableListAdapter) {
        super.setAdapter(expandableListAdapter);
        if (expandableListAdapter instanceof AnimatedAdapter) {
            adapter = (AnimatedAdapter) expandableListAdapter;
            adapter.listView = this;
        } else {
            adapter = null;
        }
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        return expandGroup(groupPosition);
    }

    public boolean expandGroupAnimated(int groupPosition) {
        return expandGroup(groupPosition);
    }

    public boolean expandGroupAt(int groupPosition) {
        return expandGroup(groupPosition);
    }

    public boolean expand(int groupPosition) {
        return expandGroup(groupPosition);
    }

    /**
     * Adapter whose subclasses give the child rows through createChildView and their number
     * through getRealChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View createChildView(int groupPosition, int childPosition, boolean isLastChild,
                                             View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            return createChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }

    /**
     * Adapter whose subclasses give the child rows through getAnimatedChildView and their number
     * through getAnimatedChildCount, or override getChildView and getRealChildrenCount.
     */
    public static abstract class AnimatedAdapter extends BaseExpandableListAdapter {

        private AnimatedExpandableListView listView;

        /**
         * Closes groupPosition of the list the adapter is set on; firstChildPosition is the first
         * child row on screen, where the closing starts.
         */
        public static void startCollapseAnimation(AnimatedAdapter adapter, int groupPosition,
                                                  int firstChildPosition) {
            if (adapter.listView != null) {
                adapter.listView.collapseGroup(groupPosition);
            }
        }

        public View getAnimatedChildView(int groupPosition, int childPosition, boolean isLastChild,
                                         View convertView, ViewGroup parent) {
            return convertView;
        }

        public int getAnimatedChildCount(int groupPosition) {
            return 0;
        }

        public int getRealChildrenCount(int groupPosition) {
            return getAnimatedChildCount(groupPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            return getAnimatedChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
