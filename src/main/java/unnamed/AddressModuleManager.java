/*
 * Sets up the address module once per process: it opens the address database, then starts a
 * background sync of the district list.
 */
package unnamed;

import android.content.Context;

public class AddressModuleManager {
    private boolean initialized = false;

    private static AddressModuleManager instance;
    public static AddressModuleManager getInstance() {
        if (AddressModuleManager.instance == null) {
            synchronized (AddressModuleManager.class) {
                if (AddressModuleManager.instance == null) {
                    AddressModuleManager.instance = new AddressModuleManager();
                }
            }
        }
        return AddressModuleManager.instance;
    }

    private AddressModuleManager() {
    }

    /**
     * Synchronized and guarded by initialized, so repeat calls return at once. The database helper
     * is created before the sync thread starts because the sync reaches it through
     * AddressDatabaseHelper.getInstance.
     */
    public synchronized void init(Context context) {
        if (this.initialized) {
            return;
        }
        this.initialized = true;

        initDatabase(context);

        new Thread(){
            @Override
            public void run() {
                super.run();
                new DistrictSyncThread(context).start();
            }
        }.start();
    }

    private void initDatabase(Context context) {
        AddressDatabaseHelper.init(context);
    }
}
