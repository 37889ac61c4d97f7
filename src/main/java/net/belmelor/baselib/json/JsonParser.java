/*
 * Wraps two shared Gson instances: a compact one for reading and writing, and a pretty-printing
 * one for format. Gson's unchecked parse errors become the checked JsonParseException.
 */
package net.belmelor.baselib.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * JSON to and from objects with Gson. Blank text reads as null.
 */
public final class JsonParser {

    private static final Gson GSON = new Gson();
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().create();

    private JsonParser() {
    }

    public static <T> T fromJson(String json, Class<T> type) throws JsonParseException {
        return fromJson(json, (Type) type);
    }

    /**
     * The cast is unchecked: the result is whatever Gson built for the given Type, so a mismatch
     * only surfaces where the caller assigns it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type type) throws JsonParseException {
        try {
            return (T) GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
    }

    /**
     * parse is an alias of fromJson and behaves the same way.
     */
    public static <T> T parse(String json, Class<T> type) throws JsonParseException {
        return fromJson(json, (Type) type);
    }

    public static <T> T parse(String json, Type type) throws JsonParseException {
        return fromJson(json, type);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /**
     * The JSON indented for reading; text that isn't JSON comes back as it was.
     */
    public static String format(String json) {
        try {
            // Parses to a tree first so any valid JSON is reindented; for example {"a":1} becomes
            // an opening brace, an indented "a": 1 line and a closing brace.
            JsonElement element = com.google.gson.JsonParser.parseString(json);
            return PRETTY.toJson(element);
        } catch (RuntimeException e) {
            return json;
        }
    }
}
