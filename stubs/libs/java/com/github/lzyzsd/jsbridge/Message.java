// Stand-in for JsBridge's Message: one bridge message and its JSON form, shared with WebViewJavascriptBridge.js.
package com.github.lzyzsd.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one bridge message as five string fields and turns it to or from a JSON object keyed by
 * the constants, with toObject and toArrayList both building through from. Parse errors are
 * printed, not thrown, so bad JSON gives a Message with every field null. An array element that is
 * not an object stops the loop but keeps the messages already parsed.
 */
public class Message {
    private static final String CALLBACK_ID = "callbackId", RESPONSE_ID = "responseId",
            RESPONSE_DATA = "responseData", DATA = "data", HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() { return callbackId; }
    public void setCallbackId(String callbackId) { this.callbackId = callbackId; }
    public String getResponseId() { return responseId; }
    public void setResponseId(String responseId) { this.responseId = responseId; }
    public String getResponseData() { return responseData; }
    public void setResponseData(String responseData) { this.responseData = responseData; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getHandlerName() { return handlerName; }
    public void setHandlerName(String handlerName) { this.handlerName = handlerName; }

    /** Fields left null are left out. */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt(CALLBACK_ID, callbackId);
            o.putOpt(RESPONSE_ID, responseId);
            o.putOpt(RESPONSE_DATA, responseData);
            o.putOpt(DATA, data);
            o.putOpt(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    public static Message toObject(String json) {
        try {
            return from(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return new Message();
        }
    }

    /** Parses the page's queue, a JSON array of messages; bad input gives an empty list. */
    public static List<Message> toArrayList(String json) {
        List<Message> list = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(json);
            for (int i = 0; i < a.length(); i++) {
                list.add(from(a.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static Message from(JSONObject o) {
        Message m = new Message();
        m.callbackId = text(o, CALLBACK_ID);
        m.responseId = text(o, RESPONSE_ID);
        m.responseData = text(o, RESPONSE_DATA);
        m.data = text(o, DATA);
        m.handlerName = text(o, HANDLER_NAME);
        return m;
    }

    /** Strings as they are; objects, arrays and numbers the page sent as their JSON text. */
    private static String text(JSONObject o, String key) {
        return o.isNull(key) ? null : o.opt(key).toString();
    }
}
