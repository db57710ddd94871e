/*
 * Turns a JSON array into a QualityListImpl of VideoQuality the same way AudioQualityListFactory
 * does. A null array yields an empty list, and entries that aren't objects are dropped, which
 * shifts later positions.
 */
package qualitylist;

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.player.track.mediatrack.quality.VideoQualityFactory;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class VideoQualityListFactory {
    public static QualityListImpl<VideoQuality> createQualityList(JSONArray qualities) {
        List<VideoQuality> list = new ArrayList<>();
        for (int i = 0; qualities != null && i < qualities.length(); i++) {
            if (qualities.optJSONObject(i) != null) {
                list.add(VideoQualityFactory.createQuality(qualities.optJSONObject(i)));
            }
        }
        return new QualityListImpl<>(list);
    }
}
