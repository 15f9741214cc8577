/*
 * Posts a form to the course's create-exercise URL and turns the JSON reply into an Exercise.
 * While decoding, it also records the gap between the server's current time and the device clock.
 * The nested abstract subclasses only add static newForm factories, each calling one
 * CreateExerciseForm gen method to pick the type code and id parameters. Concrete subclasses must
 * implement onAccountExpired. An HTTP 402 status calls that hook and sets a flag that makes
 * onFailed skip the base failure handling. The form can also be written to and rebuilt from JSON
 * as an ordered list of name/value pairs.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.common.network.api.AbsGetJsonPostApi;
import unnamed.Param;
import unnamed.ParamForm;
import com.vallenix.android.json.IJsonable;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.logic.CommonLogic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取练习内容
 *
 */
public abstract class CreateExerciseApi extends AbsGetJsonPostApi<CreateExerciseApi.CreateExerciseForm, Exercise>
        implements ICourseApi {
    /**
     * Paper variant: its form holds type 1 and the given paperId.
     */
    public static abstract class CreateExerciseApiPaper extends CreateExerciseApi {
        public CreateExerciseApiPaper(int courseId, CreateExerciseForm form) {
            super(courseId, form);
        }

        public static CreateExerciseForm newForm(int paperId) {
            return CreateExerciseForm.genPaperForm(paperId);
        }
    }

    /**
     * Sprint variant: the type code comes from the caller's sheetType rather than a fixed value.
     */
    public static abstract class CreateExerciseApiSprint extends CreateExerciseApi {
        public CreateExerciseApiSprint(int courseId, CreateExerciseForm form) {
            super(courseId, form);
        }

        public static CreateExerciseForm newForm(int sheetType, int sprintId) {
            return CreateExerciseForm.genSprintForm(sheetType, sprintId);
        }
    }

    public static abstract class CreateExerciseApiKeypoint extends CreateExerciseApi {
        public CreateExerciseApiKeypoint(int courseId, CreateExerciseForm form) {
            super(courseId, form);
        }

        /**
         * Same as newForm(0), so keypointId 0 with type 3.
         */
        public static CreateExerciseForm newForm() {
            return newForm(0);
        }

        public static CreateExerciseForm newForm(int keypointId) {
            return CreateExerciseForm.genKeypointForm(keypointId);
        }

        /**
         * Adds limit after keypointId and type 3.
         */
        public static CreateExerciseForm newForm(int keypointId, int limit) {
            return CreateExerciseForm.genKeypointForm(keypointId, limit);
        }
    }

    public static abstract class CreateExerciseApiWrong extends CreateExerciseApi {
        public CreateExerciseApiWrong(int courseId, CreateExerciseForm form) {
            super(courseId, form);
        }

        /**
         * Form holds keypointId, then type 4, then limit.
         */
        public static CreateExerciseForm newForm(int keypointId, int limit) {
            return CreateExerciseForm.genWrongForm(keypointId, limit);
        }
    }

    public static abstract class CreateExerciseApiTemplate extends CreateExerciseApi {
        public CreateExerciseApiTemplate(int courseId, CreateExerciseForm form) {
            super(courseId, form);
        }

        /**
         * Template form holds only type 2 and no id.
         */
        public static CreateExerciseForm newForm() {
            return CreateExerciseForm.genTemplateForm();
        }
    }
    /**
     * Set in the constructor for getCourseId; the request URL is also built from the same value.
     */
    private final int courseId;

    public CreateExerciseApi(int courseId, CreateExerciseForm form) {
        super(CourseUrl.createExerciseUrl(courseId), form);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return this.courseId;
    }

    @Override
    protected Exercise decodeJson(JSONObject json) throws DecodeResponseException {
        Exercise exercise = JsonMapper.parseJsonObject(json, Exercise.class);
        if (exercise != null) {
            // Stores server time minus device time. For example, a getCurrentTime of 1,000,500
            // against a device reading of 1,000,000 stores 500. This step is skipped when parsing
            // yields null, and the Exercise is returned either way.
            CommonLogic.getInstance().setTimeDelta(exercise.getCurrentTime() - System.currentTimeMillis());
        }

        return exercise;
    }

    /**
     * Written only in onHttpStatusException: true after a 402, false after any other status.
     * onFailed reads it.
     */
    private boolean apiFailedByExpired;

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        // On 402 the subclass hook runs and the flag is raised, and the method returns true
        // without calling the base handler.
        if (e.getStatusCode() == 402) {
            onAccountExpired();
            apiFailedByExpired = true;
            return true;
        }

        // Any other status clears the flag so onFailed reports normally, then the base handler
        // decides the result.
        apiFailedByExpired = false;
        return super.onHttpStatusException(e);
    }

    /**
     * Runs when the server answers with HTTP 402, before the flag is set.
     */
    protected abstract void onAccountExpired();

    @Override
    protected String apiName() {
        return CreateExerciseApi.class.getSimpleName();
    }

    private boolean isApiFailedByExpired() {
        return apiFailedByExpired;
    }

    @Override
    protected void onFailed(ApiException ex) {
        // Base failure handling is skipped when the failure came from a 402, which
        // onAccountExpired has already handled.
        if (!isApiFailedByExpired()){
            super.onFailed(ex);
        }
    }

    public static class CreateExerciseForm extends ParamForm implements IJsonable {
        private static final String PARAM_TYPE = "type";
        private static final String PARAM_PAPER_ID = "paperId";
        private static final String PARAM_KEYPOINT_ID = "keypointId";
        private static final String PARAM_SPRINT_ID = "sprintId";
        private static final String PARAM_LIMIT = "limit";

        /**
         * Parameter order is type 1, then paperId.
         */
        public static CreateExerciseForm genPaperForm(int paperId) {
            CreateExerciseForm form = new CreateExerciseForm();
            form.addParam(PARAM_TYPE, 1);
            form.addParam(PARAM_PAPER_ID, paperId);
            return form;
        }

        /**
         * Built on innerKeypointForm, so keypointId comes before type 3.
         */
        public static CreateExerciseForm genKeypointForm(int keypointId) {
            CreateExerciseForm form = CreateExerciseForm.innerKeypointForm(keypointId);
            form.addParam(PARAM_TYPE, 3);
            return form;
        }

        /**
         * Reuses the single-argument keypoint form, so the order is keypointId, type 3, limit.
         */
        public static CreateExerciseForm genKeypointForm(int keypointId, int limit) {
            CreateExerciseForm form = CreateExerciseForm.genKeypointForm(keypointId); 
            form.addParam(PARAM_LIMIT, limit);
            return form;
        }

        /**
         * Starts from the inner keypoint form, so the parameter order is keypointId, type 4, limit.
         */
        public static CreateExerciseForm genWrongForm(int keypointId, int limit) {
            CreateExerciseForm form = CreateExerciseForm.innerKeypointForm(keypointId);
            form.addParam(PARAM_TYPE, 4);
            form.addParam(PARAM_LIMIT, limit);
            return form;
        }

        /**
         * sheetType is sent as the type value unchanged, followed by sprintId.
         */
        public static CreateExerciseForm genSprintForm(int sheetType, int sprintId) {
            CreateExerciseForm form = new CreateExerciseForm();
            form.addParam(PARAM_TYPE, sheetType);
            form.addParam(PARAM_SPRINT_ID, sprintId);
            return form;
        }

        public static CreateExerciseForm genTemplateForm() {
            CreateExerciseForm form = new CreateExerciseForm();
            form.addParam(PARAM_TYPE, 2);
            return form;
        }

        /**
         * Shared start for the keypoint and wrong-question forms. It holds only keypointId, and
         * callers add type and any limit afterwards.
         */
        private static CreateExerciseForm innerKeypointForm(int keypointId) {
            CreateExerciseForm form = new CreateExerciseForm();
            form.addParam(PARAM_KEYPOINT_ID, keypointId);
            return form;
        }

        @Override
        public String writeJson() {
            // Each Param is copied into an InnerNameValuePair, in form order, before JsonMapper
            // serializes the list. For example, a paper form for id 7 yields two pairs: type with
            // value 1, then paperId with value 7.
            List<InnerNameValuePair> params = new ArrayList<>();
            for (Param pair : this.params) {
                params.add(new InnerNameValuePair(pair));
            }

            return JsonMapper.arrayToJson(params.toArray());
        }

        /**
         * Reverses writeJson by adding each parsed pair back in stored order, so the rebuilt form
         * keeps the original parameter order.
         */
        public static CreateExerciseForm fromJson(String text) {
            CreateExerciseForm form = new CreateExerciseForm();
            InnerNameValuePair[] params = JsonMapper.jsonToArray(text, InnerNameValuePair[].class);
            for (InnerNameValuePair pair : params) {
                form.addParam(pair.name, pair.value);
            }
            return form;
        }
    }

    /**
     * Built from a form Param in writeJson and filled by JsonMapper in fromJson.
     */
    private static class InnerNameValuePair {
        /**
         * Empty constructor so an instance can exist before its fields are set.
         */
        public InnerNameValuePair() {}

        public InnerNameValuePair(Param pair) {
            this.name = pair.getKey();
            this.value = pair.getValue();
        }

        /**
         * Private with no accessors; the enclosing class reads and writes the fields directly.
         */
        private String name;
        private String value;
    }
}
