// Stand-in for the shrunk name of androidx.appcompat.app.ActionBar: wraps the real action bar.
package b.b.c;

import androidx.appcompat.app.ActionBar;

public class e_2 {

    private final ActionBar actionBar;

    public e_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayHomeAsUpEnabled. */
    public void m(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
