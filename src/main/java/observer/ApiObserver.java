package observer;

import c.h_2;

/**
 * Observer handed to ApiManager calls; callers override onNext, onError and onCompleted.
 */
public abstract class ApiObserver<T> extends h_2<T> {
}
