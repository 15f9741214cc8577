/*
 * Shows the member article list behind a membership check, with pull-to-refresh for newer
 * articles, a month timeline filter, play-all and a floating audio view. onCreate builds the
 * views, then the list; building the list starts fetchMemberStates. Its result sets isMember and
 * either fetches member info first (menu settings, article count, last read article) or goes
 * straight to showArticleList. showArticleList starts the first load through the ArticleListLoader
 * view model only while the adapter is empty, using the year and month set by the timeline. The
 * activity listens to the global AudioPlayer to highlight the playing row, and a
 * "sync.member.status" broadcast reruns the membership check.
 */
package com.vallenix.android.module.vip.article;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.moment.auido.FloatingAudioView;
import com.vallenix.android.business.moment.auido.FloatingAudioViewManager;
import com.vallenix.android.business.moment.auido.bean.ArticleSummary;
import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.VipApis;
import com.vallenix.android.module.vip.article.data.ArticleListBean;
import com.vallenix.android.module.vip.article.data.ArticleTimeLine;
import com.vallenix.android.module.vip.article.data.MemberInfoBean;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.StringUtils;
import unnamed.ArticleListLoader;
import unnamed.ArticleListMenuPopup;
import unnamed.AudioPlayController;
import unnamed.AudioPlayer;
import unnamed.ArticlePlayItem;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.PagingResult;
import unnamed.LoadListController;
import unnamed.ResultCallback;
import unnamed.RefreshHandler;
import unnamed.ValueConsumer;
import unnamed.StatLogger;
import unnamed.MemberRepository;
import unnamed.VipTracker;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class ArticleListActivity extends BaseActivity implements AudioPlayer.PlayerListener {
   /**
    * Filled from the route request. It drives the loader filter, the member info query and the
    * timeline, and its first element becomes memberType.
    */
   @RequestParam
   private int[] memberTypes;
   @BindView(R.id.titleBar)
   TitleBar titleBar;
   @BindView(R.id.pull_refresh_container)
   PtrFrameLayout pullRefreshContainer;
   @BindView(R.id.floating_audio_view)
   FloatingAudioView floatingAudioView;
   @BindView(R.id.container)
   FrameLayout container;
   @BindView(R.id.article_time_line_container)
   FrameLayout articleTimeLineContainer;
   @BindView(R.id.play_all_container)
   View playAllContainer;
   @BindView(R.id.total_article_count)
   TextView totalArticleCount;
   @BindView(R.id.to_know_vip)
   View toKnowVip;
   @BindView(R.id.play_all)
   TextView playAll;
   @BindView(R.id.play_list_icon)
   View playListIcon;
   @BindView(R.id.list_view)
   RecyclerView recyclerView;
   private FloatingAudioViewManager audioManager;
   /**
    * Set in showArticleList to the first element of memberTypes, or 0 when there is none. It stays
    * 0 until then.
    */
   private int memberType;
   /**
    * Set from member info. getCurrentAudio falls back to it when the player has nothing current.
    */
   private ArticleSummary lastReadArticle;
   /**
    * Together with month, this stays 0 until a timeline entry is picked, and is passed to
    * viewModel.setIds when the list loads.
    */
   int year;
   int month;
   boolean isMember;
   private ArticleListMenuPopup moreMenu;
   ArticleTimeLineView timeLineView;
   private ArticleListAdapter adapter;
   private ArticleListLoader viewModel;
   /**
    * Blocks overlapping pull-to-refresh loads. Every path out of loadNewerArticles clears it.
    */
   boolean isLoadingNewer;

   public ArticleListActivity() {
      this.isLoadingNewer = false;
   }

   @Override
   public int getLayoutResId() {
      return R.layout.vip_article_list_activity;
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // initViews must run first because it creates moreMenu, and the member info callback started
      // from initList writes into moreMenu.
      this.initViews();
      this.initList();
      this.registerPlayerListener();
   }

   private void registerPlayerListener() {
      AudioPlayer.getInstance().addListener(this);
   }

   private void initList() {
      this.viewModel = ViewModelProviders.of(this).get(ArticleListLoader.class);
      this.viewModel.setFilterTypes(this.memberTypes);
      // The adapter reports auto-refresh changes back to the view model through this method
      // reference.
      this.adapter = new ArticleListAdapter(this, this.viewModel::setAutoRefresh);
      LoadListController loadController = new LoadListController<>();
      loadController.initViews(this.container);
      loadController.bindData(this, this.viewModel, this.adapter, false);
      this.pullRefreshContainer.setPtrHandler(new RefreshHandler() {
         @Override
         public void onRefresh(PtrFrameLayout ptrFrameLayout) {
            ArticleListActivity.this.loadNewerArticles();
         }
      });
      this.loadMemberStatus();
   }

   private void loadMemberStatus() {
      this.fetchMemberStates((userMemberStates) -> {
         this.onMemberStatusLoaded(userMemberStates);
      });
   }

   /**
    * A null collection, which means the request failed, leaves isMember false, so the user is
    * treated as a non-member.
    */
   private void onMemberStatusLoaded(Collection<UserMemberState> userMemberStates) {
      this.isMember = false;
      if (CollectionUtils2.isNotEmpty(userMemberStates)) {
         Iterator<UserMemberState> iterator = userMemberStates.iterator();

         while(iterator.hasNext()) {
            UserMemberState userMemberState = (UserMemberState)iterator.next();
            // Member types 6, 7 and 8 never count, even when active. The first qualifying state
            // ends the scan.
            if (userMemberState != null && userMemberState.isMember() && userMemberState.getMemberType() != 7 && userMemberState.getMemberType() != 8 && userMemberState.getMemberType() != 6) {
               this.isMember = true;
               break;
            }
         }
      }

      StatLogger.logEvent(40011700L, new Object[]{"member", this.isMember});
      // Members wait for member info before the list appears. Non-members never request it, so for
      // them the menu button and the article count stay unset.
      if (this.isMember) {
         this.loadMemberInfo(this.isMember);
      } else {
         this.showArticleList(this.isMember);
      }

      this.reportMemberListPage(userMemberStates);
   }

   /**
    * Picks the state to report as follows: nulls are skipped, the first non-null state is taken,
    * and after that only member states replace it. So the result is the last member state, or else
    * the first non-null state. For example, non-member A, member B, member C gives C, while
    * non-member A, non-member B gives A.
    */
   private void reportMemberListPage(Collection<UserMemberState> userMemberStates) {
      UserMemberState memberState = null;
      // a failed member request delivers null
      Iterator<UserMemberState> iterator = userMemberStates != null ? userMemberStates.iterator() : Collections.emptyIterator();

      while(true) {
         UserMemberState userMemberState;
         do {
            if (!iterator.hasNext()) {
               // The page event is tracked even when no state was found and memberState is null.
               VipTracker.createEvent("每日晨读", memberState).track("fb_vip_morningread_listpage");
               return;
            }

            userMemberState = (UserMemberState)iterator.next();
         } while(userMemberState == null || (!userMemberState.isMember() && memberState != null));

         memberState = userMemberState;
      }
   }

   private void initViews() {
      this.initPushDialog();
      // The menu button stays hidden until member info arrives, and
      // play-all stays hidden until showArticleList.
      this.titleBar.getRightImgageView().setVisibility(View.GONE);
      this.playAllContainer.setVisibility(View.INVISIBLE);
      this.titleBar.setClickListener(new TitleBar.EmptyClickListener() {
         @Override
         public void onRightClick() {
            // moreMenu exists from initPushDialog until onDestroy nulls it.
            ArticleListActivity.this.moreMenu.showAsDropDown(ArticleListActivity.this.titleBar);
         }
      });
      this.toKnowVip.setOnClickListener((view) -> this.onKnowVipClick(view));
      this.playAll.setOnClickListener((view) -> this.onPlayAllClick(view));
      this.playListIcon.setOnClickListener((view) -> this.onPlayListClick(view));
      this.articleTimeLineContainer.setOnClickListener((view) -> this.onTimeLineCloseClick(view));
      this.initAudioManager();
   }

   private void onKnowVipClick(View view) {
      ArticleHelper.showMemberBuyDialog(view.getContext(), this.memberType, "dailyreading_index_" + this.memberType);
      StatLogger.logEvent(40011703L, new Object[0]);
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }

   private void onPlayAllClick(View view) {
      // Non-members get the know-member dialog with article id 0, so the buy source name ends in
      // "_0".
      if (!this.isMember) {
         ArticleHelper.showKnowMemberDialog(this, this.memberType, 0L);
      } else {
         ArticlePlayItem currentAudio = this.getCurrentAudio();
         // If nothing is playing and there is no last read article, play-all starts from the first
         // item in the adapter.
         if (currentAudio == null && this.adapter.getItemCount() > 0) {
            ArticleListBean articleListBean = this.adapter.getItems().get(0);
            ArticleSummary articleSummary = articleListBean.getArticleSummary();
            currentAudio = new ArticlePlayItem(articleSummary.getAudio(), articleSummary.getScore(), articleSummary.getId(), articleSummary.getSourceInfo().getId());
         }

         if (currentAudio != null) {
            this.playAll.setText(R.string.vip_article_play_resume);
            // Playback resumes from the audio's saved breakpoint, and the label switches to the
            // resume text.
            AudioPlayController.getInstance().playFrom(this, currentAudio, currentAudio.audio.getBreakpoint());
         }
      }

      StatLogger.logEvent(40012000L, new Object[0]);
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }

   private void onPlayListClick(View view) {
      this.toggleTimeLine();
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }

   private void onTimeLineCloseClick(View view) {
      this.articleTimeLineContainer.setVisibility(View.GONE);
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }

   /**
    * The first item's score is the anchor for the request. New items are inserted before the
    * existing ones, so index 0 stays the anchor for the next pull. An empty result only shows a
    * toast. Every path ends the refresh animation.
    */
   private void loadNewerArticles() {
      if (!this.isLoadingNewer) {
         this.isLoadingNewer = true;
         PagingResult<ArticleListBean> results = (PagingResult)this.viewModel.getResults().getValue();
         if (results != null && results.items != null) {
            List<ArticleListBean> items = results.items;
            if (items.size() > 0) {
               long newestScore = items.get(0).getArticleSummary().getScore();
               this.viewModel.loadNextArticles(newestScore, new ResultCallback<ArticleListBean>() {
                  @Override
                  public void onSuccess(List<ArticleListBean> list) {
                     if (list.size() == 0) {
                        ToastUtils.showShort(R.string.vip_has_no_more_data);
                     } else {
                        PagingResult<ArticleListBean> destData = (PagingResult)viewModel.getResults().getValue();
                        // This changes the item list held by the view model's current result in
                        // place, then passes that same result object to the adapter.
                        destData.items.addAll(0, list);
                        adapter.setResult(destData);
                     }

                     isLoadingNewer = false;
                     pullRefreshContainer.refreshComplete();
                  }

                  @Override
                  public void onError(Throwable e) {
                     isLoadingNewer = false;
                     pullRefreshContainer.refreshComplete();
                  }
               }, this);
               return;
            }
         }
         // nothing to load newer articles from
         this.isLoadingNewer = false;
         this.pullRefreshContainer.refreshComplete();
      }
   }

   /**
    * The timeline view is created on the first toggle. Its data is requested only until it reports
    * itself loaded.
    */
   private void toggleTimeLine() {
      if (this.timeLineView == null) {
         this.timeLineView = new ArticleTimeLineView(this, this.articleTimeLineContainer, (timeLine) -> {
            this.onTimeLineSelected(timeLine);
         });
      }

      if (this.articleTimeLineContainer.getVisibility() != View.VISIBLE) {
         this.articleTimeLineContainer.setVisibility(View.VISIBLE);
         if (!this.timeLineView.isLoaded()) {
            this.timeLineView.loadTimeLine(this.memberTypes);
         }
      } else {
         this.articleTimeLineContainer.setVisibility(View.GONE);
      }

   }

   /**
    * resetArticleList empties the adapter, so the following showArticleList sees zero items and
    * reloads with the new year and month.
    */
   private void onTimeLineSelected(ArticleTimeLine timeLine) {
      this.year = timeLine.year;
      this.month = timeLine.month;
      this.resetArticleList();
      this.showArticleList(this.isMember);
      this.articleTimeLineContainer.setVisibility(View.GONE);
      StatLogger.logEvent(40012001L, new Object[0]);
   }

   /**
    * Called after member info, on the non-member path and after a timeline pick. The item-count
    * check keeps repeat calls, such as after a member status broadcast, from reloading a list that
    * already has items.
    */
   private void showArticleList(boolean isMember) {
      this.playAllContainer.setVisibility(View.VISIBLE);
      this.memberType = 0;
      if (this.memberTypes != null && this.memberTypes.length > 0) {
         this.memberType = this.memberTypes[0];
      }

      this.adapter.setMember(isMember);
      this.adapter.setMemberType(this.memberType);
      ArticlePlayItem wrapper = this.getCurrentAudio();
      if (wrapper != null) {
         this.adapter.setPlayingUrl(wrapper.audio.getSourceURL());
      } else {
         // An empty URL means no row is highlighted as playing.
         this.adapter.setPlayingUrl("");
      }

      if (this.adapter.getItemCount() < 1) {
         this.viewModel.setIds(this.year, this.month);
         this.viewModel.refresh();
      }

   }

   private void resetArticleList() {
      this.viewModel.retry();
      // The adapter gets a result made of three empty lists, which brings its item count to 0.
      this.adapter.setResult(new PagingResult(new ArrayList(), new ArrayList(), new ArrayList()));
   }

   /**
    * Prefers the player's current item and otherwise builds one from lastReadArticle. Returns null
    * when neither exists.
    */
   private ArticlePlayItem getCurrentAudio() {
      ArticlePlayItem wrapper = AudioPlayer.getInstance().getCurrentWrapper();
      if (wrapper == null && this.lastReadArticle != null) {
         wrapper = new ArticlePlayItem(this.lastReadArticle.getAudio(), this.lastReadArticle.getScore(), this.lastReadArticle.getId(), this.lastReadArticle.getSourceInfo().getId());
      }

      return wrapper;
   }

   @Override
   public void initStatusBar() {
      WindowUtils.applyImmersive(this.getWindow());
      // A transparent status bar over the immersive window.
      WindowUtils.setStatusBarColor(this.getWindow(), Color.TRANSPARENT);
      WindowUtils.setLightStatusBar(this.getWindow());
   }

   private void initAudioManager() {
      this.audioManager = new FloatingAudioViewManager();
      this.audioManager.attach(this, this.getLifecycle(), this.floatingAudioView);
   }

   public void loadMemberInfo(final boolean isMember) {
      // The member types are sent as one bracketed, comma-joined string.
      VipApis.create().memberInfo(String.format("[%s]", StringUtils.join(this.memberTypes, ','))).subscribe(new ApiObserver<BaseRsp<MemberInfoBean>>(this) {
         @Override
         public void onData(BaseRsp<MemberInfoBean> rsp) {
            // Any successful response reveals the menu button, even when its data is null.
            ArticleListActivity.this.titleBar.getRightImgageView().setVisibility(View.VISIBLE);
            MemberInfoBean memberInfoBean = rsp.getData();
            if (memberInfoBean != null) {
               ArticleListActivity.this.moreMenu.setPushEnabled(memberInfoBean.isPushNotice());
               ArticleListActivity.this.moreMenu.setArticleUrl(memberInfoBean.getExplainUrl());
               ArticleListActivity.this.totalArticleCount.setText(String.format(ArticleListActivity.this.getString(R.string.has_update_article_count), memberInfoBean.getTotalCount()));
               if (!isMember) {
                  ArticleListActivity.this.playAll.setText(R.string.vip_article_play_all);
               } else {
                  // For members, the label reads as resume only when the server returned a last
                  // read article.
                  ArticleListActivity.this.playAll.setText(memberInfoBean.getLastReadArticle() == null ? R.string.vip_article_play_all : R.string.vip_article_play_resume);
               }

               ArticleListActivity.this.lastReadArticle = memberInfoBean.getLastReadArticle();
            }

            ArticleListActivity.this.showArticleList(isMember);
         }

         @Override
         public void onError(Throwable e) {
            if (e instanceof ApiFailException) {
               ToastUtils.showShort(((ApiFailException)e).getMsg());
            } else {
               ToastUtils.showShort("加载失败");
            }

            // On error the user gets a toast and the list still appears, but the menu button stays
            // hidden.
            ArticleListActivity.this.showArticleList(isMember);
         }
      });
   }

   public void setArticlePush(final boolean newPush) {
      this.getDialogManager().showLoading(this, this.getString(R.string.loading));
      // The setting is sent as 1 to turn on or 0 to turn off. The menu state changes only when the
      // response data is TRUE; false or null data leaves it as it was.
      VipApis.create().articleSetting(newPush ? 1 : 0).subscribe(new ApiObserver<BaseRsp<Boolean>>(this) {
         @Override
         public void onData(BaseRsp<Boolean> rsp) {
            ArticleListActivity.this.getDialogManager().dismissLoading();
            boolean isSuccess = Boolean.TRUE.equals(rsp.getData());
            if (isSuccess && newPush) {
               ArticleListActivity.this.moreMenu.setPushEnabled(true);
            } else if (isSuccess) {
               ArticleListActivity.this.moreMenu.setPushEnabled(false);
            }

         }

         @Override
         public void onError(Throwable e) {
            super.onError(e);
            ArticleListActivity.this.getDialogManager().dismissLoading();
         }
      });
   }

   /**
    * Shows a loading dialog while the request runs. On error the callback receives null, which
    * onMemberStatusLoaded and reportMemberListPage both handle.
    */
   private void fetchMemberStates(final ValueConsumer<Collection<UserMemberState>> callback) {
      this.getDialogManager().showLoading(this, "");
      MemberRepository.getInstance().getAllMemberStates().subscribe(new ApiObserverNew<Collection<UserMemberState>>(this) {
         @Override
         public void onData(Collection<UserMemberState> userMemberStates) {
            ArticleListActivity.this.getDialogManager().dismissLoading();
            callback.accept(userMemberStates);
         }

         @Override
         public void handleError(Throwable throwable) {
            super.handleError(throwable);
            ArticleListActivity.this.getDialogManager().dismissLoading();
            callback.accept(null);
         }
      });
   }

   @Override
   public void onBroadcast(Intent intent) {
      // Only "sync.member.status" is registered in createBroadcastRegistry, and it reruns the
      // whole membership check.
      if (intent.getAction().equals("sync.member.status")) {
         this.loadMemberStatus();
      }

   }

   @Override
   public BroadcastRegistry createBroadcastRegistry() {
      return super.createBroadcastRegistry().addReceiver("sync.member.status", this);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Code 10 matches openArticle's request; a missing articleId reads as
      // 0.
      if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
         this.adapter.markRead(data.getLongExtra("articleId", 0L));
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      if (this.moreMenu != null) {
         this.moreMenu.dismiss();
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (this.moreMenu != null) {
         this.moreMenu.dismiss();
         // The menu is nulled after release, so the checks in onPause and onDestroy skip it
         // afterwards.
         this.moreMenu.releaseReferences();
         this.moreMenu = null;
      }

      // Removes the player listener that onCreate added, so the player stops calling this
      // activity.
      AudioPlayer.getInstance().removeListener(this);
   }

   private void initPushDialog() {
      final AlertDialog closeDialog = this.createCloseDialog();
      // Selecting push asks for confirmation through the close dialog, whose close button turns
      // push off. Deselecting turns push on at once, with no confirmation.
      this.moreMenu = new ArticleListMenuPopup(this, new ArticleListMenuPopup.MenuActionListener() {
         @Override
         public void onPushSelected() {
            closeDialog.show();
         }

         @Override
         public void onPushDeselected() {
            ArticleListActivity.this.setArticlePush(true);
         }

         @Override
         public void onReadSelected() {
            ArticleListActivity.this.getDialogManager().showLoading(ArticleListActivity.this, ArticleListActivity.this.getString(R.string.loading));
            // The adapter marks every row read only when the result is TRUE. The loading dialog is
            // dismissed whatever the result.
            ArticleListActivity.this.viewModel.markAllArticlesRead().observe(ArticleListActivity.this, (success) -> {
               this.onMarkAllRead(success);
            });
         }

         private void onMarkAllRead(Boolean success) {
            if (success != null && success) {
               ArticleListActivity.this.adapter.markAllRead();
            }

            ArticleListActivity.this.getDialogManager().dismissLoading();
         }
      });
   }

   private AlertDialog createCloseDialog() {
      // The close action sits on the negative button and is the only button with an action. The
      // positive button carries the cancel text and just dismisses.
      return (new AlertDialog.Builder(this.getSelf())).title(this.getString(R.string.vip_article_list_close_push_dialog_title)).message(this.getString(R.string.vip_article_list_close_push_dialog_message)).negativeText(this.getString(R.string.vip_article_list_close_push_dialog_function_close_button)).positiveText(this.getString(R.string.vip_article_list_close_push_dialog_function_cancel_button)).cancelable(true).dialogManager(this.dialogManager).listener(new AlertDialog.ButtonListener() {
         @Override
         public void onNegative() {
            ArticleListActivity.this.setArticlePush(false);
         }
      }).build();
   }

   @Override
   public void onStart3(Audio audio) {
      // Posted to the UI thread because it touches the floating view and the adapter.
      this.runOnUiThread(() -> {
         this.restoreAudioPlayback(audio);
      });
   }

   private void restoreAudioPlayback(Audio audio) {
      this.audioManager.restore();
      this.adapter.setPlayingUrl(audio.getSourceURL());
   }

   private void refreshArticleList() {
      this.adapter.notifyDataSetChanged();
   }

   @Override
   public void onPause3(Audio audio) {
      this.runOnUiThread(() -> {
         // Redraws every row with the current playing URL unchanged.
         this.refreshArticleList();
      });
   }

   @Override
   public void onProgress(int position, int duration) {
   }

   @Override
   public void onComplete(ArticlePlayItem wrapper) {
   }
}
