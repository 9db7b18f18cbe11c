/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.ixrolor.android.ixrolor.base;

public class WeekBean {
}
