package com.vallenix.android.moment.home.feed;

import com.vallenix.android.network.api2.data.ListResponse;
import com.google.gson.reflect.TypeToken;

/**
 * The anonymous subclass keeps the full generic type ListResponse<RecommendSyncInfo> at run time,
 * which Gson needs to build list elements of the right class.
 */
final class RecommendSyncUtils$1 extends TypeToken<ListResponse<RecommendSyncUtils.RecommendSyncInfo>> {
}
