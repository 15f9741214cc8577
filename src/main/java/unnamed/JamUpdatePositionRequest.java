/*
 * Sends an update of a jam's chosen position, carrying the position id in the URL query with an
 * empty form; the callback may be omitted, which passes null.
 */
package unnamed;

public class JamUpdatePositionRequest extends FormApi<ParamForm.EmptyParamForm, Void> {

    public JamUpdatePositionRequest(int jamId, long positionId) {
        this(jamId, positionId, null);
    }

    public JamUpdatePositionRequest(int jamId, long positionId, ApiCallback callback) {
        super(JamEnrollUrls.getUpdatePositionUrl(jamId, positionId), ParamForm.EMPTY_FORM_INSTANCE, callback);
    }
}
