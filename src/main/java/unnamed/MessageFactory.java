/*
 * Converts an SDK TIMMessage into the app's Message subclass, looking only at its first element.
 * Standard element types map directly to a message class with a fixed integer code. Admin changes,
 * group-info edits, a null message and a missing first element all yield null. Custom elements are
 * parsed from JSON into CustomData and dispatched on its type, with the payload parsed into a
 * type-specific info object. A failed parse, missing required data or an unknown type becomes an
 * InvalidMessage that shows the payload's compatible text or a default tip, and is logged through
 * ImLogger.
 */
package unnamed;

import com.vallenix.android.im.data.custom.CallLogInfo;
import com.vallenix.android.im.data.custom.CustomData;
import com.vallenix.android.im.data.custom.InterviewQAInfo;
import com.vallenix.android.im.data.custom.One2OnePromptInfo;
import com.vallenix.android.im.data.custom.Style1Info;
import com.vallenix.android.im.data.custom.Style2Info;
import com.vallenix.android.im.data.custom.Style3Info;
import com.vallenix.android.im.data.custom.Style4Info;
import com.vallenix.android.im.data.custom.Style5Info;
import com.vallenix.android.im.data.message.CallLogMessage;
import com.vallenix.android.im.data.message.FileMessage;
import com.vallenix.android.im.data.message.GroupTipsMessage;
import com.vallenix.android.im.data.message.ImageMessage;
import com.vallenix.android.im.data.message.InterviewQAMessage;
import com.vallenix.android.im.data.message.InvalidMessage;
import com.vallenix.android.im.data.message.Message;
import com.vallenix.android.im.data.message.One2OnePromptMessage;
import com.vallenix.android.im.data.message.Style1Message;
import com.vallenix.android.im.data.message.Style2Message;
import com.vallenix.android.im.data.message.Style3Message;
import com.vallenix.android.im.data.message.Style4Message;
import com.vallenix.android.im.data.message.Style5Message;
import com.vallenix.android.im.data.message.SystemTipsMessage;
import com.vallenix.android.im.data.message.TextMessage;
import com.vallenix.android.im.data.message.VideoMessage;
import com.vallenix.android.im.data.message.VoiceMessage;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;

