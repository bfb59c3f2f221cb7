/*
 * Callback for the decoded text body of a successful FDCWebService response.
 */
package com.garvavan.fdccalc;

public interface FDCWebServiceListener {
    void didGetResponse(String response);
}
