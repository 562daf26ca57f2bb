/*
 * Declares a package-private class that has no fields or methods.
 */
package com.prirovik.common.share;

class EmptyShareHelper {
}
