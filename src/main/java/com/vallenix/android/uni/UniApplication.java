/*
 * Bootstraps the app process as a Tinker application delegate. On base-context attach it installs
 * hot patching, with a listener that reports each patch stage, and gives each non-main process its
 * own WebView directory. On create, secondary processes stop after a few basics; the main process
 * runs three stages. initOnAppStart sets up JSON adapters, databases, routing, the HTTP client,
 * Retrofit and Glide. initAfterPrivacy, which runs at most once and only after privacy consent or
 * the entry-page broadcast, sets up crash reporting, logging, analytics and push. delayInit does
 * background work ten seconds after the entry or welcome page signals. The static initAfterPrivacy
 * flag is shared: it gates that stage and also whether ApiConfig adds device identifiers to
 * request URLs.
 */
package com.vallenix.android.uni;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.SingletonFactory;
import com.vallenix.android.kyzz.UniRuntime;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.datasource.DataSource;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;
import android.webkit.WebView;

import com.vallenix.android.base.util.Share;
import com.vallenix.android.uni.feature.push.PushMessageReceiver;
import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.module.video.engine.EngineUtils;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.home.HomeActivity;
import com.vallenix.android.module.kaoyan.kpxx.practice.KYCardPractiseActivity;
import com.vallenix.android.module.kaoyan.sentence.study.SentenceStudyActivity;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseAction;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.LDActionAnswer;
import com.vallenix.android.module.kaoyan.statistics.KaoyanLiveActivity;
import com.vallenix.android.module.kaoyan.statistics.KaoyanMp4Activity;
import com.vallenix.android.module.kaoyan.statistics.KaoyanOfflineActivity;
import com.vallenix.android.module.kaoyan.subjectlecture.detail.KaoyanSubjectLectureDetailActivity;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.smartpen.data.PageAreaInfo;
import com.vallenix.android.ubb.UbbView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;

import unnamed.ShenlunModuleInit;
import unnamed.KeDataManager;
import unnamed.VideoSdkInitializer;
import unnamed.AddressDatabaseHelper;
import unnamed.ApiHosts;
import unnamed.WebPageLauncher;
import unnamed.CookieStore;
import unnamed.AccountManager;
import unnamed.UserSession;
import unnamed.ApiUrls;
import unnamed.PathMapper;
import unnamed.StatTracker;
import unnamed.DownloadCommands;
import unnamed.CourseManager;
import unnamed.QuizManager;
import unnamed.DeviceInfo2;
import unnamed.AppRuntime;
import unnamed.AppPreferences;
import unnamed.UiHelper;
import unnamed.JsonUtils;
import unnamed.SensorsTracker;
import unnamed.RemoteLogger;
import unnamed.LogConfig;
import unnamed.LogUploader;
import unnamed.AliRemoteLogger;
import unnamed.SensorsContextLogger;
import unnamed.One2OneUrlHelper;
import unnamed.HttpClientManager;
import unnamed.Cancelable;
import unnamed.ApiHelper;
import unnamed.ShenlunImageProcessor;
import unnamed.RetrofitHolder;
import unnamed.CacheStrategy;
import unnamed.DiskResponseCache;
import unnamed.TiRspConverterFactory;
import unnamed.Router;
import unnamed.PageTracker;
import unnamed.KaoyanAppConfig;
import unnamed.ApiFallbackInterceptor;
import unnamed.AppInitializer3;
import unnamed.TinkerReporter;
import unnamed.DeviceInfoReporter;
import unnamed.BrowserFallbackInterceptor;
import unnamed.LoginManager;
import unnamed.MkdsEnrollManager;
import unnamed.GufenDbManager;
import unnamed.DataMigrator;
import unnamed.UserSessionManager;
import unnamed.UmengAnalytics;
import unnamed.AdLauncherRepository;
import unnamed.HuaweiPatchInstaller;
import unnamed.VersionRepository;
import unnamed.TkSchemeHandler;
import unnamed.AppDatabaseHelper;
import unnamed.KvStore2;
import unnamed.LoginGuideManager;
import com.vallenix.android.uni.storage.table.KvDbBean;
import unnamed.EbookStorageHolder;
import unnamed.ErrorHandler;
import unnamed.PreferenceUtils;
import unnamed.LocalBroadcast;
import unnamed.PushRegistrar;
import unnamed.ContextInitializer;
import unnamed.InterviewQAInitializer;
import unnamed.AppContext;
import unnamed.AppContext2;
import unnamed.ProcessChecker;
import unnamed.StringUtils2;
import unnamed.ConnectionChecker;
import unnamed.UserAgentProvider;

