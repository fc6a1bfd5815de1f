package com.garledor.customer;

import android.graphics.Interpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets a view's scrollbar fade end: under Robolectric's legacy graphics android.graphics.Interpolator
 * never reaches its end, the fade redraws frame after frame and the main looper never idles, so a
 * screen with a ScrollView would hang a wait that should time out.
 */
@Implements(Interpolator.class)
public class InterpolatorShadow {
    @Implementation
    protected Interpolator.Result timeToValues(int msec, float[] values) {
        return Interpolator.Result.FREEZE_END;
    }
}
