/*
 * Opens the SQLite address database through ORMLite and hands out DAOs for its tables. One shared
 * helper is created by init and read back with getInstance, which returns null until init has run,
 * so init must come first. When the database file is first created, onCreate builds a table for
 * each class in tableClasses.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.module.address.table.Place;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class AddressDatabaseHelper extends OrmLiteSqliteOpenHelper {

    static final int DATABASE_VERSION = 1;
    static final String DATABASE_NAME = "address.db";

    /**
     * Each class listed here gets a table in onCreate, so a new table needs its class added to
     * this array.
     */
    private static Class[] tableClasses = new Class[] {
            Place.class,
    };

    private static AddressDatabaseHelper instance;
    public static AddressDatabaseHelper getInstance() {
        return instance;
    }
    public static void init(Context context) {
        if (instance == null) {
            instance = new AddressDatabaseHelper(context);
        }
    }

    private AddressDatabaseHelper(Context context) {
        super(context, AddressDatabaseHelper.DATABASE_NAME, null, AddressDatabaseHelper.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        for (Class clz : tableClasses) {
            // A table that fails is logged, and the loop goes on with the remaining classes.
            try {
                TableUtils.createTableIfNotExists(connectionSource, clz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    /**
     * Returns ORMLite's wrapper DAO, which rethrows SQLExceptions unchecked, typed to whatever the
     * caller assigns it to.
     */
    public <T, ID> RuntimeExceptionDao<T, ID> getRuntimeDao(Class clz) {
        return getRuntimeExceptionDao(clz);
    }
}