public class UniApplication extends DefaultApplicationLike {
    /**
     * Sent as the av, kav and hav query parameters on every request that transformUrl builds.
     */
    public static final int TI_API_VERSION = 66;
    public static final int KE_API_VERSION = 25;
    public static final int ARTICLE_API_VERSION = 4;

    /**
     * Guard so delayInit schedules its background task at most once per instance, although both
     * the entry-page and welcome-page broadcasts call it.
     */
    private boolean delayInit = false;

    // 开发设备uuid
    private static final Set<String> developmentDevices = new HashSet<String>(){{
        // Compared in initBugly with DeviceInfo2's device id; a match marks this device as a
        // development device for crash reporting.
        add("iMA89UYZP0tmuEaOrBLQ0g==");
        add("uLVVfACitxyMB7ZCzkxkKw==");
        add("GAh7G82fG+Di9/gyQdJtgg==");
        add("bs/dGdq4B1alpmDgPinFUQ==");
        add("RURU9aTHdTu31Djo3f3mew==");
        add("3TRhoETzT0QM92SfmoHl8g==");
        add("nqUde2PNSzDR9qoT91g3dg==");
    }};

    // 开发员id
    private static final Set<Integer> developmentUsers = new HashSet<Integer>(){{
        // Compared in initBugly with the logged-in user's id; a match also sets the development
        // flag.
        add(18663295);
        add(33665337);
        add(480737);
    }};

    /**
     * HTTP configuration installed on HttpClientManager in initOnAppStart; the client calls back
     * into it for URL rewriting, upgrade and error handling, main-thread dispatch, the cache
     * location, cookie storage and extra interceptors.
     */
    public static class ApiConfig implements HttpClientManager.HttpConfig{
        protected ApiConfig() {
        }

        @Override
        public boolean isOffline() {
            return ConnectionChecker.isOffline();
        }

        @Override
        public String transformUrl(String url) {
            // The path mapper rewrites first and the one-to-one helper second, so the parameters
            // appended below land on the final URL.
            url = One2OneUrlHelper.rewriteUrl(PathMapper.getInstance().rewrite(url));
            String platformVersion = FbAppConfig.getInstance().getVersionName();
            int sdkInt = DeviceInfo2.getInstance().getSdkInt();
            String vendor = FbAppConfig.getInstance().getChannel();
            String app = FbAppConfig.getInstance().getAppSuffix();
            String deviceId = DeviceInfo2.getInstance().getDeviceId();
            String android_id = DeviceInfo2.getInstance().getAndroidId();
            // Example: on SDK 30 the block starts "platform=android30" and carries av=66, kav=25
            // and hav=4; Locale.US keeps the %d digits ASCII whatever the device locale.
            String headers = String.format(
                    Locale.US,
                    "platform=android%d&version=%s&vendor=%s&app=%s&av=%s&kav=%s&hav=%s&brand=%s&ua=%s&deviceId=%s&android_id=%s",
                    sdkInt,
                    platformVersion,
                    vendor,
                    app,
                    TI_API_VERSION,
                    KE_API_VERSION,
                    ARTICLE_API_VERSION,
                    Build.BRAND,
                    Build.MODEL,
                    deviceId,
                    android_id
            );
            // A URL that already has a query gets the block joined with "&", otherwise it starts
            // the query with "?"; e.g. ".../a?x=1" becomes ".../a?x=1&platform=android30...".
            if (url.contains("?")) {
                url += "&" + headers;
            } else {
                url += "?" + headers;
            }
            // 增加默认考试ID参数
            if (url.startsWith(ApiUrls.getWebBaseUrl()) && !url.contains("quizId")) {
                int quizId = QuizManager.getInstance().getQuizId();
                if (url.contains("?")) {
                    url += "&" + "quizId=" + quizId;
                } else {
                    url += "?" + "quizId=" + quizId;
                }
            }
            // Reads the static flag set by initAfterPrivacy, so IMEI, OAID and the device user
            // agent are appended only once that stage has run in this process.
            if (initAfterPrivacy) {
                String imei = DeviceInfo2.getInstance().getImei(AppContext2.getContext());
                String oaid = AppPreferences.getInstance().getOaId();
                String deviceUa = UserAgentProvider.getUserAgent(AppContext2.getContext());
                String privacy = String.format(Locale.getDefault(), "imei=%s&oaid=%s&device_ua=%s",
                        imei, oaid, deviceUa);
                if ( url.contains("?")) {
                    url += "&" + privacy;
                } else {
                    url += "?" + privacy;
                }
            }
            return url;
        }

