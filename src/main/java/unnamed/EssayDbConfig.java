/*
 * Lazily created single holder of the essay database file name, fixed at "essay.db" with no
 * setter.
 */
package unnamed;

public class EssayDbConfig {

    private static EssayDbConfig instance;

    public static EssayDbConfig getInstance() {
        if (instance == null) {
            instance = new EssayDbConfig();
        }
        return instance;
    }

    private String databaseName = "essay.db";

    public String getDatabaseName() {
        return databaseName;
    }

}
