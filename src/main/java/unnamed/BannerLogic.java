package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The older home's banners as last loaded, and the banner request in flight.
 */
public class BannerLogic {
    private static final BannerLogic INSTANCE = new BannerLogic();

    public BannerApi bannerApi;
    public List<Banner> banners = new ArrayList<Banner>();

    public static BannerLogic getInstance() {
        return INSTANCE;
    }

    /** A banner: its title, and what a tap opens (by type: a category, the mock-exam enroll or list page, a web page). */
    public static class Banner {
        public static final int TYPE_CATEGORY = 1;
        public static final int TYPE_MKDS_ENROLL = 2;
        public static final int TYPE_MKDS = 3;
        public static final int TYPE_URL = 4;

        public int id;
        public int type;
        public String title;
        public String imageUrl;
        public int categoryId;
        public String url;
    }
}
