// Stand-in for com.budiyev.android.codescanner.DecodeCallback of the code-scanner library (a camera
// QR scanner, not served by any registry here).
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
