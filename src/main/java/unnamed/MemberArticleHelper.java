/*
 * Static helpers for articles that need a membership. One opens an article's detail page through
 * the Router. One decides whether a set of member states includes a qualifying membership. One
 * shows a dialog urging the user to buy a membership. In the dialog, the "more" button dismisses
 * it, routes to the member pay page and records analytics. A click elsewhere on its content only
 * dismisses it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collection;

/**
 * 非会员引导短文 帮助类
 * 打开文章
 */
public class MemberArticleHelper {
    /**
     * Same detail path as ArticleActions, but with no request code; returns whether the router
     * opened it.
     */
    public static boolean openArticleDetail(Context context, Article article) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/moment/article/detail/%s", article.getId()))
                .build();
        return Router.getInstance().open(context, request);
    }

    /**
     * Returns true at the first non-null state that is a member with a type other than 6, 7 or 8.
     * For example, [null, member type 7, member type 1] gives true at the third. Null elements are
     * skipped, and an empty collection gives false.
     */
    public static boolean hasValidMember(Collection<UserMemberState> states) {
        for (UserMemberState state : states) {
            if (state != null && state.isMember() && state.getMemberType() != 7
                    && state.getMemberType() != 8 && state.getMemberType() != 6) {
                return true;
            }
        }
        return false;
    }

    public static void showBuyDialog(Activity activity) {
        // The dialog manager comes from BaseActivity when the activity is one, and null otherwise.
        new BaseDialog(activity, activity instanceof BaseActivity ? ((BaseActivity) activity).getDialogManager() : null, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View v = getLayoutInflater().inflate(R.layout.moment_more_about_member, null);

                new ViewBinder(v)
                        .setText(R.id.text, activity.getString(R.string.moment_buy_for_article))
                        .setOnClick(R.id.more, this::payForArticle);

                ((ImageView) v.findViewById(R.id.top)).setImageResource(R.drawable.vip_more_about_member_top_article);
                // A tap on the content dismisses the dialog; the "more" button has its own
                // handler. Outside touches and back also cancel it.
                v.setOnClickListener(this::dismissOnClick);
                setContentView(v);
                setCanceledOnTouchOutside(true);
                setCancelable(true);
            }

            // Dismisses first, then routes to the pay page with memberType 1, then logs the event
            // and the SensorsData click.
            private void payForArticle(View view) {
                dismiss();

                RouteRequest request = new RouteRequest.Builder()
                        .setUrl("/member/pay")
                        .putParam("memberType", 1)
                        .build();
                Router.getInstance().open(activity, request);
                EventTracker.logEvent(40011509L);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void dismissOnClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }.show();

    }
}
