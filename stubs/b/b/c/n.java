// Stand-in for the shrunk name of androidx.appcompat.app.AppCompatActivity: extends the real class
// and offers the short member names the app calls.
package b.b.c;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class n extends AppCompatActivity {

    /** setSupportActionBar. */
    public void F(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** getSupportActionBar, wrapped; null when there is none. */
    public e_2 z() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar == null ? null : new e_2(actionBar);
    }

    /** getSupportFragmentManager. */
    public FragmentManager t() {
        return getSupportFragmentManager();
    }

    /** onSupportNavigateUp; subclasses override this one. */
    public boolean E() {
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        return E();
    }
}
