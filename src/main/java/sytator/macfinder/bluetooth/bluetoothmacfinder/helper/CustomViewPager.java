/*
 * A ViewPager whose touch paging can be switched off. While disable is true, both touch handlers
 * return false, so the pager neither takes gestures from its children nor turns pages.
 * disableScroll sets the flag, which starts false.
 */
package sytator.macfinder.bluetooth.bluetoothmacfinder.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {


    private Boolean disable = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning false leaves the gesture to the child views.
        return (disable) ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return (disable) ? false : super.onTouchEvent(ev);

    }

    /*
     *If Scroll Need To be Disabled Than Pass true
     * */
    public void disableScroll(Boolean disable) {

        // A null argument makes the next touch throw when the Boolean is unboxed.
        this.disable = disable;
    }


}
