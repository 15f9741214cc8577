/*
 * Builds a form-posted feedback submission. The constructor picks the endpoint, using the API host
 * plus "/feedback" when the prefix is empty. The nested form collects the parameters.
 */
package unnamed;

import com.vallenix.android.common.data.PhoneInfo;

public class FeedbackRequest extends FormApi<FeedbackRequest.FeedbackForm, Void> {
    public FeedbackRequest(String apiPrefix, String content, String images, String contact,
                           int courseId, String versionName, int type) {
        super(
                EmptyUtils.isEmpty(apiPrefix)
                ? ApiHosts.getApiHost() + "/feedback" // default
                        : apiPrefix,
                new FeedbackForm(content, images, contact, courseId, versionName, type)
        );
    }

    @Override
    public String getTag() {
        return FeedbackRequest.class.getSimpleName();
    }

    public static class FeedbackForm extends ParamForm {
        public FeedbackForm(String content, String images, String contact,
                            int courseId, String versionName, int type) {
            // courseId, version and content are always sent. images and contact are added only
            // when non-empty, and type only when nonzero, so 0 leaves it out. deviceInfo carries
            // the phone info serialized by JsonUtils.
            addParam("courseId", courseId);
            addParam("version", versionName);
            addParam("content", content);
            if (!StringUtils.isEmpty(images)) {
                addParam("images", images);
            }
            if (!StringUtils.isEmpty(contact)) {
                addParam("contact", contact);
            }
            addParam("deviceInfo", JsonUtils.toJsonOrNull(PhoneInfo.build()));
            if (type != 0) {
                addParam("type", type);
            }
        }
    }
}
