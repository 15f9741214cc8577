/*
 * Gathers what the player needs for one episode into a map keyed by simple class names such as
 * Episode, Ticket, EpisodeMeta and MediaMeta. loadEpisodeAndTicket zips three requests and fails
 * if any response is unsuccessful or has no data. loadEpisodeWithMeta and loadEpisodeMedia read
 * only the download cache when offline. Online, they zip two sources and answer any error from
 * that same cache. The cache readers throw ApiRspContentException with code -1 when the cached
 * entry, or a part they need, is missing.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.vallenix.android.module.video.data.ServerConfig;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.module.video.refact.LiveApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public interface EpisodeLoader {

	// region 网络请求
	static Observable<Map<String, Object>> loadEpisodeAndTicket(String courseType, long episodeId, long courseId, int episodeType) {
		// The three requests are zipped, so a result waits for all three. An error from any source
		// ends the stream, and there is no cache fallback here.
		Observable<BaseRsp<Episode>> episodeInfo = Api.createApi(courseType).episodeInfo(episodeId, episodeType, courseId);
		Observable<BaseRsp<Ticket>> ticketGet = KeApi.create().ticket(courseType, episodeId, courseId, episodeType);
		Observable<BaseRsp<ServerConfig>> serverConfig = LiveApi.create().serverConfig(courseType, episodeId, courseId, episodeType);

		return Observable.zip(
				episodeInfo, ticketGet, serverConfig,
				(episodeRsp, ticketRsp, serverRsp) -> {
					// Checked in the order episode, ticket, server config; the first failure
					// supplies the error code and message.
					if (!episodeRsp.isSuccess() || episodeRsp.getData() == null) {
						throw new ApiRspContentException(episodeRsp.getCode(), episodeRsp.getMessage());
					} else if (!ticketRsp.isSuccess() || ticketRsp.getData() == null) {
						throw new ApiRspContentException(ticketRsp.getCode(), ticketRsp.getMsg());
					} else if (!serverRsp.isSuccess() || serverRsp.getData() == null) {
						throw new ApiRspContentException(serverRsp.getCode(), serverRsp.getMsg());
					} else {
						Episode episode = episodeRsp.getData();
						Ticket ticket = ticketRsp.getData();
						ServerConfig serverConfig1 = serverRsp.getData();

						// The ServerConfig is attached to the ticket and is not put in the map
						// itself.
						TicketUtils.prepare(ticket);

						// 设置播放服务器地址
						ticket.setServer(serverConfig1);

						// Keys are Class.getSimpleName() values, so callers look entries up with,
						// for example, Ticket.class.getSimpleName().
						Map<String, Object> result = new HashMap<>();
						result.put(Episode.class.getSimpleName(), episode);
						result.put(Ticket.class.getSimpleName(), ticket);
						return result;
					}
				});
	}

	/**
	 * Online, returns Episode, EpisodeMeta and a locally built Ticket. A failure of either
	 * request, including a null meta, falls back to the cached download meta. When
	 * NetworkUtils.isConnected() is false, no request is made and only the cache is read.
	 */
	static Observable<Map<String, Object>> loadEpisodeWithMeta(String courseType, long episodeId, long courseId, int episodeType) {
		if (!NetworkUtils.isConnected()) {
			// Observable.create turns a cache-miss exception into onError. On a hit it emits one
			// map and never calls onComplete.
			return Observable.create(emitter -> {
				emitCachedEpisode(courseType, episodeId, emitter);});
		}

		Observable<BaseRsp<Episode>> episodeInfo = Api.createApi(courseType).episodeInfo(episodeId, episodeType, courseId);

		// Runs the meta fetch on subscription. Its exception for a null meta becomes a stream
		// error, and that error sends the zip to the cache fallback.
		Observable<EpisodeMeta> episodeMeta = Observable.create(emitter -> {
			emitEpisodeMeta(courseType, courseId, episodeId, episodeType, emitter);
		});

		return Observable.zip(episodeInfo, episodeMeta,
				(episodeRsp, episodeMeta1) -> {
			return combineWithMeta(episodeId, episodeRsp, episodeMeta1);})
				.onErrorReturn( throwable -> {
			return fallbackToCachedEpisode(courseType, episodeId, throwable);
		});
	}

	static void emitCachedEpisode(String courseType, long episodeId, ObservableEmitter<Map<String, Object>> emitter) throws Exception {
		emitter.onNext(loadCachedEpisode(courseType, episodeId));
	}

	static void emitEpisodeMeta(String courseType, long courseId, long episodeId,
								int episodeType, ObservableEmitter<EpisodeMeta> emitter) throws Exception {
		EpisodeMeta meta = EpisodeDownloadTask.fetchEpisodeMeta(courseType, courseId, episodeId,
				episodeType, courseId);

		// Turned into an error instead of being emitted, because RxJava 2 does not allow null
		// items.
		if (null == meta) {
			throw new ApiRspContentException(-1, "请求失败,请重试");
		}
		emitter.onNext(meta);
	}

	static Map<String, Object> combineWithMeta(long episodeId, BaseRsp<Episode> episodeRsp, EpisodeMeta episodeMeta) throws Exception {
		if (!episodeRsp.isSuccess() || episodeRsp.getData() == null) {
			throw new ApiRspContentException(episodeRsp.getCode(), episodeRsp.getMessage());
		}

		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put(Episode.class.getSimpleName(), episodeRsp.getData());
		resultMap.put(EpisodeMeta.class.getSimpleName(), episodeMeta);
		// The ticket is built locally from episodeId, not requested from a server, both here and
		// in the cached path.
		resultMap.put(Ticket.class.getSimpleName(), TicketUtils.createTicket(episodeId));
		return resultMap;
	}

	/**
	 * The throwable is not inspected, so network and content failures are both answered from the
	 * cache in the same way.
	 */
	static Map<String, Object> fallbackToCachedEpisode(String courseType, long episodeId, Throwable throwable) throws Exception {
		return loadCachedEpisode(courseType, episodeId);
	}

	/**
	 * Needs the cached entry, its episode and its episodeMeta. Each missing part throws the same
	 * code -1 error, so callers cannot tell which one was absent.
	 */
	static Map<String, Object> loadCachedEpisode(String courseType, long episodeId) throws ApiRspContentException {
		EpisodeDownloadMeta cacheMeta = EpisodeMetaCache.loadMeta(courseType, episodeId);
		if (cacheMeta == null) {
			throw new ApiRspContentException(-1, "请求失败,请重试");
		}
		if (cacheMeta.episode == null) {
			throw new ApiRspContentException(-1, "请求失败,请重试");
		}
		if (cacheMeta.episodeMeta == null) {
			throw new ApiRspContentException(-1, "请求失败,请重试");
		}

		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put(Episode.class.getSimpleName(), cacheMeta.episode);
		resultMap.put(EpisodeMeta.class.getSimpleName(), cacheMeta.episodeMeta);
		resultMap.put(Ticket.class.getSimpleName(), TicketUtils.createTicket(episodeId));
		return resultMap;
	}

	/**
	 * Same offline and fallback shape as loadEpisodeWithMeta, but this loads the episode through
	 * KeApi together with the media list, and the result has no ticket.
	 */
	static Observable<Map<String, Object>> loadEpisodeMedia(String courseType, long episodeId, long courseId, int episodeType) {
		if (!NetworkUtils.isConnected()) {
			return Observable.create(emitter -> {
				emitCachedMedia(courseType, episodeId, emitter);});
		}

		Observable<BaseRsp<Episode>> episodeInfo = KeApi.create().episode(courseType, episodeId, courseId, episodeType);

		Observable<BaseRsp<List<MediaMeta>>> episodeMedia = Api.createApi(courseType).episodeMedia(episodeId, episodeType, courseId);

		// combineEpisodeAndMedia throws unless both responses succeed with data, and that error
		// sends the stream to the cache fallback.
		return Observable.zip(episodeInfo, episodeMedia, (episodeRsp, mediaRsp) -> {
			return combineEpisodeAndMedia(episodeRsp, mediaRsp);})
				.onErrorReturn(throwable -> {
			return fallbackToCachedMedia(courseType, episodeId, throwable);});
	}

	static void emitCachedMedia(String courseType, long episodeId, ObservableEmitter<Map<String, Object>> emitter) throws Exception {
		emitter.onNext(loadCachedMedia(courseType, episodeId));
	}

	static Map<String, Object> combineEpisodeAndMedia(BaseRsp<Episode> episodeRsp, BaseRsp<List<MediaMeta>> mediaRsp) throws Exception {
		if (!episodeRsp.isSuccess() || episodeRsp.getData() == null) {
			throw new ApiRspContentException(episodeRsp.getCode(), episodeRsp.getMessage());
		} else if (!mediaRsp.isSuccess() || mediaRsp.getData() == null) {
			throw new ApiRspContentException(mediaRsp.getCode(), mediaRsp.getMessage());
		} else {
			Map<String, Object> resultMap = new HashMap<>();
			resultMap.put(Episode.class.getSimpleName(), episodeRsp.getData());
			// Stored under MediaMeta's simple name, but the value is a List<MediaMeta>, both here
			// and in the cached path.
			resultMap.put(MediaMeta.class.getSimpleName(), mediaRsp.getData());
			return resultMap;
		}
	}

	static Map<String, Object> fallbackToCachedMedia(String courseType, long episodeId, Throwable throwable) throws Exception {
		return loadCachedMedia(courseType, episodeId);
	}

	static Map<String, Object> loadCachedMedia(String courseType, long episodeId) throws ApiRspContentException {
		EpisodeDownloadMeta cacheMeta = EpisodeMetaCache.loadMeta(courseType, episodeId);
		if (cacheMeta == null) {
			throw new ApiRspContentException(-1, "请求失败,请重试");
		}
		if (cacheMeta.episode == null) {
			throw new ApiRspContentException(-1, "请求失败,请重试");
		}
		// The cache holds a single MediaMeta, so the cached result is a list of exactly one, while
		// the online list may hold any number.
		if (cacheMeta.mediaMeta == null) {
			throw new ApiRspContentException(-1, "请求失败,请重试");
		}

		Episode episode = cacheMeta.episode;
		MediaMeta mediaMeta = cacheMeta.mediaMeta;
		List<MediaMeta> mediaList = new ArrayList<>();
		mediaList.add(mediaMeta);

		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put(Episode.class.getSimpleName(), episode);
		resultMap.put(MediaMeta.class.getSimpleName(), mediaList);
		return resultMap;
	}
	// endregion
}
