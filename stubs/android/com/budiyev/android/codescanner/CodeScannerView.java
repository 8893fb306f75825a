// Stand-in for com.budiyev.android.codescanner.CodeScannerView of the code-scanner library (a
// camera QR scanner, not served by any registry here). This machine has no camera, so the view
// shows no preview; decode(text) hands a decoded text to its scanner as the camera would.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws nothing of its own, not even the viewfinder frame, mask or flash and focus buttons the
 * library view shows.
 */
public final class CodeScannerView extends FrameLayout {
    private CodeScanner codeScanner;

    public CodeScannerView(@NonNull Context context) {
        super(context);
    }

    public CodeScannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeScannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setCodeScanner(CodeScanner codeScanner) {
        this.codeScanner = codeScanner;
    }

    /**
     * Stand-in for the camera: the QR code with this text is in front of the lens. Its scanner
     * decodes it if it is previewing. Returns whether the text reached the decode callback.
     */
    public boolean decode(@NonNull String text) {
        return codeScanner != null && codeScanner.decoded(text);
    }
}
