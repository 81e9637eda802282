/*
 * Holds SDK configuration as a string-to-string map and converts values to the requested type on
 * each read. Values are stored only as text; each typed getter fetches the text through getString
 * and parses it, returning null when the key is absent.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKParams {
    /**
     * Being a HashMap, this accepts null keys and values and has no defined iteration order, so
     * toString prints entries in no fixed order.
     */
    private Map<String, String> configs = new HashMap<>();

    public SDKParams() {
    }

    /**
     * Entries are copied one by one into this object's own map, so later changes to confs are not
     * seen here; a null map gives an empty instance.
     */
    public SDKParams(Map<String, String> confs) {
        this();
        if (confs != null) {
            Iterator<String> iterator = confs.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                this.put(key, confs.get(key));
            }
        }

    }

    public boolean contains(String key) {
        return this.configs.containsKey(key);
    }

    public void put(String key, String value) {
        this.configs.put(key, value);
    }

    public String getString(String key) {
        // A key stored with a null value also returns null, so neither this method nor the typed
        // getters can tell it apart from a missing key.
        return this.configs.containsKey(key) ? this.configs.get(key) : null;
    }

    public Integer getInt(String key) {
        String value = this.getString(key);
        return value == null ? null : Integer.parseInt(value);
    }

    /**
     * A missing key gives null; text that does not parse throws NumberFormatException. The
     * Integer, Double, Long, Short and Byte getters behave the same way, and an out-of-range value
     * such as "300" for getByte also throws.
     */
    public Float getFloat(String key) {
        String value = this.getString(key);
        return value == null ? null : Float.parseFloat(value);
    }

    public Double getDouble(String key) {
        String value = this.getString(key);
        return value == null ? null : Double.parseDouble(value);
    }

    public Long getLong(String key) {
        String value = this.getString(key);
        return value == null ? null : Long.parseLong(value);
    }

    public Boolean getBoolean(String key) {
        String value = this.getString(key);
        // Boolean.parseBoolean never throws and yields true only for "true" in any letter case, so
        // "yes" or "1" reads as false.
        return value == null ? null : Boolean.parseBoolean(value);
    }

    public Short getShort(String key) {
        String value = this.getString(key);
        return value == null ? null : Short.parseShort(value);
    }

    public Byte getByte(String key) {
        String value = this.getString(key);
        return value == null ? null : Byte.parseByte(value);
    }

    /**
     * Prints one key=value pair per line, each ending in a newline, with a null value shown as
     * null; an empty map gives an empty string.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = this.configs.keySet().iterator();

        while (iterator.hasNext()) {
            String k = iterator.next();
            sb.append(k);
            sb.append("=");
            sb.append(this.configs.get(k));
            sb.append("\n");
        }

        return sb.toString();
    }
}
