/*
 * Gson adapters bound to item map fields with @JsonAdapter. create hands out a MapAdapter, whose
 * read parses the whole JSON value into a tree and copies its entries, in their JSON order, into a
 * LinkedHashMap. Its write builds a JsonObject from the map and streams it out. KvpArray holds
 * list values with every element as a string, so its JSON text can be parsed back into the same
 * elements.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an item's key-value map (ad KVPs): a text, number or boolean becomes a String and a list
 * an org.json JSONArray, the two forms the ad URL builders handle. Anything but a JSON object
 * reads as null. Writes the map back the same way.
 */
public class ItemTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * The type token is never consulted: every request gets a MapAdapter with valuesAsText false,
     * so this factory only fits Map<String, Object> targets.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return (TypeAdapter<T>) new MapAdapter(false);
    }

    static class MapAdapter extends TypeAdapter<Map<String, Object>> {
        /**
         * False keeps arrays as KvpArray; true stores them as their JSON text like objects. Set
         * only through the two factories.
         */
        private final boolean valuesAsText;

        MapAdapter(boolean valuesAsText) {
            this.valuesAsText = valuesAsText;
        }

        @Override
        public Map<String, Object> read(JsonReader in) throws IOException {
            // Consumes the entire value whatever its kind, so the reader has moved past it even
            // when null is returned below.
            JsonElement json = JsonParser.parseReader(in);
            if (!json.isJsonObject()) return null;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // A null value drops its key, so {"a":null} reads as an empty map.
                if (value.isJsonNull()) continue;
                // Primitives become text, so 5 gives "5" and true gives "true". Objects always
                // become their JSON text, and arrays do too when valuesAsText is set.
                if (value.isJsonPrimitive()) map.put(entry.getKey(), value.getAsString());
                else if (valuesAsText) map.put(entry.getKey(), value.toString());
                else if (value.isJsonArray()) map.put(entry.getKey(), KvpArray.of(value.toString()));
                else map.put(entry.getKey(), value.toString());
            }
            return map;
        }

        @Override
        public void write(JsonWriter out, Map<String, Object> map) throws IOException {
            if (map == null) {
                out.nullValue();
                return;
            }
            JsonObject json = new JsonObject();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                // A list is reparsed from its text and goes back as a real JSON array, not a
                // quoted string. Every other value, numbers included, is written as a string
                // property, and null values are left out.
                if (value instanceof JSONArray) json.add(entry.getKey(), JsonParser.parseString(value.toString()));
                else if (value != null) json.addProperty(entry.getKey(), value.toString());
            }
            // Writes the finished tree to the caller's writer in one step.
            Streams.write(json, out);
        }
    }

    /** A JSONArray that survives Java serialization (menus travel in Intents). */
    static class KvpArray extends JSONArray implements Serializable {
        /**
         * The text must be a JSON array, or getAsJsonArray throws; read only calls this with an
         * array's text.
         */
        static KvpArray of(String text) {
            KvpArray array = new KvpArray();
            array.fill(text);
            return array;
        }

        private void fill(String text) {
            // Nested arrays or objects are kept as their JSON text, so [1,true,[2]] fills "1",
            // "true", "[2]". A JSON null element is stored as the text "null".
            JsonArray values = JsonParser.parseString(text).getAsJsonArray();
            for (JsonElement value : values) {
                put(value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            // Only the JSON text is written. Since every element is a string, reparsing it in
            // readObject gives back the same elements.
            out.writeUTF(toString());
        }

        private void readObject(ObjectInputStream in) throws IOException {
            // JSONArray is not Serializable, so its no-argument constructor runs first on reading
            // and fill adds into that empty list.
            fill(in.readUTF());
        }
    }
}
