package unnamed;

import com.vallenix.android.common.exception.NoSdcardException;

/**
 * Where an episode's keynote PDF is kept: the same file the episode download writes, so a
 * downloaded keynote is found again when the episode is played.
 */
public class KeynoteFiles {

    /**
     * For course "c1", episode 42, data version 3 and keynote 7 this gives
     * <root>/c1/42/3/keynote_7.
     */
    public static String cachePath(long episodeId, int dataVersion, String kePrefix, int keynoteId) throws NoSdcardException {
        if (!DeviceInfo2.getInstance().isExternalStorageMounted()) {
            throw new NoSdcardException();
        }
        return DownloadPaths.getSubPath(kePrefix, episodeId, dataVersion, String.format("keynote_%s", keynoteId));
    }
}
