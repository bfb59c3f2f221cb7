/*
 * Carries request and result data between screens as a Serializable Intent extra. One constructor
 * stores a list of strings and the other a map of request parameters; the remaining public fields
 * are set directly. The two JSON fields are transient, so they are written as their text after the
 * default fields and parsed back when read.
 */
package com.garvavan.fdccalc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultList implements Serializable {
    private ArrayList<String> pharmacies;
    public String name;
    private Map<String, String> urlData;

    public String urlResult ="";
    public ResultList(ArrayList<String> arr) {
        this.pharmacies = arr;
    }
    public ResultList(Map<String, String> data) {
        this.urlData = data;
    }

    public Map<String, String> getUrlData() {
        return this.urlData;
    }

    public ArrayList<String> getPharmacies() {
        return pharmacies;
    }
    public String total;
    public  String phone;
    public String fax;
    // The JSON types are not serializable: they travel as their text.
    public transient JSONArray items;
    public transient JSONObject list;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null is written as null, so reading restores null rather than an empty value; these
        // two writes must stay in the order readObject reads them.
        out.writeObject(items == null ? null : items.toString());
        out.writeObject(list == null ? null : list.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String itemsText = (String) in.readObject();
        String listText = (String) in.readObject();
        try {
            // Text that no longer parses ends deserialization with an IOException.
            items = itemsText == null ? null : new JSONArray(itemsText);
            list = listText == null ? null : new JSONObject(listText);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
