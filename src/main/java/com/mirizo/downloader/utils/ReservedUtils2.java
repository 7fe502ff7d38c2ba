/*
 * Abstract class with no members at all.
 */
package com.mirizo.downloader.utils;

public abstract class ReservedUtils2 {
}
