/*
 * Second stage of the view switch on the password set-and-confirm screen, run when the incoming
 * view's animation ends. It reads all its state from the owning switch listener.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.animation.Animation;

class PwdSetShowAnimationListener implements Animation.AnimationListener {
    final PwdSetSwitchAnimationListener owner;
    
    PwdSetShowAnimationListener(PwdSetSwitchAnimationListener listener) {
        owner = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The target visibility and focus are applied only after the animation. The safe keyboard
        // is then set up for whichever of the two password views came in.
        owner.nextView.setVisibility(owner.nextVisibility);
        owner.nextView.requestFocus();
        // This is an identity comparison. A nextView that is neither setPwdView nor confirmPwdView
        // gets focus but no keyboard setup.
        if(owner.nextView == owner.activity.setPwdView)
        {
            owner.activity.setPwdInput.initSafeKeyBoardParams(owner.activity.rootView, owner.activity.scrollView, owner.nextView, true);
        }
        else if(owner.nextView == owner.activity.confirmPwdView)
        {
            owner.activity.confirmPwdInput.initSafeKeyBoardParams(owner.activity.rootView, owner.activity.scrollView, owner.nextView, true);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    
}
