/*
 * Posts a form holding status=1 to the submit URL built from the tips key and exercise id, with no
 * decoded result.
 */
package unnamed;

public class ExerciseSubmitRequest extends FormApi<ParamsProvider, Void> {

    public ExerciseSubmitRequest(String tipsKey, int exerciseId) {
        super(PkUrls.buildSubmitUrl(tipsKey, exerciseId), new SubmitStatusForm());
    }

    public static class SubmitStatusForm extends ParamForm {
        public SubmitStatusForm() {
            addParam("status", 1);
        }
    }
}
