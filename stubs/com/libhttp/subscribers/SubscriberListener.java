package com.libhttp.subscribers;

/**
 * Stand-in for the doorbell account service client (com.libhttp): the answer listener of a request.
 */
public abstract class SubscriberListener<T> {
    public abstract void onStart();

    public abstract void onNext(T result);

    public abstract void onError(String errorCode, Throwable throwable);
}
