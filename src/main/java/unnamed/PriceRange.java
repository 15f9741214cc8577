package unnamed;

/**
 * What a set of products costs, from its floor price to its top price.
 */
public interface PriceRange {

    float getTopPrice();

    float getFloorPrice();
}
