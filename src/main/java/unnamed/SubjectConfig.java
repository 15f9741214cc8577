/*
 * One shared holder of the current subject string for the whole process, created on first use with
 * double-checked locking and defaulting to "yingyu".
 */
package unnamed;

public class SubjectConfig {
    private String subject = "yingyu";

    private SubjectConfig() {
    }

    private static SubjectConfig instance;

    public static SubjectConfig getInstance() {
        if (instance == null) {
            synchronized (SubjectConfig.class) {
                if (instance == null) {
                    instance = new SubjectConfig();
                }
            }
        }
        return instance;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
