package com.dalsavel.tsm.tct.citybus.frame;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonObject提供的API比较全面，通用性强.
 * 但是对于返回类型是String的，opt方法行为有时难以达到预期
 * 比如 服务端返回的是null或者"null",JsonOject返回的是"null"字符串，并非null，
 * 更或者返回的是“”这是服务端日志，我们需要的是返回的是""，而不是null
 * 这里处理的是复写原有方法
 */
public class JSONObjectSub extends JSONObject {
    public JSONObjectSub(String json) throws JSONException {
        super(json);
    }


    @Override
    public String optString(String key) {
        return optString(key, "");
    }

    @Override
    public String optString(String key, String LoadDefault) {
        Object opt = opt(key);
        String result;
        result = toString(opt);
        // A missing key yields the fallback; JSON null and the text "null" or "NULL" yield an empty string.
        if (result == null) {
            result = LoadDefault;
        } else if (result.equals("null") || result.equals("NULL")) {
            result = "";
        }
        return result;
    }
    
    /**
     * Non-string values go through String.valueOf. For example 12 becomes "12", and
     * JSONObject.NULL becomes "null".
     */
    public String toString(Object object) {
        return object instanceof String ? (String)object 
        		: object != null ? String.valueOf(object) : null;
	}   

}
