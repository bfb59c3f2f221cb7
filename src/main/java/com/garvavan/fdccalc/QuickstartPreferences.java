/*
 * Defines two public string constants, REGISTRATION_COMPLETE and SENT_TOKEN_TO_SERVER.
 */
package com.garvavan.fdccalc;

public class QuickstartPreferences {

     public static final String REGISTRATION_COMPLETE = "registrationComplete";

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
