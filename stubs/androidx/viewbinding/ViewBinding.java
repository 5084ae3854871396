// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, which Maven
// Central does not serve); colorpickerview's generated bindings implement it.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
