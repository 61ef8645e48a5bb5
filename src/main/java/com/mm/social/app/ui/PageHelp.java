/*
 * Shows a full-screen help page whose one button either opens login and closes this page, or just
 * closes, depending on a boolean extra that is kept across recreation through saved state.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.mm.social.app.R;

public class PageHelp extends FragmentActivity {

    public static final String MODE_HELP = "mode_help";
    private boolean isModeHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_page);

        // Read from the intent only on first creation; after recreation onRestoreInstanceState
        // sets the flag instead.
        if (savedInstanceState == null) {
            isModeHelp = getIntent().getBooleanExtra(MODE_HELP, false);
        }
        findViewById(R.id.toconsole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In help mode (the first run's guide) login opens and this page closes; otherwise
                // closing simply returns to the caller.
                if (isModeHelp) {
                    Intent intent = new Intent(getApplicationContext(), PageLogin.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key as the intent extra, so onRestoreInstanceState reads it back
        // with that key.
        outState.putBoolean(MODE_HELP, isModeHelp);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        isModeHelp = savedInstanceState.getBoolean(MODE_HELP);
        super.onRestoreInstanceState(savedInstanceState);
    }
}
