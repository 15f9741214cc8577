/*
 * Binds a TextView as the handout button for a task or episode. The view is hidden when there is
 * no material; otherwise its icon and label show view or download, depending on whether
 * EpisodeMaterialDownloadTask finds the file. Clicking it opens the file or starts the download.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Task;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TaskMaterialBinder {
	public static void bindTask(Task task, TextView materialTextView) {
		if (materialTextView == null) {
			return;
		}
		if (task.isEpisodeTask()) {
			Task.EpisodeTask episodeTask = (Task.EpisodeTask) task.getTaskInfo();
			// An episode task without info leaves the view as it was, neither hidden nor rebound.
			if (episodeTask == null) {
				return;
			}
			bindEpisode(episodeTask.getEpisode(), materialTextView);
		} else {
			materialTextView.setVisibility(View.GONE);
		}
	}

	public static void bindEpisode(final PrefixEpisode episode, TextView materialTextView) {
		if (materialTextView == null) {
			return;
		}
		if (TextUtils.isEmpty(episode.getMaterialId())) {
			materialTextView.setVisibility(View.GONE);
			return;
		}
		materialTextView.setVisibility(View.VISIBLE);
		final EpisodeMaterialDownloadTask downloadTask = new EpisodeMaterialDownloadTask(episode.getKePrefix(), episode);
		if (downloadTask.isDownloaded()) {
			materialTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jpb_view_material_icon, 0, 0, 0);
			materialTextView.setText("查看讲义");
		} else {
			materialTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jpb_download_material_icon, 0, 0, 0);
			materialTextView.setText("下载讲义");
		}
		materialTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMaterialClick(downloadTask, v);
			}
		});
	}

	private static void onMaterialClick(EpisodeMaterialDownloadTask downloadTask, View view) {
		// Rechecked at click time, so a download that finished after binding opens the file
		// instead of restarting.
		if (downloadTask.isDownloaded()) {
			downloadTask.open(view.getContext());
		} else {
			downloadTask.start();
		}
		// The click is reported to SensorsData after either action.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
}
