// Stands in for RxJava 1's Subscriber under its obfuscated name; it is an rx.Subscriber.
package c;

import rx.Subscriber;

public abstract class h_2<T> extends Subscriber<T> {
}
