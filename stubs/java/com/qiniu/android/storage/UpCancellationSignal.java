// Stand-in for the Qiniu upload SDK's cancel check, asked before an upload runs.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
