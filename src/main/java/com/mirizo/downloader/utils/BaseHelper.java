/*
 * Empty abstract base type with no members of its own.
 */
package com.mirizo.downloader.utils;

public abstract class BaseHelper  {
}
