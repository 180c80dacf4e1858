/*
 * Declares an empty utility class with no fields or methods.
 */
package com.product.utilities;

public class ThirdPartyUtils {
}
