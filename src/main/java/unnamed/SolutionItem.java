/*
 * Base for one row on the solution page. A subclass builds the view in createView.
 * SolutionLayoutHelper reads noSpace to skip the trailing spacer and applies the decorator after
 * adding the view. The setters for these return the item for chaining.
 */
package unnamed;

import android.view.View;

public abstract class SolutionItem {
    private int spaceBefore = 0;
    private ViewDecorator decorator;
    private boolean noSpace;

    public ViewDecorator getDecorator() {
        return decorator;
    }

    public SolutionItem setDecorator(ViewDecorator decorator) {
        this.decorator = decorator;
        return this;
    }

    public abstract View createView();

    public SolutionItem setNoSpace(boolean noSpace) {
        this.noSpace = noSpace;
        return this;
    }

    public boolean isNoSpace() {
        return noSpace;
    }

    public void setSpaceBefore(int spaceBefore) {
        this.spaceBefore = spaceBefore;
    }
}
