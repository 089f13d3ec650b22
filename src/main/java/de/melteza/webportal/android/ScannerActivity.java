/*
 * Shows a full-screen camera scanner limited to QR codes, hands the first decoded text back to the
 * caller as the result Intent's data, and closes. The camera runs only between onResume and
 * onPause, and the result handler is attached each time the camera starts.
 */
package de.melteza.webportal.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collections;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans the portal's QR code with the camera and returns its text as the result's data URI, for
 * example gdata://addDevice/<token>, which RegisterFragment reads.
 */
public class ScannerActivity extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        // Limiting the formats to QR_CODE keeps other barcode types from ending the scan.
        mScannerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here pairs with startCamera in onResume, so the camera is held only while the
        // activity is in front.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent data = new Intent();
        // Uri.parse does not validate, so any scanned text reaches the caller, not only a URI.
        data.setData(Uri.parse(result.getText()));
        setResult(RESULT_OK, data);
        finish();
    }
}
