/*
 * Turns a JSON array into a QualityListImpl of AudioQuality. A null array gives an empty list, and
 * entries that aren't objects are dropped, so positions in the list can differ from positions in
 * the array.
 */
package qualitylist;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.player.track.mediatrack.quality.AudioQualityFactory;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class AudioQualityListFactory {
    public static QualityListImpl<AudioQuality> createQualityList(JSONArray qualities) {
        List<AudioQuality> list = new ArrayList<>();
        for (int i = 0; qualities != null && i < qualities.length(); i++) {
            if (qualities.optJSONObject(i) != null) {
                list.add(AudioQualityFactory.createQuality(qualities.optJSONObject(i)));
            }
        }
        return new QualityListImpl<>(list);
    }
}
