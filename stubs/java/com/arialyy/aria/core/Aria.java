// Stands in for com.arialyy.aria.core.Aria (Aria download manager, modified build): the entry points the app calls.
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    public static AriaManager init(Context context) {
        return AriaManager.init(context);
    }

    public static AriaManager get(Context context) {
        return AriaManager.init(context);
    }

    /** The downloads, seen from obj: obj is the listener that register() adds. */
    public static DownloadReceiver download(Object obj) {
        if (obj instanceof Context) AriaManager.init((Context) obj);
        else AriaManager.getInstance();
        return new DownloadReceiver(obj);
    }
}
