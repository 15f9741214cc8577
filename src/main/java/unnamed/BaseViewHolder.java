package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.one_to_one.lecture.detail.PlanItemDetail;

/** A row of the one-to-one lecture detail list (LessonModuleFinder). */
class BaseViewHolder extends RecyclerView.ViewHolder {

    BaseViewHolder(View itemView) {
        super(itemView);
    }

    BaseViewHolder(ViewGroup parent, int layoutResId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** The chosen plan item's detail reaches the row at the given adapter position; rows showing none of it keep their views. */
    void bind(PlanItemDetail detail, int position) {
    }
}
