/*
 * Stand-in for the intent-animation library's CustomIntent: customType(context, name) plays the
 * named transition with the framework's own slide and fade animations.
 */
package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

public class CustomIntent {
    public static void customType(Context context, String animation) {
        if ("left-to-right".equals(animation)) {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
