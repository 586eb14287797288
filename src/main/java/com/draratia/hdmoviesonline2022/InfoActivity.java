/*
 * Reuses the splash layout's status text to show the home_info string, formatted with the app
 * label from the package manager and VersionInfo.getVersion().
 */
package com.draratia.hdmoviesonline2022;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The app's name and version. */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_splash);
        TextView text = findViewById(R.id.home_status);
        text.setText(getString(R.string.home_info, getApplicationInfo().loadLabel(getPackageManager()), VersionInfo.getVersion()));
    }
}
