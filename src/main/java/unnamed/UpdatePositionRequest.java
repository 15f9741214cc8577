/*
 * Posts an empty form to the update URL, which carries the position id in its query.
 */
package unnamed;

/**
 * 更新 岗位信息
 */
public class UpdatePositionRequest extends FormApi<ParamForm.EmptyParamForm, Void> {
    public UpdatePositionRequest(String tipsKey, long positionId) {
        super(PkUrls.buildUpdatePositionUrl(tipsKey, positionId), ParamForm.EMPTY_FORM_INSTANCE);
    }
}
