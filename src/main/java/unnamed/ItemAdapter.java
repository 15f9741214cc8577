package unnamed;

/**
 * The account info pages' list adapter: the {@link MultiTypeAdapter} under the name those pages
 * give it, with rows made by the {@link ItemBinder} registered for each item class.
 */
public class ItemAdapter extends MultiTypeAdapter {
}
