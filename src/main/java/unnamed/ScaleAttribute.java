/*
 * Holds x and y scale factors, both 0 until set. With no applyAttribute override they change only
 * through the setters.
 */
package unnamed;

public class ScaleAttribute extends AttributeHolder {
    private float scaleX;
    private float scaleY;

    public float getScaleX() {
        return this.scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
}
