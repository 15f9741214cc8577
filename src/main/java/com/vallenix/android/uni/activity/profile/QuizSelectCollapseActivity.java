/*
 * Lets the user pick a quiz from groups shown in an animated expandable list. setupList inflates
 * the list, installs CollapseQuizAdapter and wires the group and child listeners; loadQuizzes
 * fetches the groups through a loader, stores them in collapseQuizzes and preselects one. The
 * adapter and listeners share activity state: collapseQuizzes for the data, selectedGroup and
 * selectedChild for the checked item, and expandedGroups for which arrows point up. setupList must
 * run before any selection is made, since selectQuiz uses the adapter and listView it creates.
 */
package com.vallenix.android.uni.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.uni.api.profile.ListCollapseQuizApi;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.ui.list.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;


public class QuizSelectCollapseActivity extends QuizSelectBaseActivity {

    /**
     * Reads every row straight from the activity's collapseQuizzes, so the activity must call
     * notifyDataSetChanged after replacing the data or changing the selection.
     */
    public final class CollapseQuizAdapter extends AnimatedExpandableListView.AnimatedAdapter {
        private QuizSelectCollapseActivity activity;

        public CollapseQuizAdapter() {
            this.activity = QuizSelectCollapseActivity.this;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getAnimatedChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            // Reuses convertView when one is given and inflates a child row only otherwise.
            View view = convertView;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.quiz_select_expandable_child, null);
            }
            
            TextView titleView = (TextView) view.findViewById(R.id.quiz_select_child_title);
            Quiz quiz = activity.collapseQuizzes.get(groupPosition).getQuizzes().get(childPosition);
            String name = quiz.getName();
            // Shows only the text after the first hyphen; for example "Math-Algebra" becomes
            // "Algebra", while a name without a hyphen is shown whole.
            int index = name.indexOf("-");
            if (index == -1) {
                index = name.indexOf("-");
            }
            if (index != -1) {
                name = name.substring(index + 1);
            }
            titleView.setText(name);
            
