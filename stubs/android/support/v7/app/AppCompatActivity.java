// Stands in for android.support.v7.app.AppCompatActivity (support library v7 appcompat): a
// FragmentActivity whose toolbar becomes the framework action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    /** The theme must have no window action bar (windowActionBar false), as with AppCompat. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