        @Override
        public void onResponse(Cancelable request, Response response, Object data) {

        }

        @Override
        public boolean shouldRetryResponse(Response response) {
            // Guests never get the upgrade prompt; the method returns false for them before any
            // header is read.
            if (!UserSession.getInstance().isLoggedIn()) {
                return false;
            }

            // The forcetype header defaults to "0". A non-numeric value is logged and treated as
            // 0, which means no prompt; 1 shows the ordinary upgrade alert and 2 the forced one.
            int forceType = 0;
            try {
                forceType = Integer.valueOf(response.header("forcetype", "0"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (forceType != 1 && forceType != 2) {
                return false;
            }

            // The alert needs a current activity that is an FbActivity; without one, the response
            // passes through with false.
            Activity act = AppContext.getActivity();
            if (act == null) {
                return false;
            }

            if (!(act instanceof FbActivity)) {
                return false;
            }

            // forceType is reassigned inside the try block, so the lambda needs this final copy.
            final int type = forceType;
            ((FbActivity)act).runOnUiThread(() -> showUpgradeAlert(type, (FbActivity)act));

            // The alert is posted to the UI thread without waiting for it, and the return value
            // depends only on the status. For example, a 200 with forcetype=2 shows the forced
            // alert yet returns false, while a 426 with it returns true.
            return response.code() < 200 || response.code() >= 300;
        }

        /**
         * Type 2 shows the forced alert, with true passed to AccountManager; every other value
         * that reaches here (only 1) shows the ordinary one.
         */
        private static void showUpgradeAlert(int type, FbActivity act) {
            if (2 == type) {
                AccountManager.showForceUpgradeAlert(act, true);
            } else {
                AccountManager.showUpgradeAlert(act);
            }
        }

        @Override
        public void clearSession() {
            // Only posts AppRuntime's network-unavailable notice through postToActivity; this
            // method does not touch the CookieStore.
            AppRuntime.getInstance().postToActivity(new Runnable() {
                @Override
                public void run() {
                    AppRuntime.getInstance().showNetworkUnavailable();
                }
            });
        }

        @Override
        public boolean shouldRetryOnStatus(final HttpStatusException exception) {
            // Status 519 shows the maintenance toast and returns true without the generic handler.
            // Every other status is posted to AppRuntime.handleHttpError and returns false.
            if (exception.getStatusCode() == 519) {
                UiHelper.showToast(R.string.server_maintain);
                return true;
            }

            AppRuntime.getInstance().postToActivity(new Runnable() {
                @Override
                public void run() {
                    AppRuntime.getInstance().handleHttpError(exception);
                }
            });

            return false;
        }

        @Override
        public boolean shouldRetry(int error, Throwable data) {
            // The decision is left entirely to AppRuntime.handleUnauthorized, which gets the raw
            // error code and cause.
            return AppRuntime.getInstance().handleUnauthorized(error, data);
        }

        @Override
        public void execute(Runnable runnable) {
            // Work the client hands over runs on the main thread through AppRuntime.postOnMain.
            AppRuntime.getInstance().postOnMain(runnable);
        }

        @Override
        public String getCacheDir2() {
            // initOnAppStart also uses this path to place the Retrofit disk cache in its
            // "retrofit" subfolder.
            return AppRuntime.getInstance().getApplication().getCacheDir().getPath();
        }

        @Override
        public boolean shouldIgnoreUrl(String url) {
            // Returns true for any URL that ApiHosts does not recognise as an API host.
            return !ApiHosts.isApiHost(url);
        }

        @Override
        public List<Cookie> getCookies() {
            return CookieStore.getInstance().getCookies();
        }

        @Override
        public void saveCookies(List<Cookie> cookies) {
            // Each cookie is added to the CookieStore singleton one at a time; an empty list
            // changes nothing.
            for (Cookie cookie : cookies) {
                CookieStore.getInstance().add(cookie);
            }
        }

        @Override
        public void configureClient(OkHttpClient.Builder builder) {
            // Every client built with this config gets ApiFallbackInterceptor as an application
            // interceptor.
            builder.addInterceptor(new ApiFallbackInterceptor());
        }
    }

    public UniApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        // All arguments go unchanged to Tinker's DefaultApplicationLike.
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context context) {
        super.onBaseContextAttached(context);

        // Runs before Beta.installTinker, so the context holder is set before patching is
        // installed.
        ContextInitializer.init(context);

        // Installs Bugly's Tinker support on this delegate. The listener then reports each patch
        // stage through TinkerReporter and ignores download progress.
        Beta.installTinker(this);
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String s) {
                TinkerReporter.reportPatchReceived(s);
            }


            @Override
            public void onDownloadReceived(long l, long l1) {

            }

            @Override
            public void onDownloadSuccess(String s) {
                TinkerReporter.reportDownloadSuccess(s);
            }

            @Override
            public void onDownloadFailure(String s) {
                TinkerReporter.reportDownloadFailure(s);
            }

            @Override
            public void onApplySuccess(String s) {
                TinkerReporter.reportApplySuccess(s);
            }

            @Override
            public void onApplyFailure(String s) {
                TinkerReporter.reportApplyFailure(s);
            }

            @Override
            public void onPatchRollback() {
                TinkerReporter.reportPatchRollback();
            }
        };

