/*
 * Empty abstract type with no members or behaviour.
 */
package com.mirizo.downloader.ui.fragment;

public abstract class FragmentBase {
}
