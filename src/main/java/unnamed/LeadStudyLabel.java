/*
 * Holds a label's int id and display name behind getters.
 */
package unnamed;

public class LeadStudyLabel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