        // webview
        initWebView();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This call, the Huawei patch and the AppContext2 setup run in every process, because they
        // come before the main-process check.
        initForSDK24();

        // init huawei patch
        HuaweiPatchInstaller.applyPatch(getApplication());

        AppContext2.init(getApplication());

        // only initialize in main process
        if (!ProcessChecker.isMainProcess()) {
            // Secondary processes stop here: they get no modules, databases, analytics or
            // broadcast receivers.
            return;
        }

        // basic init
        initOnAppStart(getApplication());

        // The consent flag is stored under "module.account" and defaults to false. On a first
        // launch, sensors are set up without consent and initAfterPrivacy waits for the entry-page
        // broadcast.
        boolean privacyAgreed = PreferenceUtils.getValue("module.account", "key_user_privacy_dialog_agreed", false);
        // Sensor setup runs whether or not consent was given; the flag is passed on to
        // SensorsTracker.init.
        initSensorLog(getApplication(), privacyAgreed);
        if (privacyAgreed) {
            initAfterPrivacy(getApplication());
        }

        // app start broadcast
        IntentFilter filter = new IntentFilter();
        // The receiver below acts on the entry-page, welcome-end and logout actions.
        filter.addAction("page.entry.enter");
        filter.addAction("page.welcome.load.end");
        filter.addAction("label.version.change");
        filter.addAction("user.logout");
        filter.addAction("buy.success");
        LocalBroadcast.getInstance(getApplication()).registerReceiver(receiver, filter);
    }

