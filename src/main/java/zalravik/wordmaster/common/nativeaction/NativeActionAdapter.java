/*
 * Gson deserializer that builds a NativeAction from a JSON object by reading its "name" and
 * "icon_url" strings.
 */
package zalravik.wordmaster.common.nativeaction;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson adapter for a native action of the tags JSON: {"name": "...", "icon_url": "..."}.
 * A missing key gives null.
 */
public class NativeActionAdapter implements JsonDeserializer<NativeAction> {

    @Override
    public NativeAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Throws when the element is not a JSON object.
        JsonObject object = json.getAsJsonObject();
        return new NativeAction(getString(object, "name"), getString(object, "icon_url"));
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // A missing key and a JSON null both give null. Other values go through getAsString, so a
        // number arrives as its text.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
