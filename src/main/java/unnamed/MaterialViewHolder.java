/*
 * Fills a material row with title, type, formatted size and an action label: 查看 if the file is
 * already downloaded, 下载 if not. A click opens the material through the navigator. Its completion
 * callback rebinds the row, so the label follows the new download state.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Task;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MaterialViewHolder extends RecyclerView.ViewHolder {
    /**
     * Last callback passed to bind, kept so that rebind can pass it on again.
     */
    private ValueConsumer<Task> onTaskClicked;
    public MaterialViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_detail_list_material_item, parent, false));
    }

    public void bind(final Task task) {
        bind(task, (ValueConsumer<Task>) null);
    }

    public void bind(final Task task, final ValueConsumer<Task> onTaskClicked) {
        // The task info must be a Material.
        final Task.Material realMaterial = (Task.Material) task.getTaskInfo();
        this.onTaskClicked = onTaskClicked;
        new ViewBinder(itemView)
                .setText(R.id.material_title, task.getTitle())
                .setText(R.id.material_type, task.getSubTitle())
                .setText(R.id.material_size, StorageUtils2.formatSize(realMaterial.getLength()))
                .setText(R.id.action_text, MaterialManager.isDownloaded(realMaterial) ? "查看" : "下载");
        // The callback fires after the navigator is asked to open the material, and the click is
        // recorded last.
        itemView.setOnClickListener(view -> {
            ExerciseNavigator.openMaterialTask(view.getContext(), task, success -> rebind(task, success));
            if (onTaskClicked != null) {
                onTaskClicked.accept(task);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Rebinds whatever the outcome. The new click listener keeps the last bound onTaskClicked.
     */
    private void rebind(Task task, Boolean success) {
        bind(task, onTaskClicked);
    }
}
