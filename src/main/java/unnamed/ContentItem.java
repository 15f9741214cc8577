package unnamed;

/**
 * item that renders a single piece of content
 */
public abstract class ContentItem extends SolutionItem {

}
