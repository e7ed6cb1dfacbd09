package com.solsatra.android.GAND.GloftBBPM;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The campaign code's JSON object, over Android's org.json. Getters throw an unchecked exception
 * for a missing key or a value of another type, so callers can fall through from one reading to
 * the next; get returns null for a missing key.
 */
public final class JsonObject {
    private final JSONObject json;

    public JsonObject() {
        this.json = new JSONObject();
    }

    /** Parses JSON text; throws IllegalArgumentException when it is not a JSON object. */
    public JsonObject(String text) {
        try {
            this.json = new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private JsonObject(JSONObject json) {
        this.json = json;
    }

    public final boolean has(String key) {
        return this.json.has(key);
    }

    /** A nested object as a JsonObject, any other value as org.json holds it, null when absent. */
    public final Object get(String key) {
        Object value = this.json.opt(key);
        return value instanceof JSONObject ? new JsonObject((JSONObject) value) : value;
    }

    /** The value as text; an object or array gives its JSON text. */
    public final String getString(String key) {
        try {
            return this.json.getString(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final int getInt(String key) {
        try {
            return this.json.getInt(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final boolean getBoolean(String key) {
        try {
            return this.json.getBoolean(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private JSONArray getArray(String key) {
        try {
            return this.json.getJSONArray(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final JsonObject[] getObjectArray(String key) {
        JSONArray array = getArray(key);
        JsonObject[] objects = new JsonObject[array.length()];
        for (int i = 0; i < objects.length; i++) {
            try {
                objects[i] = new JsonObject(array.getJSONObject(i));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return objects;
    }

    /** The elements as text: numbers and booleans give their JSON text. */
    public final String[] getStringArray(String key) {
        JSONArray array = getArray(key);
        String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(array.opt(i));
        }
        return strings;
    }

    /** The elements as numbers: numeric strings are parsed. */
    public final long[] getLongArray(String key) {
        JSONArray array = getArray(key);
        long[] longs = new long[array.length()];
        for (int i = 0; i < longs.length; i++) {
            try {
                longs[i] = array.getLong(i);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return longs;
    }

    public final boolean isArray(String key) {
        return this.json.opt(key) instanceof JSONArray;
    }

    public final boolean isObjectArray(String key) {
        return isArrayOf(key, JSONObject.class);
    }

    public final boolean isStringArray(String key) {
        return isArrayOf(key, String.class);
    }

    public final boolean isLongArray(String key) {
        if (!isArray(key)) {
            return false;
        }
        try {
            getLongArray(key);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private boolean isArrayOf(String key, Class type) {
        if (!isArray(key)) {
            return false;
        }
        JSONArray array = this.json.optJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            if (!type.isInstance(array.opt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Puts a value: a JsonObject is nested, an array becomes a JSON array. */
    public final void put(String key, Object value) {
        try {
            this.json.put(key, wrap(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final void putInt(String key, int value) {
        put(key, Integer.valueOf(value));
    }

    private static Object wrap(Object value) {
        if (value instanceof JsonObject) {
            return ((JsonObject) value).json;
        }
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            Object[] values = (Object[]) value;
            for (int i = 0; i < values.length; i++) {
                array.put(wrap(values[i]));
            }
            return array;
        }
        return value;
    }

    @Override
    public final String toString() {
        return this.json.toString();
    }
}
