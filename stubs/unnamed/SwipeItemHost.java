// Stand-in for AndroidSwipeLayout's item-manager interface (com.daimajia.swipe:library, not served); the adapters call
// its members through their SwipeItemManager.
package unnamed;

public interface SwipeItemHost {
}
