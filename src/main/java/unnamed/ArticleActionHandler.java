/*
 * Turns taps on an article card into actions. createActions binds like, comment, detail,
 * column-list and optional share callbacks into an ArticleActions built for the hosting activity.
 * Like and follow each create a fresh view model, observe its result with the activity as owner,
 * then send the request, so the Article object changes only when a success state arrives. Detail
 * and column list open routes through Router, and share opens a bottom sheet of dislike choices.
 * The optional listener hears about opens, failures or login redirects (onCancelled), dismissals
 * and finished follows.
 */
package unnamed;

import unnamed.ApiResult;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class ArticleActionHandler {

    public interface ArticleActionListener {

        void onOpened(Article item);

        void onCancelled(Article item);

        void onDismissed(Article item);

        void onDone();
    }

    /**
     * This is the owner for every observer registered here, and the context for routes, login and
     * string lookup.
     */
    private FbActivity activity;
    /**
     * Passed to click logging and to the like request.
     */
    private String source;

    public ArticleActionHandler(FbActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    /**
     * The comment action is wired to onFollowClick, so it toggles following of the article's
     * source. Share is set only when isShareEnable is true, and more is the view the sheet is
     * shown from.
     */
    public ArticleActions createActions(ArticleActionListener listener, View more, boolean isShareEnable) {
        ArticleActions.Builder builder = new ArticleActions.Builder()
                .setOnLike(item -> {
                    onLikeClick(listener, item);
                    return null;
                })
                .setOnComment(item -> onFollowClick(listener, item))
                .setOnDetail(item -> openDetail(listener, item))
                .setOnColumnList(item -> openColumnList(item));
        if (isShareEnable) {
            builder.setOnShare(item -> onMoreClick(more, listener, item));
        }
        return builder.buildForActivity(activity);
    }

    private Boolean onLikeClick(ArticleActionListener listener, Article item) {
        EventTracker.logEvent(30050010L, new Object[0]);
        toggleLike(item, listener);
        return null;
    }

    private Boolean onFollowClick(ArticleActionListener listener, Article item) {
        EventTracker.logEvent(30050005L, new Object[0]);
        toggleFollow(item, listener);
        return true;
    }

    private Boolean openDetail(ArticleActionListener listener, Article item) {
        EventTracker.logEvent(30050012L, new Object[]{"type", "资讯文章"});
        ArticleActionLogger.logClick(item, 1, source);

        // The article id goes in the path and its extend info as a parameter. onOpened fires after
        // Router.open whatever that returns, and the router's result becomes the click result.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/moment/article/detail/%s", item.getId()))
                .putParam("articleExtendInfo", item.getExtendInfo())
                .setRequestCode(1991)
                .build();
        boolean result = Router.getInstance().open(activity, request);
        if (listener != null) {
            listener.onOpened(item);
        }
        return result;
    }

    private Boolean openColumnList(Article item) {
        EventTracker.logEvent(30050008L, new Object[0]);
        // %d needs an integral source id, or String.format throws. The fixed locale keeps the
        // digits independent of the device locale.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINA,
                        "/android/column/article_list/page?sourceId=%d",
                        item.getSourceInfo().getId()))
                .setRequestCode(2001)
                .build();

        return Router.getInstance().open(activity, request);
    }

    private Boolean onMoreClick(View view, ArticleActionListener listener, Article item) {
        EventTracker.logEvent(30050007L, new Object[0]);
        showMoreMenu(item, view, listener);
        return true;
    }

    /**
     * A new view model is made per tap, so its observer only handles this one request.
     * handleLikeResult drops the observer once a success or failure state arrives.
     */
    private void toggleLike(Article item, ArticleActionListener listener) {
        ExploreLikeViewModel likeController = new ExploreLikeViewModel();
        likeController.getLikeState(false).removeObservers(activity);
        likeController.getLikeState(true).observe(activity, result ->
                handleLikeResult(item, likeController, listener, result));
        // Sends the current like flag, so the request toggles it. reqId falls back to -1 when the
        // article has no extend info.
        likeController.like(item.isLike(), item.getId(), 1,
                item.getExtendInfo() != null ? item.getExtendInfo().getReqId() : -1, source);
    }

    private void handleLikeResult(Article item, ExploreLikeViewModel likeController,
                                  ArticleActionListener listener, ApiResult result) {
        // 1: 成功, 2: 失败
        switch (result.getState()) {
            // States other than 1 and 2 do nothing and leave the observer attached.
            case 1:
                // Flip first, then adjust the count by the new state. Liked with 10 becomes
                // unliked with 9; unliked with 10 becomes liked with 11.
                item.setLike(!item.isLike());
                item.setLikeNum(item.getLikeNum() + (item.isLike() ? 1 : -1));
                likeController.getLikeState(false).removeObservers(activity);
                break;

            case 2:

                String msg = result.getMessage();
                // An empty server message falls back to a fixed like-failed text. The article is
                // left unchanged, and onCancelled lets the caller redraw it.
                ToastUtils.showShort(CollectionUtils2.isEmpty(msg) ? "点赞失败" : msg);

                if (listener != null) {
                    listener.onCancelled(item);
                }
                likeController.getLikeState(false).removeObservers(activity);
                break;
        }
    }

    private boolean toggleFollow(Article item, ArticleActionListener listener) {

        // Tourists send no request: the listener gets onCancelled, login opens, and false is
        // returned.
        if (AccountManager.getInstance().isTourist()) {
            if (listener != null) {
                listener.onCancelled(item);
            }
            AccountManager.login(activity);
            return false;
        }

        ColumnInterestViewModel interestViewModel = new ColumnInterestViewModel();
        interestViewModel.loadInterest(false).removeObservers(activity);
        interestViewModel.loadInterest(true).observe(activity, result ->
                handleFollowResult(item, listener, interestViewModel, result));
        // Sends the source id and its current interest flag. The flag is flipped locally only on
        // success in handleFollowResult.
        interestViewModel.toggleInterest(item.getSourceInfo().getId(), item.getSourceInfo().isInterest());
        return true;
    }

    private void handleFollowResult(Article item, ArticleActionListener listener,
                                    ColumnInterestViewModel interestViewModel, ApiResult result) {
        switch (result.getState()) {
            case 1:
                // Same flip-then-count rule as likes: interested with 5 followers becomes not
                // interested with 4.
                item.getSourceInfo().setInterest(!item.getSourceInfo().isInterest());
                item.getSourceInfo().setInterestNum(
                        item.getSourceInfo().getInterestNum() + (item.getSourceInfo().isInterest() ? 1 : -1));
                if (listener != null) {
                    listener.onDone();
                }
                interestViewModel.loadInterest(false).removeObservers(activity);
                break;

            case 2:
                // State is unchanged on failure. A source still marked interested means an
                // unfollow failed, so the unfollow-failed text is picked; otherwise the
                // follow-failed text is used.
                String text = item.getSourceInfo().isInterest() ? "取消关注失败" : "关注失败";
                ToastUtils.showShort(text);
                interestViewModel.loadInterest(false).removeObservers(activity);
                break;
        }
    }

    private void showMoreMenu(Article item, View view, ArticleActionListener listener) {

        // Guests are sent to login and no menu is shown.
        if (UserSession.getInstance().isGuest()) {
            AccountManager.login(activity, false);
            return;
        }

        BottomSheet sheet = new BottomSheet();
        // Item order matters, because handleMoreAction maps index 0 to the first entry and any
        // other index to the second.
        sheet.setCancelText(activity.getString(R.string.cancel))
            .addItem("不看此动态")
            .addItem("减少这类内容")
            .setItemClickListener((index, bottomSheetItem) -> handleMoreAction(listener, item, index, bottomSheetItem))
            .setOnClickListener(ArticleActionHandler::trackCancel)
            .show(view);
    }

    private static void handleMoreAction(ArticleActionListener listener, Article item,
                                         int index, BottomSheet.BottomSheetItem bottomSheetItem) {
        // 3: 不看此动态, 4: 减少这类内容
        int type = 4;
        // Index 0 gives type 3 and no toast. Any other index keeps type 4 and shows a
        // reduce-recommendations toast. The listener is told before the dislike is logged.
        if (index == 0) {
            type = 3;
        } else {
            showToast("将为您减少此类内容推荐");
        }
        if (listener != null) {
            listener.onDismissed(item);
        }
        ArticleActionLogger.logDislike(item, type);
    }

    /**
     * Handles a cancel tap on the sheet. It logs the cancel state and forwards the view to the
     * analytics click tracker.
     */
    private static void trackCancel(View view) {
        EventTracker.logEvent(30040112L, new Object[]{"state", "取消"});
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The toast is built from the application context, so it needs no live activity. It is
     * centered with zero offsets.
     */
    public static void showToast(String text) {
        Toast toast = Toast.makeText(AppRuntime.getInstance().getApplication(),
                text,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
