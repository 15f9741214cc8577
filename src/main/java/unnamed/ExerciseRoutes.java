/*
 * Builds router path strings for exercise and report pages from an episode identifier and an
 * exercise id. The exercise path depends on a type code, and the report path on the answer sheet.
 * openExerciseReport feeds buildReportPath into the shared Router instance to navigate.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.business.question.data.Sheet;

/**
 * 习题路由构建工具类，用于生成各类习题的跳转路径。
 */
public class ExerciseRoutes {

    /**
     * 构建习题路径
     * @param episode 所属课程标识
     * @param exerciseId 习题ID
     * @param exerciseType 习题类型
     * @return 格式化后的路由路径
     */
    public static String buildExercisePath(String episode, long exerciseId, int exerciseType) {
        // Example: episode "demo" and id 42 give "/demo/exercise/42", and type 151 turns this into
        // "/demo/exercise/recite/42".
        String basePath = String.format("/%s/exercise/%s", episode, exerciseId);
        // 如果是背诵类型（151），则使用特定的路径格式
        return exerciseType == 151 ? String.format("/%s/exercise/recite/%s", episode, exerciseId)
                : basePath;
    }

    /**
     * 打开习题报告页面
     * @param context 上下文
     * @param episode 课程标识
     * @param exerciseId 习题ID
     * @param sheet 答题卡数据
     * @return 是否成功打开路由
     */
    public static boolean openExerciseReport(Context context, String episode, long exerciseId, Sheet sheet) {
        String path = ExerciseRoutes.buildReportPath(episode, exerciseId, sheet);
        // The result is whatever the router reports for opening the path.
        return Router.getInstance().open(context, path);
    }

    /**
     * 构建报告页面路径
     * @param episode 课程标识
     * @param exerciseId 习题ID
     * @param sheet 答题卡数据
     * @return 格式化后的报告页面路径
     */
    public static String buildReportPath(String episode, long exerciseId, Sheet sheet) {
        String defaultPath = String.format("/%s/exercise/%s/report", episode, exerciseId);
        // 判断是否是训练营类型
        if (sheet.features != null && sheet.features.isCamp()) {
            return String.format("/%s/camp/subject/exercise/%s/report", episode, exerciseId);
        }
        // Type codes that have no case below keep the default "/episode/exercise/id/report" path.
        int exerciseType = ExerciseTypeUtils.getSheetType(sheet);
        switch (exerciseType) {
            case 25:
                // Unlike the other routes, this one carries the exercise id as a query parameter
                // rather than as a path segment.
                defaultPath = String.format("/%s/report/minimkds?exerciseId=%s", episode, exerciseId);
                break;
            case 26:
                defaultPath = String.format("/%s/exercise/%s/report/writing", episode, exerciseId);
                break;
            case 125:
            case 128:
            case 201:
                // Codes 125, 128 and 201 share one route that leaves out the episode.
                defaultPath = String.format("/jingpinban/shenlun/report/%s", exerciseId);
                break;
            case 202:
                defaultPath = String.format("/%s/articleTraining/exercise/%s/report", episode, exerciseId);
                break;
            case 204:
                defaultPath = String.format("/%s/zjbarrier/report/%s", episode, exerciseId);
                break;
        }
        return defaultPath;
    }
}
