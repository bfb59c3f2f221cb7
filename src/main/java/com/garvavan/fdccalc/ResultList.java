package com.garvavan.fdccalc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultList implements Serializable {
    private ArrayList<String> parliaments;
    public String name;
    private Map<String, String> urlData;

    public String urlResult ="";
    public ResultList(ArrayList<String> arr) {
        this.parliaments = arr;
    }
    public ResultList(Map<String, String> data) {
        this.urlData = data;
    }

    public Map<String, String> getUrlData() {
        return this.urlData;
    }

    public ArrayList<String> getParliaments() {
        return parliaments;
    }
    public String total;
    public  String phone;
    public String fax;
    public JSONArray items;
    public JSONObject list;
}
