/*
 * Declares an empty abstract class with no members or behavior of its own.
 */
package com.mirizo.downloader.ui.view;

public abstract class BaseDecorationMarker {
}
