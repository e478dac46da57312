/*
 * Both helpers are static: apply builds a StateListAnimator from two scale animations, and
 * scaleSize reads AppConfig.screenWidth.
 */
package ui.focus;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.StateListAnimator;
import android.view.View;

import app.main.AppConfig;

/** Grows a view a little while it has focus, and scales sizes laid out for a 1920 wide screen. */
public class FocusScale {
    public static void apply(View view, int growX, int growY) {
        StateListAnimator animator = new StateListAnimator();
        // growX and growY are percents, so 5 gives a scale of 1.05.
        animator.addState(new int[]{android.R.attr.state_focused}, scaleTo(view, 1 + growX / 100f, 1 + growY / 100f));
        // The empty set matches any state, so it must follow the focused entry, because the first
        // match wins.
        animator.addState(new int[]{}, scaleTo(view, 1f, 1f));
        view.setStateListAnimator(animator);
    }

    private static ObjectAnimator scaleTo(View view, float x, float y) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, x), PropertyValuesHolder.ofFloat(View.SCALE_Y, y));
    }

    public static int scaleSize(int px) {
        // Int arithmetic that multiplies first: 100 px at width 1280 gives 66, and a width of zero
        // or less leaves px as it is.
        return AppConfig.screenWidth > 0 ? px * AppConfig.screenWidth / 1920 : px;
    }
}
