/*
 * Declares an empty class with no fields or methods.
 */
package com.elbetor.utils;

public class Topping {
}
