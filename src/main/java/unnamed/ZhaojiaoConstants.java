/*
 * Server host, base URL and folder names, picked once by whether the app config is in dev mode.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

import java.io.File;

public interface ZhaojiaoConstants {

    /**
     * Interface fields are static final, so both values are fixed when the interface first loads.
     */
    String apiHost = FbAppConfig.getInstance().isDev() ?
            "api-dev.example" : "api.example";

    String baseUrl = (FbAppConfig.getInstance().isDev() ? "http://" : "https://") + apiHost;

    String mindMapDir = File.separator + "MindMap";

    String zjShareDir = File.separator + "ZjShare";
}
