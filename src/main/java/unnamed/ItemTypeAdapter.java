package unnamed;

/**
 * The single-choice info pages' adapter: an {@link ItemAdapter} whose rows come from untyped
 * {@link ItemTypeBinder}s as well as typed {@link ItemBinder}s.
 */
public class ItemTypeAdapter extends ItemAdapter {
}
