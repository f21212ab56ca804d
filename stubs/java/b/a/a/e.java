// Stands in for Retrofit 2's RxJava 1 call adapter factory under its obfuscated name; hands on to rx.Observable.
package b.a.a;

import java.util.concurrent.Callable;

import c.b_2;
import rx.Observable;

public final class e {

    /** RxJavaCallAdapterFactory.create() */
    public static e qd() {
        return new e();
    }

    /** An Observable that runs the call on each subscription, emits its result and completes. */
    public <T> b_2<T> adapt(Callable<T> call) {
        return new b_2<T>(Observable.fromCallable(call));
    }
}
