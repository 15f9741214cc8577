/*
 * Static helpers decide whether the user may open or play a member article, or must first be
 * steered toward buying membership. The open and play entry points allow access when the user is a
 * member or the entry has an audition flag. Otherwise they fall back to showKnowMemberDialog,
 * whose positive button leads through showMemberBuyDialog to the member pay page, or, in
 * openArticleWithRights, to a member rights popup. isIssuedSevenDaysAgo compares calendar days at
 * local midnight. AudioHolderForMemberCenter fills one audio row of a RecyclerView.
 */
package com.vallenix.android.module.vip.article;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.moment.auido.bean.ArticleSummary;
import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.article.data.ArticleListBean;
import com.vallenix.android.module.vip.rights.adapter.Rights;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import unnamed.AudioPlayController;
import unnamed.ArticlePlayItem;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.EBookRouter;
import unnamed.MemberRightsCards;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.MemberRepository;

public class ArticleHelper {

    /**
     * Either flag starts playback through the shared AudioPlayController. Without either,
     * articleId is used only to build the buy-dialog source name.
     */
    public static void openAudioOrDialog(FbActivity activity, ArticlePlayItem wrapper, boolean isMember, boolean hasAudition, int memberType, long articleId) {
        if (isMember || hasAudition) {
            AudioPlayController.getInstance().play(activity, wrapper);
            StatLogger.logEvent(40012002L, new Object[0]);
            return;
        }
        showKnowMemberDialog(activity, memberType, articleId);
    }

    public static void openArticle(FbActivity activity, ArticleListBean articleListBean) {
        StatLogger.logEvent(40011701L, new Object[]{"member", articleListBean.isLocalMember()});
        // Access needs the audition flag or membership. Lacking both, the dialog gets the entry's
        // member type and article id, and no navigation happens.
        if (!articleListBean.getLocalHasAudition() && !articleListBean.isLocalMember()) {
            showKnowMemberDialog(activity, articleListBean.getLocalMemberType(), articleListBean.getArticleSummary().getId());
            return;
        }
        // The path embeds the article id, so id 123 gives "/moment/article/detail/123". Request
        // code 10 is what ArticleListActivity.onActivityResult checks to mark the article read.
        RouteRequest request = new RouteRequest.RouteRequestBuilder().setUrl(String.format(Locale.getDefault(), "/moment/article/detail/%s", articleListBean.getArticleSummary().getId())).putParam("source", "member_article_native_list").putParam("memberType", Integer.valueOf(articleListBean.getLocalMemberType())).setRequestCode(10).build();
        Router.getInstance().open(activity, request);
    }

    public static void showKnowMemberDialog(final FbActivity fbActivity, final int memberType, final long articleId) {
        // There is no title and no negative button, and only the positive button has an action.
        // For member type 2 and article 123 it opens the buy flow with the source name
        // "dailyreading_popup_2_123". The dialog is shown through the activity's dialog manager.
        new AlertDialog.Builder(fbActivity).title(null).message(fbActivity.getString(R.string.vip_article_list_know_member_dialog_message)).negativeText(null).positiveText(fbActivity.getString(R.string.vip_article_list_know_member_dialog_function_submit_button)).cancelable(true).dialogManager(fbActivity.getDialogManager()).listener(new AlertDialog.ButtonListener() {
            @Override
            public void onPositive() {
                ArticleHelper.showMemberBuyDialog(fbActivity, memberType, "dailyreading_popup_" + memberType + "_" + articleId);
                StatLogger.logEvent(40011705L, new Object[0]);
            }
        }).build().show();
        // This is logged when the dialog is shown, before and regardless of any button press.
        StatLogger.logEvent(40011704L, new Object[0]);
    }

