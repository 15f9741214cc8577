/*
 * Routes taps on home-screen menu icons to in-app pages and logs analytics for them. Callers use
 * handleMenuClick for the main icon grid and handleUserMenuClick for the personal tools menu; both
 * first give handleShenlunClick the chance to take the tap when the card's course set is
 * "shenlun", and the main path first tries the item's own typeParams or url through
 * handleTypeParamsClick. After that, a switch on menuItem.type builds a route, usually from the
 * card's current course prefix, and opens it through the shared Router. trackMenuClick is the
 * separate logging step, and it draws its event ids from EVENT_IDS.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.module.home.tiku.MemberFeatureUtils;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.kyzz.activity.guide.TemplatePracticeGuideActivity;
import com.vallenix.android.uni.api.ListCategoriesApi;

import java.util.HashMap;
import java.util.Map;

public class MenuItemRouter {

    /**
     * Maps a menu type to the event id that trackMenuClick logs. Types missing from this map log
     * nothing there, and "u_report" from the user menu is logged with its own id before this map
     * is read.
     */
    private static final Map<String, Long> EVENT_IDS = new HashMap<String, Long>() {{
        put("jam", 10010600L);
        put("paper", 10010700L);
        put("pk", 10010800L);
        put("u_report", 10011000L);
        put("template", 10011100L);
        put("forecast", 10011200L);
        put("instant", 10011300L);
        put("u_history", 10011700L);
        put("u_error", 10011800L);
        put("u_collect", 10011900L);
        put("u_note", 10012000L);
        put("u_paper_cache", 10012100L);
        put("u_year_select", 10012200L);
        put("u_clear", 10012300L);
        put("vip", 10012700L);
        put("etRule", 10011400L);
        put("week", 10012800L);
    }};

    /**
     * Returns true when some handler took the tap. Order matters: an item carrying typeParams or a
     * url is opened from those and never reaches the type switch, and a "shenlun" card's known
     * types are routed to fixed /shenlun paths before the course-prefix routes below are built.
     */
    public boolean handleMenuClick(FbActivity activity, MenuInfo.MenuItem menuItem, Card card) {
        if (handleTypeParamsClick(activity, menuItem, card)) {
            return true;
        }
        if (handleShenlunClick(activity, menuItem, card)) {
            return true;
        }

        // Starts as true, so cases that ignore Router.open's result (report, paper, pk, template,
        // teacher_reviews and others) report the tap as handled even if no page opened; only cases
        // that assign handled pass the open result on.
        boolean handled = true;
        int courseId = card.getCurrentCourse();
        switch (menuItem.type) {
            case "u_report":
                RouteNavigator3.openReport(activity, card.getCurrentCoursePrefix(), courseId);
                break;
            case "jixian_exercise":
                // Routes to /<prefix>/trainingCamp/home, carrying the course id and a fixed source
                // label, then logs 50010104 with the same prefix.
                Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/trainingCamp/home", card.getCurrentCoursePrefix()))
                        .putParam("courseId", card.getCurrentCourse())
                        .putParam("source", "首页icon")
                        .build());
                EventTracker.logEvent(50010104, "course", card.getCurrentCoursePrefix());
                break;
            case "jam":
                // Passes the activity's lifecycle delegate instead of the activity itself;
                // openMkdsEnroll gets the activity back from it and takes its prefix from
                // CourseManager rather than the card.
                openMkdsEnroll(activity.getLifecycleDelegate());
                break;
            case "jam_analysis":
                openJamAnalysis(activity, card.getCurrentCoursePrefix());
                break;
            case "paper":
                Router.getInstance().open(activity, String.format("/%s/paper/group", card.getCurrentCoursePrefix()));
                break;
            case "etRule":
                // Opens the same paper group page as "paper", but with filter=review.
                RouteRequest rq = new RouteRequest.Builder()
                        .setUrl(String.format("/%s/paper/group", card.getCurrentCoursePrefix()))
                        .putParam("filter", "review")
                        .build();
                Router.getInstance().open(activity, rq);

                break;
            case "pk":
                Router.getInstance().open(activity, String.format("/%s/pk/home", card.getCurrentCoursePrefix()));
                break;
            case "template":
                // Starts TemplatePracticeGuideActivity directly with the course id rather than
                // through a route string.
                RouteNavigator3.launchActivityWithCourseId(activity, TemplatePracticeGuideActivity.class, courseId);
                break;
            case "forecast":
                GufenRouter.openHome(activity, card.getCurrentCoursePrefix());
                break;
            case "instant":
                RouteNavigator3.openGenKeypointExercise(activity, courseId, 1);
                break;
            case "manual_rule": {
                Router.getInstance().open(activity, String.format("/%s/prime_manual/home", card.getCurrentCoursePrefix()));
                break;
            }
            case "vip":
                // The prefix is read once and captured by the callbacks below, so their analytics
                // refer to the course that was tapped.
                final String prefix = card.getCurrentCoursePrefix();
                handled = Router.getInstance().open(activity, new RouteRequest.Builder().setUrl(String.format("/%s/member/center", prefix))
                        .putParam("fb_source", "member_icon_" + card.getCurrentCoursePrefix())
                        .putParam("pageTitle", "会员中心")
                        .putParam("wayType", 2)
                        .build());
                // Logging runs after the page opens and depends on two chained requests: the
                // member state is fetched first, then the member name, and 10012700 is logged only
                // once both have arrived, with a description of the state and the name.
                MemberRepository.getInstance().getMemberState(prefix).subscribe(new ApiObserverNew<UserMemberState>(activity) {
                    @Override
                    public void onData(final UserMemberState memberState) {
                        MemberRepository.getInstance().getMemberNameByPrefix(prefix).subscribe(new ApiObserverNew<String>() {
                            @Override
                            public void onData(String memberName) {
                                EventTracker.logEvent(10012700, "user_type",
                                        MemberRepository.getInstance().describeMemberState(memberState),
                                        "member_type", memberName);
                            }
                        });
                        // Logs 10012907 only for a user who is a member now and has never been one
                        // before; a null state logs nothing.
                        if (memberState != null && memberState.isMember() && !memberState.isHasBeenMember()) {
                            EventLogger.logEventWithId(10012907, "way", "会员中心");
                        }
                    }
                });
                break;
            case "my_teacher":
                // The teacher list, homework and remark history routes are built from
                // getKeCoursetSetPrefix instead of the current course prefix.
                handled = Router.getInstance().open(activity, String.format("/%s/interview/qa/teacher/list", card.getKeCoursetSetPrefix()));
                break;
            case "teacher_reviews":
                // Opens the purchase page without waiting, then logs 10012761 or 10012762
                // depending on whether the user is a "gwyms" member.
                RouteNavigator3.openCommentBuy(activity);
                MemberRepository.getInstance().isMemberOf("gwyms").subscribe(new ApiObserverNew<Boolean>(activity) {
                    @Override
                    public void onData(Boolean member) {
                        if (member) {
                            EventLogger.logEventWithId(10012761);
                        } else {
                            EventLogger.logEventWithId(10012762);
                        }
                    }
                });
                break;
            case "one_by_one":
                // The entry source is the icon label with the card's quiz id appended, so each
                // quiz gets its own label; for example, quiz 5 gives "home_1v1_icon_5".
                handled = Router.getInstance().open(activity, new RouteRequest.Builder().setUrl(String.format("/%s/one2one/home", card.getCurrentCoursePrefix()))
                        .putParam("entrySource", "home_1v1_icon_" + card.getQuizId())
                        .build());
                EventLogger.logEventWithId(20017024);
                break;
            case "one_by_one_system":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder().setUrl(String.format("/%s/one2one/lecture/home", card.getCurrentCoursePrefix()))
                        .putParam("entrySource", "home_1v1_series_icon_" + card.getQuizId())
                        .build());
                EventLogger.logEventWithId(20018010);
                break;
            case "interview_counsel":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder().setUrl("/msfd/home")
                        .putParam("tiCourse", card.getCurrentCoursePrefix())
                        .build());
                break;
            case "vip_perfect":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder().setUrl(String.format("/%s/vip_lecture/home", card.getCurrentCoursePrefix()))
                        .build());
                break;
            case "home_work": {
                // Homework and remark history share a route family and differ by bizType: 1 for
                // homework and 2 for history, with history also passing the course set prefix.
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/interview/qa/homework/list", card.getKeCoursetSetPrefix()))
                        .putParam("bizType", 1)
                        .build());
            }
            break;
            case "interview_history":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/interview/qa/remark/history/list", card.getKeCoursetSetPrefix()))
                        .putParam("tiCourseSetPrefix", card.getCourseSetPrefix())
                        .putParam("bizType", 2)
                        .build());
                break;
            case "daily":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/member/cram/home", card.getCurrentCoursePrefix()))
                        .build());
                EventTracker.logEvent(10013301);
                break;
            case "study_room":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl("/studyroom/home")
                        .putParam("tiCourse", card.getCurrentCoursePrefix())
                        .build());
                break;
            case "high_quality_server":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/prime/entrance", card.getCurrentCoursePrefix()))
                        .build());
                break;
            case "high_quality_class":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl("/jingpinban/home")
                        .putParam("tiCourse", card.getCurrentCoursePrefix())
                        .build());
                break;
            case "exercise_king":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl("/shuatiban/home")
                        .putParam("tiCourse", card.getCurrentCoursePrefix())
                        .build());
                break;
            case "u_mini_jam":
                handled = Router.getInstance().open(activity, String.format("/%s/miniJam/latest", card.getCurrentCoursePrefix()));
                break;
            case "word":
                handled = Router.getInstance().open(activity, String.format("/%s/reciteword/home", card.getCurrentCoursePrefix()));
                break;
            case "ld_sentence":
                handled = Router.getInstance().open(activity, String.format("/%s/sentence/home", card.getCurrentCoursePrefix()));
                break;
            case "hszg_jam":
                // Takes its prefix from CourseManager's current course, not from the card.
                handled = Router.getInstance().open(activity, String.format("/%s/hszgMkds/home", CourseManager.getInstance().getCurrentPrefix()));
                break;
            case "interview_jam":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder().setUrl("/sale/guide/center/interviewjam")
                        .putParam("tiCourse", card.getCurrentCoursePrefix())
                        .build());
                break;
            case "keypoint_recite":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/recite/books", card.getCurrentCoursePrefix()))
                        .build());
                break;
            // Unknown types return false so that the caller can handle them another way.
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Sends anonymous users to AccountManager.openAvatarClip instead of the analysis page;
     * signed-in users get the jam analysis route for the given prefix.
     */
    private void openJamAnalysis(FbActivity activity, String prefix) {
        if (UserSession.getInstance().isAnonymous()) {
            AccountManager.openAvatarClip(activity);
        } else {
            Router.getInstance()
                    .open(
                            activity,
                            new RouteRequest.Builder()
                                    .setUrl(String.format("/%s/mkds/jamAnalysis", prefix))
                                    .build()
                    );
        }
    }

    //用户管理
    public boolean handleUserMenuClick(FbActivity activity, MenuInfo.MenuItem menuItem, Card card) {
        // Handles the personal tools menu. It skips handleTypeParamsClick, so these items are
        // routed only by type, except when a "shenlun" card takes them first.
        if(handleShenlunClick(activity, menuItem, card)) {
            return true;
        }
        boolean handled = true;
        int courseId = card.getCurrentCourse();
        switch (menuItem.type) {
            case "u_history":
                RouteRequest rq = new RouteRequest.Builder().setUrl(String.format("/%s/exercise/history", card.getCurrentCoursePrefix())).build();

                Router.getInstance().open(activity, rq);
                break;
            case "u_error":
                RouteNavigator3.openKeypointTree(activity, card.getCurrentCoursePrefix(), ListCategoriesApi.Filter.ERROR);
                break;
            case "u_collect":
                RouteNavigator3.openKeypointTree(activity, card.getCurrentCoursePrefix(), ListCategoriesApi.Filter.COLLECT);
                break;
            case "u_note":
                RouteNavigator3.openKeypointTree(activity, card.getCurrentCoursePrefix(), ListCategoriesApi.Filter.NOTES);
                break;
            case "u_year_select":
                RouteNavigator3.openYearRange(activity);
                break;
            case "u_report":
                RouteNavigator3.openReport(activity, card.getCurrentCoursePrefix(), courseId);
                break;
            case "u_paper_cache":
                RouteNavigator3.openDownloadPdf(activity,card.getCurrentCoursePrefix());
                break;
            case "giant":
                RouteNavigator3.openGiantsActivity(activity, card.getCurrentCoursePrefix(),menuItem.name);
                break;
            case "week": {
                MemberFeatureUtils.openWeeklyReport(activity, card.getCurrentCoursePrefix());
            }
            break;
            case "home_work": {
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/interview/qa/homework/list", card.getKeCoursetSetPrefix()))
                        .putParam("bizType", 1)
                        .build());
            }
            break;
            case "interview_history":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/interview/qa/remark/history/list", card.getKeCoursetSetPrefix()))
                        .putParam("tiCourseSetPrefix", card.getCourseSetPrefix())
                        .putParam("bizType", 2)
                        .build());
                break;
            case "u_one_by_one":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/one2one/home/mine", card.getCurrentCoursePrefix()))
                        .putParam("entrySource", "home_mytools_1v1_icon_" + card.getQuizId())
                        .build());
                EventLogger.logEventWithId(20017025);
                break;
            case "u_one_by_one_system":
                handled = Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/one2one/lecture/list", card.getCurrentCoursePrefix()))
                        .putParam("entrySource", "home_mytools_1v1_series_icon_" + card.getQuizId())
                        .build());
                EventLogger.logEventWithId(20018011);
                break;
            case "u_wordbook":
                Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/reciteword/word/list", card.getCurrentCoursePrefix()))
                        .putParam("wordListPageType", 2)
                        .build());
                EventTracker.logEvent(70010159, "course", card.getCurrentCoursePrefix());
                break;
            // "u_clear" is listed only so that it falls into default and returns false.
            case "u_clear":
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Returns true when the item's own target was used. A non-empty typeParams is opened as a
     * route and counts as handled whatever Router.open returns, so such an item never reaches the
     * type switch.
     */
    public boolean handleTypeParamsClick(FbActivity activity, MenuInfo.MenuItem menuItem, Card card) {
        final String params = menuItem.getTypeParams();
        if (CollectionUtils2.isNotEmpty(params)) {
            Router.getInstance().open(activity, params);
            return true;
        }
        // A url counts only when Router.open succeeds; otherwise the caller goes on to the type
        // switch. Course events are logged only on this url path.
        if (CollectionUtils2.isNotEmpty(menuItem.url) && Router.getInstance().open(activity, menuItem.url)) {
            trackCourseEvent(card.getCurrentCoursePrefix(), menuItem);
            return true;
        }
        return false;
    }

    /**
     * Logs extra course events only for the prefixes "kyyy1" and "kyyy2". Any other prefix leaves
     * eventId at 0, which means nothing is logged.
     */
    private void trackCourseEvent(String coursePrefix, MenuInfo.MenuItem menuItem) {
        boolean isGaojiaoga =
                coursePrefix.equals("kyyy1")
                        || coursePrefix.equals("kyyy2");
        // Example: prefix "kyyy2" with type "instant" sets 10017009 and logs it with course=kyyy2,
        // while the same type under "kyyy3" logs nothing.
        long eventId = 0;
        switch (menuItem.type) {
            case "paper":
                eventId = isGaojiaoga ? 10017008 : 0;
                break;
            case "instant":
                eventId = isGaojiaoga ? 10017009 : 0;
                break;
            case "template":
                eventId = isGaojiaoga ? 10017010 : 0;
                break;
            case "readtrain":
                eventId = isGaojiaoga ? 70010500 : 0;
                break;
        }
        if (eventId != 0) {
            EventTracker.logEvent(eventId, "course", coursePrefix);
        }

    }

    /**
     * 申论的入口事件处理
     */
    public boolean handleShenlunClick(FbActivity activity, MenuInfo.MenuItem menuItem, Card card) {
        // TextUtils.equals accepts null, so a card without a course set prefix simply returns
        // false here.
        if (!TextUtils.equals("shenlun", card.getCourseSetPrefix())) {
            return false;
        }
        boolean handled = true;
        switch (menuItem.type) {
            case "jam":
                Router.getInstance().open(activity, "/shenlun/jam/list");
                break;
            case "paper":
                Router.getInstance().open(activity, "/shenlun/paper/group");
                break;
            case "etRule":
                Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl("/shenlun/paper/group")
                        .putParam("filter", "review")
                        .build());
                break;
            case "vip":
                //会员中心
                EventLogger.logEventWithId(10020407);
                Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl("/shenlun/member/center")
                        .putParam("fb_source", "member_icon_" + card.getCurrentCoursePrefix())
                        .build());
                // Repeats the member-state and member-name logging of the main vip path with the
                // prefix fixed to "shenlun", but it has no 10012907 first-time-member event.
                MemberRepository.getInstance().getMemberState("shenlun").subscribe(new ApiObserverNew<UserMemberState>() {
                    @Override
                    public void onData(final UserMemberState memberState) {
                        MemberRepository.getInstance().getMemberNameByPrefix("shenlun").subscribe(new ApiObserverNew<String>() {
                            @Override
                            public void onData(String memberName) {
                                EventTracker.logEvent(10012700, "user_type",
                                        MemberRepository.getInstance().describeMemberState(memberState),
                                        "member_type", memberName);
                            }
                        });
                    }
                });

                break;
            case "left_count":
                Router.getInstance().open(activity, "/shenlun/correct/count");
                break;
            case "pian_duan":
                // 片段训练
                EventLogger.logEventWithId(10022000);
                Router.getInstance().open(activity, "/essay/pdpg/keypoint");
                // These two cases open their page and then return false rather than break, so
                // callers go on to their own switch.
                return false;
            case "danti_count":
                // 单题练习
                Router.getInstance().open(activity, "/shenlun/single/keypoint/list");
                return false;
            case "manual_rule":
                Router.getInstance().open(activity, "/shenlun/prime_manual/home");
                break;
            case "u_history":
                Router.getInstance().open(activity, "/shenlun/exercise/history");
                break;
            case "u_mini_jam":
                Router.getInstance().open(activity, "/shenlun/miniJam/latest");
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Anonymous users go to AccountManager.openAvatarClip; signed-in users get the enroll list of
     * CourseManager's current course.
     */
    private void openMkdsEnroll(ActivityLifecycleBase activity) {
        if (UserSession.getInstance().isAnonymous()) {
            AccountManager.openAvatarClip(activity.getActivity());
        } else {
            String prefix = CourseManager.getInstance().getCurrentPrefix();
            String url = String.format("/%s/mkds/enroll/list", prefix);
            Router.getInstance().open(activity.getActivity(), url);
        }
    }

    /**
     * Logs analytics for a tap and is separate from routing; isUserMenu tells it which menu the
     * tap came from. A "jam" tap is also reported through ErrorLogger before any event lookup.
     */
    public void trackMenuClick(Card card, MenuInfo.MenuItem menuItem, boolean isUserMenu) {
        if ("jam".equals(menuItem.type)) {
            ErrorLogger.logAndReport("home_ti_menu_mkds_click");
        }
        // The user-menu report tap logs 10011600 and returns early, so the 10011000 from EVENT_IDS
        // applies only to the main menu.
        if (TextUtils.equals(menuItem.type, "u_report") && isUserMenu) {
            EventLogger.logEventWithId(10011600, "目标考试类别", card.genCardTitle());
            return;
        }

        // Logs the mapped id with the card title; a type missing from the map is ignored.
        Long eventId = EVENT_IDS.get(menuItem.type);
        if (eventId != null) {
            EventLogger.logEventWithId(eventId, "目标考试类别", card.genCardTitle());
        }
    }
}
