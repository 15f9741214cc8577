package unnamed;

import com.vallenix.android.gwy.mkds.api.MkdsJamApi;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.network.exception.ApiException;

/**
 * Loads one mock exam of the selected course set, at the jam version the running list gave.
 * Blocks: call it off the main thread.
 */
public class JamLogic {
    private static final JamLogic INSTANCE = new JamLogic();

    public static JamLogic getInstance() {
        return INSTANCE;
    }

    public static Jam loadJam(int jamId, long jamVersion) throws ApiException {
        try {
            return MkdsJamApi.createJamApi().getJam(CourseSetManager.getInstance().getCurrentPrefix(), jamId, jamVersion)
                    .blockingFirst().getData();
        } catch (RuntimeException e) {
            throw new ApiException(e);
        }
    }
}
