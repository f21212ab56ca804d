// Stands in for RxAndroid 1's AndroidSchedulers under its obfuscated name; hands on to rx.android.schedulers.AndroidSchedulers.
package c.a.b;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class a_2 {
    /** AndroidSchedulers.mainThread() */
    public static Scheduler qo() {
        return AndroidSchedulers.mainThread();
    }
}
