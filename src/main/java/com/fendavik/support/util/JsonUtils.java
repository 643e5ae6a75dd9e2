package com.fendavik.support.util;

import android.os.Debug;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.List;

public class JsonUtils {
    /**
     * Null JSON gives null.
     */
    public static <T> T fromJson2(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    public static String toJson2(Object entity) {
        if (entity == null) {
            return null;
        }
        Gson gson = new Gson();
        String json = gson.toJson(entity);
        // JSON is logged only while a debugger is attached.
        if (Debug.isDebuggerConnected()) {
            Log.i("parseObj2Json", json);
        }
        return json;
    }

    /**
     * Same as fromJson2(String, Class) for generic types such as lists, given as an anonymous
     * TypeToken subclass.
     */
    public static <T> T fromJson2(String json, TypeToken<T> typeToken) {
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, typeToken.getType());
    }

    /**
     * Puts the strings into a JSONArray in list order; a null list gives an empty array.
     */
    public static JSONArray toJsonArray(List<String> list) {
        return new JSONArray(list);
    }
}
