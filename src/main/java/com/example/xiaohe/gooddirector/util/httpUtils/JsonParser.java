/*
 * Static helpers around Gson and org.json turn JSON text into beans, lists and maps and back, and
 * a reader loads an asset file as one string. Most methods swallow failures and return null;
 * parseJsonToList and readFromAsserts let exceptions reach the caller.
 */
package com.example.xiaohe.gooddirector.util.httpUtils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser
{

    /**
     * 取字串json中的变量值
     *
     * @param content
     * @param fieldName
     * @return
     */
    public static String getFieldValue(String content, String fieldName)
    {
        String result = null;
        // Returns null for empty content or when the top-level key cannot be read, and an empty
        // string when fieldName appears nowhere in the raw text. The contains test also matches
        // the name inside values, in which case the JSON parse decides.
        if (!TextUtils.isEmpty(content))
        {
            if (!content.contains(fieldName))
            {
                result = "";
            }
            else
            {
                try
                {
                    JSONObject jobj = new JSONObject(content);
                    result = jobj.getString(fieldName);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static <T> T parseJsonToBean(String json, Class<T> cls)
    {
        Gson gson = new Gson();
        T t = null;
        try
        {
            t = gson.fromJson(json, cls);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return t;
    }

    public static List<?> parseJsonToList(String json, Type type)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    public static HashMap<String, Object> parseJsonToMap(String json)
    {
        Gson gson = new Gson();
        // The empty anonymous subclass keeps the HashMap<String, Object> generic type available at
        // runtime for Gson; with Object values, Gson reads JSON numbers as Double.
        Type type = new TypeToken<HashMap<String, Object>>()
        {
        }.getType();
        HashMap<String, Object> map = null;
        try
        {
            map = gson.fromJson(json, type);
        }
        catch (Exception e)
        {

        }
        return map;
    }

    public static String parseMapToJson(Map<?, ?> map)
    {
        String json = null;
        try
        {
            Gson gson = new Gson();
            json = gson.toJson(map);
        }
        catch (Exception e)
        {

        }
        return json;
    }


    public static String readFromAsserts(Context context, String fileName) throws IOException
    {
        InputStream inputStream = context.getAssets().open(fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder builder = new StringBuilder();
        String line = null;
        // readLine drops line terminators and the lines are appended without them, so the returned
        // text has no newlines; the file is decoded as UTF-8.
        while ((line = reader.readLine()) != null)
        {
            builder.append(line);
        }
        return builder.toString();
    }

}
