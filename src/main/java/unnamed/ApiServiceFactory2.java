/*
 * Builds a Retrofit service proxy for the given interface, with RxJava2 call adapting and a cache
 * strategy from the current course set prefix, the host name and the current user id. These values
 * are read on each call, so services built before a user or course set change keep the strategy
 * they were built with.
 */
package unnamed;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiServiceFactory2 {

    public static <T> T createService(String hostName,
                                      Class<T> serviceClass) {
        String prefix = CourseSetManager.getInstance().getCurrentPrefix();
        int userId = UserSession.getInstance().getUserId();
        return RetrofitHolder
                .getInstance()
                .newBuilder()
                .setCacheStrategy(CacheVersionManager.getInstance(prefix, hostName, userId))
                .build2()
                .createRetrofitBuilder()
                .baseUrl(ApiHosts.getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
