/*
 * Declares an empty public class with no fields or methods.
 */
package com.xj.anylogic.libraries.enterprise;

@SuppressWarnings({"unused","hiding"})
public class HyperArrays {
}
