/*
 * Holds the form for creating an exercise. Static factories fill a new ParamForm with a type and
 * one id, and one keypoint variant adds a limit. Each call builds a new form, so changing one form
 * does not affect another.
 */
package com.vallenix.android.uni.api.question;

import unnamed.ParamForm;

/**
 * The forms of a new exercise: the "/{prefix}/exercise/create" screens take one as "createForm"
 * and send it when they create the exercise.
 */
public class CreateExerciseApi {

    public static class CreateExerciseForm extends ParamForm {
        /**
         * These keys are the parameter names sent with the form.
         */
        private static final String PARAM_TYPE = "type";
        private static final String PARAM_KEYPOINT_ID = "keypointId";
        private static final String PARAM_SHEET_ID = "sheetId";
        private static final String PARAM_SPRINT_ID = "sprintId";
        private static final String PARAM_LIMIT = "limit";

        /**
         * A keypoint exercise (type 3) of the keypoint.
         */
        public static CreateExerciseForm genKeypointForm(int keypointId) {
            // The keypoint id is added first, then the fixed type 3.
            CreateExerciseForm form = new CreateExerciseForm();
            form.addParam(PARAM_KEYPOINT_ID, keypointId);
            form.addParam(PARAM_TYPE, 3);
            return form;
        }

        /**
         * As the one-argument form but with the caller's type and a limit: genKeypointForm(5, 3,
         * 10) gives keypointId=5, type=3, limit=10.
         */
        public static CreateExerciseForm genKeypointForm(int keypointId, int type, int limit) {
            CreateExerciseForm form = new CreateExerciseForm();
            form.addParam(PARAM_KEYPOINT_ID, keypointId);
            form.addParam(PARAM_TYPE, type);
            form.addParam(PARAM_LIMIT, limit);
            return form;
        }

        /**
         * sheetId is a long here, while the other forms take int ids.
         */
        public static CreateExerciseForm genCommonForm(long sheetId, int type) {
            CreateExerciseForm form = new CreateExerciseForm();
            form.addParam(PARAM_TYPE, type);
            form.addParam(PARAM_SHEET_ID, sheetId);
            return form;
        }

        /**
         * The sheet type goes into the same type parameter as the other forms, next to sprintId.
         */
        public static CreateExerciseForm genSprintForm(int sheetType, int sprintId) {
            CreateExerciseForm form = new CreateExerciseForm();
            form.addParam(PARAM_TYPE, sheetType);
            form.addParam(PARAM_SPRINT_ID, sprintId);
            return form;
        }
    }
}
