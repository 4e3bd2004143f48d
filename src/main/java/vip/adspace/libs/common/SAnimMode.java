package vip.adspace.libs.common;

import vip.adspace.libs.R;

/**
 * Screen transitions: the animation of the screen that comes in and of the one that goes.
 * OPEN follows starting a screen, BACK follows finishing one.
 */
public enum SAnimMode {
    //从右侧推入，返回时向右推出
    ACTIVITY_SLIDE_OPEN(R.anim.space_slide_in_right, R.anim.space_slide_out_left),
    ACTIVITY_SLIDE_BACK(R.anim.space_slide_in_left, R.anim.space_slide_out_right),
    //从底部升起，返回时降到底部
    ACTIVITY_SLIDE_BOTTOM_OPEN(R.anim.space_slide_in_bottom, R.anim.space_stay),
    ACTIVITY_SLIDE_BOTTOM_BACK(R.anim.space_stay, R.anim.space_slide_out_bottom),
    //淡入淡出
    ACTIVITY_FADE_OPEN(R.anim.space_fade_in, R.anim.space_fade_out),
    ACTIVITY_FADE_BACK(R.anim.space_fade_in, R.anim.space_fade_out);

    public final int enterAnim;
    public final int exitAnim;

    SAnimMode(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }
}
