package com.ta.android.diagtool.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object representation of the request body sent to the Diagtool servers
 */
public class RequestBodyObject {
    private List info;
    private List stack;

    /**
     * Basic constructor
     */
    public RequestBodyObject() {
        this.info = new ArrayList();
        this.stack = new ArrayList();
    }

    /**
     * Add a key/value pair to the info map
     * @param key The key
     * @param value The value
     */
    public void addToInfo(String key, String value) {
        Map info = new HashMap();
        info.put("value", value);
        info.put("key", key);
        this.info.add(info);
    }

    /**
     * Add a map to the info
     * @param info The info
     */
    public void addToInfo(Map info) {
        for (Object o : info.entrySet()) {
            Map.Entry pair = (Map.Entry) o;
            this.addToInfo((String)pair.getKey(), (String)pair.getValue());
        }
    }

    //region Getters and Setters

    public List getInfo() {
        return info;
    }

    public List getStack() {
        return stack;
    }

    public void setInfo(List info) {
        this.info = info;
    }

    public void setStack(List stack) {
        this.stack = stack;
    }

    //endregion
}
