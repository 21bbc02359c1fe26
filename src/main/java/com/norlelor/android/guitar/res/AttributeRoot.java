/*
 * Declares an empty final class with no members.
 */
package com.norlelor.android.guitar.res;

public final class AttributeRoot {
}
