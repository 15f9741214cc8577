/*
 * Application entry for this app. On start it sets up the Baidu Frontia SDK, registers JSON
 * deserializers, and clears an outdated local database once per version increase. Its init*
 * overrides connect FbApplication's startup hooks to this app's SingletonFactory, AppConfig,
 * UniRuntime and DataSource singletons.
 */
package com.vallenix.android.kyzz;

import android.os.AsyncTask;

import com.baidu.frontia.FrontiaApplication;
import android.app.Application;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Accessory;
import com.vallenix.android.kyzz.data.Answer;
import com.vallenix.android.kyzz.data.NoteAccessary;
import com.vallenix.android.kyzz.datasource.DataSource;

public class UniApplication extends FbApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FrontiaApplication.initFrontiaApplication(getApplicationContext());
        //JsonMapper注入反序列化类
        //所有实体要反序列化，都要注册
        JsonMapper.registerDeserializer(Answer.class, new Answer.Deserializer());
        JsonMapper.registerDeserializer(Accessory.class, new Accessory.Deserializer());
        JsonMapper.registerDeserializer(NoteAccessary.class, new NoteAccessary.Deserializer());

        // Runs after super.onCreate because it reads DataSource and AppConfig.getInstance(), and
        // the latter returns null until AppConfig.init has run.
        checkCacheAsync();
    }

    private synchronized void checkCacheAsync() {
        int oldVersion = DataSource.getInstance().getPrefStore().getVersionForDb();
        int newVersion = AppConfig.getInstance().getVersionCode();
        // Example: a stored version of 0 and a version code of 120 store 120 and delete the
        // database; the next launch sees 120 < 120 as false and skips. The version is stored
        // before the background deletion starts.
        if (oldVersion < newVersion) {
            DataSource.getInstance().getPrefStore().setVersionForDb(newVersion);
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // The deletion runs on an AsyncTask thread so that onCreate does not wait on
                    // the file work.
                    deleteDatabase("yuantiku");
                    return null;
                }
            }.execute();
        }

    }

    public static Application getInstance(){
        return FbApplication.getInstance();
    }


    @Override
    public void initSingletonFactory() {
        SingletonFactory.init();
    }

    @Override
    public void initAppConfig() {
        AppConfig.init();
    }

    @Override
    public void initRuntime() {
        UniRuntime.init();
    }

    @Override
    public void initDataSource() {
        DataSource.init();
    }

}
