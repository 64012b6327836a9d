/*
 * First stage of switching between two views on the password set-and-confirm screen. When the
 * outgoing view's animation ends, it gives that view its final visibility, attaches a
 * PwdSetShowAnimationListener to the incoming animation and starts that animation on the next
 * view. The second listener then finishes the switch. All constructor values are final and are
 * read by that second listener.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;
import android.view.animation.Animation;

class PwdSetSwitchAnimationListener implements Animation.AnimationListener {
    final PwdSetAndConfirmActivity activity;
    final View view;
    final int visibility;
    /**
     * Animation run on nextView. Its listener is replaced each time the outgoing animation ends.
     */
    final Animation out2Animation;
    final View nextView;
    final int nextVisibility;
    
    PwdSetSwitchAnimationListener(PwdSetAndConfirmActivity pwdSetAndConfirmActivity, View view2, int i, Animation animation, View view3, int i2) {
        activity = pwdSetAndConfirmActivity;
        view = view2;
        visibility = i;
        out2Animation = animation;
        nextView = view3;
        nextVisibility = i2;
    }

    // once the current view is hidden, animate the next one in
    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(visibility);
        out2Animation.setAnimationListener(new PwdSetShowAnimationListener(this));
        // The next view must be visible for its animation to show. Its final nextVisibility is
        // applied only when that animation ends.
        if(nextView.getVisibility() != View.VISIBLE)
            nextView.setVisibility(View.VISIBLE);
        nextView.startAnimation(out2Animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    
}
