/*
 * Declares an empty public class with no fields or methods.
 */
package com.EldaLio.utils.helper.number;

public class NumberReserved {
}
