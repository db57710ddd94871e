/*
 * Builds a VerizonMediaAssetInfoImpl from an asset-info JSON object. Nested lists are walked
 * through org.json on a SafeJsonObject copy. Thumbnails and boundaries are parsed one by one
 * through GsonManager, and boundaries pick their class by which key they hold. Entries that cannot
 * be read as the expected JSON type are skipped, so lists may be shorter than the source arrays.
 * Movie and TV ratings are mapped to enums, with NOT_AVAILABLE for unknown strings.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.verizonmedia.reponses.VerizonMediaAssetInfoResponse;
import com.valsafen.android.api.verizonmedia.reponses.assetinfo.Boundary;
import com.valsafen.android.api.verizonmedia.reponses.assetinfo.ThumbnailResolution;
import com.valsafen.android.api.verizonmedia.reponses.assetinfo.VerizonMediaAssetMovieRating;
import com.valsafen.android.api.verizonmedia.reponses.assetinfo.VerizonMediaAssetTvRating;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import com.valsafen.android.internal.verizonmedia.responses.VerizonMediaAssetInfoImpl;
import com.valsafen.android.internal.verizonmedia.responses.VerizonMediaBoundaryC3;
import com.valsafen.android.internal.verizonmedia.responses.VerizonMediaBoundaryC7;
import com.valsafen.android.internal.verizonmedia.responses.VerizonMediaHalftimeBoundary;
import com.valsafen.android.internal.verizonmedia.responses.VerizonMediaThumbnail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerizonMediaAssetInfoResponseDeserializer implements JsonDeserializer<VerizonMediaAssetInfoResponse>
{
    private static final String TAG = "VRZAssetInfoSerializer";

    @Override
    public VerizonMediaAssetInfoResponse deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // The Gson tree is serialized and parsed again so the org.json array API can be used for
        // indexed access.
        SafeJsonObject safeJsonObject = new SafeJsonObject(jsonObject.toString());
        final List<ThumbnailResolution> thumbnails = new ArrayList<>();
        JSONArray thumbs = safeJsonObject.getJSONArray( "thumbs");
        // Each thumb becomes a VerizonMediaThumbnail through the general builder. A non-object
        // entry throws JSONException and is skipped. For example, [obj, 5, obj] yields two
        // thumbnails.
        for (int i=0 ; i < thumbs.length(); i++) {
            try {
                JSONObject jsonObjectThumnails = thumbs.getJSONObject(i);
                thumbnails.add(GsonManager.fromJson(jsonObjectThumnails.toString(), VerizonMediaThumbnail.class));
            } catch (JSONException e) {
                // Something went wrong!
            }
        }
        // Stays null when "boundary_details" is absent, but becomes an empty list when the key is
        // present with an empty array. Callers can tell the two cases apart.
        List<Boundary> boundaries = null;
        if (safeJsonObject.has("boundary_details")) {
            boundaries = new ArrayList<>();
            JSONArray boundary_details = safeJsonObject.getJSONArray( "boundary_details");
            for (int i=0 ; i < boundary_details.length() ; i++) {
                try {
                    JSONObject jsonObjectBoundary = boundary_details.getJSONObject(i);
                    // A boundary with no known key gets 'u', hits the default case and is left out
                    // of the list.
                    char boundaryType = getBoundaryType(jsonObjectBoundary);
                    switch (boundaryType) {
                        case '3':
                            boundaries.add(GsonManager.fromJson(jsonObjectBoundary.toString(), VerizonMediaBoundaryC3.class));
                            break;
                        case '7':
                            boundaries.add(GsonManager.fromJson(jsonObjectBoundary.toString(), VerizonMediaBoundaryC7.class));
                            break;
                        case 'h':
                            boundaries.add(GsonManager.fromJson(jsonObjectBoundary.toString(), VerizonMediaHalftimeBoundary.class));
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    // Ignore
                }
            }
        }
        // Entries that getInt cannot turn into an int are skipped, so rates keeps only the
        // readable values in order.
        final List<Integer> rates = new ArrayList<>();
        JSONArray ratesJSON = safeJsonObject.getJSONArray( "rates");
        for (int i = 0; i < ratesJSON.length(); i++) {
            try {
                rates.add(ratesJSON.getInt(i));
            } catch (JSONException e) {
                // Something went wrong!
            }
        }
        // Arguments follow the constructor's order. "meta" becomes an untyped HashMap through the
        // general builder, and the two rating strings become enums.
        return new VerizonMediaAssetInfoImpl(
                safeJsonObject.getString("asset"),
                safeJsonObject.getInt( "audio_only"),
                boundaries,
                safeJsonObject.getString( "desc"),
                safeJsonObject.getDouble( "duration"),
                safeJsonObject.getInt( "error"),
                safeJsonObject.getString( "external_id"),
                safeJsonObject.getInt( "is_ad"),
                safeJsonObject.getInt( "max_slice"),
                GsonManager.fromJson(safeJsonObject.get("meta").toString(), HashMap.class),
                parseMovieRating(safeJsonObject.getString("movie_rating")),
                safeJsonObject.getString( "owner"),
                safeJsonObject.getString( "poster_url"),
                rates,
                safeJsonObject.getInt( "rating_flags"),
                safeJsonObject.getDouble( "slice_dur"),
                safeJsonObject.getString( "thumb_prefix"),
                thumbnails,
                parseTvRating(safeJsonObject.getString("tv_rating")));
    }

    // Determines the boundary kind by which key the boundary object contains
    private char getBoundaryType(JSONObject boundary) {
        // Keys are checked in the order c3, c7, halftime, so an object holding both "c3" and "c7"
        // counts as '3'.
        if (boundary.has("c3")) {
            return '3';
        } else if (boundary.has("c7")) {
            return '7';
        } else if (boundary.has("halftime")) {
            return 'h';
        }
        return 'u';
    }

    /**
     * Linear, case-sensitive search over all enum values by their rating string. The first match
     * wins, and no match returns NOT_AVAILABLE.
     */
    private VerizonMediaAssetMovieRating parseMovieRating(String rating) {
        for (VerizonMediaAssetMovieRating verizonMediaAssetRating : VerizonMediaAssetMovieRating.values()) {
            if (verizonMediaAssetRating.getRating().equals(rating)){
                return verizonMediaAssetRating;
            }
        }
        return VerizonMediaAssetMovieRating.NOT_AVAILABLE;
    }

    /**
     * Same lookup as parseMovieRating, over the TV rating enum.
     */
    private VerizonMediaAssetTvRating parseTvRating(String rating) {
        for (VerizonMediaAssetTvRating verizonMediaAssetRating : VerizonMediaAssetTvRating.values()) {
            if (verizonMediaAssetRating.getRating().equals(rating)){
                return verizonMediaAssetRating;
            }
        }
        return VerizonMediaAssetTvRating.NOT_AVAILABLE;
    }
}
