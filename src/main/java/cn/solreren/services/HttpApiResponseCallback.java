/*
 * Receives the ReturnData result of an API request together with the requested URL.
 */
package cn.solreren.services;

public interface HttpApiResponseCallback {

    void apiResponse(String apiUrl, ReturnData data);

}
