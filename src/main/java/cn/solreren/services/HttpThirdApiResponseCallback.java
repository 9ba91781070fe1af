/*
 * Adds a raw-text overload, so implementers receive the response body unparsed.
 */
package cn.solreren.services;

public interface HttpThirdApiResponseCallback extends HttpApiResponseCallback {

    public void apiResponse(String apiUrl, String returnData);

}
