package observer;

import rx.Subscriber;

/**
 * Observer handed to ApiManager calls; callers override onNext, onError and onCompleted.
 */
public abstract class ApiObserver<T> extends Subscriber<T> {
}
