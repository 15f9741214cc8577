/*
 * Keeps the local place table in step with the server's district list. A sync first asks the
 * server for a version string and compares it with the one kept in preferences. Only when they
 * differ does it download the full list, delete every place row, rebuild rows from the
 * province/city/county tree and store the new version. Error and empty-data paths store a null
 * version, and an optional callback gets true only when new places were written.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.address.AddressApis;
import com.vallenix.android.uni.data.District;
import com.vallenix.android.module.address.table.Place;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DistrictSyncThread extends Thread {

    private Context context;
    private String remoteVersion;
    /**
     * Filled from the download just before buildPlaces walks it.
     */
    private List<District> districts;

    public DistrictSyncThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        // Runs with no callback, so the outcome shows only in the table and the stored version.
        syncDistricts(null);
    }

    public void syncDistricts(ValueConsumer<Boolean> callback) {
        fetchDistrictUrl(callback);
    }

    private void clearPlaces() {
        AddressDatabaseHelper
                .getInstance()
                .getRuntimeDao(Place.class)
                .executeRawNoArgs(String.format("delete from %s", "place"));
    }

    /**
     * The server's answer is kept in remoteVersion and used as a version key. A non-empty local
     * version equal to it ends the sync with false and no download.
     */
    private void fetchDistrictUrl(ValueConsumer<Boolean> callback) {
        AddressApis.getInstance()
                .getDistrictUrl()
                .subscribe(new ApiObserverNew<BaseRsp<String>>() {
                    @Override
                    public void onData(BaseRsp<String> baseRsp) {
                        remoteVersion = baseRsp.getData();
                        if (StringUtils.isEmpty(remoteVersion)) {
                            storeLocalVersion(null);
                            if (callback != null) {
                                callback.accept(false);
                            }
                        } else {
                            String localVersion = getLocalVersion();
                            if (!StringUtils.isEmpty(localVersion) && localVersion.equals(remoteVersion)) {
                                if (callback != null) {
                                    callback.accept(false);
                                }
                            } else {
                                fetchDistrictList(remoteVersion, callback);
                            }
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // Storing null here means the stored version no longer matches what the
                        // server sends.
                        storeLocalVersion(null);
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }
                });
    }

    private void fetchDistrictList(String version, ValueConsumer<Boolean> callback) {
        AddressApis.getInstance().districtList(version)
                .subscribe(new ApiObserverNew<BaseRsp<List<District>>>() {
                    @Override
                    public void onData(BaseRsp<List<District>> baseRsp) {
                        if (CollectionUtils.isEmpty(baseRsp.getData())) {
                            storeLocalVersion(null);
                            if (callback != null) {
                                callback.accept(false);
                            }
                        } else {
                            // Old rows go first and the version is stored last, so a version is
                            // recorded only after all of its places have been saved.
                            clearPlaces();
                            districts = baseRsp.getData();
                            buildPlaces();
                            storeLocalVersion(version);
                            if (callback != null) {
                                callback.accept(true);
                            }
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        storeLocalVersion(null);
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }
                });
    }

    private void buildPlaces() {
        ArrayList<Place> places = new ArrayList<>();

        // One running id encodes the hierarchy: provinces step by 10000, cities by 100, counties by 1
        int id = 100000;

        // Example: the first province gets (100000 / 10000 + 1) * 10000 = 110000. Its cities get
        // 110100 and 110200, because the city step drops the last two digits and adds 100. The
        // counties of the first city get 110101 and 110102, and the next province rounds up to
        // 120000. Levels stay apart while a province has at most 99 cities and a city at most 99
        // counties.
        for (District province : districts) {
            id = (id / 10000 + 1) * 10000;
            addPlace(id,
                    province.getValue().getName(),
                    1,
                    places);

            for (District city : province.getChildren()) {
                id = id - id % 100 + 100;
                addPlace(id,
                        city.getValue().getName(),
                        2,
                        places);

                for (District county : city.getChildren()) {
                    id += 1;
                    addPlace(id,
                            county.getValue().getName(),
                            3,
                            places);
                }
            }
        }

        savePlaces(places);
    }

    /**
     * Saves and empties the list each time it reaches 1000 places; buildPlaces saves whatever
     * remains at the end.
     */
    private void addPlace(int id, String name, int type, ArrayList<Place> places) {
        Place place = new Place(id, name, type);
        places.add(place);

        if (places.size() == 1000) {
            savePlaces(places);
            places.clear();
        }
    }

    /**
     * Writes the list in one ORMLite batch. createOrUpdate overwrites any row that already has the
     * same id. A null or empty list returns without touching the database.
     */
    public static void savePlaces(ArrayList<Place> places) {
        if (places == null || places.size() == 0) {
            return;
        }
        RuntimeExceptionDao<Place, String> dao = AddressDatabaseHelper.getInstance().getRuntimeDao(Place.class);
        dao.callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (Place place : places) {
                    dao.createOrUpdate(place);
                }
                return null;
            }
        });
    }

    /**
     * Both methods use the same preference file and key, so whatever is stored here is what the
     * next sync compares against.
     */
    private static void storeLocalVersion(String version) {
        PreferenceUtils.putValue("module.address", "district.list.version2", version);
    }

    public static String getLocalVersion() {
        return PreferenceUtils.getValue("module.address", "district.list.version2", "");
    }
}