    public static void openArticleWithRights(Context context, ArticleListBean articleListBean, Rights rights) {
        if (articleListBean.getLocalHasAudition() || articleListBean.isLocalMember()) {
            // Same route as openArticle, but with no request code set.
            RouteRequest request = new RouteRequest.RouteRequestBuilder().setUrl(String.format(Locale.getDefault(), "/moment/article/detail/%s", articleListBean.getArticleSummary().getId())).putParam("source", "member_article_native_list").putParam("memberType", Integer.valueOf(articleListBean.getLocalMemberType())).build();
            Router.getInstance().open(context, request);
            StatLogger.logEvent(40011507L, new Object[]{"memberType", rights.getMemberTypeName()});
            // Audition-only access also looks up the member type's display name asynchronously and
            // logs it. Navigation has already happened and does not wait for the lookup.
            if (articleListBean.getLocalHasAudition()) {
                MemberRepository.getInstance().getMemberName(articleListBean.getLocalMemberType()).subscribe(new ApiObserverNew<String>() {
                    @Override
                    public void onData(String str) {
                        StatLogger.logEvent(10012912L, new Object[]{"member_type", str});
                    }
                });
            }
            return;
        }
        // Neither flag holds, so a member popup is shown with the given rights and this member
        // type instead of opening the article.
        MemberRightsCards.showMemberPopup(context, context.getString(R.string.vip_buy_for_article), articleListBean.getLocalMemberType(), rights, R.drawable.vip_more_about_member_top_article);
    }

    public static void showMemberBuyDialog(Context context, int memberType, String frontUbbName) {
        // A member type of 0 or below is replaced by 2. That case includes ArticleListActivity
        // before showArticleList has set its memberType. The pay page always receives a
        // single-element list.
        if (memberType <= 0) {
            memberType = 2;
        }
        EBookRouter.openMemberPay(context, Collections.singletonList(Integer.valueOf(memberType)), frontUbbName);
    }

    /**
     * Returns true only when the issue day, in the local time zone, is exactly seven calendar days
     * before today. If today is day D, any issue time on day D−7 clears to the same midnight and
     * matches, while issue times on D−8 or D−6 do not. Requires a non-null article summary.
     */
    public static boolean isIssuedSevenDaysAgo(ArticleListBean articleListBean) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(articleListBean.getArticleSummary().getIssueTime());
        clearTimeOfDay(now);
        Calendar now2 = Calendar.getInstance();
        now2.setTimeInMillis(System.currentTimeMillis());
        // This steps back seven calendar days, crossing month
        // boundaries.
        now2.add(Calendar.DATE, -7);
        clearTimeOfDay(now2);
        return now.getTimeInMillis() == now2.getTimeInMillis();
    }

    /**
     * Zeroing the time fields leaves local
     * midnight. A null calendar is ignored.
     */
    private static void clearTimeOfDay(Calendar calendar) {
        if (calendar != null) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
    }

    /**
     * Row holder for an audio article. The constructor's ButterKnife.bind call fills the annotated
     * fields through the generated binding class.
     */
    public static class AudioHolderForMemberCenter extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.audioContent)
        TextView audioContent;
        @BindView(R.id.audioTitle)
        TextView audioTitle;
        @BindView(R.id.audition)
        View audition;
        @BindView(R.id.bodyLayout)
        ViewGroup bodyLayout;

        public AudioHolderForMemberCenter(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Requires a non-null article summary. Each branch sets all four views, so a recycled
         * holder never keeps the previous row's values.
         */
        public void bind(ArticleListBean articleListBean) {
            ArticleSummary articleSummary = articleListBean.getArticleSummary();
            Audio audio = articleSummary.getAudio();
            // With no audio the title, cover, text and badge are cleared, so a recycled holder
            // shows nothing of the previous item.
            if (audio == null) {
                this.audioTitle.setText(null);
                this.avatar.setImageDrawable(null);
                this.audioContent.setText(null);
                this.audition.setVisibility(View.INVISIBLE);
            } else {
                this.audioTitle.setText(audio.getName());
                // The cover is loaded as a circle-cropped image into the same view that the loader
                // is tied to.
                ImageLoader.with(this.avatar).load(audio.getCoverURL()).apply(new ImageOptions().circleCrop()).into(this.avatar);
                // The subtitle is the singer, two spaces, then the issue time formatted as
                // yyyy.MM.dd in the default locale.
                this.audioContent.setText(String.format(Locale.getDefault(), "%s  %s", new Object[]{audio.getSinger(), new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(articleSummary.getIssueTime()))}));
                // INVISIBLE, so the badge keeps its space and rows stay aligned with or
                // without it.
                this.audition.setVisibility(articleListBean.getLocalHasAudition() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
