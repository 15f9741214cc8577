/*
 * Switches the app to a target course only if the user's cached favorite quiz list contains it. It
 * then updates the course set holders, the user's saved quiz, the course config and the server
 * copy; lastPathSegment is a separate URL helper. switchToFavoriteQuiz returns true when the
 * course is already current or the switch has started, and false otherwise. The callback runs at
 * once on every early return, but after a switch it runs only when fetchCourses reports success.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.kaoyan.common.api.KYFavoriteQuizApi;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;

import java.util.List;

public class FavoriteQuizHelper {
    public static boolean switchToFavoriteQuiz(String course, final Callback2<String, Boolean> callback) {
        // The current-course check comes before the empty check, so an empty course returns true
        // when the current prefix equals it.
        if (TextUtils.equals(CourseManager.getInstance().getCurrentPrefix(), course)) {
            // 当前科目
            notifyCallback(callback, course);
            return true;
        } else if (TextUtils.isEmpty(course)) {
            // 没有目标课程
            notifyCallback(callback, course);
            return false;
        }

        // 判断当前报考关系
        List<KYFavoriteQuiz> svs = FavoriteQuizCache.getInstance().getCachedQuizzes();
        if (CollectionUtils2.isEmpty(svs)) {
            notifyCallback(callback, course);
            return false;
        }

        KYFavoriteQuiz sv = null;
        // The first quiz whose course set prefix equals course wins.
        for (int i = 0; i < svs.size(); i++) {
            if (TextUtils.equals(course, svs.get(i).getCourseSet().getPrefix())) {
                sv = svs.get(i);
                break;
            }
        }

        if (sv == null) {
            // 当前收藏表没有目标课程，请先添加行测
            ToastUtils.showShort("请在“首页 - 练习”添加行测考试");
            notifyCallback(callback, course);
            return false;
        }

        CourseSetManager.getInstance().setCourseSet(sv.getCourseSet());
        CourseSetHolder.getInstance().setCourseSet(sv.getKeCourseSet());
        User user = UserSession.getInstance().getUser();
        user.setQuiz(sv.getQuiz());
        UserSession.getInstance().saveUser(user);
        // 拉取课程配置
        int quizId = sv.getQuiz() != null ? sv.getQuiz().getId() : 0;
        CourseManager.getInstance().fetchCourses(quizId, new CourseManager.CourseListener() {
            @Override
            public void onStart() {
                // noop
            }

            @Override
            public void onSuccess() {
                notifyCallback(callback, course);
            }

            @Override
            public void onFailed() {
                // noop
            }
        });
        // 同步收藏数据到服务器
        syncFavoriteQuiz(sv);

        return true;
    }

    private static void notifyCallback(Callback2<String, Boolean> callback, String course) {
        if (callback != null) {
            callback.apply(course);
        }
    }

    private static void syncFavoriteQuiz(KYFavoriteQuiz sv) {
        KYFavoriteQuizApi.create(sv.getCourse().getPrefix())
                .setQuiz(sv.getQuizId())
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe();
    }

    /**
     * Returns the first non-empty segment of the path, not the last: "/a/b/" gives "a". An empty
     * url, or a path with no segments, gives "".
     */
    public static String lastPathSegment(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Uri uri = Uri.parse(url);

        String[] strings = uri.getPath().split("/");
        for (String segment : strings) {
            if (!TextUtils.isEmpty(segment)) {
                return segment;
            }
        }

        return "";
    }
}
