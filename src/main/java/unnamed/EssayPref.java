/*
 * Lazily built singleton holding the essay module's one-time UI flags in the NAME preference file
 * through PreferenceUtils. Each flag is a mark/is pair that reads false until marked. The capture
 * and crop tip flags are shared by every account on the device, while the guide and pdpg flags put
 * the current UserSession user id in their key, so each user gets their own.
 */
package unnamed;

public class EssayPref {

    private static EssayPref instance;
    private static final String NAME = "essay.common.pref";

    private EssayPref() {
        Integer v = PreferenceUtils.getValue(NAME, "version", 0);

        // A file already at version 1 or higher is left alone; otherwise 1 is written the first
        // time the singleton is built.
        if (v >= 1) {
            return;
        }

        PreferenceUtils.putValue(NAME, "version", 1);

    }

    public static EssayPref getInstance() {
        // Checked without the lock, then again inside it, so racing threads build only one
        // instance and later calls skip locking.
        if (instance == null) {
            synchronized (EssayPref.class) {
                if (instance == null) {
                    instance = new EssayPref();
                }
            }
        }
        return instance;
    }



    public void markCaptureTipsDismissed() {
        PreferenceUtils.putValue(NAME, "dont.show.capture.tips", true);
    }

    public boolean isCaptureTipsDismissed() {
        return PreferenceUtils.getValue(NAME, "dont.show.capture.tips", false);
    }


    public void markCropTipsDismissed() {
        PreferenceUtils.putValue(NAME, "dont.show.crop.tips", true);
    }

    public boolean isCropTipsDismissed() {
        return PreferenceUtils.getValue(NAME, "dont.show.crop.tips", false);
    }


    public void markManualGuideShown() {
        PreferenceUtils.putValue(NAME, manualGuideKey(), true);
    }

    public boolean isManualGuideShown() {
        return PreferenceUtils.getValue(NAME, manualGuideKey(), false);
    }

    private String manualGuideKey() {
        // The key is built at call time, so after switching accounts the new user's flag reads
        // false; user 123 gets "manual.exercise.guide.showed_123".
        return "manual.exercise.guide.showed_" + UserSession.getInstance().getUserId();
    }


    public void markFreePdpgShown() {
        PreferenceUtils.putValue(NAME, freePdpgKey(), true);
    }

    public boolean isFreePdpgShown() {
        return PreferenceUtils.getValue(NAME, freePdpgKey(), false);
    }

    public void markMemberPdpgShown() {
        PreferenceUtils.putValue(NAME, memberPdpgKey(), true);
    }

    public boolean isMemberPdpgShown() {
        return PreferenceUtils.getValue(NAME, memberPdpgKey(), false);
    }

    private String freePdpgKey() {
        return "free.pdpg.showed_" + UserSession.getInstance().getUserId();
    }

    private String memberPdpgKey() {
        return "member.pdpg.showed_" + UserSession.getInstance().getUserId();
    }


    public void markMiniJamGuideShown() {
        PreferenceUtils.putValue(NAME, miniJamGuideKey(), true);
    }

    public boolean isMiniJamGuideShown() {
        return PreferenceUtils.getValue(NAME, miniJamGuideKey(), false);
    }

    private String miniJamGuideKey() {
        return "mini.jam.guide.showed_" + UserSession.getInstance().getUserId();
    }

}
