// Stand-in for AndroidSwipeLayout's adapter interface (com.daimajia.swipe:library, not served): names the row's swipe layout.
package unnamed;

public interface SwipeAdapterHost {
    int getSwipeLayoutId(int position);
}
