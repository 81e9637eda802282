/*
 * Wraps a Gson instance whose String handling turns JSON null into "" on reading and writes a null
 * String as "". getInstance lazily creates one shared instance, but the public constructor lets
 * callers build others, each with its own Gson. On failure, toModel logs and returns null and
 * toModelList returns null silently, while toMap and toJson let exceptions reach the caller.
 */
package com.obtazo.sdk.sdk_core.genneral.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    private static GsonUtil gsonUtil = null;
    private Gson gson = null;

    public static synchronized GsonUtil getInstance() {
        if (gsonUtil == null) {
            gsonUtil = new GsonUtil();
        }
        return gsonUtil;
    }

    // null 字符串解析为 ""
    public GsonUtil() {
        gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
    }

    public <T> T toModel(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            L.e("error" + e.toString());
        }
        return null;
    }

    /**
     * The TypeToken carries the full List<T> type that the Class-based overload cannot express at
     * runtime.
     */
    public <T> List<T> toModelList(String json, TypeToken<List<T>> listTypeToken) {
        try {
            return gson.fromJson(json, listTypeToken.getType());
        } catch (Exception e) {
        }
        return null;
    }

    public Map toMap(String json) {
        // The anonymous TypeToken subclass captures Map<String, String>, so every value goes
        // through StringNullAdapter; for example, {"a":null} yields "a" mapped to "".
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    class NullStringToEmptyAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            // Returning null makes Gson fall back to its default adapters, so only String values
            // get the null-to-empty behaviour.
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringNullAdapter();
        }
    }

    public class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                // The null token must be consumed to advance the reader; for example,
                // {"name":null} decodes the name field as "".
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            if (value == null) {
                // A null String is written as "" instead of a JSON null.
                writer.value("");
                return;
            }
            writer.value(value);
        }
    }

}
