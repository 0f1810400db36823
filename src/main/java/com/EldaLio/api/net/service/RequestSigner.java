/*
 * Works on text that RequestParams already encoded; the Map overload encodes the map and then
 * calls the String overload.
 */
package com.EldaLio.api.net.service;

import com.EldaLio.api.params.RequestParams;
import com.EldaLio.utils.Md5Util;

import java.util.Map;

/**
 * Signs the form-encoded parameters of a request with the key that the caller passes: the result
 * is the parameters followed by sign = md5(parameters + key), ready to be sent by ApiService.
 */
public class RequestSigner {

    public static String sign(String params, String key) {
        String data = params == null ? "" : params;
        // With params "a=1" and key K, the result is "a=1&sign=" followed by md5("a=1K"). Null or
        // empty params give only "sign=" followed by the md5 of the key alone.
        return data + (data.isEmpty() ? "" : "&") + "sign=" + Md5Util.md5(data + key);
    }

    public static String sign(Map<String, String> params, String key) {
        // Encodes with names sorted, so the signed text does not depend on the map's iteration
        // order.
        return sign(RequestParams.encode(params), key);
    }
}
