/*
 * Dialog that lists relation groups, each with a check mark, and passes back the ones left
 * checked. Tapping a row flips that RelationGroup's inGroup flag directly, so the list passed in
 * is itself the selection state. Confirm collects the IDs of groups whose flag is set and hands
 * them to onSelected. Cancel dismisses without a callback, but any flags already toggled stay
 * changed on the shared objects.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.im.R;
import com.vallenix.android.im.relation.group.RelationGroup;
import com.vallenix.android.ui.recyclerview.HeightLimitRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectDialog extends BaseDialog {
    /**
     * This is the same list instance the adapter binds; toggles write through to these objects.
     */
    private final List<RelationGroup> groups;

    private final ValueConsumer<List<Long>> onSelected;

    public GroupSelectDialog(Context context, DialogManager dialogManager, DialogListener dialogListener, List<RelationGroup> groups, ValueConsumer<List<Long>> onSelected) {
        super(context, dialogManager, dialogListener);
        this.groups = groups;
        this.onSelected = onSelected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_edit_friend_group_dialog);

        HeightLimitRecyclerView recyclerView = findViewById(R.id.group_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new GroupSelectAdapter(groups));
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.confirm).setOnClickListener(this::onConfirmClick);
    }

    private void onCancelClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onConfirmClick(View view) {
        // IDs keep the order of groups. Groups already in inGroup state when the dialog opened and
        // left checked are included.
        List<Long> relationGroups = new ArrayList<>();
        for (RelationGroup group : groups) {
            if (group.isInGroup()) {
                relationGroups.add(group.getId());
            }
        }
        // With nothing selected, onSelected gets an empty list.
        onSelected.accept(relationGroups);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Each holder inflates its own row. bind sets the click listener again each time, so a
     * recycled view always toggles the group it currently shows.
     */
    static class GroupSelectViewHolder extends RecyclerView.ViewHolder {
        public GroupSelectViewHolder(ViewGroup container) {
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.im_edit_user_group_dialog_item, container, false));
        }

        void bind(RelationGroup group) {
            ((TextView) itemView.findViewById(R.id.group_name)).setText(group.getGroup());
            ImageView checkView = itemView.findViewById(R.id.check);
            // The check view's selected state mirrors inGroup at bind time.
            checkView.setSelected(group.isInGroup());
            itemView.setOnClickListener(v -> {
                // The model flips first and the view is then refreshed from it, so view and flag
                // stay in step.
                group.setInGroup(!group.isInGroup());
                checkView.setSelected(group.isInGroup());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Keeps the caller's list by reference; the item count follows its current size.
     */
    static class GroupSelectAdapter extends RecyclerView.Adapter<GroupSelectViewHolder> {
        private final List<RelationGroup> groups;

        public GroupSelectAdapter(List<RelationGroup> groups) {
            this.groups = groups;
        }

        @Override
        public GroupSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupSelectViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(GroupSelectViewHolder holder, int position) {
            holder.bind(groups.get(position));
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }
}
