package com.norsatra.pick3rundowns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class splashScreen1 extends AppCompatActivity {
    // The handler binds to the main thread's looper, as the activity is built there.
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(splashScreen1.this, MainActivity.class);
                startActivity(i);
                // Finished so that Back from the next screen does not return to the splash.
                finish();
            }
        }, 2000L);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends drops the pending start of the main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
