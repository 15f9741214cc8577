/*
 * Requests the banner list for a course-set prefix, size and version. Each JSON element is decoded
 * with Gson, and on success the list is stored in the given BannerLogic before the broadcast.
 */
package unnamed;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads the home banners sized for the screen into {@link BannerLogic}, then tells the home
 * ("banner.updated").
 */
public class BannerApi extends AbsGetJsonArrayApi<FbEmptyConst.EMPTY_FORM, BannerLogic.Banner> {
    private final BannerLogic logic;

    public BannerApi(BannerLogic logic, String courseSetPrefix, int width, int height, int version) {
        super(CourseSetUrl.bannersUrl(courseSetPrefix, width, height, version), FbEmptyConst.EMPTY_FORM_INSTANCE);
        this.logic = logic;
    }

    @Override
    protected BannerLogic.Banner decodeJson(JSONObject json) throws DecodeResponseException {
        // Each array element is turned back into text and mapped onto Banner by field name.
        return GsonProvider.getGson().fromJson(json.toString(), BannerLogic.Banner.class);
    }

    @Override
    protected void onSuccess(List<BannerLogic.Banner> banners) {
        super.onSuccess(banners);
        // A null list keeps the previous banners and sends no action. An empty list replaces them
        // and still broadcasts.
        if (banners != null) {
            logic.banners = banners;
            AppRuntime.getInstance().sendAction("banner.updated");
        }
    }

    @Override
    protected String apiName() {
        return BannerApi.class.getSimpleName();
    }
}
