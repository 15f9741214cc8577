/*
 * Keeps the currently opened chat's ID, display name and one-to-one profile in one lazily created,
 * process-wide instance. One screen can set these values and another can read them. clear() sets
 * all three back to null.
 */
package unnamed;

import com.tencent.imsdk.TIMUserProfile;

/**
 * 当前打开的聊天对象信息，这里仅作一个中转保存的作用。
 */
public class ChatTargetInfo {

    private static ChatTargetInfo instance;

    // 聊天对象ID
    private String chatId;
    // 聊天名字（群名字或者用户名）
    private String chatName;
    // C2C资料
    private TIMUserProfile userProfile;

    private ChatTargetInfo(){}

    /**
     * Creates the single instance on the first call and checks again inside the class lock before
     * constructing it.
     */
    public static ChatTargetInfo getInstance() {
        if (instance == null) {
            synchronized (ChatTargetInfo.class) {
                if (instance == null) {
                    instance = new ChatTargetInfo();
                }
            }
        }

        return instance;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public TIMUserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(TIMUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Each field is reset to null, so the getters return null until the next chat sets them again.
     */
    public void clear() {
        setChatId((String) null);
        setChatName((String) null);
        setUserProfile((TIMUserProfile) null);
    }
}
