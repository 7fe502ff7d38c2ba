/*
 * Empty interface with no methods, so it places no requirements on implementers.
 */
package com.mirizo.downloader.ui.dialog;

public interface CleanTagDialog$OnCleanHistoryListener {
}
