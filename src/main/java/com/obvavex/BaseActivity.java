/*
 * Keeps one progress dialog per activity for subclasses to share. showProgress always closes any
 * dialog still on screen before it builds, configures and shows a new one, so two never stack.
 * dismissLoading hides the current dialog only if one exists and is showing, so it can be called
 * before any dialog was created.
 */
package com.obvavex;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shared progress dialog for the screens that wait on the network.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    public void showProgress(String message, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        dismissLoading();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(onCancel);
        progressDialog.show();
    }

    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
