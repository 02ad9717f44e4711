/*
 * Declares an empty public class with only the implicit default constructor.
 */
package com.gallalor.clones;

public class temp {
}
