/*
 * Abstract content item that keeps an ordered list of solution items; addChildren appends them in
 * argument order and returns this for chaining.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionContainer extends ContentItem {
    protected List<SolutionItem> children = new ArrayList<>();

    public SectionContainer addChildren(SolutionItem... children) {
        for (SolutionItem child : children) {
            this.children.add(child);
        }
        return this;
    }
}
