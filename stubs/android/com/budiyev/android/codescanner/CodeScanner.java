// Stand-in for com.budiyev.android.codescanner.CodeScanner of the code-scanner library (a camera
// QR scanner, not served by any registry here). As the library's default single scan mode does,
// it decodes only while previewing and stops the preview after a decode; startPreview() resumes.
// The decoded texts come from CodeScannerView.decode(text), since this machine has no camera.
package com.budiyev.android.codescanner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.nio.charset.StandardCharsets;

public final class CodeScanner {
    private DecodeCallback decodeCallback;
    private boolean previewActive;
    private boolean released;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
        view.setCodeScanner(this);
    }

    public void setDecodeCallback(@Nullable DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    /**
     * Only flips flags; the library's call opens the camera.
     */
    public synchronized void startPreview() {
        released = false;
        previewActive = true;
    }

    /** Stops the preview and frees the camera. */
    public synchronized void releaseResources() {
        previewActive = false;
        released = true;
    }

    synchronized boolean decoded(String text) {
        if (!previewActive || released || decodeCallback == null) {
            return false;
        }
        previewActive = false;
        // The callback runs on the thread that called CodeScannerView.decode, not on a decoder
        // thread as in the library.
        decodeCallback.onDecoded(new Result(text, text.getBytes(StandardCharsets.UTF_8), null, BarcodeFormat.QR_CODE));
        return true;
    }
}
