/*
 * Splits a list of speakers into pages of up to four and binds each page, together with the shared
 * engine, to a KaoChangStudentVideosViewHolder. setSpeakers refreshes the whole adapter but
 * setEngine does not, so an engine set after the speakers reaches holders only when they are next
 * bound.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_jams.leader_less.kao_chang.KaoChangStudentVideosViewHolder;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.BaseEngine;

import java.util.ArrayList;
import java.util.List;

public class StudentVideosAdapter extends RecyclerView.Adapter {
    private BaseEngine engine;
    private List<Speaker> speakers;
    private int speakersPerPage = 4;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((KaoChangStudentVideosViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setEngine(BaseEngine engine) {
        this.engine = engine;
    }

    public void setSpeakers(List<Speaker> speakers) {
        this.speakers = speakers;
        notifyDataSetChanged();
    }

    public KaoChangStudentVideosViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new KaoChangStudentVideosViewHolder(parent);
    }

    public void bindHolder(KaoChangStudentVideosViewHolder holder, int position) {
        List<Speaker> list = new ArrayList<>();
        // Page p covers indexes p*4 through p*4+3, clipped at the end of the list, so with 9
        // speakers page 2 gets only index 8.
        int start = position * speakersPerPage;
        // speakers is non-null here, because getItemCount returns 0 for a null or empty list.
        int end = Math.min(speakers.size(), start + speakersPerPage);
        for (int i = start; i < end; i++) {
            list.add(speakers.get(i));
        }
        holder.bind(engine, list);
    }

    /**
     * With 8 speakers the count is 8/4 + 0 = 2 pages; with 9 it is 9/4 + 1 = 3.
     */
    @Override
    public int getItemCount() {
        // one page per speakersPerPage speakers, the last page may be partial
        return ListUtils.isEmpty(speakers) ? 0 :
                speakers.size() / speakersPerPage + (speakers.size() % speakersPerPage > 0 ? 1 : 0);
    }
}
