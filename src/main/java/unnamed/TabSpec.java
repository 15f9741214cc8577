/*
 * Contract for a tab's title and count, with position resolution and an offset-and-count variant.
 */
package unnamed;

public interface TabSpec {
    CharSequence getTitle();

    int getCount();

    int resolvePosition(int tab, int position);

    TabSpec withOffset(int offset, int count);
}
