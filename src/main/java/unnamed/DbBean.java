package unnamed;

import com.j256.ormlite.field.DatabaseField;

/**
 * 键值表的一行。主键 uniqKey 由 genUniqKey 生成，默认按当前用户区分同一个 key；
 * 子类可改为只用 key。
 */
public class DbBean {

    @DatabaseField(id = true)
    protected String uniqKey;

    @DatabaseField
    protected String key;

    @DatabaseField
    protected String value;

    public DbBean() {
    }

    public DbBean(String key, String value) {
        this.key = key;
        this.value = value;
        this.uniqKey = genUniqKey();
    }

    /**
     * The user id and the key, e.g. "5_lastTab".
     */
    public String genUniqKey() {
        return UserSession.getInstance().getUserId() + "_" + key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
