/*
 * Builds route requests for the enrolment subject screens. Each path is formatted with the
 * caller's prefix as its first segment. The subject and uncertain builders add the enroll type and
 * the already modified subjects as parameters. They pick the next screen from the type and return
 * null for types they do not route.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollType;

import java.util.List;

public class EnrollRequests {

    /**
     * The type comes from the quiz itself. COMMON and UNION share the course select screen. For
     * example, prefix "ky" with UNCERTAIN_MAJOR gives "/ky/subject/uncertain/base/course".
     */
    public static RouteRequest buildSubjectRequest(String prefix,
                                                   EnrollQuiz quiz,
                                                   List<EnrollQuiz> alreadyQuizs) {
        final EnrollType type = EnrollType.getType(quiz);
        if (type == null) return null;
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .putParam("type", type)
                .putParam("userModifySubjects", alreadyQuizs);
        switch (type) {
            case COMMON:
            case UNION:
                return builder.setUrl(String.format("/%s/subject/course/select", prefix)).build();
            case UNCERTAIN_MAJOR:
                return builder.setUrl(String.format("/%s/subject/uncertain/base/course", prefix)).build();
            case UNCERTAIN_SCHOOL:
                return builder.setUrl(String.format("/%s/subject/uncertain_school/school", prefix)).build();
        }
        return null;
    }

    /**
     * Adds subId and routes each uncertain type to the screen buildSubjectRequest does not use for
     * it. UNCERTAIN_MAJOR goes to school selection and UNCERTAIN_SCHOOL to the base course screen;
     * any other type gives null.
     */
    public static RouteRequest buildUncertainRequest(String prefix,
                                                     EnrollType type,
                                                     String baseCourseId,
                                                     List<EnrollQuiz> alreadyQuizs) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .putParam("type", type)
                .putParam("subId", baseCourseId)
                .putParam("userModifySubjects", alreadyQuizs);
        switch (type) {
            case UNCERTAIN_MAJOR:
                return builder.setUrl(String.format("/%s/subject/uncertain_major/school", prefix)).build();
            case UNCERTAIN_SCHOOL:
                return builder.setUrl(String.format("/%s/subject/uncertain/base/course", prefix)).build();
        }
        return null;
    }

    /**
     * The search and subscribe requests carry no parameters, only the prefixed path.
     */
    public static RouteRequest buildSchoolSearchRequest(String prefix) {
        return new RouteRequest.Builder()
                .setUrl(String.format("/%s/subject/uncertain_school/school/search", prefix))
                .build();
    }

    public static RouteRequest buildSchoolSubscribeRequest(String prefix) {
        return new RouteRequest.Builder()
                .setUrl(String.format("/%s/subject/uncertain_school/school/subscribe", prefix))
                .build();
    }
}
