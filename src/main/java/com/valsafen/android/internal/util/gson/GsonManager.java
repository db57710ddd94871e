/*
 * Turns JSON into the player's API objects and back through three GsonBuilder setups kept in one
 * lazily created instance. The general builder and the source-description builder are turned into
 * a new Gson on each static call, so adapters added later through the register methods apply to
 * later calls. The cached-source-description Gson is built once in the constructor and is not
 * reached by those register methods. The source-description setup adds TypedSource and
 * AnalyticsDescription deserializers on top of the general adapters, so nested sources are
 * resolved by their integration. It is chosen only for SourceDescription targets or objects.
 */
package com.valsafen.android.internal.util.gson;

import com.google.android.gms.cast.MediaTrack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.valsafen.android.api.contentprotection.Request;
import com.valsafen.android.api.contentprotection.Response;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.addescription.AdDescription;
import com.valsafen.android.api.source.analytics.AnalyticsDescription;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.ssai.GoogleDaiConfiguration;
import com.valsafen.android.api.source.ssai.SsaiDescription;
import com.valsafen.android.api.source.verizonmedia.VerizonMediaSource;
import com.valsafen.android.api.verizonmedia.reponses.VerizonMediaAssetInfoResponse;
import com.valsafen.android.internal.util.DataHolder;

import java.lang.reflect.Type;

public class GsonManager {

    /**
     * Set on the first getInstance call and reused for all later calls.
     */
    private static GsonManager instance;

    private final GsonBuilder gsonBuilder = new GsonBuilder()
            .registerTypeHierarchyAdapter(DataHolder.class, new MapWrapperAdapter())
            .registerTypeHierarchyAdapter(DRMConfiguration.class, new DRMConfigurationDeserializer())
            .registerTypeHierarchyAdapter(SsaiDescription.class, new SsaiDescriptionDeserializer())
            .registerTypeHierarchyAdapter(VerizonMediaSource.class, new VerizonMediaSourceTypeAdapter())
            .registerTypeHierarchyAdapter(VerizonMediaAssetInfoResponse.class, new VerizonMediaAssetInfoResponseDeserializer())
            .registerTypeAdapter(GoogleDaiConfiguration.class, new GoogleDaiConfigurationDeserializer())
            .registerTypeHierarchyAdapter(ValsaFenException.class, new ValsaFenExceptionDeserializer())
            .registerTypeAdapter(Request.class, new RequestAdapter())
            .registerTypeAdapter(Response.class, new ResponseDeserializer())
            .disableHtmlEscaping();
    /**
     * Chosen when the target type is SourceDescription or the object is one. It differs from the
     * general builder only by the TypedSource and AnalyticsDescription deserializers.
     */
    private final GsonBuilder gsonSourceDescriptionBuilder = new GsonBuilder()
            .registerTypeHierarchyAdapter(DataHolder.class, new MapWrapperAdapter())
            .registerTypeHierarchyAdapter(DRMConfiguration.class, new DRMConfigurationDeserializer())
            .registerTypeHierarchyAdapter(SsaiDescription.class, new SsaiDescriptionDeserializer())
            .registerTypeHierarchyAdapter(VerizonMediaSource.class, new VerizonMediaSourceTypeAdapter())
            .registerTypeHierarchyAdapter(VerizonMediaAssetInfoResponse.class, new VerizonMediaAssetInfoResponseDeserializer())
            .registerTypeAdapter(GoogleDaiConfiguration.class, new GoogleDaiConfigurationDeserializer())
            .registerTypeHierarchyAdapter(ValsaFenException.class, new ValsaFenExceptionDeserializer())
            .registerTypeAdapter(Request.class, new RequestAdapter())
            .registerTypeAdapter(Response.class, new ResponseDeserializer())
            .registerTypeHierarchyAdapter(TypedSource.class, new TypedSourceDeserializer())
            .registerTypeHierarchyAdapter(AnalyticsDescription.class, new AnalyticsDescriptionDeserializer())
            .disableHtmlEscaping();
    // used for cached source descriptions
    private final GsonBuilder gsonCachedSourceDescriptionBuilder = new GsonBuilder()
            .registerTypeHierarchyAdapter(DataHolder.class, new MapWrapperAdapter())
            .registerTypeHierarchyAdapter(DRMConfiguration.class, new DRMConfigurationDeserializer())
            .registerTypeHierarchyAdapter(SsaiDescription.class, new SsaiDescriptionDeserializer())
            .registerTypeHierarchyAdapter(VerizonMediaSource.class, new VerizonMediaSourceTypeAdapter())
            .registerTypeHierarchyAdapter(VerizonMediaAssetInfoResponse.class, new VerizonMediaAssetInfoResponseDeserializer())
            .registerTypeAdapter(GoogleDaiConfiguration.class, new GoogleDaiConfigurationDeserializer())
            .registerTypeHierarchyAdapter(AdDescription.class, new AdDescriptionDeserializer())
            .registerTypeHierarchyAdapter(ValsaFenException.class, new ValsaFenExceptionDeserializer())
            .registerTypeHierarchyAdapter(TypedSource.class, new TypedSourceDeserializer())
            .registerTypeHierarchyAdapter(AnalyticsDescription.class, new AnalyticsDescriptionDeserializer());

