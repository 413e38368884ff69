/*
 * Immutable progress snapshot holding the body length in bytes and the number of bytes read so
 * far.
 */
package com.custom.service.fileDownload.fileload;

public class FileLoadEvent {

    private final long total;
    private final long progress;

    public FileLoadEvent(long total, long progress) {
        this.total = total;
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public long getProgress() {
        return progress;
    }
}
