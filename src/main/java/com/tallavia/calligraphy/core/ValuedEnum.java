/*
 * Contract for a type that exposes some value together with a constant name.
 */
package com.tallavia.calligraphy.core;

public interface ValuedEnum {
    Object getValue();

    String getEnumName();
}
