package com.peldeto.callnotes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

    public boolean intercepting;
    public ParentHost host;

    public MyLinearLayout(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    // While intercepting, touches are kept from the child views
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The host field must already hold a MainActivity before any touch arrives here. A touch
        // fades the layout back in, resets the fab while it is extended, and stops intercepting.
        animate().alpha(1f).setDuration(300);
        MainActivity activity = (MainActivity) host;
        if(activity.addNoteFab.isExtended()){
            activity.resetFabState();
        }
        intercepting = false;
        return true;
    }

    public interface ParentHost{

    }

}
