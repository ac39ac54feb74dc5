/*
 * Declares an empty view class with no fields or methods.
 */
package com.elrator.payapp.view;

public class ClockLoading {
}
