/*
 * Sends a one-off statistics record about a video room's storage server to a log-collection
 * endpoint. reportStatistics builds a JSON payload with buildPayload, which nests
 * buildClientMessageInfo (room, data name and type, resolved storage IP, user) beside
 * buildClientBasicInfo (network type, device type, app version). It then posts that payload as the
 * single form field "data" through a Retrofit service obtained from getInstance. The call is
 * fire-and-forget: the subscription has no handlers, so the response and any error are ignored.
 */
package com.vallenix.android.module.video.api;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.common.FbAppConfig;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import unnamed.HostMappingDns;
import unnamed.IoScheduler;
import unnamed.JsonUtils;
import unnamed.SchemeHelper;
import unnamed.UserSession;

public interface VideoStatisticsApi {

    /**
     * Form-encoded POST; the whole JSON document travels as one string in the "data" field.
     */
    @FormUrlEncoded
    @POST("logcollector/liveinfo")
    Observable<ResponseBody> postStatistics(@Field("data") String data);

    /**
     * Chooses the dev or production log host from FbAppConfig's dev flag on every call, then asks
     * the factory for a service bound to that host.
     */
    static VideoStatisticsApi getInstance() {
        String host;
        if (FbAppConfig.getInstance().isDev()) {
            host = SchemeHelper.getScheme() + "log.staging.example";
        } else {
            host = SchemeHelper.getScheme() + "log.app.example";
        }
        return ApiServiceFactory.getInstance().createService(host, VideoStatisticsApi.class);
    }

    /**
     * The payload, including the DNS lookup inside buildClientMessageInfo, is built on the calling
     * thread before the request exists; the empty subscribe only starts the request and discards
     * its outcome.
     */
    static void reportStatistics(int dataType, long roomId, String dataName, String storageUrl) {
        final String reqData = buildPayload(dataType, roomId, dataName, storageUrl);
        getInstance().postStatistics(reqData)
                .observeOn(IoScheduler.getScheduler())
                .subscribe();
    }

    /**
     * Produces JSON shaped as {"clientMessage": {"messageType": 3, "clientBasicInfo": {...},
     * "clientMessageInfo": {...}}}, serialized with the shared Gson from JsonUtils.
     */
    static String buildPayload(int dataType, long roomId, String dataName, String storageUrl) {
        HashMap clientMessageInfo = buildClientMessageInfo(dataType, roomId, dataName, storageUrl);
        Map<String, Object> clientMessageMap = new HashMap<String, Object>();
        clientMessageMap.put("messageType", 3);
        clientMessageMap.put("clientBasicInfo", buildClientBasicInfo());
        clientMessageMap.put("clientMessageInfo", clientMessageInfo);
        Map<String, Object> payloadMap = new HashMap<String, Object>();
        payloadMap.put("clientMessage", clientMessageMap);
        String payload = JsonUtils.getSerializingGson().toJson(payloadMap);
        return payload;
    }

    static Map buildClientBasicInfo() {
        Map<String, Object> clientBasicInfoMap = new HashMap<>();
        clientBasicInfoMap.put("networkType", getNetworkType());
        clientBasicInfoMap.put("deviceType", 2);
        clientBasicInfoMap.put("appVersion", FbAppConfig.getInstance().getVersionName());

        return clientBasicInfoMap;
    }

    /**
     * storageIpAddr comes from resolving storageUrl's host: hosts that ApiHosts marks as static go
     * through the HostMappingDns table, all others through system DNS. A malformed URL or a failed
     * lookup is only logged and leaves the IP as an empty string, so the report is still built.
     * statusCode is always -1 here.
     */
    static HashMap buildClientMessageInfo(int dataType, long roomId, String dataName, String storageUrl) {
        HashMap<String, Object> clientMessageInfo = new HashMap<>();
        clientMessageInfo.put("roomId", roomId);
        clientMessageInfo.put("dataName", dataName);
        clientMessageInfo.put("dataType", dataType);

        String ip = "";
        try {
            String host = new URL(storageUrl).getHost();
            List<InetAddress> hostAddresses;
            if (ApiHosts.isStaticHost(storageUrl)) {
                hostAddresses = HostMappingDns.INSTANCE.lookup(host);
            } else {
                hostAddresses = Dns.SYSTEM.lookup(host);
            }
            // Only the first resolved address is reported; a host resolving to two addresses sends
            // just the first one's text form.
            if (hostAddresses != null && hostAddresses.size() > 0) {
                ip = hostAddresses.get(0).getHostAddress();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        clientMessageInfo.put("storageIpAddr", ip);

        clientMessageInfo.put("userId", UserSession.getInstance().getUserId());
        clientMessageInfo.put("statusCode", -1);
        return clientMessageInfo;
    }

    /**
     * Maps the utility's network type to a numeric code: 4G gives 1, 3G gives 2, Wi-Fi gives 3,
     * and every other value falls through to the default of 5.
     */
    static int getNetworkType() {
        int netType = 5;
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_4G:
                netType = 1;
                break;
            case NETWORK_3G:
                netType = 2;
                break;
            case NETWORK_WIFI:
                netType = 3;
                break;
            default:
                break;
        }
        return netType;
    }
}