            // The check mark is visible only on the one row matching both selectedGroup and
            // selectedChild; with the initial -1 values no row matches.
            if (groupPosition >= 0 && childPosition >= 0 && activity.selectedGroup == groupPosition
                    && activity.selectedChild == childPosition) {
                view.findViewById(R.id.quiz_select_child_select_indicator).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.quiz_select_child_select_indicator).setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return activity.collapseQuizzes.get(groupPosition).getQuizzes().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return activity.collapseQuizzes.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return activity.collapseQuizzes.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group returns the same id and hasStableIds is false, so ids carry no position
            // information.
            return 2130903373L;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.quiz_select_expandable_group, null);
            }
            
            // The arrow follows expandedGroups rather than isExpanded, so it shows the expand and
            // collapse listeners' record of each group.
            if (activity.expandedGroups.contains(groupPosition)) {
                ImageView imageView = (ImageView) view.findViewById(R.id.quiz_select_group_indicator);
                imageView.setImageResource(R.drawable.arrow_up);
            } else {
                ImageView imageView = (ImageView) view.findViewById(R.id.quiz_select_group_indicator);
                imageView.setImageResource(R.drawable.arrow_down);
            }
            
            TextView titleView = (TextView) view.findViewById(R.id.quiz_select_group_title);
            titleView.setText(activity.collapseQuizzes.get(groupPosition).getName());
            
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return activity.collapseQuizzes.get(groupPosition).getQuizzes()
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 2130903372L;
        }
    }
    
    /**
     * Loader id passed to initLoader; LoaderManager reuses an existing loader with the same id
     * instead of starting a new one.
     */
    private static final int LOADER_ID_QUIZ_LOADER = 0x12;

    AnimatedExpandableListView listView;
    
    CollapseQuizAdapter adapter;
    /**
     * Quiz groups as returned by the API; starts empty and is replaced whole by the loader's
     * saveData.
     */
    List<ListCollapseQuizApi.CollapseQuiz> collapseQuizzes;
    /**
     * A value of -1 in selectedGroup or selectedChild means nothing is selected.
     */
    int selectedGroup;
    int selectedChild;
    
    /**
     * Positions of the groups currently shown expanded, kept up to date by the expand and collapse
     * listeners.
     */
    List<Integer> expandedGroups;
    public QuizSelectCollapseActivity() {
        this.collapseQuizzes = new ArrayList<ListCollapseQuizApi.CollapseQuiz>();
        this.selectedGroup = -1;
        this.selectedChild = -1;
        this.expandedGroups = new ArrayList<Integer>();
    }
    
    @Override
    protected void setupList() {
        final QuizSelectCollapseActivity activity = this;
        getLayoutInflater().inflate(R.layout.profile_activity_quiz_select_expandable_list, contentContainer);
        this.listView = (AnimatedExpandableListView) contentContainer.findViewById(R.id.quiz_select_list);
        // Hides the built-in indicator, since getGroupView draws its own arrow.
        listView.setGroupIndicator(null);
        this.adapter = new CollapseQuizAdapter();
        listView.setAdapter(adapter);
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Boxing to Integer makes remove delete the matching value; remove(int) would
                // delete by index instead.
                activity.expandedGroups.remove(Integer.valueOf(groupPosition));
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                activity.expandedGroups.add(groupPosition);
            }
        });
        
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                // A click on an expanded group collapses it and a click on a collapsed group
                // expands it with animation; returning true stops the list's default toggle.
                if (activity.expandedGroups.contains(groupPosition)) {
                    AnimatedExpandableListView expandableListView = listView;
                    long packedPosition = AnimatedExpandableListView.getPackedPositionForGroup(groupPosition);
                    int flatPos = expandableListView.getFlatListPosition(packedPosition);
                    // Collapse without animation when the group header is off screen or reaches the list bottom
                    if(flatPos != AdapterView.INVALID_POSITION) {
                        int first = expandableListView.getFirstVisiblePosition();
                        // Visible flat positions run from first through first plus child count
                        // minus one; with first at 5 and 8 children that is 5 through 12.
                        int lastOnScreen = first + expandableListView.getChildCount() - 1;
                        boolean onScreen = flatPos >= first && flatPos <= lastOnScreen;

                        if (onScreen) {
                            // getChildAt takes an index among the visible rows, hence the first
                            // visible position is subtracted.
                            View groupView = expandableListView.getChildAt(flatPos - expandableListView.getFirstVisiblePosition());
                            if(groupView.getBottom() >= expandableListView.getBottom()) {
                                expandableListView.collapseGroup(groupPosition);
                                return true;
                            }
                        }
                        
                        if(!onScreen) {                    
                            expandableListView.collapseGroup(groupPosition);
                            return true;
                        }
                    }

                    // Finds the item at the top of the list; if it is a child of this group the
                    // collapse animation starts from that child, otherwise from child 0.
                    long expandedPos = expandableListView.getExpandableListPosition(expandableListView.getFirstVisiblePosition());
                    int selectedChild = AnimatedExpandableListView.getPackedPositionChild(expandedPos);
                    int currentGroup = AnimatedExpandableListView.getPackedPositionGroup(expandedPos);
                    if(selectedChild == -1 || currentGroup != groupPosition) {
                        selectedChild = 0;
                    }

                    AnimatedExpandableListView.AnimatedAdapter adapter = expandableListView.adapter;
                    // Starts the animated collapse on the list's own adapter, then refreshes the
                    // adapter so the rows are redrawn.
                    AnimatedExpandableListView.AnimatedAdapter.startCollapseAnimation(adapter, groupPosition, selectedChild);
                    adapter.notifyDataSetChanged();
                    expandableListView.isGroupExpanded(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
        
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Records the tapped item and refreshes the adapter so the check mark moves;
                // returning true consumes the click.
                activity.selectedGroup = groupPosition;
                activity.selectedChild = childPosition;
                activity.adapter.notifyDataSetChanged();
                return true;
            }
        });
    }
    
    @Override
    protected void loadQuizzes(Bundle args) {
        final QuizSelectCollapseActivity activity = this;
        getSupportLoaderManager().initLoader(LOADER_ID_QUIZ_LOADER, args, new FbLoaderCallback<List<ListCollapseQuizApi.CollapseQuiz>>() {

            @Override
            protected void saveData(List<ListCollapseQuizApi.CollapseQuiz> quizzes) {
                // Replaces the list reference with the loaded data rather than copying into the
                // existing list.
                activity.collapseQuizzes = quizzes;
            }

            @Override
            protected List<ListCollapseQuizApi.CollapseQuiz> getData() {
                // An empty list is reported as null, meaning no data is held yet.
                return activity.collapseQuizzes.size() == 0 ? null : activity.collapseQuizzes;
            }

            @Override
            protected List<ListCollapseQuizApi.CollapseQuiz> innerLoadData() throws Exception {
                ListCollapseQuizApi collapseQuizApi = new ListCollapseQuizApi();
                // syncCall performs the request and returns the groups directly.
                return collapseQuizApi.syncCall(activity);
            }

            @Override
            protected FbContextDelegate getContextDelegate() {
                // Supplies the activity's dialog manager, and getDialogClass below names the
                // dialog shown while loading.
                return activity.dialogManager;
            }

            @Override
            protected Class<? extends FbDialogFragment> getDialogClass() {
                return LoadingQuizDialog.class;
            }

            @Override
            protected void onLoaded() {
                // Refreshes the list before selecting, so the new groups exist when selectQuiz
                // expands one.
                activity.adapter.notifyDataSetChanged();
                // Preselect the user's current quiz, or the first one when none is set
                int quizId = UserLogic.getInstance().getUserQuizId();
                if (quizId > 0) {
                    int firstQuizGroup = -1;
                    int firstQuizChild = -1;
                    // Scans the groups in order and stops at the first match; the inner break ends
                    // only the child loop, so the check after it ends the group loop. For example,
                    // if the id sits at index 2 of group 1, selectQuiz(1, 2) runs.
                    for (int i = 0; i < activity.collapseQuizzes.size(); i++) {
                        ListCollapseQuizApi.CollapseQuiz collapseQuiz = activity.collapseQuizzes.get(i);
                        List<Quiz> quizzes = collapseQuiz.getQuizzes();
                        for (int j = 0; j < quizzes.size(); j++) {
                            if (quizzes.get(j).getId() == quizId) {
                                firstQuizGroup = i;
                                firstQuizChild = j;
                                break;
                            }
                        }
                        if (firstQuizGroup != -1 && firstQuizChild != -1) {
                            break;
                        }
                    }
                    // When the user's quiz is in no group, nothing is selected.
                    if (firstQuizGroup != -1 && firstQuizChild != -1) {
                        activity.selectQuiz(firstQuizGroup, firstQuizChild);
                    }
                } else if (!activity.collapseQuizzes.isEmpty()) {
                    activity.selectQuiz(0, 0);
                }
            }
        });
    }
    
    @Override
    protected void selectCurrentQuiz() {
        // Always selects the first child of the first group, whatever the user's current quiz is.
        selectQuiz(0, 0);
    }
    
    /**
     * Sets the selection, redraws the rows so the check mark moves, and expands the selected group
     * with animation; group and child must be valid indices into collapseQuizzes.
     */
    private void selectQuiz(int group, int child) {
        this.selectedGroup = group;
        this.selectedChild = child;
        adapter.notifyDataSetChanged();
        this.listView.expandGroupWithAnimation(this.selectedGroup);
    }

    @Override
    protected Quiz getSelectedQuiz() {
        // Returns null until both indices are set.
        if (selectedChild != -1 && selectedGroup != -1) {
            return collapseQuizzes.get(selectedGroup).getQuizzes().get(selectedChild);
        }
        return null;
    }

}
