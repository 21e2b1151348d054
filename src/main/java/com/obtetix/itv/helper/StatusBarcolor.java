/*
 * Paints the activity's status bar in colorPrimaryDark. The flag set first lets the window draw
 * that bar's background, and without it the color has no effect.
 */
package com.obtetix.itv.helper;

import android.app.Activity;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.obtetix.itv.R;

public class StatusBarcolor {
    public static void setStatusbarColor(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }
}
