// Stand-in for Android-PickerView's wheel adapter (com.contrarywind:wheelview, not served), under the name the code gives it.
package unnamed;

public interface WheelDataAdapter {
    int getItemCount();

    Object getItem(int index);
}
