/*
 * Fetches teachers one at a time, in the order of the given ids, each with a blocking call inside
 * a supplier-backed Observable. Responses that are null or have null data are dropped without
 * error, so the result can be shorter than the id list. Any exception thrown by a fetch leaves
 * fetchTeachers and abandons the remaining ids.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.essay.EssayKeApis;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.LinkedList;
import java.util.List;
import io.reactivex.Observable;

public class TeacherLoader extends BaseViewModel {

    public Observable<List<Teacher>> loadTeachers(final List<Integer> teacherIds) {
        return ApiHelper.fromSupplier(() -> fetchTeachers(teacherIds));
    }

    private List<Teacher> fetchTeachers(final List<Integer> teacherIds) throws Exception {
        final List<Teacher> teachers = new LinkedList<>();
        for (int i = 0; i < teacherIds.size(); i++) {
            final BaseRsp<Teacher> rp = fetchTeacher(teacherIds.get(i));
            if (rp != null && rp.getData() != null) {
                teachers.add(rp.getData());
            }
        }
        return teachers;
    }

    private BaseRsp<Teacher> fetchTeacher(int teacherId) {
        return EssayKeApis.getApi().getTeacher(teacherId).blockingSingle();
    }

}
