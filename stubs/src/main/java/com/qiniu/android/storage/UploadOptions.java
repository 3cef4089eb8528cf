// Stand-in for the Qiniu Android SDK (real uploads reach only Qiniu's cloud): upload options; the
// app always passes null, so it holds nothing.
package com.qiniu.android.storage;

public final class UploadOptions {
}
