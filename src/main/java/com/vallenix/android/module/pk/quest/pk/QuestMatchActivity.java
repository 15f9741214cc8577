/*
 * Adapts the PK match screen to a quest. The match request sent over the socket carries the quest
 * id from the route, and a found match opens the quest-specific question route.
 */
package com.vallenix.android.module.pk.quest.pk;

import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.activity.PKMatchActivity;
import com.vallenix.android.module.pk.data.PkMatchReqMsg;
import com.vallenix.android.router.annotation.PathVariable;
import com.google.gson.annotations.SerializedName;

import unnamed.PkSocketClient;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserSession;

public class QuestMatchActivity extends PKMatchActivity {

    /**
     * Bound from the route path, which startMatch on the home screen builds as
     * /{prefix}/quest/{id}/pk/match.
     */
    @PathVariable
    private int questId;

    @Override
    public void sendMatchRequest(PkSocketClient client, int rankingLevel, String sdnaJson) {
        client.sendMessage(new QuestMatchReqMsg(
                UserSession.getInstance().getUserId(),
                rankingLevel,
                sdnaJson,
                questId));
    }

    @Override
    public void openQuestionPage(String prefix, int pkType, int pkId, int rankingLevel,
                                 int exerciseId) {
        // rankingLevel is passed as the sheetId parameter. exerciseId is added only when it is
        // positive, so zero or negative values are left out of the route.
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/quest/pk/question", prefix))
                .putParam("pkId", pkId)
                .putParam("sheetId", rankingLevel)
                .putParam("pkType", pkType);
        if (exerciseId > 0) {
            builder.putParam("exerciseId", exerciseId);
        }

        Router.getInstance().open(
                getSelf(),
                builder.build()
        );
    }

    @Override
    public int getLayoutResId() {
        return R.layout.quest_pk_match_activity;
    }

    static class QuestMatchReqMsg extends PkMatchReqMsg {
        /**
         * Gson writes this field under the JSON key positionId, alongside the fields the parent
         * message serializes.
         */
        @SerializedName("positionId")
        private final int questId;

        public QuestMatchReqMsg(int userId, int pkType, String sdna, int questId) {
            super(userId, pkType, sdna);

            this.questId = questId;
        }
    }
}
