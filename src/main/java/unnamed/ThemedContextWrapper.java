/*
 * Wraps a Context so that it serves its own Resources and, where supported, its own Theme, reusing
 * one wrapper per base context. wrap keeps a static list of weak references under a lock. It
 * prunes cleared entries, then searches for a live wrapper with the same base, so the list never
 * keeps wrappers alive. shouldWrap rejects contexts that are already wrapped or already expose one
 * of the two replacement Resources types, and in those cases wrap returns its input.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemedContextWrapper extends ContextWrapper {

    private static ArrayList<WeakReference<ThemedContextWrapper>> sRootRefs;
    private static final Object SYNC_LOCK = new Object();

    public static Context wrap(Context base) {
        if (shouldWrap(base)) {
            synchronized (SYNC_LOCK) {
                if (sRootRefs == null) {
                    sRootRefs = new ArrayList<>();
                } else {
                    // Both passes walk backwards so that removing by index skips no element. The
                    // second pass returns the first live wrapper built on this exact base
                    // instance.
                    for (int i = sRootRefs.size() - 1; i >= 0; --i) {
                        if (sRootRefs.get(i) == null || sRootRefs.get(i).get() == null) {
                            sRootRefs.remove(i);
                        }
                    }
                    for (int i = sRootRefs.size() - 1; i >= 0; --i) {
                        ThemedContextWrapper wrapper = sRootRefs.get(i) == null ? null
                                : sRootRefs.get(i).get();
                        if (null != wrapper && wrapper.getBaseContext() == base) {
                            return wrapper;
                        }
                    }
                }
                ThemedContextWrapper wrapper = new ThemedContextWrapper(base);
                sRootRefs.add(new WeakReference<>(wrapper));
                return wrapper;

            }
        }
        return base;
    }

    private static boolean shouldWrap(Context base) {
        // On Lollipop and later, wrapping requires ThemeResources support, while earlier versions
        // always qualify, so the constructor's CompatResources branch is reached only on those
        // earlier versions.
        return !(base instanceof ThemedContextWrapper) &&
                !(base.getResources() instanceof CompatResources) &&
                !(base.getResources() instanceof ThemeResources) &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || ThemeResources.isSupported());
    }

    private final Resources themedResources;
    private final Resources.Theme themedTheme;

    private ThemedContextWrapper(Context base) {
        super(base);
        // The new theme copies the base theme with setTo, so later styles are layered on top of it
        // rather than starting from an empty theme.
        if (ThemeResources.isSupported()) {
            themedResources = new ThemeResources(this, base.getResources());
            themedTheme = themedResources.newTheme();
            themedTheme.setTo(base.getTheme());
        } else {
            themedResources = new CompatResources(this, base.getResources());
            themedTheme = null;
        }
    }

    @Override
    public Resources.Theme getTheme() {
        return themedTheme == null ? super.getTheme() : themedTheme;
    }

    @Override
    public void setTheme(int resid) {
        // Without a private theme the call goes to the base. Otherwise the style is applied to the
        // private theme with force true, overriding existing values.
        if (themedTheme == null) {
            super.setTheme(resid);
        } else {
            themedTheme.applyStyle(resid, true);
        }
    }

    @Override
    public Resources getResources() {
        return themedResources;
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from the replacement resources so they match what getResources returns.
        return themedResources.getAssets();
    }
}
