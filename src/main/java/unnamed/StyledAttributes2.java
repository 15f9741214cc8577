/*
 * Wraps a TypedArray together with the Context it came from, so drawables given by resource ID
 * load through AppCompatResources. Callers obtain it, read by index into the attribute array, then
 * call recycle once; the TypedArray must not be read after recycling.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;

public class StyledAttributes2 {

    private final Context context;
    private final TypedArray typedArray;

    public static StyledAttributes2 obtain(Context context, AttributeSet attrs, int[] attrs2) {
        // No default style attribute or style resource is passed, so only the AttributeSet and the
        // theme supply values.
        return new StyledAttributes2(context, context.obtainStyledAttributes(attrs, attrs2));
    }

    private StyledAttributes2(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * A resource reference goes through AppCompatResources. Values that are not references, such as
     * inline colors, use TypedArray.getDrawable, which returns null when the attribute is absent.
     */
    public Drawable getDrawable(int index) {
        if(typedArray.hasValue(index)){
            int id = typedArray.getResourceId(index, 0);
            if(id != 0){
                return AppCompatResources.getDrawable(context, id);
            }
        }
        return typedArray.getDrawable(index);
    }

    public CharSequence getText(int index){
        return typedArray.getText(index);
    }

    /**
     * defValue is returned when the attribute is absent or is not a resource reference.
     */
    public int getResourceId(int index, int defValue){
        return typedArray.getResourceId(index, defValue);
    }

    public void recycle() {
        typedArray.recycle();
    }
}
