/*
 * Requests the community list with a page size of 10 and the current time as a blocking call, and
 * returns the first entry, so an empty list makes get(0) throw.
 */
package unnamed;

import com.vallenix.android.moment.community.CommunityInfo;

public class CommunityInfoFetcher {

    public static CommunityInfo fetchCommunityInfo() throws Exception {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("num", 10);
        paramForm.addParam("timestamp", System.currentTimeMillis());
        String url = HeraUrls.buildWebUrl("/community/list");
        return (CommunityInfo) ApiHelper.requestList(url, paramForm, CommunityInfo.class).get(0);
    }
}