    /**
     * Built once from the cached builder. That builder adds an AdDescription deserializer, has no
     * Request or Response adapters and keeps Gson's default HTML escaping.
     */
    private Gson gsonCachedSourceDescription;

    /**
     * MediaTrack serializers must be registered before create(), because a built Gson does not see
     * later builder changes. The two per-call builders would also pick them up later, but the
     * cached Gson would not.
     */
    private GsonManager() {
        gsonBuilder.registerTypeHierarchyAdapter(MediaTrack.class, new MediaTrackSerializer());
        gsonSourceDescriptionBuilder.registerTypeHierarchyAdapter(MediaTrack.class, new MediaTrackSerializer());
        gsonCachedSourceDescriptionBuilder.registerTypeHierarchyAdapter(MediaTrack.class, new MediaTrackSerializer());
        gsonCachedSourceDescription = gsonCachedSourceDescriptionBuilder.create();
    }

    /**
     * Reuses the prebuilt Gson, so no builder is rebuilt on each cached read.
     */
    public static SourceDescription fromJsonCache(String json) {
        return getInstance().gsonCachedSourceDescription.fromJson(json, SourceDescription.class);
    }

    public static Object fromJson(String json, Type type) {
        // A TypeToken for a non-generic class yields the plain Class. The match is therefore
        // exact: a subclass type or a generic type goes to the general builder.
        boolean isSourceDescriptionType = type.equals(new TypeToken<SourceDescription>() {}.getType());
        Gson gson = createGson(isSourceDescriptionType);
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        // Uses instanceof, so subclasses of SourceDescription also get the source-description
        // builder, unlike the exact type match in fromJson.
        boolean isSourceDescriptionType = object instanceof SourceDescription;
        Gson gson = createGson(isSourceDescriptionType);
        return gson.toJson(object);
    }

    public static JsonElement toJsonTree(Object object) {
        boolean isSourceDescriptionType = object instanceof SourceDescription;
        Gson gson = createGson(isSourceDescriptionType);
        return gson.toJsonTree(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        // Exact class equality, as in the Type overload.
        boolean isSourceDescriptionType = type.equals(SourceDescription.class);
        Gson gson = createGson(isSourceDescriptionType);
        return gson.fromJson(json, type);
    }

    /**
     * Calls create() each time, so every registration made so far is included, at the cost of
     * building a Gson per call.
     */
    private static Gson createGson(boolean isSourceDescriptionType) {
        GsonBuilder builder = isSourceDescriptionType ? getInstance().gsonSourceDescriptionBuilder : getInstance().gsonBuilder;
        return builder.create();
    }

    /**
     * The flag picks the builder directly: true for the source-description builder, false for the
     * general one. TypedSourceDeserializer passes false so its re-parse does not come back to
     * itself.
     */
    public static <T> T fromJson(String json, Class<T> type, boolean params) {
        Gson gson = createGson(params);
        return gson.fromJson(json, type);
    }

    /**
     * true targets the source-description builder and false the general one. The cached builder is
     * never touched. registerTypeAdapter matches the exact class only.
     */
    public static <T> void registerAdapter(Class<T> type,
                                           Object typeAdapter, boolean params) {
        if (params) {
            getInstance().gsonSourceDescriptionBuilder.registerTypeAdapter(type, typeAdapter);
        } else {
            getInstance().gsonBuilder.registerTypeAdapter(type, typeAdapter);
        }
    }

    /**
     * Same builder choice as registerAdapter, but a hierarchy adapter also applies to subclasses
     * of the given type.
     */
    public static <T> void registerHierarchyAdapter(Class<T> type,
                                                    Object typeAdapter, boolean params) {
        if (params) {
            getInstance().gsonSourceDescriptionBuilder.registerTypeHierarchyAdapter(type, typeAdapter);
        } else {
            getInstance().gsonBuilder.registerTypeHierarchyAdapter(type, typeAdapter);
        }
    }

    /**
     * The first call runs the constructor, which also builds the cached Gson.
     */
    private static GsonManager getInstance() {
        if (instance == null) {
            instance = new GsonManager();
        }
        return instance;
    }
}
