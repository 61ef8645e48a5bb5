/*
 * Fetches JSON over HTTP from two web services and reduces each reply to one nested map:
 * getGeocoderLatitude asks the Baidu geocoder about an address and returns its location object,
 * and getWeather asks a weather endpoint about a city code and returns its weatherinfo object.
 * Both methods follow the same path: open the URL stream as UTF-8, read the body into one string,
 * print it, parse it with JSONContext into a HashMap, then walk down by key. Any failure is
 * printed and yields an empty map instead of an exception, so callers must treat an empty map as
 * "no result".
 */
package com.mm.utils;

import com.mm.json.JSONContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LocationUtils {
    
	public static final String Baidu_Key_1 = "BAIDU_API_KEY_PLACEHOLDER";
	
    public static Map getGeocoderLatitude(String address) {
        BufferedReader in = null;
        Map resultMap = new HashMap();
        try {
            // The address is URL-encoded as UTF-8 so spaces, ampersands and non-ASCII characters
            // stay inside the single address query parameter.
            address = URLEncoder.encode(address, "UTF-8");
            URL geo = new URL("http://api.map.baidu.com/geocoder?address=" + address + "&output=json");
            in = new BufferedReader(new InputStreamReader(geo.openStream(), "UTF-8"));
            String str = "";
            StringBuilder sb = new StringBuilder("");
            String res;
            // Each line is trimmed and appended without a newline, so the parser receives the
            // whole body as one line.
            while ((res = in.readLine()) != null) {
                sb.append(res.trim());
            }
            str = sb.toString();
            if (str != null && str.trim().length() > 0) {
                System.out.println(str);
                Map map = JSONContext.newInstance().deserialize(str, HashMap.class);
                if (map != null && map.containsKey("result") && (map.get("result") instanceof Map)) {
                    Map map2 = (Map) map.get("result");
                    if (map2.containsKey("location")) {
                        // The location value is cast without a type check; if it is not a Map, the
                        // ClassCastException lands in the catch below and the empty map is
                        // returned.
                        Map map3 = (Map) (map2.get("location"));
                        resultMap = map3;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return resultMap;
    }
    
    public static Map getWeather(String city) {
        // The city code is inserted without URL encoding, and a random number is appended so each
        // request URL differs.
        String weatherUrl = "http://m.weather.com.cn/atad/" + city + ".html?abc=" + Math.random();
        BufferedReader in = null;
        Map resultMap = new HashMap();
        try {
            URL geo = new URL(weatherUrl); 
            in = new BufferedReader(new InputStreamReader(geo.openStream(), "UTF-8"));
            String str = "";
            StringBuilder sb = new StringBuilder("");
            String res;
            while ((res = in.readLine()) != null) {
                sb.append(res.trim());
            }
            str = sb.toString();
            if (str != null && str.trim().length() > 0) {
                System.out.println(str);
                Map map = JSONContext.newInstance().deserialize(str, HashMap.class);
                if (map != null && map.containsKey("weatherinfo") && (map.get("weatherinfo") instanceof Map)) {
                    Map map2 = (Map) map.get("weatherinfo");
                    resultMap = map2;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return resultMap;
    }
    
    
    public static void main(String[] args) {
        String city = "101010500";
        System.out.println(getWeather(city));
    }
}
