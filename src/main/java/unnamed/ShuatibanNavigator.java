/*
 * Turns chat ids, tasks, exercises and episodes into router paths and opens them from a context.
 * openTask dispatches on the task type. Type 2 opens the exercise, or its report once finished;
 * type 3 plays a short episode; type 1 opens a live page with task and business ids; type 4 opens
 * a mini-program page. Every route except the finished-exercise report carries a request code, so
 * the opener can receive a result.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.module.shuatiban.common.Task;
import com.vallenix.android.module.shuatiban.common.TikuExercise;

import java.util.Locale;

public class ShuatibanNavigator {

    public static void openChat(Context context, int id) {
        // Opens a chat with the type parameter fixed at 2.
        openChatWithType(context, id, 2);
    }

    public static void openChatWithType(Context context, int id, int type) {
        // The id is appended to the path, so 42 gives /im/chat/42.
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl("/im/chat/" + id)
                .putParam("type", type)
                .setRequestCode(255)
                .build());
    }

    public static void openTask(Context context, Task task) {
        // Task types other than 1 to 4 open nothing.
        switch (task.getTaskType()) {
            case 2:
                Task.ExerciseTask exerciseTask = task.getTask(Task.ExerciseTask.class);
                TikuExercise tikuExercise = exerciseTask.getTikuExercise();
                // A finished exercise opens its report instead of reopening the exercise; for
                // example, prefix "abc" gives /abc/report with the exercise id as a parameter.
                if (task.getStatus() == Task.STATUS_FINISHED) {
                    RouteRequest request = new RouteRequest.Builder()
                            .setUrl(String.format("/%s/report", tikuExercise.getTikuPrefix()))
                            .putParam("exerciseId", tikuExercise.getTikuExerciseId())
                            .build();
                    Router.getInstance().open(context, request);
                } else {
                    openTikuExercise(context, tikuExercise.getTikuPrefix(), tikuExercise.getTikuExerciseId());
                }
                break;
            case 3:
                Task.MiniEpisodeTask miniEpisodeTask = task.getTask(Task.MiniEpisodeTask.class);
                PrefixEpisode episode = miniEpisodeTask.getEpisode();
                openEpisode(context, episode);
                break;
            case 1:
                Task.LiveTask liveTask = task.getTask(Task.LiveTask.class);
                PrefixEpisode liveEpisode = liveTask.getEpisode();
                // The path carries both prefix and episode id, so prefix "abc" and id 7 give
                // /shuatiban/live/abc/7. The task and business ids go as parameters.
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl(String.format(Locale.CHINESE, "/shuatiban/live/%s/%d", liveEpisode.getKePrefix(), liveEpisode.getId()))
                        .putParam("shuatiId", task.getUserPrimeShuatiId())
                        .putParam("taskId", task.getId())
                        .putParam("bizId", liveEpisode.getBizId())
                        .putParam("bizType", liveEpisode.getBizType())
                        .setRequestCode(1040)
                        .build();
                Router.getInstance().open(context, request);
                break;
            case 4:
                Task.RapidCalculateTask rapidCalculateTask = task.getTask(Task.RapidCalculateTask.class);
                // Reuses the request variable declared in case 1, because all switch cases share
                // one scope.
                request = new RouteRequest.Builder()
                        .setUrl("/wechat/miniapp")
                        .putParam("originId", rapidCalculateTask.getWechatId())
                        .putParam("href", rapidCalculateTask.getJumpUrl())
                        .setRequestCode(1040)
                        .build();
                Router.getInstance().open(context, request);
                break;
        }
    }

    public static void openTikuExercise(Context context, String prefix, long exerciseId) {
        // Differs from openShuatibExercise only in lacking the /shuatiban path prefix; for
        // example, prefix "abc" and id 9 give /abc/exercise/9.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINESE, "/%s/exercise/%d", prefix, exerciseId))
                .putParam("downloadEnable", true)
                .setRequestCode(526)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openShuatibExercise(Context context, String prefix, long exerciseId) {
        // Same parameters and request code as openTikuExercise, but the path begins with
        // /shuatiban.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINESE, "/shuatiban/%s/exercise/%d", prefix, exerciseId))
                .putParam("downloadEnable", true)
                .setRequestCode(526)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openEpisode(Context context, PrefixEpisode episode) {
        // The %s conversion accepts the id whatever its type; for example, prefix "abc" and id 7
        // give /abc/episode/7/play.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/episode/%s/play", episode.getKePrefix(), episode.getId()))
                .putParam("bizType", episode.getBizType())
                .putParam("bizId", episode.getBizId())
                .setRequestCode(1040)
                .build();
        Router.getInstance().open(context, request);
    }
}
