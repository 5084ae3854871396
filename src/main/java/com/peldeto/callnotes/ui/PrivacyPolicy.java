/*
 * Shows the privacy policy layout with its own toolbar as action bar and turns on the up arrow.
 */
package com.peldeto.callnotes.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.peldeto.callnotes.R;

import java.util.Objects;

public class PrivacyPolicy extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = findViewById(R.id.toolbar_privacy_policy);
        // Installing the toolbar first makes the up arrow below appear on this toolbar.
        setSupportActionBar(toolbar);
        // Throws NullPointerException at once if getSupportActionBar() returns null.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }
}
