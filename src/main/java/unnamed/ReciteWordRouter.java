/*
 * Builds route URLs of the form /{ek}/reciteword/... (or /{ek}/quest/home) and opens each through
 * Router.getInstance().open with a RouteRequest. Some targets carry their ids in the URL path,
 * formatted with %s. Others carry named params, and some also carry a request code. Short
 * overloads fill in defaults and delegate to a fuller method. A change to such a route's params
 * therefore needs editing only in the fuller variant.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.vallenix.android.module.kaoyan.wordbase.data.Word;

import java.util.List;

public class ReciteWordRouter {

    // /home page
    public static void openReciteHome(String ek) {
        // Opens with the application context instead of a caller's context, and sets no params or
        // request code.
        Router.getInstance().open(
                AppRuntime.getInstance().getApplication().getApplicationContext(),
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/home", ek)).build());
    }

    // /finish page
    public static void openFinishPage(Context context, String ek, String bookCover, String bookName, int bookId,
                                      int wordCnt, int learnDayCnt, int challengeCnt) {
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/finish", ek))
                        .putParam("bookCover", bookCover)
                        .putParam("bookName", bookName)
                        .putParam("bookId", bookId)
                        .putParam("wordCnt", wordCnt)
                        .putParam("learnDayCnt", learnDayCnt)
                        .putParam("challengeCnt", challengeCnt).build());
    }

    // /book/list
    public static void openBookList(Context context, String ek, boolean isFirst, boolean isFromFinish, int requestCode) {
        Router.getInstance().open(
                context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/book/list", ek))
                        .putParam("isFirst", isFirst)
                        .putParam("isFromFinish", isFromFinish)
                        .setRequestCode(requestCode).build());
    }

    // /plan/edit with empty book info
    public static void openPlanEdit(Context context, String ek, int requestCode) {
        // Defaults to bookId 0; an empty name, description and cover; zero word counts; and
        // isFirst true. The page receives the same param names as from the detailed call.
        openPlanEditDetailed(context, ek, 0, "", "", "", 0, 0, true, requestCode);
    }

    // /plan/edit
    public static void openPlanEditDetailed(Context context, String ek, int bookId, String bookName, String bookDesc, String bookCover,
                                            int wordNum, int learnedWordNum, boolean isFirst, int requestCode) {
        // Each value is sent under a name that matches its parameter; learnedWordNum is put before
        // wordNum, unlike the argument order.
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/plan/edit", ek))
                        .putParam("bookId", bookId)
                        .putParam("bookName", bookName)
                        .putParam("bookDesc", bookDesc)
                        .putParam("bookCover", bookCover)
                        .putParam("learnedWordNum", learnedWordNum)
                        .putParam("wordNum", wordNum)
                        .putParam("isFirst", isFirst)
                        .setRequestCode(requestCode).build());
    }

    // /study/detail
    public static void openStudyDetail(Context context, String ek, int planId, int stage) {
        // planId and stage go into the path, not into params. For example, planId 12 and stage 3
        // give /{ek}/reciteword/study/detail/12/3.
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/study/detail/%s/%s", ek, planId, stage)).build());
    }

    // /word/detail
    public static void openWordDetailById(
            Context context,
            String ek,
            String wordIds,
            int index,
            int bookId,
            int stage
    ) {
        // Delegates with request code 0.
        openWordDetailIds(context, ek, wordIds, index, bookId, stage, 0);
    }

    // /word/detail
    public static void openWordDetailIds(
            Context context,
            String ek,
            String wordIds,
            int index,
            int bookId,
            int stage,
            int requestCode
    ) {
        // The stage argument is sent under the name stageId, whereas the word-list routes send it
        // as stage.
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/word/detail", ek))
                        .putParam("wordIds", wordIds)
                        .putParam("index", index)
                        .putParam("bookId", bookId)
                        .putParam("stageId", stage)
                        .setRequestCode(requestCode).build());
    }

    // /word/detail
    public static void openWordDetailWords(
            Context context,
            String ek,
            List<Word> words,
            int index,
            int bookId,
            int stage,
            int requestCode
    ) {
        // Same route and param names as openWordDetailIds, but sends the Word list under words
        // instead of an id string.
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/word/detail", ek))
                        .putParam("words", words)
                        .putParam("index", index)
                        .putParam("bookId", bookId)
                        .putParam("stageId", stage)
                        .setRequestCode(requestCode).build());
    }

    // /word/detail
    public static void openWordDetailFragment(
            Fragment fragment,
            String ek,
            List<Word> words,
            int index,
            int bookId,
            int stage,
            int requestCode
    ) {
        // Builds the same request as openWordDetailWords but opens it through the Fragment
        // overload of Router.open instead of a Context.
        Router.getInstance().open(fragment,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/word/detail", ek))
                        .putParam("words", words)
                        .putParam("index", index)
                        .putParam("bookId", bookId)
                        .putParam("stageId", stage)
                        .setRequestCode(requestCode).build());
    }

    // /study/report
    public static void openStudyReport(Context context, String ek, int planId, int stage) {
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/study/report/%s/%s", ek, planId, stage)).build());
    }

    // /word/list
    public static void openWordList(Context context, String ek, int bookId, boolean isTodayEmpty, int stage) {
        // Note the reordered arguments: stage and isTodayEmpty swap positions between this method
        // and openWordListFiltered; tabIndex defaults to 0.
        openWordListFiltered(context, ek, bookId, stage, isTodayEmpty, 0);
    }

    public static void openWordListFiltered(Context context, String ek, int bookId, int stage,
                                            boolean isTodayEmpty, int tabIndex) {
        // Three methods share the word/list route and are told apart by wordListPageType: 0 here,
        // 1 in openWordListByType and 2 in openTodayWordList, each with its own params.
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/word/list", ek))
                        .putParam("bookId", bookId)
                        .putParam("stage", stage)
                        .putParam("isTodayEmpty", isTodayEmpty)
                        .putParam("tabIndex", tabIndex)
                        .putParam("wordListPageType", 0).build());
    }

    // /challenge
    public static void openChallenge(Context context, String ek, int bookId, int stage) {
        // bookId and stage go into the path; the challenge and report routes use a book id,
        // whereas the study and test routes use a plan id.
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/challenge/%s/%s", ek, bookId, stage)).build());
    }

    // /report
    public static void openReport(Context context, String ek, int bookId, int stage) {
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/report/%s/%s", ek, bookId, stage)).build());
    }

    // /word/list with page type 2
    public static void openTodayWordList(Context context, String ek) {
        // Sends only wordListPageType 2, with no book, stage or tab params.
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/word/list", ek))
                        .putParam("wordListPageType", 2).build());
    }

    // /test/home
    public static void openTestHome(Context context, String ek) {
        Router.getInstance().open(context, new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/test/home", ek)).build());
    }

    // /word/list by word type
    public static void openWordListDefault(Context context, String ek, int bookId, int wordType) {
        // Delegates with tabIndex 0.
        openWordListByType(context, ek, bookId, wordType, 0);
    }

    public static void openWordListByType(Context context, String ek, int bookId, int wordType, int tabIndex) {
        // Sends the word type under the name type, alongside the book and tab params.
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/word/list", ek))
                        .putParam("bookId", bookId)
                        .putParam("type", wordType)
                        .putParam("tabIndex", tabIndex)
                        .putParam("wordListPageType", 1).build());
    }

    // /test page
    public static void openTestPage(Context context, String ek, int planId, int stage) {
        // planId and stage are path segments, so planId 5 and stage 1 give
        // /{ek}/reciteword/test/5/1.
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/test/%s/%s", ek, planId, stage)).build());
    }

    // /test/report
    public static void openTestReport(Context context, String ek, int planId, int stage) {
        // Same path scheme as openTestPage, with an extra report segment before the ids.
        Router.getInstance().open(context,
                new RouteRequest.Builder().setUrl(String.format("/%s/reciteword/test/report/%s/%s", ek, planId, stage)).build());
    }

    // /quest/home
    public static void openQuestHome(Context context, String ek) {
        // The only route here that is outside the reciteword segment.
        Router.getInstance().open(context, new RouteRequest.Builder().setUrl(String.format("/%s/quest/home", ek)).build());
    }
}
