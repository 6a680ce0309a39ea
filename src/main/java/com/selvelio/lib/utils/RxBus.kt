package com.selvelio.lib.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

// 事件总线 | Event bus: post an event, subscribe by its class
object RxBus {

    /**
     * toSerialized lets post be called from several threads. A PublishSubject keeps no events, so
     * subscribers get only later posts.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    fun <T> toObservable(type: Class<T>): Observable<T> = bus.ofType(type)
}
