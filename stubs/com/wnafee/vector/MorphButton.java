// Stand-in for com.wnafee.vector.MorphButton (vector-compat), which no registry serves here: an
// image button with two states that shows a pause picture in START and a play picture in END. It
// changes picture at once, with no morphing animation.
package com.wnafee.vector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MorphButton extends ImageButton {
    public enum MorphState {
        START, END
    }

    public MorphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(MorphState.START, false);
    }

    public void setState(MorphState state, boolean animate) {
        setImageResource(state == MorphState.START ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
