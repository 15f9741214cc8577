// Stand-in for Android-PickerView's item-selected listener (com.contrarywind:wheelview, not served), under the name the code gives it.
package unnamed;

public interface WheelSelectListener {
    void onItemSelected(int index);
}
