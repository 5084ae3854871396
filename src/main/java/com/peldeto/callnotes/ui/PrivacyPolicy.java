package com.peldeto.callnotes.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import b.b.c.n;

import com.peldeto.callnotes.R;

import java.util.Objects;

/**
 * Shows the privacy policy layout under its own toolbar.
 */
public class PrivacyPolicy extends n {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = findViewById(R.id.toolbar_privacy_policy);
        F(toolbar);
        // Throws NullPointerException at once if z() returns null.
        Objects.requireNonNull(z()).m(true);
    }
}
