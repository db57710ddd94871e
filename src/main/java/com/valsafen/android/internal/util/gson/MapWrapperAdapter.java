/*
 * Converts between DataHolder subtypes and plain JSON objects. Deserialization parses the JSON
 * into a HashMap and passes it to the target class's constructor that takes a Map. Serialization
 * writes out only the holder's data, so a holder reads back as the same object shape it was
 * written from.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valsafen.android.internal.util.DataHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class MapWrapperAdapter implements JsonSerializer<DataHolder>, JsonDeserializer<DataHolder> {

    private static Gson gson = new Gson();

    @Override
    public DataHolder deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

        // Values inside the map are Gson's untyped results, so nested numbers become Double and
        // nested objects become maps.
        final HashMap map = gson.fromJson(json, HashMap.class);

        try {
            // The concrete wrapper type is created through its (possibly non-public) Map constructor
            Constructor<DataHolder> constructor = ((Class<DataHolder>) type).getDeclaredConstructor(Map.class);
            constructor.setAccessible(true);
            return constructor.newInstance(map);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Every reflection failure ends here after its stack trace is printed, so a subtype
        // without a Map constructor deserializes to null instead of throwing.
        return null;
    }

    @Override
    public JsonElement serialize(DataHolder src, Type typeOfSrc, JsonSerializationContext context) {

        // A null holder or a holder with null data gives a null result instead of an element.
        if (src != null && src.getData() != null) {
            return gson.toJsonTree(src.getData());
        } else {
            return null;
        }
    }
}
