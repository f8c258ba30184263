/*
 * NetModel reports each request through it and checks its cancel flag before calling either
 * method.
 */
package com.ralreza.prototype.network;

/**
 * Called off the main thread with the server's code, msg and data, or with the failure.
 */
public interface NetCallback {
    void onSuccess(int code, String msg, byte[] data, String cacheKey);

    void onFailure(Exception e);
}
