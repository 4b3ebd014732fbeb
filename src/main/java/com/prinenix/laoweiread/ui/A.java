/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.prinenix.laoweiread.ui;

public class A {
}
