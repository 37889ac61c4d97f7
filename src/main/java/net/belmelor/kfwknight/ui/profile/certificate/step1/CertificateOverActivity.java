/*
 * Shows a fixed layout whose done button closes the screen; it reads no extras and sets no result.
 */
package net.belmelor.kfwknight.ui.profile.certificate.step1;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.belmelor.kfwknight.R;

/**
 * Shown after a certificate was submitted: it is now under review.
 */
public class CertificateOverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_over);
        // The done button only finishes, so the previous screen shows again.
        findViewById(R.id.tv_over_done).setOnClickListener(v -> finish());
    }
}
