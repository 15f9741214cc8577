/*
 * A form pre-filled with width, height and strict as text; for example, (100, 50, false) gives
 * "100", "50" and "false".
 */
package unnamed;

public class SizeParamForm extends ParamForm {
    public SizeParamForm(int width, int height, boolean strict) {
        this.addParam("width", width);
        this.addParam("height", height);
        this.addParam("strict", strict);
    }
}
