/*
 * Callback that is handed a download size as an int.
 */
package com.branevex.download.network;

public  interface DownloadProgressListener {
    public void onDownloadSize(int size);
}
