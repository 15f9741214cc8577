/*
 * Hosts the full list of comments for one lecture. The kePrefix and lectureId path variables build
 * a LectureCommentDataSource, and the adapter gets a callback into that source. A
 * LoadListController then attaches the source and the adapter to the views of the ke_list layout.
 */
package com.vallenix.android.ke.detail.comments;

import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.detail.contents.LectureComment;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.LectureCommentAdapter;
import unnamed.LectureCommentDataSource;
import unnamed.LectureCommentViewHolder;
import unnamed.LoadListController;

public class LectureCommentsActivity extends BaseActivity {

   @BindView(R.id.title_bar)
   TitleBar titleBar;
   @PathVariable
   private String kePrefix;
   @PathVariable
   private int lectureId;

   private LoadListController<LectureComment, Integer, LectureCommentViewHolder> listController
           = new LoadListController<>();

   @Override
   public int getLayoutResId() {
      return R.layout.ke_list;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      titleBar.setTitle("课程评价");

      LectureCommentDataSource dataSource = new LectureCommentDataSource(kePrefix, lectureId);
      // The adapter receives the source's setAutoRefresh as a callback, so the adapter can switch
      // auto-refresh on the same source the controller loads from.
      LectureCommentAdapter adapter = new LectureCommentAdapter(dataSource::setAutoRefresh);

      // The controller takes its views from the activity's content root before bindData connects
      // this activity, the source and the adapter to them.
      listController.initViews(findViewById(android.R.id.content));
      listController.bindData(this, dataSource, adapter);
   }

}
