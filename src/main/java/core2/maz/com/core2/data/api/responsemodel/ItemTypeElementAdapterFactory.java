/*
 * Gson factory for maps whose every value is used as text. It reuses the package-private
 * MapAdapter with valuesAsText set.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Reads an item's map whose values are used as text (the video ad tag parts by key): every value
 * becomes a String, a list or object its JSON text. Anything but a JSON object reads as null.
 */
public class ItemTypeElementAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // True sends arrays down the text branch, so {"k":[1,2]} reads as "[1,2]". As in
        // ItemTypeAdapterFactory, the type token is ignored.
        return (TypeAdapter<T>) new ItemTypeAdapterFactory.MapAdapter(true);
    }
}
