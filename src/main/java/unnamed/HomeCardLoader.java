/*
 * Fills a home Card with content from many server APIs using blocking calls. loadCard first
 * fetches the banner version, then loadAll zips ten InfoLoader steps. Each step is wrapped by
 * toObservable into a one-item Observable, and each writes its results straight into fields of the
 * shared card. When every step has emitted, onAllLoaded refreshes the cached default question
 * count and sets card.infoLoaded. Several steps turn request errors into an empty BaseRsp, but any
 * exception that escapes a step errors the whole load.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.abtest.data.HomeExerciseSetting;
import com.vallenix.android.abtest.data.StrategyConfig;
import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.business.question.data.report.SimpleUserReport;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.module.home.api.KaoyanHomeApis;
import com.vallenix.android.module.home.banner.BannerApis;
import com.vallenix.android.module.home.banner.BannerData;
import com.vallenix.android.module.home.banner.BannerVersion;
import com.vallenix.android.module.home.banner.BannerVersionApi;
import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.cardloader.HomeCardApi;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayPdpgConstData;
import com.vallenix.android.module.kaoyan.home.tiku.KYCardTab;
import com.vallenix.android.module.kaoyan.home.tiku.KYHomeApis;
import com.vallenix.android.module.kaoyan.home.tiku.lecture.PublicLecture;
import com.vallenix.android.module.kaoyan.home.tiku.temp.ExerciseModule;
import com.vallenix.android.module.kaoyan.kpxx.api.KYKpxxApis;
import com.vallenix.android.module.kaoyan.kpxx.data.HomeReciteBookBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindMapSimpleBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindTreeBean;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.uni.activity.papers.api.PapersApis;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.api.portal.GetSimpleUserReportApi;
import com.vallenix.android.uni.data.paper.KYPaper;
import com.vallenix.android.uni.data.paper.KYPapersPage;
import com.vallenix.android.uni.feature.exercise.latest.api.LatestUnfinishedExerciseApi;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class HomeCardLoader {
    /**
     * One loading step that stores its result on the card; throwing from load fails the combined
     * card observable.
     */
    interface InfoLoader {
        void load(Card card) throws Exception;
    }

    HomeCardLoader() {
    }

    /**
     * The banner-version request runs at subscription time on the subscribing thread. Its result
     * feeds loadAll, and the observable emits the same card instance once everything is loaded.
     */
    public Observable<Card> loadCard(final Card card) {
        return Observable.create(new ObservableOnSubscribe<BannerVersion>() {
            @Override
            public void subscribe(ObservableEmitter<BannerVersion> emitter) throws Exception {
                String coursePrefix = card.getCurrentCoursePrefix();
                emitter.onNext((BannerVersion) ((TiRsp) BannerVersionApi.create(coursePrefix).getBannerVersion(coursePrefix).blockingSingle()).getData());
                emitter.onComplete();
            }
        }).flatMap(version -> loadAll(card, version));
    }

    public Observable<Card> loadCard(Card card, int currentCourse) {
        // Sets the course before loading. courseLoader replaces it only when it fetches a fresh
        // course list that lacks this id.
        card.currentCourse = currentCourse;
        return loadCard(card);
    }

    // Loaders run in this order; the keypoint loader relies on the menu info set by the course loader.
    private ObservableSource<Card> loadAll(Card card, BannerVersion version) throws Exception {
        // The order holds because each inner create block has no scheduler of its own and runs to
        // completion while zip subscribes to it. The loaders therefore finish one by one in
        // argument order, with the nested card-tab, exercise-module and mind-tree group last.
        return Observable.zip(toObservable(bannerLoader(version), card), toObservable(courseLoader(), card), toObservable(keypointLoader(), card),
                toObservable(paperLoader(), card), toObservable(publicLectureLoader(), card), toObservable(reciteBookLoader(), card),
                toObservable(kaoyanMenuLoader(), card),
                Observable.zip(toObservable(cardTabLoader(), card), toObservable(exerciseModuleLoader(), card), toObservable(mindTreeLoader(), card),
                        (cardTab, exerciseModule, mindTree) -> combineExtra(cardTab, exerciseModule, mindTree)),
                (banner, course, keypoint, paper, lecture, recite, menu, extra) -> onAllLoaded(card, banner, course, keypoint, paper, lecture, recite, menu, extra));
    }

    /**
     * Each loader only ever emits true, so the inputs carry no information; this zip just waits
     * for all three.
     */
    private static Boolean combineExtra(Boolean cardTab, Boolean exerciseModule, Boolean mindTree) throws Exception {
        return true;
    }

    private Card onAllLoaded(Card card, Boolean banner, Boolean course, Boolean keypoint, Boolean paper, Boolean lecture,
            Boolean recite, Boolean menu, Boolean extra) throws Exception {
        // This is one more blocking request after all loaders; an exception from it fails the load
        // before infoLoaded is set.
        updateDefaultQuestionCount();
        card.infoLoaded = true;
        return card;
    }

    private Observable<Boolean> toObservable(final InfoLoader loader, final Card card) {
        // Emits a single true and completes once load returns; an exception thrown by load is
        // turned into onError by create.
        return Observable.create(emitter -> runLoader(loader, card, emitter));
    }

    private static void runLoader(InfoLoader loader, Card card, ObservableEmitter<Boolean> emitter) throws Exception {
        loader.load(card);
        emitter.onNext(true);
        emitter.onComplete();
    }

    private InfoLoader bannerLoader(final BannerVersion bannerVersion) {
        return new InfoLoader() {
            @Override
            public void load(Card card) throws Exception {
                doLoad(card, false);
            }

            private void doLoad(Card card, boolean isFirstStep) throws Exception {
                int width = ScreenUtils.getScreenWidth();
                double d = (double) width;
                String prefix = card.getCurrentCoursePrefix();
                // The requested banner height is width/2.38 truncated; for example, width 1080
                // gives 453.78, sent as 453.
                card.banner = (BannerData) ((TiRsp) BannerApis.create().getBanners(prefix, card.getQuizId(), width, (int) (d / 2.38d), bannerVersion.getBannerVersion()).blockingSingle()).getData();
                card.recMiniBanner = RecLectureUtils.fetchMiniBannerRecLecture(card.getQuizId(), prefix);
            }
        };
    }

    private InfoLoader courseLoader() {
        return new InfoLoader() {
            @Override
            public void load(Card card) throws Exception {
                doLoad(card, false);
            }

            private void doLoad(Card card, boolean isFirstStep) throws Exception {
                // The course list is fetched only while the card has none, so later loads reuse
                // it. ensureCurrentCourse runs only right after a fetch.
                if (CollectionUtils.isEmpty(card.courseList)) {
                    String product = card.favoriteQuiz.getCourseSet().getPrefix();
                    card.courseList = (List) new CourseListRequest(product, card.getQuizId()).syncCall(null);
                    ensureCurrentCourse(card);
                }
                // Read after ensureCurrentCourse, so this may already be the fallback first
                // course.
                final int courseId = card.getCurrentCourse();
                final String coursePrefix = card.getCurrentCoursePrefix();
                final int userId = UserSession.getInstance().getUserId();
                // Menus are cached per course prefix on the card. A missing or null entry triggers
                // ModuleConfigRequest, and the result is cached for the next load.
                card.menuInfo = card.coursePrefixToMenu.get(coursePrefix);
                if (card.menuInfo == null) {
                    card.menuInfo = (MenuInfo) new ModuleConfigRequest(coursePrefix, courseId, card.getQuizId()).syncCall(null);
                    card.coursePrefixToMenu.put(coursePrefix, card.menuInfo);
                }
                // The user report is requested only when the menu's cover items include type
                // "u_report". The request accepts a cached copy up to one day stale.
                if (card.menuInfo != null && HomeCardLoader.containsMenuType(card.menuInfo.cover, "u_report")) {
                    card.userReport = (SimpleUserReport) ((TiRsp) ApiServiceFactory.getInstance().createService(ApiUrls.courseApiUrl(coursePrefix), GetSimpleUserReportApi.class).getSimpleUserReport(coursePrefix, userId, GetSimpleUserReportApi.buildQuizParam(coursePrefix, card.getQuizId()), CacheControlHelper.maxStaleHeader(TimeUnit.DAYS.toSeconds(1))).blockingSingle()).getData();
                }
            }

            // Falls back to the first course when the current course is not in the list.
            private void ensureCurrentCourse(Card card) {
                if (CollectionUtils.isEmpty(card.courseList)) {
                    return;
                }
                // For example, with course ids [5, 7] and current course 9, no match is found and
                // the current course becomes 5.
                if (Observable.fromIterable(card.courseList).any(config -> isCurrentCourse(card, config)).blockingGet()) {
                    return;
                }
                card.currentCourse = card.courseList.get(0).getId();
            }

            private boolean isCurrentCourse(Card card, CourseWithConfig courseWithConfig) throws Exception {
                return card.getCurrentCourse() == courseWithConfig.getId();
            }
        };
    }

    private InfoLoader keypointLoader() {
        return new InfoLoader() {
            @Override
            public void load(Card card) throws Exception {
                doLoad(card, false);
            }

            private void doLoad(Card card, boolean isFirstStep) throws Exception {
                // The branch depends on the course set prefix, while results are stored under the
                // current course prefix. The hash comparison is only a pre-check; the equals call
                // decides, so "shenlun" goes to the essay path, "zhyynl" to its own path and
                // anything else to the default.
                String productPrefix = card.getCourseSetPrefix();
                int hashCode = productPrefix.hashCode();
                int c;
                if (hashCode != -702440180) {
                    if (hashCode == 2057800071 && productPrefix.equals("shenlun")) {
                        c = 0;
                    } else {
                        c = -1;
                    }
                } else if (productPrefix.equals("zhyynl")) {
                    c = 1;
                } else {
                    c = -1;
                }
                if (c != 0) {
                    if (c != 1) {
                        loadDefaultKeypoints(card, isFirstStep);
                    } else {
                        loadZhyynlKeypoints(card);
                    }
                } else {
                    loadShenlunKeypoints(card);
                }
            }

            private void loadDefaultKeypoints(Card card, boolean isFirstStep) throws ApiException, RequestAbortedException {
                String coursePrefix = card.getCurrentCoursePrefix();
                int quizId = card.getQuizId();
                String filter = ListCategoriesApi.Filter.SMART.toString();
                // Uses the keypoint type from the menu the course loader just stored, falling back
                // to the SMART filter when it is absent or empty.
                String keypointType = card.menuInfo != null && card.menuInfo.keypoint != null
                        && !StringUtils2.isEmpty(card.menuInfo.keypoint.type) ? card.menuInfo.keypoint.type : filter;
                TiRsp rsp = (TiRsp) ApiServiceFactory.getInstance().createService(ApiUrls.courseApiUrl(coursePrefix), ListCategoriesApi.class).getKeypoints(coursePrefix, keypointType, ListCategoriesApi.buildQuizParam(coursePrefix, quizId), CacheControlHelper.maxStaleHeader(TimeUnit.DAYS.toSeconds(1))).blockingSingle();
                // Only a non-empty keypoint list overwrites the entry for this prefix, so an empty
                // response keeps any earlier list. The unfinished-exercise entry is stored even
                // when its data is null.
                if (CollectionUtils.isNotEmpty((Collection) rsp.getData())) {
                    ((Map) card.coursePrefixToKeyPoints).put(coursePrefix, rsp.getData());
                }
                TiRsp exerciseRsp = (TiRsp) LatestUnfinishedExerciseApi.create().getBriefExerciseInfo(coursePrefix, LatestUnfinishedExerciseApi.buildQuizParam(coursePrefix, card.getQuizId())).blockingSingle();
                ((Map) card.coursePrefixToLastUnfinishedExercise).put(coursePrefix, exerciseRsp.getData());
            }

            private void loadShenlunKeypoints(Card card) throws Exception {
                // Essay keypoints come from a fixed categories URL and are stored whatever they
                // contain, along with the last unfinished exercise and the essay constant data.
                List templateWithQuestionCount = (List) ApiHelper.sendRequest(KeypointUrls.getCategoriesUrl(), null, new TypeToken<List<Keypoint>>() {
                }.getType(), false);
                String coursePrefix = card.getCurrentCoursePrefix();
                card.coursePrefixToKeyPoints.put(coursePrefix, templateWithQuestionCount);
                TiRsp rsp = (TiRsp) LatestUnfinishedExerciseApi.create().getBriefExerciseInfo(coursePrefix, LatestUnfinishedExerciseApi.buildQuizParam(coursePrefix, card.getQuizId())).blockingSingle();
                ((Map) card.coursePrefixToLastUnfinishedExercise).put(coursePrefix, rsp.getData());
                card.essayPdpgConstData = (EssayPdpgConstData) ApiHelper.sendRequest(KeypointUrls.getConstDataUrl(), null, EssayPdpgConstData.class, false);
            }

            private void loadZhyynlKeypoints(Card card) throws Exception {
                // Only keypoints are stored on this path; no unfinished-exercise entry is written
                // for it.
                List keypoints = (List) ApiHelper.sendRequest(RuleQuestionUrls.categoriesUrl(), null, new TypeToken<List<Keypoint>>() {
                }.getType(), false);
                card.coursePrefixToKeyPoints.put(card.getCurrentCoursePrefix(), keypoints);
            }
        };
    }

    private InfoLoader kaoyanMenuLoader() {
        return new InfoLoader() {
            @Override
            public void load(Card card) throws Exception {
                doLoad(card, false);
            }

            private void doLoad(Card card, boolean isFirstStep) throws Exception {
                // onErrorReturn turns a failed request into an empty BaseRsp, so this step never
                // fails the zip; kaoyanMenus then takes whatever data that empty response holds.
                BaseRsp<List<MenuInfo.MenuItem>> rsp = (BaseRsp) KaoyanHomeApis.create(card.favoriteQuiz.getCourse().getPrefix()).miniIcon(card.favoriteQuiz.getQuizId()).onErrorReturn(e -> emptyRsp(e)).blockingFirst();
                if (rsp != null) {
                    card.kaoyanMenus = rsp.getData();
                }
            }

            private BaseRsp emptyRsp(Throwable throwable) throws Exception {
                return new BaseRsp<>();
            }
        };
    }

    private InfoLoader paperLoader() {
        return new InfoLoader() {
            @Override
            public void load(Card card) throws Exception {
                doLoad(card, false);
            }

            // Pages through all papers, 200 at a time, until a short or empty page.
            private void doLoad(Card card, boolean isFirstStep) throws Exception {
                // The list is rebuilt from scratch on every load. toPage starts at 0; with 450
                // papers the pages hold 200, 200 and 50, and the short third page ends the loop
                // with 450 collected. With exactly 400, a third, empty page is fetched before
                // stopping.
                card.paperList = new ArrayList<>();
                int toPage = 0;
                while (true) {
                    Map<String, String> params = new HashMap<>();
                    int nextPage = toPage + 1;
                    params.put("toPage", String.valueOf(toPage));
                    params.put("pageSize", String.valueOf(200));
                    // No error fallback here, so a failing page request aborts the whole card
                    // load.
                    KYPapersPage page = PapersApis.create().getKYPapers(card.favoriteQuiz.getCourse().getPrefix(), params).blockingSingle();
                    List<KYPaper> papers = page == null ? null : page.getList();
                    if (CollectionUtils.isNotEmpty(papers)) {
                        card.paperList.addAll(papers);
                    }
                    if (CollectionUtils.isEmpty(papers) || papers.size() < 200) {
                        return;
                    }
                    toPage = nextPage;
                }
            }
        };
    }

    private InfoLoader publicLectureLoader() {
        return new InfoLoader() {
            @Override
            public void load(Card card) throws Exception {
                doLoad(card, false);
            }

            private void doLoad(Card card, boolean isFirstStep) throws Exception {
                // Replaced before the request, so a failed request leaves an empty list rather
                // than the previous lectures.
                card.publicLectures = new ArrayList<>();
                BaseRsp<List<PublicLecture>> rsp = (BaseRsp) KYHomeApis.createApi(card.favoriteQuiz.getCourse().getPrefix()).topPublicEpisodes().onErrorReturn(e -> emptyRsp(e)).blockingFirst();
                if (rsp != null && CollectionUtils.isNotEmpty(rsp.getData())) {
                    card.publicLectures.addAll(rsp.getData());
                }
            }

            private BaseRsp emptyRsp(Throwable throwable) throws Exception {
                return new BaseRsp<>();
            }
        };
    }

    private InfoLoader reciteBookLoader() {
        return new InfoLoader() {
            @Override
            public void load(Card card) throws Exception {
                doLoad(card, false);
            }

            private void doLoad(Card card, boolean isFirstStep) throws Exception {
                // Same pattern as the lectures: cleared first, then filled only with non-empty
                // data.
                card.homeReciteBookList = new ArrayList<>();
                BaseRsp<List<HomeReciteBookBean>> rsp = (BaseRsp) KYKpxxApis.createApi(card.favoriteQuiz.getCourse().getPrefix()).getHomeReciteBookCategoryList().onErrorReturn(e -> emptyRsp(e)).blockingFirst();
                if (rsp != null && CollectionUtils.isNotEmpty(rsp.getData())) {
                    card.homeReciteBookList.addAll(rsp.getData());
                }
            }

            private BaseRsp emptyRsp(Throwable throwable) throws Exception {
                return new BaseRsp<>();
            }
        };
    }

    private InfoLoader cardTabLoader() {
        return new InfoLoader() {
            @Override
            public void load(Card card) throws Exception {
                doLoad(card, false);
            }

            private void doLoad(Card card, boolean isFirstStep) throws Exception {
                List<KYCardTab> tabs = new ArrayList<>();
                BaseRsp<List<Integer>> rsp = (BaseRsp) KYHomeApis.createApi(card.favoriteQuiz.getCourse().getPrefix()).cardTab(card.favoriteQuiz.getQuizId()).onErrorReturn(e -> emptyRsp(e)).blockingFirst();
                // Missing data leaves an empty tab list; otherwise each integer is converted in
                // order by KYCardTab.transFromInteger.
                if (ObjectUtils.isNotEmpty(rsp) && rsp.getData() != null) {
                    for (Integer integer : rsp.getData()) {
                        tabs.add(KYCardTab.transFromInteger(integer));
                    }
                }
                card.cardTabList = tabs;
            }

            private BaseRsp emptyRsp(Throwable throwable) throws Exception {
                return new BaseRsp<>();
            }
        };
    }

    private InfoLoader exerciseModuleLoader() {
        return new InfoLoader() {
            @Override
            public void load(Card card) throws Exception {
                doLoad(card, false);
            }

            private void doLoad(Card card, boolean isFirstStep) throws Exception {
                BaseRsp<List<ExerciseModule>> rsp = (BaseRsp) KYHomeApis.createApi(card.favoriteQuiz.getCourse().getPrefix()).getExerciseModule(card.favoriteQuiz.getQuizId(), 0, 30).onErrorReturn(e -> emptyRsp(e)).blockingFirst();
                // Falls back to a new empty list whenever the response or its data is missing.
                card.exerciseModuleList = ObjectUtils.isNotEmpty(rsp) && rsp.getData() != null ? rsp.getData() : new ArrayList<>();
            }

            private BaseRsp emptyRsp(Throwable throwable) throws Exception {
                return new BaseRsp<>();
            }
        };
    }

    private InfoLoader mindTreeLoader() {
        return new InfoLoader() {
            @Override
            public void load(Card card) throws Exception {
                doLoad(card, false);
            }

            private void doLoad(Card card, boolean isFirstStep) throws Exception {
                BaseRsp<List<ZJMindTreeBean.ZJMindTreeBeanEve>> rsp = (BaseRsp) HomeCardApi.create(card.favoriteQuiz.getCourse().getPrefix()).getMindTree(card.favoriteQuiz.getCourse().getId(), card.favoriteQuiz.getQuizId()).onErrorReturn(error -> emptyRsp(error)).blockingFirst();
                // The wiring changes the returned nodes in place under a throwaway root. Anything
                // thrown there is printed and swallowed, and the data is still stored on the card.
                try {
                    ZJMindTreeBean.ZJMindTreeBeanEve root = new ZJMindTreeBean.ZJMindTreeBeanEve();
                    root.children = rsp.getData();
                    HomeCardLoader.attachMindMaps(rsp.getData(), root, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                card.mindTree = rsp != null ? rsp.getData() : null;
            }

            private BaseRsp emptyRsp(Throwable throwable) throws Exception {
                return new BaseRsp<>();
            }
        };
    }

    // Links each node to its parent and inserts its mind maps as leading child nodes.
    private static void attachMindMaps(List<ZJMindTreeBean.ZJMindTreeBeanEve> list, ZJMindTreeBean.ZJMindTreeBeanEve parent, int mindMapIndexOffset) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ZJMindTreeBean.ZJMindTreeBeanEve eve = list.get(i);
            // The offset is the parent's mind-map count, so real children are numbered after the
            // mind-map nodes inserted ahead of them.
            eve.indexInParent = i + mindMapIndexOffset;
            eve.parent = parent;
            List<ZJMindMapSimpleBean> mindMaps = list.get(i).mindMaps;
            if (mindMaps != null && mindMaps.size() > 0) {
                List<ZJMindTreeBean.ZJMindTreeBeanEve> children2 = eve.children;
                // A node with mind maps but no child list gets a new list, so the mind-map nodes
                // always have somewhere to go.
                if (children2 == null) {
                    children2 = new ArrayList<>();
                    eve.children = children2;
                } else if (children2.size() > 0) {
                    attachMindMaps(children2, eve, mindMaps.size());
                }
                List<ZJMindTreeBean.ZJMindTreeBeanEve> mindMapBeans = new ArrayList<>();
                for (int j = 0; j < mindMaps.size(); j++) {
                    ZJMindMapSimpleBean simpleBean = mindMaps.get(j);
                    ZJMindTreeBean.ZJMindTreeBeanEve simpleItem = new ZJMindTreeBean.ZJMindTreeBeanEve();
                    simpleItem.setId(simpleBean.id);
                    simpleItem.setName(simpleBean.title);
                    simpleItem.mindMapBean = simpleBean;
                    simpleItem.type = 1;
                    simpleItem.indexInParent = j;
                    simpleItem.parent = eve;
                    mindMapBeans.add(simpleItem);
                }
                // Inserting at index 0 keeps the mind-map nodes ahead of the node's real children.
                children2.addAll(0, mindMapBeans);
            } else {
                List<ZJMindTreeBean.ZJMindTreeBeanEve> children = eve.children;
                if (children != null && children.size() > 0) {
                    attachMindMaps(children, eve, 0);
                }
            }
        }
    }

    /**
     * Returns false for a null or empty list; TextUtils.equals also matches when both types are
     * null.
     */
    private static boolean containsMenuType(List<MenuInfo.MenuItem> menuItems, String type) {
        if (CollectionUtils.isEmpty(menuItems)) {
            return false;
        }
        for (MenuInfo.MenuItem menuItem : menuItems) {
            if (TextUtils.equals(menuItem.type, type)) {
                return true;
            }
        }
        return false;
    }

    private void updateDefaultQuestionCount() {
        // Reads the "tiku_default_limit" strategy and caches its questionCountDefault from the
        // JSON in externalData. When the strategy is absent, the cached count is left unchanged.
        StrategyConfig.Strategy strategyData = StrategyApi.create().getStrategyConfig().blockingFirst().getStrategy("tiku_default_limit");
        if (strategyData == null) {
            return;
        }
        HomeExerciseSetting setting = JsonUtils.getSerializingGson().fromJson(strategyData.externalData, HomeExerciseSetting.class);
        ExerciseSettingStore.getInstance().setCachedQuestionCount(setting.questionCountDefault);
    }
}
