/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.tallavia.calligraphy.bean;

public class ShoppingModule {
}
