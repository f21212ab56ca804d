/*
 * Holds an app-wide mode value read when styling the status bar.
 */
package com.tallavia.calligraphy;

public final class AppConfig {
    public static final Integer mode =3;
}
