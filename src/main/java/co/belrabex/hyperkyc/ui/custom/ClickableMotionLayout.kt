/*
 * MotionLayout whose touch interception is limited to drags.
 */
package co.belrabex.hyperkyc.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.motion.widget.MotionLayout

/**
 * A MotionLayout whose children stay clickable: taps go through to them, and only a drag is
 * taken by the layout to run its transition.
 */
class ClickableMotionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MotionLayout(context, attrs, defStyleAttr) {

    /**
     * DOWN and UP are never intercepted, so a tap reaches the child. Only a MOVE is offered to
     * MotionLayout, which decides whether to take the gesture.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        event.actionMasked == MotionEvent.ACTION_MOVE && super.onInterceptTouchEvent(event)
}
