package unnamed;

/**
 * A product option's two prices: the original one and the promotion one it sells at.
 */
public interface PriceInfo {

    float getOriginalPrice();

    float getPromotionPrice();
}
