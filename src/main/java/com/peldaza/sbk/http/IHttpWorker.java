/*
 * Entry points for the app's requests. They cover form POSTs with or without the response cache,
 * single- or multi-file multipart uploads that return the Call for cancellation, and file
 * downloads that report the saved path as a String result.
 */
package com.peldaza.sbk.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public interface IHttpWorker {

    <T> void doPost(String url, Map<String, String> params, IHttpCallback<T> callback);

    <T> Call upLoadFile(String url, String fileKey, String fileName, File file, Map<String, String> params, IHttpCallback<T> callback);

    void downLoadFile(String url, String path, IHttpCallback<String> callback);

    <T> void doPostNoCache(String url, Map<String, String> params, IHttpCallback<T> callback);

    <T> Call upLoadFile(String url, String fieldName, HashMap<String, File> fileParams, Map<String, String> params, IHttpCallback<T> callback);
}
