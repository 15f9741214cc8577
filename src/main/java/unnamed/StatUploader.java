/*
 * Posts an analytics payload as JSON to the log endpoint in the background; the request runs on
 * the IO scheduler and its result is observed on the main thread.
 */
package unnamed;

public class StatUploader extends BaseViewModel {

    public static void upload(ActionJsonBuilder builder, String pageId) {
        ApiHelper.fromSupplier(() -> sendStatRequest(pageId, builder))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe();
    }

    private static Boolean sendStatRequest(String pageId, ActionJsonBuilder builder) throws Exception {
        ParamForm paramForm = new ParamForm();
        // pageId becomes a form parameter only when it is non-empty.
        if (!StringUtils2.isEmpty((CharSequence) pageId)) {
            paramForm.addParam("pageId", pageId);
        }
        return ApiHelper.postBody(HeraUrls.buildLogUrl("/useraction/upload"),
                paramForm, builder.toJsonString(), Boolean.class);
    }
}
