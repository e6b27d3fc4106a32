/*
 * Shows the launch screen, spinning the logo and fading in the app name, and starts a throwaway
 * MapView on a background thread while the animations run. When the fade animation ends, the
 * splash closes itself and opens MainFinal. initialize must run before setAnimations, because
 * setAnimations uses the two views that initialize looks up.
 */
package cynelor.mapmycampus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import cynelor.mapmycampus.R;

public class Splash extends Activity {

    private static final String TAG = "UserSplashActivity";

    private ImageView imgLogoSplash;
    private TextView txtAppName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initialize();
        setAnimations();
    }

    private void initialize() {
        imgLogoSplash = findViewById(R.id.img_logo_splash);
        txtAppName = findViewById(R.id.txt_app_name);

        // Create and dispose a MapView in the background to warm up the maps library
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown while warming up is swallowed, so a failure there never
                // stops the splash or the move to the next screen.
                try {
                    MapView mapView = new MapView(getApplicationContext());
                    // A null bundle means the view starts with no saved state.
                    mapView.onCreate(null);
                    mapView.onPause();
                    mapView.onDestroy();
                } catch (Exception ignored) {

                }
            }
        }).start();
    }

    private void setAnimations() {
        Animation fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
        Animation spinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.spin);
        // startAnimation starts the spin right away, while setAnimation only attaches the fade,
        // which then runs when the text view is next drawn.
        imgLogoSplash.startAnimation(spinAnimation);
        txtAppName.setAnimation(fadeAnimation);

        // Only the fade's end moves on to the next screen; the spin has no listener.
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
                startActivity(new Intent(Splash.this, MainFinal.class));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
