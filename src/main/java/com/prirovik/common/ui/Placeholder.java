/*
 * An empty class with no fields or methods.
 */
package com.prirovik.common.ui;

class Placeholder {
}
