/*
 * Holds shared constants: the server base address, the platform name, and the parameter key names
 * used for the request data.
 */
package com.garvavan.fdccalc;

public interface Constants {
    public static final String SERVERURL = "https://www.calc-service.example/v1.0/";
    public static final String OS = "android";
    //Tags
    public static final String TAG_STATE = "state";
    public static final String TAG_BANNER = "banner_text";
    public static final String TAG_DRUG = "drug";
    public static final String TAG_PHARMACY = "pharmacy";
}
