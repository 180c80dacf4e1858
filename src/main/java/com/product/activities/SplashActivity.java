/*
 * On launch, copies the app's database file into the private files folder, fades the logo in, and
 * then routes to the next screen. A Handler post carries the delay, which equals the fade length.
 * The route depends on whether Singleton holds a user id: HomeActivity if it does, otherwise
 * DemoViewsActivity with isGotLogin set.
 */
package com.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.norrorex.spear.R;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Activity that plays the splash image for about 1.7 sec and then navigates
 * to the home screen or the demo screen depending on the login state.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Used both as the fade duration and as the navigation delay, so the screen changes just as
     * the logo becomes fully opaque.
     */
    private final int NAVIGATE_TIMEOUT = 1700; //1.7 sec animation duration
    private Handler _handler;
    private Runnable _runnable;

    private int incr = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ImageView logo = (ImageView) findViewById(R.id.act_splash_logo);
        // Runs on the UI thread before the animation is set up, so the copy finishes before the
        // logo starts to fade in.
        copyDatabaseToFiles();
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(NAVIGATE_TIMEOUT);
        logo.setAnimation(fadeIn);
        _handler = new Handler();
        navigateAfterTimeout();
    }

    private void navigateAfterTimeout() {
        _runnable = new Runnable() {
            @Override
            public void run() {
                // navigateToLoginPage already catches its own exceptions; anything else thrown
                // here is dropped without a message.
                try {
                    navigateToLoginPage();
                } catch (Exception e) {

                }
            }
        };
        _handler.postDelayed(_runnable, NAVIGATE_TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends opens no next screen.
        _handler.removeCallbacks(_runnable);
        super.onDestroy();
    }

    private void navigateToLoginPage() {

        try {

            // A non-null user id counts as logged in. Both branches call finish, so Back from the
            // next screen does not return to the splash.
            if (Singleton.getInstance(getApplicationContext()).getUserId() != null) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, DemoViewsActivity.class);
                intent.putExtra("isGotLogin", true);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            MyUtilities.showToast(getApplicationContext(), String.valueOf(e.getMessage()).trim());
            e.printStackTrace();

        }
    }

    public void copyDatabaseToFiles(){
        try
        {

            File dbFile = new File("/data/data/com.norrorex.spear/databases/spearuc.db");

            // If the database does not exist yet, for example before any data was stored, nothing
            // is copied.
            if(dbFile.exists())
            {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

                dateFormat.format(c.getTime());

                // The copy stays in the app's private files folder, which other apps cannot read.
                File copyFile = new File(getFilesDir(), "speartelecom_DB_file.db");

                // createNewFile only returns false when the file already exists; the
                // FileOutputStream below truncates it anyway, so each launch replaces the previous
                // copy.
                copyFile.createNewFile();

                InputStream in = new FileInputStream(dbFile);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(copyFile);
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file, which ends the loop; each pass copies up to
                    // 1024 bytes.
                    while ((len = in.read(buf)) > 0){
                        out.write(buf, 0, len);

                    }
                } finally {
                    // Streams are closed even if the copy fails; that exception then reaches the
                    // outer catch and is only logged.
                    in.close();
                    if (out != null)
                        out.close();
                }

            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }
}
