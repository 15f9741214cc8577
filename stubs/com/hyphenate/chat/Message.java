// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.chat.Message, which no registry serves.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.helpdesk.model.ToCustomServiceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A helpdesk chat message: its type, direction, body (an Easemob message body), and attributes
 * (ext) such as the "msgtype" and "weichat" JSON the helpdesk adds. addContent attaches a
 * visitor, queue, agent or order description to the attributes.
 */
public class Message {

    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    private final String messageId = UUID.randomUUID().toString();
    private final Type type;
    private final Direct direct;
    private final Map<String, Object> ext = new HashMap<>();
    private EMMessageBody body;
    private String to;
    private Status status = Status.CREATE;
    private final long msgTime = System.currentTimeMillis();

    private Message(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static Message createTxtSendMessage(String content, String toChatUsername) {
        Message message = new Message(Type.TXT, Direct.SEND);
        message.body = new EMTextMessageBody(content);
        message.to = toChatUsername;
        return message;
    }

    public static Message createImageSendMessage(String filePath, boolean sendOriginalImage, String toChatUsername) {
        Message message = new Message(Type.IMAGE, Direct.SEND);
        EMImageMessageBody body = new EMImageMessageBody(new File(filePath));
        body.setSendOriginalImage(sendOriginalImage);
        message.body = body;
        message.to = toChatUsername;
        return message;
    }

    public static Message createReceiveMessage(Type type) {
        return new Message(type, Direct.RECEIVE);
    }

    /**
     * A text message asking to be handed over from the robot to a human agent.
     */
    public static Message createTranferToKefuMessage(String toChatUsername, ToCustomServiceInfo info) {
        Message message = createTxtSendMessage("转人工客服", toChatUsername);
        message.addContent(info);
        return message;
    }

    public String messageId() {
        return messageId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public EMMessageBody body() {
        return body;
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public String to() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Map<String, Object> ext() {
        return ext;
    }

    public void setAttribute(String attribute, Object value) {
        ext.put(attribute, value);
    }

    /**
     * Fails when the message has no such attribute.
     */
    public String getStringAttribute(String attribute) throws HyphenateException {
        Object value = ext.get(attribute);
        if (value == null) {
            throw new HyphenateException("attribute " + attribute + " not found");
        }
        return value.toString();
    }

    /**
     * Attaches a helpdesk content object under its kind's attribute name.
     */
    public void addContent(Object content) {
        if (content != null) {
            ext.put(content.getClass().getSimpleName(), content);
        }
    }
}
