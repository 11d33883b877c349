/*
 * Screen that shows the privacy policy layout; its back button closes it.
 */
package best.entphoto.punjabiturban;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// Shows the app's privacy policy (R.string.privacy_policy).
public class Best_Photo_PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_privacy);
        // finish returns to the screen that opened this one.
        findViewById(R.id.btnBack).setOnClickListener(view -> finish());
    }
}
