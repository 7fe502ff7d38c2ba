/*
 * Declares no methods, so implementing it requires nothing.
 */
package com.mirizo.downloader.openhelper;

public interface IHistoryDao {
}
