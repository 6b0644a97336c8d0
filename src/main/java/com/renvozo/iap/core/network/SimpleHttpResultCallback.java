/*
 * Gives every HttpResultCallback method an empty body so a subclass overrides only what it needs;
 * the class is abstract, so it is always subclassed.
 */
package com.renvozo.iap.core.network;

public abstract class SimpleHttpResultCallback<T> implements HttpResultCallback<T> {
    public void onStart() {
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
    }

    public void onApiError(ApiException apiException) {
    }

    public void onNext(T data) {
    }
}
