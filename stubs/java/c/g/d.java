// Stands in for RxJava 1's Schedulers under its obfuscated name; hands on to rx.schedulers.Schedulers.
package c.g;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class d {
    /** Schedulers.io() */
    public static Scheduler qR() {
        return Schedulers.io();
    }
}
