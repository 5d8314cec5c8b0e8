/*
 * Receives a request's result: the parsed value with optional extra strings, or an error message.
 */
package com.obralix.tohseolib.remote.core;

public interface ObserveSeoListener<T> {
    void onSuccess(T t, String... args);

    void onFailure(String errMsg);
}
