/*
 * Declares an empty class with no fields or behaviour.
 */
package com.garvorio.base.bean;

public class FunctionSwitch {
}
