/*
 * Describes a SpotX ad request as an immutable value: an id, a maximum ad duration, an IP address,
 * a cache-buster flag and optional query parameters, tagged with AdIntegration.SPOTX. Callers fill
 * a Builder and call build(). A second Builder constructor starts from an existing description so
 * single fields can be changed. Query parameters are typed key/value maps filled by nested
 * Builders. Nested SpotXData values are stored as their raw maps and are rebuilt into fresh
 * SpotXData objects when read. equals and hashCode cover all five fields.
 */
package com.valsafen.android.api.source.addescription;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.source.AdIntegration;
import com.valsafen.android.internal.util.DataMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SpotXAdDescription extends AdDescription {

    @NonNull
    private final String id;
    @NonNull
    private final String maximumAdDuration;
    @NonNull
    private final String ipAddress;
    private final boolean cacheBuster;
    /**
     * Null means no query parameters were given.
     */
    @Nullable
    private final SpotXDataQueryParameter queryParameters;

    private SpotXAdDescription(
            @NonNull String id,
            @NonNull String maximumAdDuration,
            @NonNull String ipAddress,
            boolean cacheBuster,
            @Nullable SpotXDataQueryParameter queryParameters
    ) {
        // Fixes the integration type, so every description made by this class reports SPOTX.
        super(AdIntegration.SPOTX);
        this.id = id;
        this.maximumAdDuration = maximumAdDuration;
        this.ipAddress = ipAddress;
        this.cacheBuster = cacheBuster;
        this.queryParameters = queryParameters;
    }

    /**
     * build() runs no checks. Any field never set reaches the description as null, and cacheBuster
     * as false.
     */
    public static class Builder {

        @NonNull
        private String id;
        @NonNull
        private String maximumAdDuration;
        @NonNull
        private String ipAddress;
        private boolean cacheBuster;
        @Nullable
        private SpotXDataQueryParameter queryParameters;

        public Builder(@NonNull String id) {
            this.id = id;
        }

        @Deprecated
        public static Builder spotxAdDescription(@NonNull String id) {
            return new Builder(id);
        }

        /**
         * Copies all five fields. queryParameters is assigned by reference, so the new builder
         * shares that object with the source description.
         */
        public Builder(@NonNull SpotXAdDescription adDescription) {
            this.id = adDescription.id;
            this.maximumAdDuration = adDescription.maximumAdDuration;
            this.ipAddress = adDescription.ipAddress;
            this.cacheBuster = adDescription.cacheBuster;
            this.queryParameters = adDescription.queryParameters;
        }

        @Deprecated
        public static Builder spotxAdDescription(@NonNull SpotXAdDescription adDescription) {
            return new Builder(adDescription);
        }

        @Deprecated
        public Builder() {
            // The cast picks the String constructor over the SpotXAdDescription one, since a bare
            // null would match both. The id stays null until id() is called.
            this((String) null);
        }

        @Deprecated
        public static Builder spotxAdDescription() {
            return new Builder((String) null);
        }

        /**
         * Overwrites whatever id the constructor received.
         */
        @Deprecated
        public Builder id(@NonNull String id) {
            this.id = id;
            return this;
        }

        public Builder maximumAdDuration(@NonNull String maximumAdDuration) {
            this.maximumAdDuration = maximumAdDuration;
            return this;
        }

        public Builder ipAddress(@NonNull String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        public Builder cacheBuster(boolean cacheBuster) {
            this.cacheBuster = cacheBuster;
            return this;
        }

        public Builder queryParameters(@Nullable SpotXDataQueryParameter queryParameters) {
            this.queryParameters = queryParameters;
            return this;
        }

        public SpotXAdDescription build() {
            return new SpotXAdDescription(id, maximumAdDuration, ipAddress, cacheBuster, queryParameters);
        }

    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getMaximumAdDuration() {
        return maximumAdDuration;
    }

    @NonNull
    public String getIpAddress() {
        return ipAddress;
    }

    public boolean isCacheBuster() {
        return cacheBuster;
    }

    @Nullable
    public SpotXDataQueryParameter getQueryParameters() {
        return queryParameters;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The getClass comparison means an instance of a subclass never equals a
        // SpotXAdDescription. Objects.equals lets null fields compare as equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        SpotXAdDescription that = (SpotXAdDescription) obj;
        return
                cacheBuster == that.cacheBuster &&
                Objects.equals(id, that.id) &&
                Objects.equals(maximumAdDuration, that.maximumAdDuration) &&
                Objects.equals(ipAddress, that.ipAddress) &&
                Objects.equals(queryParameters, that.queryParameters);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal descriptions get equal
        // hashes.
        return Objects.hash(id, maximumAdDuration, ipAddress, cacheBuster, queryParameters);
    }

    /**
     * An immutable latitude/longitude pair, stored in query parameters through param(String, Geo).
     */
    public static class Geo {

        private final double lat;
        private final double lon;

        public Geo(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        public double getLat() {
            return this.lat;
        }

        public double getLon() {
            return this.lon;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Geo)) {
                return false;
            }

            Geo geo2 = (Geo) obj;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This
            // matches hashCode, which works on doubleToLongBits.
            if (Double.compare(geo2.lat, this.lat) != 0) {
                return false;
            }

            return Double.compare(geo2.lon, this.lon) == 0;
        }

        @Override
        public int hashCode() {
            long bits = Double.doubleToLongBits(this.lat);
            // Folds the 64 bits into 32 by XOR-ing the high half into the low half. For example,
            // lat 1.0 has bits 0x3FF0000000000000, and bits>>>32 is 0x3FF00000, so the int is
            // 0x3FF00000. With lon 0.0 the result is 31 * 0x3FF00000 + 0.
            int result = (int) (bits ^ bits >>> 32);
            bits = Double.doubleToLongBits(this.lon);
            result = 31 * result + (int)(bits ^ bits >>> 32);
            return result;
        }
    }

    /**
     * A key/value map of SpotX parameters. Each getter casts the stored value to the type its
     * matching Builder.param overload wrote.
     */
    public static class SpotXData extends DataMap {

        private SpotXData() {
            super();
        }

        private SpotXData(@Nullable Map<String, Object> data) {
            super(data);
        }

        private SpotXData(@NonNull SpotXData data) {
            // Copies the entries into a new HashMap, so later puts on the copy leave the source
            // map alone. The value objects themselves are still shared, because the HashMap copy
            // is shallow.
            super(new HashMap<>(data.getData()));
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Nullable
        public String getString(@NonNull String key) throws ClassCastException, NullPointerException {
            // A value of another type throws ClassCastException. A null stored value comes back as
            // null.
            return (String) get(key);
        }

        @Nullable
        public List<String> getStringList(@NonNull String key) throws ClassCastException, NullPointerException {
            // requireNonNull throws NullPointerException when get yields null. Otherwise the
            // result is a read-only view over the stored list, not a copy.
            return Collections.unmodifiableList((List<String>) Objects.requireNonNull(get(key)));
        }

        public double getDouble(@NonNull String key) throws ClassCastException, NullPointerException {
            // requireNonNull turns a null value into a NullPointerException before unboxing. A
            // value stored by param(String, double) is a boxed Double, so the cast holds.
            return (Double) Objects.requireNonNull(get(key));
        }

        @Nullable
        public Geo getGeo(@NonNull String key) throws ClassCastException, NullPointerException {
            return (Geo) get(key);
        }

        /**
         * build() returns the builder's own instance. Every build() call therefore yields the same
         * object, and param calls made after build() change an object already handed out.
         */
        public static class Builder {

            @NonNull
            private final SpotXData data;

            @Deprecated
            public static Builder spotxData(@NonNull SpotXData spotXData) {
                return new Builder(spotXData);
            }

            @Deprecated
            public static Builder spotxData() {
                return new Builder();
            }

            public Builder() {
                data = new SpotXData();
            }

            public Builder(@NonNull SpotXData spotXData) {
                // Starts from a copy, so params added here do not reach the SpotXData passed in.
                data = new SpotXData(spotXData);
            }

            @NonNull
            public Builder param(@NonNull String name, @Nullable String value) {
                // The overloads differ only in the static type of the value. That type decides
                // which getter can read the value back without a ClassCastException; for example,
                // a List<String> written here is read with getStringList.
                data.put(name, value);
                return this;
            }

            @NonNull
            public Builder param(@NonNull String name, @Nullable List<String> value) {
                data.put(name, value);
                return this;
            }

            @NonNull
            public Builder param(@NonNull String name, double value) {
                // The double is autoboxed to Double, which matches the cast in getDouble.
                data.put(name, value);
                return this;
            }

            @NonNull
            public Builder param(@NonNull String name, @Nullable Geo value) {
                data.put(name, value);
                return this;
            }

            @NonNull
            public SpotXData build() {
                return data;
            }
        }
    }

    /**
     * Adds readers for lists of Geo or Double, for a nested SpotXData, and for lists of SpotXData.
     * The Builder writes these values in a form those readers can cast back.
     */
    public static class SpotXDataQueryParameter extends SpotXData {

        private SpotXDataQueryParameter() {
            super();
        }

        private SpotXDataQueryParameter(@Nullable Map<String, Object> data) {
            super(data);
        }

        private SpotXDataQueryParameter(@NonNull SpotXDataQueryParameter queryParameter) {
            super(queryParameter);
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Nullable
        public List<Geo> getGeoList(@NonNull String key) throws ClassCastException, NullPointerException {
            return Collections.unmodifiableList((List<Geo>) Objects.requireNonNull(get(key)));
        }

        @Nullable
        public List<Double> getDoubleList(@NonNull String key) throws ClassCastException, NullPointerException {
            return Collections.unmodifiableList((List<Double>) Objects.requireNonNull(get(key)));
        }

        @Nullable
        public SpotXData getSpotXData(@NonNull String key) throws ClassCastException, NullPointerException {
            // The stored value is the raw map written by param(String, SpotXData). Each call wraps
            // a fresh HashMap copy, so changes to the returned object leave the stored map
            // unchanged.
            return new SpotXData(new HashMap<>((Map<String, Object>) Objects.requireNonNull(get(key))));
        }

        @Nullable
        public List<SpotXData> getSpotXDataList(@NonNull String key) throws ClassCastException, NullPointerException {
            // Each raw map in the list is copied into a new SpotXData, the counterpart of
            // paramSpotXDataList.
            List<Map<String, Object>> rawList = (List<Map<String, Object>>) get(key);
            List<SpotXData> list = null;
            if (rawList != null) {
                list = new ArrayList<>();
                for (Map<String, Object> rawItem : rawList) {
                    list.add(new SpotXData(new HashMap<>(rawItem)));
                }
            }
            return Collections.unmodifiableList(list);
        }

        public static class Builder {

            @NonNull
            private final SpotXDataQueryParameter data;

            @Deprecated
            public static Builder spotxDataQueryParameters(@NonNull SpotXDataQueryParameter spotXDataQueryParameter) {
                return new Builder(spotXDataQueryParameter);
            }

            @Deprecated
            public static Builder spotxDataQueryParameters() {
                return new Builder();
            }

            public Builder() {
                // Like SpotXData.Builder, this builder fills a single instance and build() returns
                // that same instance.
                data = new SpotXDataQueryParameter();
            }

            public Builder(@NonNull SpotXDataQueryParameter spotXDataQueryParameter) {
                // Goes through the copy constructors down to SpotXData, so the new builder works
                // on its own map.
                data = new SpotXDataQueryParameter(spotXDataQueryParameter);
            }

            @NonNull
            public Builder param(@NonNull String name, @Nullable String value) {
                data.put(name, value);
                return this;
            }

            @NonNull
            public Builder param(@NonNull String name, @Nullable List<String> value) {
                data.put(name, value);
                return this;
            }

            @NonNull
            public Builder param(@NonNull String name, double value) {
                data.put(name, value);
                return this;
            }

            @NonNull
            public Builder param(@NonNull String name, @Nullable Geo value) {
                data.put(name, value);
                return this;
            }

            @NonNull
            public Builder paramGeoList(@NonNull String name, @Nullable List<Geo> value) {
                // The list is stored as given, with no copy. Later changes the caller makes to it
                // show up through getGeoList.
                data.put(name, value);
                return this;
            }

            @NonNull
            public Builder paramDoubleList(@NonNull String name, @Nullable List<Double> value) {
                data.put(name, value);
                return this;
            }

            @NonNull
            public Builder paramSpotXDataList(@NonNull String name, @Nullable List<SpotXData> value) {
                // Stores each element's raw map and skips null elements, so the stored list can be
                // shorter: [a, null, b] is stored as two maps. A null list stores null.
                List<Map<String, Object>> list = null;
                if (value != null) {
                    list = new ArrayList<>();
                    for (SpotXData spotXData : value) {
                        if (spotXData != null) {
                            list.add(spotXData.getData());
                        }
                    }
                }
                data.put(name, list);
                return this;
            }

            @NonNull
            public Builder param(@NonNull String name, @Nullable SpotXData value) {
                // Stores the raw map rather than the SpotXData wrapper, the form getSpotXData
                // expects. A null value stores null.
                data.put(name, value != null ? value.getData() : null);
                return this;
            }

            @NonNull
            public SpotXDataQueryParameter build() {
                return data;
            }
        }

    }

}
