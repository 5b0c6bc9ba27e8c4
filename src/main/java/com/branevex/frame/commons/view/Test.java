/*
 * Declares an empty public class with no fields or methods.
 */
package com.branevex.frame.commons.view;

public class Test {
}
