/*
 * Shows a help screen whose text and single card button depend on whether the keyboard package is
 * present on the device. onCreate asks the package manager whether it is installed, picks the
 * matching strings, and wires the card's click to launch the keyboard or open its store listing.
 * Launch and store failures are caught and logged, not shown to the user.
 */
package com.obnevik.keyboard.language;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obnevik.keyboard.language.ru.R;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "main";


    /**
     * This package is the one tested for presence, launched, and looked up in the store, so all
     * three uses stay consistent.
     */
    private static final String KEYBOARD_PACKAGE = "com.obnevik.keyboard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        TextView text = findViewById(R.id.textHelp);
        TextView btnText = findViewById(R.id.btnText);
        // Checked once per creation; onRestart recreates the screen to check again.
        final boolean isInstalled = isPackageInstalled(KEYBOARD_PACKAGE, getPackageManager());
        if (!isInstalled) {
            text.setText(R.string.textNotInstalled);
            btnText.setText(R.string.btnNotInstalled);
        } else {
            text.setText(R.string.textInstalled);
            btnText.setText(R.string.btnInstalled);
        }
        CardView cardButton = findViewById(R.id.btn);
        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//open the keyboard app, or its store page if it is missing
                if (isInstalled) {
                    tryOpenActivity(KEYBOARD_PACKAGE);
                } else {
                    // If no app handles market links, startActivity throws, and openStorePage only
                    // logs it, so the tap does nothing.
                    openStorePage("market://details?id=" + KEYBOARD_PACKAGE);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // recreate runs onCreate again, so coming back after installing or removing the keyboard
        // refreshes the text and the click behaviour.
        recreate();
    }

    public void openStorePage(String linkStore) {
        try {
            Intent gotoMarket = new Intent(Intent.ACTION_VIEW);
            gotoMarket.setData(Uri.parse(linkStore));
            startActivity(gotoMarket);
        } catch (Exception e) {
            Log.e(TAG, "openStorePage exception: ", e);
        }
    }

    private void tryOpenActivity(String packageName) {
        try {
            PackageManager manager = this.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null when the package has no launchable activity;
            // throwing sends that case into the same catch and log as the other failures.
            if (intent == null) throw new PackageManager.NameNotFoundException();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            this.startActivity(intent);

        } catch (Exception e) {
            Log.e(TAG, "Failed2 openActivity: " + packageName, e);
        }
    }

    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Only whether getPackageInfo throws matters here; the returned info is discarded, and
            // GET_ACTIVITIES only affects what it would contain.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
