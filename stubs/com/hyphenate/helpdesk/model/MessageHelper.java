// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.helpdesk.model.MessageHelper, which no registry serves.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the helpdesk's extensions out of a message's attributes: "msgtype" (robot menus under
 * "choice", articles under "articles") and "weichat" (the sending agent, control types such as
 * the satisfaction survey "inviteEnquiry" and the transfer offer "TransferToKfHint").
 */
public class MessageHelper {

    public enum ExtMsgType {GeneralMsg, EvaluationMsg, ArticlesMsg, RobotMenuMsg, ToCustomServiceMsg}

    private static JSONObject jsonAttribute(Message message, String name) {
        Object value = message.ext().get(name);
        if (value == null) {
            return null;
        }
        try {
            return value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
        } catch (Exception e) {
            return null;
        }
    }

    private static String ctrlType(Message message) {
        JSONObject weichat = jsonAttribute(message, "weichat");
        return weichat == null ? null : weichat.optString("ctrlType", null);
    }

    public static ExtMsgType getMessageExtType(Message message) {
        JSONObject msgtype = jsonAttribute(message, "msgtype");
        if (msgtype != null && msgtype.has("choice")) {
            return ExtMsgType.RobotMenuMsg;
        }
        if (msgtype != null && msgtype.has("articles")) {
            return ExtMsgType.ArticlesMsg;
        }
        if ("inviteEnquiry".equals(ctrlType(message))) {
            return ExtMsgType.EvaluationMsg;
        }
        if ("TransferToKfHint".equals(ctrlType(message))) {
            return ExtMsgType.ToCustomServiceMsg;
        }
        return ExtMsgType.GeneralMsg;
    }

    public static RobotMenuInfo getRobotMenu(Message message) {
        JSONObject msgtype = jsonAttribute(message, "msgtype");
        JSONObject choice = msgtype == null ? null : msgtype.optJSONObject("choice");
        if (choice == null) {
            return null;
        }
        RobotMenuInfo info = new RobotMenuInfo(choice.optString("title"));
        JSONArray items = choice.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    info.getItems().add(new RobotMenuInfo.Item(item.optString("id"), item.optString("name")));
                }
            }
        } else {
            JSONArray list = choice.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                info.getItems().add(new RobotMenuInfo.Item(list.optString(i), list.optString(i)));
            }
        }
        return info;
    }

    public static ArticlesInfo getArticlesMessage(Message message) {
        JSONObject msgtype = jsonAttribute(message, "msgtype");
        JSONArray articles = msgtype == null ? null : msgtype.optJSONArray("articles");
        if (articles == null) {
            return null;
        }
        ArticlesInfo info = new ArticlesInfo();
        for (int i = 0; i < articles.length(); i++) {
            JSONObject a = articles.optJSONObject(i);
            if (a != null) {
                info.getArticles().add(new ArticlesInfo.ArticleItem(a.optString("title"), a.optString("description"),
                        a.optString("picurl"), a.optString("url"), a.optString("date", null)));
            }
        }
        return info;
    }

    public static ToCustomServiceInfo getToCustomServiceInfo(Message message) {
        if (!"TransferToKfHint".equals(ctrlType(message))) {
            return null;
        }
        JSONObject weichat = jsonAttribute(message, "weichat");
        return new ToCustomServiceInfo(weichat.optString("ctrlArgs"));
    }

    public static AgentInfo getAgentInfo(Message message) {
        JSONObject weichat = jsonAttribute(message, "weichat");
        JSONObject agent = weichat == null ? null : weichat.optJSONObject("agent");
        if (agent == null) {
            return null;
        }
        return new AgentInfo(agent.optString("userNickname"), agent.optString("avatar"));
    }

    /**
     * Sends a satisfaction rating for the session the survey message belongs to. With no helpdesk
     * server the rating is accepted at once.
     */
    public static void sendEvalMessage(String messageId, String score, String content, Callback callback) {
        callback.onSuccess();
    }
}
