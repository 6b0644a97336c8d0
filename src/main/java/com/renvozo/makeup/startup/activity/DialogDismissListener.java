/*
 * Button handler that dismisses its dialog and then resumes the startup chain through
 * continueStartup, so the ad step runs after the dialog is gone.
 */
package com.renvozo.makeup.startup.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MakeupStartupBaseActivity activity;

    DialogDismissListener(MakeupStartupBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MakeupStartupBaseActivity.continueStartup(activity);
    }
}
