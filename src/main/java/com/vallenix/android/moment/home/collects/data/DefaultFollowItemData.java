/*
 * Data holder for one entry in a follow-recommendation list. The int type field says whether the
 * entry is a person or a column. The person's details sit in the nested UserBean and the column's
 * details in SourceBean. Beside these it carries a checked flag, a fan count and text labels.
 * localViewType is kept apart from the data fields and decides whether the row is an item, header
 * or footer. Every member is a plain field with getter and setter, with no validation and no
 * copying.
 */
package com.vallenix.android.moment.home.collects.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class DefaultFollowItemData extends BaseData {
    
    /**
     * checked is an int that uses these two values rather than a boolean; no setter here rejects
     * other values, so compare against CHECK_ENABLE instead of treating any non-zero value as
     * checked.
     */
    public static final int CHECK_ENABLE = 1;
    public static final int CHECK_DISABLE = 0;
    /**
     * These are the values for type. Nothing in the class ties type to which of user or source is
     * non-null, so readers should null-check whichever bean they use.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_ZHUAN_LAN = 2;
    /**
     * These values belong in localViewType, not type. The groups overlap numerically (LVT_ITEM
     * equals CHECK_DISABLE and LVT_HEADER equals TYPE_USER), so never compare a constant against a
     * field from another group.
     */
    public static final int LVT_ITEM = 0;
    public static final int LVT_HEADER = 1;
    public static final int LVT_FOOTER = 2;
    /**
     * Marked transient, so Java serialization skips it and it reads back as 0, which is LVT_ITEM;
     * header and footer rows must set it in memory after loading.
     */
    private transient int localViewType;
    private int type;
    /**
     * Defaults to 0, which is CHECK_DISABLE, when never set.
     */
    private int checked;
    private int fanNum;
    private UserBean user;
    private SourceBean source;
    /**
     * The getter hands back this same list reference, so changes made through it change this
     * object; it may be null when never set.
     */
    private List<String> labels;

    public int getLocalViewType() {
        return localViewType;
    }

    public void setLocalViewType(int localViewType) {
        this.localViewType = localViewType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getFanNum() {
        return fanNum;
    }

    public void setFanNum(int fanNum) {
        this.fanNum = fanNum;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public SourceBean getSource() {
        return source;
    }

    public void setSource(SourceBean source) {
        this.source = source;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    /**
     * Holds one authentication entry: a numeric kind, an icon string and a description. UserBean
     * keeps a list of these.
     */
    public static class AuthTypeRet extends BaseData{
        private int authType;
        private String authIcon;
        private String authDesc;

        public int getAuthType() {
            return authType;
        }

        public void setAuthType(int authType) {
            this.authType = authType;
        }

        public String getAuthIcon() {
            return authIcon;
        }

        public void setAuthIcon(String authIcon) {
            this.authIcon = authIcon;
        }

        public String getAuthDesc() {
            return authDesc;
        }

        public void setAuthDesc(String authDesc) {
            this.authDesc = authDesc;
        }
    }

    /**
     * Describes the person behind a TYPE_USER entry. Role, teacher and layoff flags are stored as
     * given, and no getter derives one field from another.
     */
    public static class UserBean extends BaseData {

        private long userId;
        private String displayName;
        private String portraitUrl;
        private int userRole;
        private ExtendInfo2 extendInfo;
        /**
         * Declared as Object, so any reader has to check and cast the value before using it.
         */
        private Object authInfo;
        /**
         * An int flag, while the neighbouring teacherCanOrder and hasLayOff are booleans; read it
         * as a number, not as true or false.
         */
        private int isOneByOneTeacher;
        private boolean teacherCanOrder;
        private int teacherId;
        private boolean hasLayOff;
        private List<AuthTypeRet> authTypeRets;
        /**
         * Wildcard lists, so their elements can only be read as Object and the setters take a list
         * of any element type.
         */
        private List<?> highlights;
        private List<?> authHighlights;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public int getUserRole() {
            return userRole;
        }

        public void setUserRole(int userRole) {
            this.userRole = userRole;
        }

        public ExtendInfo2 getExtendInfo() {
            return extendInfo;
        }

        public void setExtendInfo(ExtendInfo2 extendInfo) {
            this.extendInfo = extendInfo;
        }

        public Object getAuthInfo() {
            return authInfo;
        }

        public void setAuthInfo(Object authInfo) {
            this.authInfo = authInfo;
        }

        public int getIsOneByOneTeacher() {
            return isOneByOneTeacher;
        }

        public void setIsOneByOneTeacher(int isOneByOneTeacher) {
            this.isOneByOneTeacher = isOneByOneTeacher;
        }

        public boolean isTeacherCanOrder() {
            return teacherCanOrder;
        }

        public void setTeacherCanOrder(boolean teacherCanOrder) {
            this.teacherCanOrder = teacherCanOrder;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }

        public boolean isHasLayOff() {
            return hasLayOff;
        }

        public void setHasLayOff(boolean hasLayOff) {
            this.hasLayOff = hasLayOff;
        }

        public List<AuthTypeRet> getAuthTypeRets() {
            return authTypeRets;
        }

        public void setAuthTypeRets(List<AuthTypeRet> authTypeRets) {
            this.authTypeRets = authTypeRets;
        }

        public List<?> getHighlights() {
            return highlights;
        }

        public void setHighlights(List<?> highlights) {
            this.highlights = highlights;
        }

        public List<?> getAuthHighlights() {
            return authHighlights;
        }

        public void setAuthHighlights(List<?> authHighlights) {
            this.authHighlights = authHighlights;
        }

        /**
         * Declares no fields, so an instance holds no data of its own.
         */
        public static class ExtendInfo2 {
        }
    }

    /**
     * Describes the column behind a TYPE_ZHUAN_LAN entry: identity, name, icon, whether the viewer
     * follows it, follower and article counts, and a score.
     */
    public static class SourceBean extends BaseData {
        private long id;
        private String name;
        private String icon;
        private boolean interest;
        private int interestNum;
        /**
         * score is a long while interestNum and articleNum are ints, so code that mixes them
         * should not narrow score to int.
         */
        private long score;
        private int articleNum;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isInterest() {
            return interest;
        }

        public void setInterest(boolean interest) {
            this.interest = interest;
        }

        public int getInterestNum() {
            return interestNum;
        }

        public void setInterestNum(int interestNum) {
            this.interestNum = interestNum;
        }

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public int getArticleNum() {
            return articleNum;
        }

        public void setArticleNum(int articleNum) {
            this.articleNum = articleNum;
        }
    }
}
