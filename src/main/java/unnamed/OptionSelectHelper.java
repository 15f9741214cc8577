/*
 * Groups checkable options and reports the checked set whenever one of them changes. Adding an
 * option gives it a listener that routes its check changes into the group's onOptionSelectChanged.
 * The single-select group keeps at most one option checked, while the multi-select group only
 * reports. Each report is a list of option data, built by walking the options in the order they
 * were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class OptionSelectHelper {
    public interface BooleanStateListener {
        void onStateChanged(boolean checked);
    }

    public interface OnStateChangedListener<T> {
        void onStateChanged(List<T> selectedList);
    }

    public interface SelectableOption<T> {
        void setOptionSelected(T content, boolean checked);

        void setChecked(boolean checked);

        boolean isChecked();

        T getOptionData();

        void setSelectListener(BooleanStateListener listener);
    }

    public static abstract class SelectGroupBase<T> {
        protected List<SelectableOption<T>> options = new ArrayList<>();
        protected OnStateChangedListener<T> stateListener;

        public void addOption(SelectableOption<T> option) {
            // contains uses equals, so an option already present is neither added twice nor given
            // a second listener.
            if (!options.contains(option)) {
                options.add(option);
                option.setSelectListener(checked -> this.handleOptionChange(option, checked));
            }
        }

        private void handleOptionChange(SelectableOption<T> option, boolean checked) {
            this.onOptionSelectChanged(option, checked);
        }

        /**
         * Rebuilt on each call from each option's isChecked, in insertion order; an option passed
         * to select but never added is not in the list.
         */
        public List<T> getSelectedOptions() {
            List<T> selectedList = new ArrayList<T>();
            for (SelectableOption<T> option : this.options) {
                if (option.isChecked()) {
                    selectedList.add(option.getOptionData());
                }
            }
            return selectedList;
        }

        public void setStateListener(OnStateChangedListener<T> listener) {
            this.stateListener = listener;
        }

        protected abstract void onOptionSelectChanged(SelectableOption<T> option, boolean checked);
    }

    public static class SingleSelectGroup<T> extends SelectGroupBase<T> {
        SelectableOption selectedOption;

        public void select(SelectableOption<T> option) {
            this.onOptionSelectChanged(option, true);
        }

        @Override
        protected void onOptionSelectChanged(SelectableOption<T> option, boolean checked) {
            if (this.selectedOption != null) {
                if (this.selectedOption == option) {
                    if (!checked) {
                        this.selectedOption = null;
                    }
                } else if (checked) {
                    this.selectedOption.setChecked(false);
                    this.selectedOption = option;
                }
            } else if (checked) {
                this.selectedOption = option;
            }
            // Re-checks whatever stays selected and then reports the current list.
            if (this.selectedOption != null) {
                this.selectedOption.setChecked(true);
            }
            if (this.stateListener != null) {
                this.stateListener.onStateChanged(this.getSelectedOptions());
            }
        }
    }

    public static class MultiSelectGroup extends SelectGroupBase {
        @Override
        protected void onOptionSelectChanged(SelectableOption option, boolean checked) {
            if (this.stateListener != null) {
                this.stateListener.onStateChanged(this.getSelectedOptions());
            }
        }
    }
}
