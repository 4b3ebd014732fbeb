/*
 * Declares an empty class with no fields or methods.
 */
package com.prinenix.laoweiread.utils;

public class LogImUtils {}
