/*
 * Shows an alert with a title and message supplied by the caller and a single 同意 button that
 * notifies the hosting activity. newInstance stores both texts in the fragment arguments so they
 * survive re-creation, and marks the fragment non-cancelable. onAttach requires the host context
 * to implement the listener interface and throws at attach time if it does not. The button then
 * calls that host.
 */
package com.ralridor.susuan.teacher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 权限说明dialog
 */

public class PermissionDialog extends DialogFragment {

    OnAgreePermissionClickedistener mOnAgreePermissionClickedistener;

    /**
     * Use this factory rather than the constructor, because onCreateDialog reads both strings from
     * the arguments and fails if they are absent.
     */
    public static PermissionDialog newInstance(String tittle, String content) {
        PermissionDialog permissionDialog = new PermissionDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tittle", tittle);
        bundle.putString("content", content);
        permissionDialog.setArguments(bundle);
        permissionDialog.setCancelable(false);
        return permissionDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String tittle = getArguments().getString("tittle");
        String content = getArguments().getString("content");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(tittle);
        builder.setMessage(content);
        builder.create().setCancelable(false);
        builder.create().setCanceledOnTouchOutside(false);

        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The listener is set in onAttach, which runs before the dialog is created, so it
                // is present when the button is tapped.
                mOnAgreePermissionClickedistener.OnAgreePermissionClicked();
            }
        });
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Ties the listener to whatever context the fragment is attached to. The rethrow adds
            // that context's description to the error message.
            mOnAgreePermissionClickedistener = (OnAgreePermissionClickedistener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnAgreePermissionClickedistener");
        }
    }

    public interface OnAgreePermissionClickedistener {
        void OnAgreePermissionClicked();
    }
}