public class MessageFactory {
    /**
     * Callers must handle null. Any elements after element 0 play no part in choosing the class.
     */
    public static Message fromTimMessage(final TIMMessage timMessage) {
        if (timMessage == null || timMessage.getElement(0) == null) {
            return null;
        }
        Message message = null;
        // Default text for unsupported content; the custom branch may replace it with the
        // payload's compatible message before building the InvalidMessage.
        String invalidTip = "[当前版本不支持该消息类型]";
        // Only Text leaves through break and the final return; every other case returns directly.
        switch (timMessage.getElement(0).getType()) {
            case Text:
                message = new TextMessage(timMessage, 1);
                break;
            case Image:
                return new ImageMessage(timMessage, 2);
            case Sound:
                return new VoiceMessage(timMessage, 3);
            case Video:
                return new VideoMessage(timMessage, 12);
            case File:
                return new FileMessage(timMessage, 5);
            // Face elements reuse TextMessage, told apart from plain text only by code 7 instead
            // of 1.
            case Face:
                return new TextMessage(timMessage, 7);
            // 管理员变更和群资料修改不生成消息
            case GroupTips:
                // The cast holds because this case is reached only for a GroupTips element.
                TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) timMessage.getElement(0);
                if (tipsElem.getTipsType() == TIMGroupTipsType.SetAdmin || tipsElem.getTipsType() == TIMGroupTipsType.CancelAdmin ||
                        tipsElem.getTipsType() == TIMGroupTipsType.ModifyGroupInfo) {
                    return null;
                }
                // Every other tips type, Join, Quit and Kick among them, becomes a
                // GroupTipsMessage.
                return new GroupTipsMessage(timMessage, 6);
            case Custom:
                CustomData customData = null;
                TIMCustomElem customElem = (TIMCustomElem) timMessage.getElement(0);
                String parseErrorMsg = "";
                try {
                    // The element's bytes are decoded with the platform default charset before the
                    // JSON is parsed.
                    customData = JsonUtils3.fromJson(new String(customElem.getData()), new TypeToken<CustomData>() {
                    }.getType());
                } catch (Exception e) {
                    // The exception text is kept only for the log entry below, which records type
                    // "unknown" because no CustomData exists to read a type from.
                    parseErrorMsg = e.toString();
                    e.printStackTrace();
                }
                // Reached both when parsing throws and when the JSON parses to null.
                if (customData == null) {
                    ImLogger.logInvalidMessage(timMessage, "unknown", invalidTip, parseErrorMsg);
                    return new InvalidMessage(timMessage, invalidTip, 0);
                }
                // A known type breaks instead of returning when its required field is missing or
                // its payload parses to null. That routes it to the invalid-message fallback
                // below. E.g. TYPE_CALL_GROUP_MEMBER without a called member shows as invalid, not as
                // text.
                switch (customData.getType()) {
                    case CustomData.TYPE_CALL_GROUP_MEMBER:
                        if (customData.getCalledMember() == null) {
                            break;
                        }
                        return new TextMessage(timMessage, 1);
                    case CustomData.TYPE_SYSTEM_TIPS:
                        if (customData.getBroadcastData() == null) {
                            break;
                        }
                        return new SystemTipsMessage(timMessage, 16);
                    case CustomData.TYPE_SIMULATE_INTERVIEW_NOTIFICATION:
                        // This type parses getData() directly with the shared Gson, while the other
                        // types parse its string form with JsonUtils3.
                        InterviewQAInfo qaInfo;
                        try {
                            qaInfo = JsonUtils.getGson().fromJson(customData.getData(), InterviewQAInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            qaInfo = null;
                        }
                        if (qaInfo == null) {
                            break;
                        }
                        InterviewQAMessage interviewQAMessage = new InterviewQAMessage(timMessage, qaInfo, 17);
                        // The forwarding flag comes from the outer CustomData, not from the parsed
                        // info; the prompt and style branches below do the same.
                        interviewQAMessage.setSupportForward(customData.isSupportForward());
                        return interviewQAMessage;
                    case CustomData.TYPE_ONE2ONE_PROMPT:
                        One2OnePromptInfo promptInfo = parseData(customData, One2OnePromptInfo.class);
                        // A prompt whose info says the sender need not display it is also routed
                        // to the invalid path. It therefore shows the compatible text or the
                        // default tip rather than being hidden.
                        if (promptInfo == null || !promptInfo.getSenderNeedDisplay()) {
                            break;
                        }
                        One2OnePromptMessage promptMessage = new One2OnePromptMessage(timMessage, promptInfo, 18);
                        promptMessage.setSupportForward(customData.isSupportForward());
                        return promptMessage;
                    case CustomData.TYPE_STYLE_1:
                        Style1Info style1Info = parseData(customData, Style1Info.class);
                        if (style1Info == null) {
                            break;
                        }
                        Style1Message style1Message = new Style1Message(timMessage, style1Info, 21);
                        style1Message.setSupportForward(customData.isSupportForward());
                        return style1Message;
                    case CustomData.TYPE_STYLE_2:
                        Style2Info style2Info = parseData(customData, Style2Info.class);
                        if (style2Info == null) {
                            break;
                        }
                        Style2Message style2Message = new Style2Message(timMessage, style2Info, 22);
                        style2Message.setSupportForward(customData.isSupportForward());
                        return style2Message;
                    case CustomData.TYPE_STYLE_3:
                        Style3Info style3Info = parseData(customData, Style3Info.class);
                        if (style3Info == null) {
                            break;
                        }
                        Style3Message style3Message = new Style3Message(timMessage, style3Info, 23);
                        style3Message.setSupportForward(customData.isSupportForward());
                        return style3Message;
                    case CustomData.TYPE_STYLE_4:
                        Style4Info style4Info = parseData(customData, Style4Info.class);
                        if (style4Info == null) {
                            break;
                        }
                        Style4Message style4Message = new Style4Message(timMessage, style4Info, 24);
                        style4Message.setSupportForward(customData.isSupportForward());
                        return style4Message;
                    case CustomData.TYPE_STYLE_5:
                        Style5Info style5Info = parseData(customData, Style5Info.class);
                        if (style5Info == null) {
                            break;
                        }
                        Style5Message style5Message = new Style5Message(timMessage, style5Info, 25);
                        style5Message.setSupportForward(customData.isSupportForward());
                        return style5Message;
                    case CustomData.TYPE_CALL_LOG:
                        CallLogInfo callLogInfo = parseData(customData, CallLogInfo.class);
                        if (callLogInfo == null) {
                            break;
                        }
                        // Unlike the prompt and style types, CallLogMessage gets no forwarding
                        // flag from CustomData.
                        return new CallLogMessage(timMessage, callLogInfo, 26);
                    // Unknown custom types take the same invalid-message path as known types with
                    // bad payloads.
                    default:
                        break;
                }
                // 无法解析的自定义消息，优先显示兼容文案
                invalidTip = StringUtils2.isEmpty(customData.getCompatibleMsg()) ? invalidTip : customData.getCompatibleMsg();
                // Logs the numeric custom type, unlike the parse-failure log above, which has no
                // type to record.
                ImLogger.logInvalidMessage(timMessage, String.valueOf(customData.getType()), invalidTip, "unsupported custom data");
                return new InvalidMessage(timMessage, invalidTip, 0);
            default:
                // Logs the SDK element type's numeric value, since a non-custom element has no
                // custom type.
                ImLogger.logInvalidMessage(timMessage, String.valueOf(timMessage.getElement(0).getType().value()), invalidTip, "default case");
                return new InvalidMessage(timMessage, invalidTip, 0);
        }
        // Reached only from the Text case.
        return message;
    }

    /**
     * Converts getData() to a string with toString and parses that into clazz. Null data or any
     * parse exception gives null, which each caller treats as an invalid payload.
     */
    private static <T> T parseData(CustomData customData, Class<T> clazz) {
        if (customData.getData() == null) {
            return null;
        }
        try {
            return JsonUtils3.fromJson(customData.getData().toString(), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
