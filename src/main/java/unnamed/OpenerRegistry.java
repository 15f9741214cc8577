/*
 * Keeps one process-wide FragmentOpener in a static field, which stays null until setOpener is
 * called; openFragment ignores it and passes its argument to setAppId on a shared singleton.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public class OpenerRegistry {
    private static FragmentOpener opener;

    public static FragmentOpener getOpener() {
        return opener;
    }

    public static void setOpener(FragmentOpener opener) {
        OpenerRegistry.opener = opener;
    }

    public interface FragmentOpener {
        boolean open(Fragment from, String to);
    }

    public static void openFragment(String fragment) {
        QqGroupJoiner.getInstance().setAppId(fragment);
    }
}
