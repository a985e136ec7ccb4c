// Stand-in for the Animatoo library, which no registry here serves: the activity transitions it names,
// made of the platform's own animations.
package com.blogspot.atifsoftwares.animatoolib;

import android.app.Activity;
import android.content.Context;

public class Animatoo {
    // The leaving screen slides out to the right as the one below slides in from the left
    public static void animateSlideRight(Context context) {
        ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
