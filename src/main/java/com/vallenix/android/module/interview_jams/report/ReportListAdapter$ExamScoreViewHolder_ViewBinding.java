/*
 * Looks up the title, score, average-score and rank text views of an ExamScoreViewHolder by id and
 * assigns them, then clears them on unbind. The rank view found here is the one the holder gives a
 * click listener for the ranking page, so its id must exist in the score item layout.
 */
package com.vallenix.android.module.interview_jams.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class ReportListAdapter$ExamScoreViewHolder_ViewBinding implements Unbinder {
  private ReportListAdapter.ExamScoreViewHolder target;

  public ReportListAdapter$ExamScoreViewHolder_ViewBinding(
      ReportListAdapter.ExamScoreViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.block_title, "field 'title'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.averageScore = Utils.findRequiredViewAsType(source, R.id.average_score, "field 'averageScore'", TextView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportListAdapter.ExamScoreViewHolder target = this.target;
    // Throws on a repeated unbind instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.score = null;
    target.averageScore = null;
    target.rank = null;
  }
}
