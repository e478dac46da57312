// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo.model;

/** Download progress snapshot; totalSize is -1 when the server gives no length. */
public class Progress {
    public float fraction;
    public long currentSize;
    public long totalSize;

    public Progress() {}

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? Math.min(1f, (float) currentSize / totalSize) : 0f;
    }

    @Override public String toString() { return "Progress{" + currentSize + "/" + totalSize + "}"; }
}
