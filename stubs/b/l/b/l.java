// Stand-in for the shrunk name of androidx.fragment.app.DialogFragment: extends the real class.
// The framework calls the real lifecycle methods, which call the short ones; the short ones'
// defaults call the real superclass methods, so subclasses override the short names.
package b.l.b;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class l extends DialogFragment {

    @Override
    public void onAttach(@NonNull Context context) {
        J(context);
    }

    /** onAttach. */
    public void J(Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return x0(savedInstanceState);
    }

    /** onCreateDialog. */
    public Dialog x0(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        a0();
    }

    /** onStart. */
    public void a0() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        b0(outState);
    }

    /** onSaveInstanceState. */
    public void b0(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /** requireContext. */
    public Context k0() {
        return requireContext();
    }

    /** getResources. */
    public Resources y() {
        return getResources();
    }

    /** getString. */
    public String C(int resId) {
        return getString(resId);
    }

    /** setArguments. */
    public void q0(Bundle args) {
        setArguments(args);
    }

    /** setCancelable. */
    public void z0(boolean cancelable) {
        setCancelable(cancelable);
    }

    /** show. */
    public void A0(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** dismiss, or dismissAllowingStateLoss when allowStateLoss is set. */
    public void w0(boolean allowStateLoss, boolean fromOnSaveInstanceState) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /** requireDialog. */
    public Dialog y0() {
        return requireDialog();
    }
}