    /**
     * Runs from onCreate in the main process before any consent check, so nothing here depends on
     * privacy consent. Several steps depend on earlier ones: LoginManager.initModule comes before
     * its instance init, the databases before data migration, the router init before its
     * interceptor and scheme handler, and setConfig before getClient.
     */
    public void initOnAppStart(Application application) {
        LoginManager.initModule();

        LoginManager.getInstance().init(application);
        // error handler
        ErrorHandler.registerErrorHandler();

        // json mapper
        initJsonMapper();

        // user session
        UserSessionManager.init();

        // preference
        PreferenceUtils.setApplication(application);

        KaoyanAppConfig.getApplication();

        // quiz
        QuizManager.getInstance().registerQuizReceiver();

        // course data: the episode-meta parser the downloads use, handing to the replay engine
        KeDataManager.init(application, new KeDataManager.EpisodeMetaParser() {
            @Override
            public void reset() {
            }

            @Override
            public EpisodeMeta parseEpisodeMeta(byte[] bytes, int size) {
                // Each call builds a new EngineUtils to parse the raw bytes; size is passed
                // through as given, and reset does nothing.
                return new EngineUtils().parse(bytes, size);
            }
        });

        // 初始化数据库
        initDb();

        // the older app's singletons (kyzz), set up as its own UniApplication does
        FbApplication.attach(application);
        SingletonFactory.init();
        DataSource.init();
        AppConfig.init();
        UniRuntime.init();
        // These JsonMapper deserializers cover the kyzz data classes and are separate from the
        // Gson adapters registered in initJsonMapper.
        JsonMapper.registerDeserializer(com.vallenix.android.kyzz.data.Answer.class,
                new com.vallenix.android.kyzz.data.Answer.Deserializer());
        JsonMapper.registerDeserializer(com.vallenix.android.kyzz.data.Accessory.class,
                new com.vallenix.android.kyzz.data.Accessory.Deserializer());
        JsonMapper.registerDeserializer(com.vallenix.android.kyzz.data.NoteAccessary.class,
                new com.vallenix.android.kyzz.data.NoteAccessary.Deserializer());

        // 数据迁移
        DataMigrator.getInstance().migrate();

        // the exercise reports' default renders (score, summary, statistics...); nothing else
        // registers them
        unnamed.RenderRegistry.getInstance().registerRenders(application);
        // goods of guide content (type 13) open their jump path through the router
        unnamed.OpenerRegistry.setOpener((from, to) -> Router.getInstance().open(from, to));

        // router
        Router router = Router.getInstance();
        // The router is initialised before BrowserFallbackInterceptor is installed on it and
        // before web pages get the TkSchemeHandler.
        router.init(application);
        BrowserFallbackInterceptor.install(router);
        WebPageLauncher.getInstance().setSchemeHandler(new TkSchemeHandler());

        //  网络模块初始化
        ApiConfig apiConfig = new ApiConfig();
        // setConfig runs before getClient, so the client fetched next, which Retrofit's holder and
        // Glide share, comes after ApiConfig is in place.
        HttpClientManager.getInstance().setConfig(apiConfig);
        OkHttpClient httpClient = HttpClientManager.getInstance().getClient();
        // Example: cache dir "/x/cache" gives "/x/cache/retrofit", capped at 20 × 1024 × 1024 =
        // 20,971,520 bytes; an empty cache path falls back to CacheStrategy.EMPTY.
        CacheStrategy cacheStrategy = StringUtils2.isEmpty(apiConfig.getCacheDir2()) ? CacheStrategy.EMPTY :
                new DiskResponseCache(
                        new File(apiConfig.getCacheDir2() + "/retrofit"),
                        20 * 1024 * 1024L
                );
        // The converter uses JsonUtils' Gson, which initJsonMapper has already given its adapters.
        // No client is set on this builder; the OkHttp client goes to RetrofitHolder beside it.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(new TiRspConverterFactory(JsonUtils.getGson()))
                .baseUrl(ApiHosts.getBaseUrl())
                .build();
        RetrofitHolder.setInstance(new RetrofitHolder.RetrofitHolderBuilder()
                .setCacheStrategy(cacheStrategy)
                .setHttpClient(httpClient)
                .setRetrofit(retrofit)
                .build2());
        // images are fetched through the same client
        Glide.get(application).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(httpClient));
    }

    /**
     * Static, so it is shared across instances and read by ApiConfig.transformUrl; it starts false
     * and nothing here resets it.
     */
    private static boolean initAfterPrivacy;
    /**
     * The flag is set before any work, so a second call returns at once, such as the entry-page
     * broadcast after onCreate has already run this. If a step throws, the flag stays true and the
     * stage is not retried.
     */
    public static void initAfterPrivacy(Application application) {
        if (initAfterPrivacy) {
            return;
        }
        initAfterPrivacy = true;

        // Sensors collection is switched on first, before crash reporting and the event loggers
        // start.
        SensorsTracker.enableDataCollection();

        // crash log
        initBugly(application);
        // event log
        initLogger();

        // 刷新分享信息
        Share.getInstance().refresh();

        // umeng
        UmengAnalytics.init();
        // UmengAnalytics.init comes before the instance is fetched, initialised and sent the start
        // event.
        UmengAnalytics.getInstance().initialize(application);
        UmengAnalytics.getInstance().onEvent(application, "fb_app_start");

        // The UBB image processor is created with the course prefix read at this call.
        UbbView.ProcessorHolder.getInstance().withImageProcessor(new ShenlunImageProcessor(CourseManager.getInstance().getCurrentPrefix()));
        // register lifecycle callback
        PageTracker.getInstance().registerLifecycle(application);
        AppInitializer3.init(application);

        // push: register with the device's push platform; its receivers pass messages on locally
        PushRegistrar.getInstance().init(application);
        // Push clicks and arrivals come in as local broadcasts and go to PushMessageReceiver.
        IntentFilter pushFilter = new IntentFilter("com.vallenix.action.push.clicked");
        pushFilter.addAction("com.vallenix.action.push.arrived");
        LocalBroadcast.getInstance(application).registerReceiver(new PushMessageReceiver(), pushFilter);

        VersionRepository.getInstance().fetchConfig();

        // Study statistics start last, after analytics and push are in place.
        initStudyStat(application);
    }

    /**
     * Registered in onCreate for local broadcasts. The entry page runs the privacy stage and then
     * the delayed work, the welcome page runs only the delayed work, and logout notifies the
     * session manager.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("page.entry.enter".equals(intent.getAction())) {
                // If onCreate already ran the privacy stage, this call returns at once.
                initAfterPrivacy(getApplication());
                delayInit();
            }
            else if ("page.welcome.load.end".equals(intent.getAction())) {
                delayInit();
            }
            else if ("user.logout".equals(intent.getAction())) {
                UserSessionManager.getInstance3().onLogout();
            }
        }
    };

    private void delayInit() {
        if (delayInit) {
            return;
        }
        delayInit = true;

        // A single-thread scheduler. Calling shutdown straight after schedule still lets the
        // pending delayed task run, under the default ScheduledThreadPoolExecutor policy, while
        // refusing new tasks and letting the thread end afterwards.
        ScheduledExecutorService ses = Executors.newScheduledThreadPool(1);
        ses.schedule(new Runnable() {
            @Override
            public void run() {
                // 缓存广告数据
                AdLauncherRepository.getInstance().preloadAds();

                // 恢复下载
                resumeDownloadsIfAllowed();

                // 上报cpu指令集，opengl版本
                try {
                    // Exceptions from device reporting are swallowed; ad preloading and download
                    // resumption have already run by this point.
                    DeviceInfoReporter.reportAbi();
                    DeviceInfoReporter.reportOpenGlVersion(getApplication());
                } catch (Exception ignored) {
                }
            }

            private void resumeDownloadsIfAllowed() {
                // Downloads resume only when ConnectionChecker allows downloading on the current
                // connection.
                if (ConnectionChecker.canDownload(getApplication())) {
                    DownloadCommands.resumeAll();
                }
            }
        }, 10, TimeUnit.SECONDS);
        ses.shutdown();
    }

    private void initForSDK24() {
        // On API 18 and above, a new VmPolicy replaces whatever VM policy was set before; this
        // runs in every process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Disable FileUriExposure
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.detectFileUriExposure();
            }
        }
    }

    /**
     * Adapters are registered before JsonUtils.getGson() is handed to ApiHelper; initOnAppStart
     * later uses the same getGson for Retrofit's converter.
     */
    private void initJsonMapper() {
        //处理 answer 对象的特殊化
        JsonUtils.registerTypeAdapter2(Answer.class, new Answer.AnswerDeserializer());
        //accessory
        JsonUtils.registerTypeAdapter2(Accessory.class, new Accessory.TypeAccessoryDeserializer());

        JsonUtils.registerTypeAdapter2(BaseAction.class, new BaseAction.ActionDeserializer());
        JsonUtils.registerTypeAdapter2(LDActionAnswer.class, new LDActionAnswer.AnswerDeserializer());
        // 点读笔
        JsonUtils.registerTypeAdapter2(PageAreaInfo.class, new PageAreaInfo.PageAreaInfoDeserializer());

        ApiHelper.setGson(JsonUtils.getGson());
    }

    private void initDb() {
        // AppDatabaseHelper is opened first because the KvStore2 built on its instance is shared
        // by LoginGuideManager and EbookStorageHolder.
        AppDatabaseHelper.init(getApplication());
        // The question screens keep their flags (collected, marks, excluded options) in the app's key-value table.
        KvStore2 kvStore = new KvStore2(AppDatabaseHelper.getInstance(), KvDbBean.class);
        LoginGuideManager.getInstance().setStrategy(kvStore);
        // The essay screens' own tables (marks, key-values, mock history, paper PDFs).
        ShenlunModuleInit.init(getApplication());
        // The interview answers' upload table and queue (nothing else sets them up before the upload screens use them).
        InterviewQAInitializer.getInstance().init(getApplication());
        // The address form's district table (the district sync writes it through this helper).
        AddressDatabaseHelper.init(getApplication());
        // The e-book reader keeps its notes and reading progress there too.
        EbookStorageHolder.getInstance().setStorage(kvStore);
        // The mock exams' report history and versions (mkds.db).
        MkdsEnrollManager.getInstance().init(getApplication());
        // The videos' tables (video.db: episodes, downloads, play progress; nothing else opens it).
        VideoSdkInitializer.getInstance().init(getApplication());
        // The score estimates' report history and versions (gufen.db).
        GufenDbManager.getInstance().init(getApplication());
    }

    private static void initBugly(Application application) {
        CrashReport.UserStrategy s = new CrashReport.UserStrategy(AppRuntime.getInstance().getApplication());
        s.setAppChannel(FbAppConfig.getInstance().getChannel());
        s.setAppVersion("6.3.9");

        // 60 × 60 × 1000 = 3,600,000 ms, so upgrade checks run hourly, and upgrade screens may
        // show only on HomeActivity.
        Beta.upgradeCheckPeriod = 60 * 60 * 1000;
        Beta.canShowUpgradeActs.add(HomeActivity.class);

        // Any one of three checks sets development mode. For example, a release build on an
        // unlisted device whose user is 480737 still counts as development.
        boolean isDev = developmentDevices.contains(DeviceInfo2.getInstance().getDeviceId())
                || KaoyanAppConfig.getInstance().isDebug()
                || developmentUsers.contains(UserSession.getInstance().getUserId());
        Bugly.setIsDevelopmentDevice(application, isDev);
        Bugly.init(AppRuntime.getInstance().getApplication(), "YOUR_BUGLY_APP_ID", isDev, s);
        // Sets the user id now, then again on every login broadcast through the receiver below.
        setBuglyUserId();

        IntentFilter f = new IntentFilter("action.account.login");
        LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setBuglyUserId();
            }
        }, f);

        // load android specific so
        try {
            // Throwable is caught because a failed native load raises an Error. The device model
            // and release are logged and the failure is posted as a caught exception.
            System.loadLibrary("Bugly");
        } catch (Throwable t) {
            BuglyLog.e("Device", String.format("model:%s, release:%s", Build.MODEL, Build.VERSION.RELEASE));
            CrashReport.postCatchedException(t);
        }
    }

    private static void setBuglyUserId() {
        // The account user id is used as the crash-report user id. An id of 0 leaves the
        // previous id unchanged.
        int userId = UserSession.getInstance().getUserId();
        if (userId != 0) {
            CrashReport.setUserId(String.valueOf(userId));
        }
    }

    private static void initLogger() {
        // Log upload and RemoteLogger are both turned off in dev config, while the sensors and Ali
        // loggers are always enabled.
        LogConfig.getInstance().setAppName("kaoyan")
            .setAppVersion("6.3.9")
            .setAndroidVersion(Build.VERSION.SDK_INT + "")
            .setSessionId(DeviceInfo2.getInstance().getDeviceId())
            .setDeviceModel(Build.MODEL)
            .setUploadEnabled(!KaoyanAppConfig.getInstance().isDev());

        ((LogUploader) SensorsContextLogger.getInstance()).setEnabled(true);
        ((LogUploader) RemoteLogger.getInstance()).setEnabled(!KaoyanAppConfig.getInstance().isDev());
        ((LogUploader) AliRemoteLogger.getInstance()).setEnabled(true);

        // The user id is set only for a valid user; the receiver below updates it on login and
        // sets it to 0 on logout.
        if (UserSession.getInstance().isUserValid()) {
            LogConfig.getInstance().setUserId(UserSession.getInstance().getUserId());
        }

        // log user id
        IntentFilter f = new IntentFilter("action.account.login");
        f.addAction("user.logout");
        LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action.account.login".equals(intent.getAction())) {
                    LogConfig.getInstance().setUserId(UserSession.getInstance().getUserId());
                } else if ("user.logout".equals(intent.getAction())) {
                    LogConfig.getInstance().setUserId(0L);
                }
            }
        }, f);
    }

    private static void initSensorLog(Application application, boolean privacyAgreed) {
        // The project is "default" for dev config and "production" otherwise.
        String sensorsServerUrl = String.format("https://data-api.analytics.example/sa?project=%s", FbAppConfig.getInstance().isDev() ? "default" : "production");
        SensorsTracker.init(application, sensorsServerUrl, "示例教育APP", false, privacyAgreed);

        // A user id of 0 means no one is logged in. The login state is pushed at startup and then
        // kept in step by the broadcasts below; a login broadcast that still reads 0 is ignored.
        int userId = UserSession.getInstance().getUserId();
        if (userId == 0) {
            SensorsTracker.setLoginState(false);
        } else {
            SensorsTracker.setLoginState(true);
            SensorsTracker.loginOrLogout(userId);
        }

        IntentFilter f = new IntentFilter("action.account.login");
        f.addAction("user.logout");
        LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action.account.login".equals(intent.getAction())) {
                    int userId = UserSession.getInstance().getUserId();
                    if (userId != 0) {
                        SensorsTracker.loginOrLogout(userId);
                        SensorsTracker.setLoginState(true);
                    }
                } else if ("user.logout".equals(intent.getAction())) {
                    SensorsTracker.loginOrLogout(0);
                    SensorsTracker.setLoginState(false);
                }
            }
        }, f);

        // App install is tracked with the channel once the login receiver is in place.
        SensorsTracker.trackAppInstall2(FbAppConfig.getInstance().getChannel());
    }

    /**
     * Maps activities to study types: four lecture screens as LECTURE, card practice as RECITE and
     * sentence study as LD_SENTENCE. start gets a lambda, so the course prefix is read each time
     * it is called.
     */
    private static void initStudyStat(Application application) {
        StatTracker.registerTypes(StatType.LECTURE, KaoyanLiveActivity.class, KaoyanOfflineActivity.class,
                KaoyanMp4Activity.class, KaoyanSubjectLectureDetailActivity.class);
        StatTracker.registerTypes(StatType.RECITE, KYCardPractiseActivity.class);
        StatTracker.registerTypes(StatType.LD_SENTENCE, SentenceStudyActivity.class);
        StatTracker.start(application, () -> CourseManager.getInstance().getCurrentPrefix());
    }

    /**
     * Only on API 28 and above, where WebView needs distinct data directories per process. The
     * main process, whose name equals the package name, keeps the default; any other process uses
     * its own name as the suffix.
     */
    private void initWebView() {
        //android pie后续WebView的DataDirectory目录需要设置suffix，否则多进程无法使用WebView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getApplication().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

}
