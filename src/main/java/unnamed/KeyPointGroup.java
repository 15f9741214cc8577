/*
 * Plain holder pairing a key point with a list of key points and a rank.
 */
package unnamed;

import com.vallenix.android.gwy.mkjxk.data.KeyPoint;

import java.util.List;

public class KeyPointGroup {
    public List<KeyPoint> keyPoints;
    public KeyPoint keyPoint;
    public int rank;
}
