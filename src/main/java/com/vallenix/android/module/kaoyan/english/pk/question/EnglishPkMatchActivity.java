/*
 * Match screen for the English PK mode tied to one quest. It sends a match request that carries
 * the quest id. Once a match is found, it opens the quest question page and adds the quest id to
 * the route. It also swaps in this module's own layout.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import com.vallenix.android.module.kaoyan.english.pk.R;
import com.vallenix.android.module.pk.activity.PKMatchActivity;
import com.vallenix.android.module.pk.data.PkMatchReqMsg;
import com.vallenix.android.router.annotation.PathVariable;
import com.google.gson.annotations.SerializedName;

import unnamed.PkSocketClient;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserSession;

public class EnglishPkMatchActivity extends PKMatchActivity {

    /**
     * Quest id bound from the route path; it is sent with the match request and passed on to the
     * question page.
     */
    @PathVariable
    private int questId;

    @Override
    public void sendMatchRequest(PkSocketClient socketClient, int posId, String positionName) {
        socketClient.sendMessage(new QuestMatchReqMsg(UserSession.getInstance().getUserId(), posId, positionName, questId));
    }

    @Override
    public void openQuestionPage(String coursePrefix, int pkType, int pkId, int sheetId, int exerciseId) {
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/quest/pk/question", coursePrefix))
                .putParam("pkId", pkId)
                .putParam("sheetId", sheetId)
                .putParam("questId", questId)
                .putParam("pkType", pkType);
        // exerciseId is added only when positive; zero or a negative value leaves the parameter
        // out of the route.
        if (exerciseId > 0) {
            builder.putParam("exerciseId", exerciseId);
        }
        Router.getInstance().open(getSelf(), builder.build());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_english_pk_match_activity;
    }

    static class QuestMatchReqMsg extends PkMatchReqMsg {
        /**
         * Gson writes questId under the JSON key positionId, so the quest id goes out under that
         * key.
         */
        @SerializedName("positionId")
        private final int questId;

        public QuestMatchReqMsg(int userId, int positionId, String positionName, int questId) {
            super(userId, positionId, positionName);
            this.questId = questId;
        }
    }
}
