/*
 * Declares one setter that turns an implementer's answer editing on or off.
 */
package unnamed;

public interface AnswerEditable {
    void setEditable(boolean v);
}
