package com.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rt.market.fresh.common.bean.FMResponse;

/**
 * 接口回答解析：{"errorCode":0,"errorDesc":"","elapsedTime":"","body":{...}}，
 * body 解析成给定的类
 */
public class ResponseParser {

    public static <T> FMResponse<T> parse(String json, Class<T> clazz) {
        FMResponse<T> response = new FMResponse<T>();
        JSONObject answer = JSON.parseObject(json);
        if (answer == null) {
            return response;
        }
        response.errorCode = answer.getIntValue("errorCode");
        response.errorDesc = answer.getString("errorDesc");
        response.elapsedTime = answer.getString("elapsedTime");
        JSONObject body = answer.getJSONObject("body");
        if (body != null) {
            response.body = body.toJavaObject(clazz);
        }
        return response;
    }
}
