/*
 * Carries events from post to subscribers through one serialized subject, filtering by event class
 * and delivering on the main thread. doSubscribe only creates the subscription. The caller hands
 * it to addSubscription under an owner, and unSubscribe(owner) ends all of that owner's
 * subscriptions at once.
 */
package com.elridex.util;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * 事件总线：post的事件按类型分发给订阅者，在主线程回调。
 * 订阅用addSubscription(owner, s)登记，owner销毁时unSubscribe(owner)取消
 */
public class RxBus {
    private static volatile RxBus sInstance;

    /**
     * Serialized so that several threads may call post at the same time.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());
    /**
     * Holds each owner until unSubscribe is called, so an owner that is never unsubscribed stays
     * referenced.
     */
    private final Map<Object, CompositeSubscription> mSubscriptions = new HashMap<>();

    public static RxBus getInstance() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) sInstance = new RxBus();
            }
        }
        return sInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Subscription doSubscribe(Class<T> type, Action1<T> onNext, Action1<Throwable> onError) {
        // ofType also passes subclasses of type. Events posted before subscribing are not
        // replayed, because a PublishSubject only emits later events.
        return mBus.ofType(type)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    public synchronized void addSubscription(Object owner, Subscription subscription) {
        CompositeSubscription composite = mSubscriptions.get(owner);
        if (composite == null) {
            composite = new CompositeSubscription();
            mSubscriptions.put(owner, composite);
        }
        composite.add(subscription);
    }

    public synchronized void unSubscribe(Object owner) {
        CompositeSubscription composite = mSubscriptions.remove(owner);
        // A later addSubscription for the same owner starts a new composite, since the old one was
        // removed here.
        if (composite != null) composite.unsubscribe();
    }
}
