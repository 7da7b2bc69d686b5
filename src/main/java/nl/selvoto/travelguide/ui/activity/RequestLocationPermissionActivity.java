/*
 * Onboarding screen about fine location access: the allow button starts the system permission
 * request and the deny button skips it. Both paths end the same way. The onboarding-finished flag
 * is stored in the injected shared preferences, TabbedActivity is started and this screen
 * finishes. TabbedActivity checks that flag during setup and no longer redirects to onboarding.
 */
package nl.selvoto.travelguide.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.TravelguideApplication;

public class RequestLocationPermissionActivity extends TravelguideBaseActivity implements View.OnClickListener {

  public Button allowButton;
  public Button denyButton;

  public SharedPreferences preferences = TravelguideApplication.daggerComponent.sharedPreferences();

  @Override
  public void setupView() {
    setContentView(R.layout.request_location_permission);
    allowButton = findViewById(R.id.allow);
    denyButton = findViewById(R.id.deny);
    allowButton.setOnClickListener(this);
    denyButton.setOnClickListener(this);
  }

  @Override
  public void setupData() {

  }

  @Override
  public void updateView() {

  }

  @Override
  public void onClick(View v) {
    if (allowButton == v) {
      // The outcome arrives in onRequestPermissionsResult, not here.
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
    } else if (denyButton == v) {
      preferences.edit().putBoolean(TabbedActivity.PREFS_ONBOARDING_FINISHED, true).apply();
      startActivity(new Intent(this, TabbedActivity.class));
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // requestCode and grantResults are ignored, so a denial in the system dialog completes
    // onboarding exactly like the deny button, and so does a grant.
    preferences.edit().putBoolean(TabbedActivity.PREFS_ONBOARDING_FINISHED, true).apply();
    startActivity(new Intent(this, TabbedActivity.class));
    finish();
  }
}
