package com.fendavik.support.util;

import android.os.Debug;
import android.util.Log;

import com.google.gson.Gson;

public class JsonUtils {
    /**
     * Null JSON gives null. The result is typed Object, so callers cast it to T.
     */
    public static <T> Object fromJson2(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    public static String toJson2(Object entity2) {
        if (entity2 == null) {
            return null;
        }
        Gson gson = new Gson();
        String json = gson.toJson(entity2);
        // JSON is logged only while a debugger is attached.
        if (Debug.isDebuggerConnected()) {
            Log.i("parseObj2Json", json);
        }
        return json;
    }
}
