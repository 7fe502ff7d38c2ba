/*
 * Holds IDs of two XML resources, entries 0 and 1 of type 0x14.
 */
package com.mirizo.downloader;

public final class R$xml {
    public static final int file_paths = 0x7f140000;

    public static final int network_security_config = 0x7f140001;

    private R$xml() {}
}
