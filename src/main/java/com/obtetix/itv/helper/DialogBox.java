package com.obtetix.itv.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obtetix.itv.R;

/**
 * The app's alert with an Ok button, and the one loader that a request shows while it runs.
 */
public class DialogBox {
    private static Dialog loader;

    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showLoader(AppCompatActivity activity, boolean cancelable) {
        hide();
        loader = new Dialog(activity);
        loader.setContentView(new ProgressBar(activity));
        loader.setCancelable(cancelable);
        loader.show();
    }

    /** Hides the loader and, while the screen is still there, says that the answer could not be read. */
    public static void showUnreadable(Context context) {
        hide();
        if (context != null) {
            showDialog(context, "Could not read the server's answer");
        }
    }

    public static void hide() {
        if (loader != null && loader.isShowing()) {
            try {
                loader.dismiss();
            } catch (Exception ignored) {
                // the loader's screen is already gone
            }
        }
        loader = null;
    }
}
