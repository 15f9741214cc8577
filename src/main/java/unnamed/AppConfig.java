package unnamed;

import com.vallenix.android.common.data.BaseData;

/**
 * The older live app's server settings that its checkout reads: the random wait (in whole seconds,
 * at most) before a hot-sale lecture is ordered, and the longer one after repeated failures.
 * {@code config} stays null until settings are given, and then no wait applies.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public Config config;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public int getHotSaleDelay() {
        return config == null ? 0 : config.getParams().getHotSaleDelay();
    }

    public static class Config extends BaseData {
        private Params params = new Params();

        public Params getParams() {
            return params;
        }
    }

    public static class Params extends BaseData {
        private int hotSaleDelay;
        private int hotSaleFailDelay;

        public int getHotSaleDelay() {
            return hotSaleDelay;
        }

        public int getHotSaleFailDelay() {
            return hotSaleFailDelay;
        }
    }
}
