// Stands in for RxJava 1's Observable under its obfuscated name; hands the work to rx.Observable.
package c;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;

public class b_2<T> {
    private final Observable<T> observable;

    public b_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** subscribeOn */
    public b_2<T> d(Scheduler scheduler) {
        return new b_2<T>(observable.subscribeOn(scheduler));
    }

    /** observeOn */
    public b_2<T> c(Scheduler scheduler) {
        return new b_2<T>(observable.observeOn(scheduler));
    }

    /** subscribe */
    public Subscription d(h_2<? super T> subscriber) {
        return observable.subscribe(subscriber);
    }
}
