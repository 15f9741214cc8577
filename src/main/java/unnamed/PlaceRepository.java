/*
 * Reads provinces, cities, counties and single places back from the place table that
 * DistrictSyncThread fills. Children are found by id ranges because the ids encode the hierarchy:
 * a province spans the 10000 ids above it and a city the 100 above it. The type column (1, 2 or 3)
 * selects the level. Each query returns null on an SQLException.
 */
package unnamed;

import com.vallenix.android.module.address.table.Place;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class PlaceRepository {

    private static PlaceRepository instance;
    public static PlaceRepository getInstance() {
        if (PlaceRepository.instance == null) {
            synchronized (PlaceRepository.class) {
                if (PlaceRepository.instance == null) {
                    PlaceRepository.instance = new PlaceRepository();
                }
            }
        }
        return PlaceRepository.instance;
    }

    public List<Place> queryProvinces() {
        RuntimeExceptionDao<Place, String> placeDao = AddressDatabaseHelper.getInstance().getRuntimeDao(Place.class);
        try {
            QueryBuilder<Place, String> queryBuilder = placeDao.queryBuilder();
            Where<Place, String> where = queryBuilder.where();
            List<Place> places = where.eq("type", 1).query();
            return places;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Place> queryCities(int provinceId) {
        RuntimeExceptionDao<Place, String> placeDao = AddressDatabaseHelper.getInstance().getRuntimeDao(Place.class);
        try {
            QueryBuilder<Place, String> queryBuilder = placeDao.queryBuilder();
            Where<Place, String> where = queryBuilder.where();
            // Example: province 110000 searches ids 110000 to 120000 inclusive with type 2 and
            // finds cities 110100, 110200 and so on. The next province, at 120000, is excluded by
            // its type.
            List<Place> places = where.between("id", provinceId, provinceId + 10000).and().eq("type", 2).query();
            return places;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Place> queryDistricts(int cityId) {
        RuntimeExceptionDao<Place, String> placeDao = AddressDatabaseHelper.getInstance().getRuntimeDao(Place.class);
        try {
            QueryBuilder<Place, String> queryBuilder = placeDao.queryBuilder();
            Where<Place, String> where = queryBuilder.where();
            int maxId = cityId + 100;
            // Example: city 110100 searches ids 110100 to 110200 for type 3 and gets 110101,
            // 110102 and so on. When a province id is passed, the range widens to the whole
            // province, so every county under it is returned.
            if (Place.isProvince(cityId)) {
                maxId = cityId + 10000;
            }
            List<Place> places = where.between("id", cityId, maxId).and().eq("type", 3).query();
            return places;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Place findPlace(int type, String placeName) {
        if (StringUtils.isEmpty(placeName)) {
            return null;
        }
        RuntimeExceptionDao<Place, String> placeDao = AddressDatabaseHelper.getInstance().getRuntimeDao(Place.class);
        try {
            QueryBuilder<Place, String> queryBuilder = placeDao.queryBuilder();
            Where<Place, String> where = queryBuilder.where();
            // No wildcards are added, so LIKE compares the whole name, with SQLite ignoring ASCII
            // case. queryForFirst gives null when nothing matches.
            Place place = where.eq("type", type).and().like("name", placeName).queryForFirst();
            return place;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Place findProvince(String placeName) {
        return findPlace(1, placeName);
    }

    public Place findCity(String placeName) {
        return findPlace(2, placeName);
    }
}
