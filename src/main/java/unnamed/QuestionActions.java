/*
 * Bundles four callbacks a question item can fire: select, data action, open detail and open an
 * owner's home page. The builder collects them. When built with an activity or fragment, it fills
 * in default detail and home callbacks that open those pages through the router. Select and action
 * callbacks get no default, so they stay null unless set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.vallenix.android.moment.question.data.Question;

import java.util.Locale;

public class QuestionActions {
    /**
     * May be null, since only the detail and home listeners receive defaults.
     */
    public final Callback2<Question, Boolean> selectListener;
    public final Callback2<Question, Boolean> actionListener;
    public final Callback2<Question, Boolean> detailListener;
    public final Callback2<Long, Boolean> homeListener;

    private QuestionActions(Callback2<Question, Boolean> selectListener, Callback2<Question, Boolean> actionListener,
                            Callback2<Question, Boolean> detailListener, Callback2<Long, Boolean> homeListener) {
        this.selectListener = selectListener;
        this.actionListener = actionListener;
        this.detailListener = detailListener;
        this.homeListener = homeListener;
    }

    /**
     * 构造器
     */
    public static class Builder {
        private Callback2<Question, Boolean> selectListener;
        private Callback2<Question, Boolean> actionListener;
        private Callback2<Question, Boolean> detailListener;
        private Callback2<Long, Boolean> homeListener;

        /**
         * 选择事件
         * @param selectListener 选择监听器
         * @return this
         */
        public Builder setSelectListener(Callback2<Question, Boolean> selectListener) {
            this.selectListener = selectListener;
            return this;
        }

        /**
         * 数据操作事件
         * @param actionListener 数据操作监听器
         * @return this
         */
        public Builder setActionListener(Callback2<Question, Boolean> actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        /**
         * 查看详情事件
         * @param detailListener 详情监听器
         * @return this
         */
        public Builder setDetailListener(Callback2<Question, Boolean> detailListener) {
            this.detailListener = detailListener;
            return this;
        }

        /**
         * 查看主页事件
         * @param homeListener 主页监听器
         * @return this
         */
        public Builder setHomeListener(Callback2<Long, Boolean> homeListener) {
            this.homeListener = homeListener;
            return this;
        }

        /**
         * 构造QuestionActions对象
         * @param activity 提供上下文的activity，用于跳转页面。
         * @return QuestionActions
         */
        public QuestionActions build(Activity activity) {
            return create(activity);
        }

        /**
         * 构造QuestionActions对象
         * @param fragment 提供上下文的fragment，用于跳转页面
         * @return QuestionActions
         */
        public QuestionActions build(Fragment fragment) {
            return create(fragment);
        }

        /**
         * Defaults are written into the builder's own fields, so building again from the same
         * builder reuses listeners bound to the first activity or fragment. A null argument leaves
         * unset listeners null.
         */
        private QuestionActions create(Object activityOrFragment) {
            if (activityOrFragment != null) {
                if (detailListener == null) {
                    // Routes with the question id in the path; for example, id 42 gives
                    // /moment/question/detail/42.
                    detailListener = question -> openQuestionDetail(activityOrFragment, question);
                }
            }
            if (activityOrFragment != null) {
                if (homeListener == null) {
                    // The argument passed here is a Long owner id; for example, 7 routes to
                    // /moment/home/7.
                    homeListener = question -> openHome(activityOrFragment, question);
                }
            }
            return new QuestionActions(selectListener, actionListener, detailListener, homeListener);
        }

        private Boolean openQuestionDetail(Object activityOrFragment, Question question) {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl(String.format(Locale.US, "/moment/question/detail/%d", question.getId()))
                    .setRequestCode(1993)
                    .build();
            return startRoute(activityOrFragment, request);
        }

        private Boolean openHome(Object activityOrFragment, Long ownerId) {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/moment/home/" + ownerId)
                    .setRequestCode(2002)
                    .build();
            return startRoute(activityOrFragment, request);
        }

        /**
         * An activity is opened as a Context and a fragment through the fragment overload. Any
         * other object returns false without routing.
         */
        private boolean startRoute(Object activityOrFragment, RouteRequest request) {
            if (activityOrFragment instanceof Activity) {
                return Router.getInstance().open((Context)activityOrFragment, request);
            }
            if (activityOrFragment instanceof Fragment) {
                return Router.getInstance().open((Fragment)activityOrFragment, request);
            }
            return false;
        }
    }
}
