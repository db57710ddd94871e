/*
 * Offers length, index and iteration access over a private copy of the given list, which nothing
 * in the class changes after construction. iterator() walks a further copy, so calling remove on
 * the iterator leaves this list untouched.
 */
package qualitylist;

import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.player.track.mediatrack.quality.BaseQuality;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QualityListImpl<Q extends Quality> implements QualityList<Q> {
    private final List<Q> qualities;

    public QualityListImpl(List<Q> qualities) {
        // Because of the copy, later changes to the caller's list don't show here.
        this.qualities = new ArrayList<>(qualities);
    }

    @Override
    public int length() {
        return qualities.size();
    }

    @Override
    public Q getItem(int index) {
        return qualities.get(index);
    }

    /**
     * The quality of this list with the uid of the given one, or null.
     */
    public BaseQuality getMatchingQualityImpl(Q quality) {
        for (Q q : qualities) {
            // Returns null when quality is null or no element has its uid; otherwise the first
            // match wins.
            if (quality != null && q.getUid() == quality.getUid()) {
                return (BaseQuality) q;
            }
        }
        return null;
    }

    @Override
    public Iterator<Q> iterator() {
        return new ArrayList<>(qualities).iterator();
    }

    @Override
    public String toString() {
        return qualities.toString();
    }
}
