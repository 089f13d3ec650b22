package com.bd.android.connect;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Object to JSON text and back with Gson, for the objects the SDK keeps as strings.
 */
public class JsonUtil {

    private JsonUtil() {
    }

    public static String toJsonObj(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Null when the text is no JSON of that class.
     */
    public static <T> T fromJsonToObj(String json, Class<T> classOfT) {
        try {
            return new Gson().fromJson(json, classOfT);
        } catch (JsonParseException e) {
            BDUtils.logDebugError("JsonUtil", "fromJsonToObj: " + e.toString());
            return null;
        }
    }
}
