/*
 * Gives callers the shared HttpWorker singleton, typed as IHttpWorker.
 */
package com.peldaza.sbk.http;

public class HttpWorkerFactory {

    public static IHttpWorker create() {
        return HttpWorker.getInstance();
    }
}
