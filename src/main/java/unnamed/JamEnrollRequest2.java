/*
 * Sends an enroll request for a jam with an empty form and no decoded result. After the base
 * response handling, it sends a local broadcast carrying the jam id.
 */
package unnamed;

import okhttp3.Response;

public class JamEnrollRequest2 extends FormApi<ParamForm.EmptyParamForm, Void> {

    private int jamId;

    public JamEnrollRequest2(int jamId) {
        this(jamId, null);
    }

    public JamEnrollRequest2(int jamId, ApiCallback callback) {
        super(JamEnrollUrls.getEnrollUrl(jamId), ParamForm.EMPTY_FORM_INSTANCE, callback);
        this.jamId = jamId;
    }

    /**
     * A fixed tag taken from the class name, shared by every instance.
     */
    @Override
    public String getTag() {
        return JamEnrollRequest2.class.getName();
    }

    @Override
    protected void onResponse(Response rawResponse, Void o) {
        super.onResponse(rawResponse, o);
        MkdsEnrollBroadcaster.sendEnrollBroadcast(jamId);
    }
}
