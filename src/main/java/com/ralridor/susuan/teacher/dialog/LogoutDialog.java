/*
 * Shows a password prompt. On confirm, it sends the account and the MD5 of the trimmed password to
 * the logout API on an IO thread and handles the reply on the main thread. setAccount must be
 * called before the dialog is shown, or confirm only shows the empty-password toast. On success it
 * clears tracked activities, finishes MainActivity, wipes app preferences, opens the login screen
 * and dismisses itself. On failure it toasts the server's message and stays open.
 */
package com.ralridor.susuan.teacher.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.activity.login_register.LoginActivity;
import com.ralridor.susuan.teacher.bean.BaseBean;
import com.ralridor.susuan.teacher.http.MySubscriber;
import com.ralridor.susuan.teacher.http.RetrofitUtils;
import com.ralridor.susuan.teacher.utils.ActivityManager;
import com.ralridor.susuan.teacher.utils.AndroidUtils;
import com.ralridor.susuan.teacher.utils.Encryption;
import com.ralridor.susuan.teacher.utils.Preferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LogoutDialog extends DialogFragment {

    private String mAccount;

    /**
     * Returns this so the account can be set in the same expression that creates the dialog,
     * before it is shown.
     */
    public LogoutDialog setAccount(String account) {
        mAccount = account;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.dialog_logout_layout, null);

        EditText et_password = view.findViewById(R.id.et_password);

        // The field is read and trimmed at tap time, so input made only of spaces counts as empty
        // and sends no request.
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> logout(et_password.getText().toString().trim()));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());

        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // A transparent window background leaves only the inflated layout's own drawing
                // visible.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
    }


    private void logout(String password) {
        // A missing account falls into the same branch, so it also shows the password-empty toast
        // and sends nothing.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(mAccount)) {
            // Kept now: the dialog may be cancelled, and this fragment detached, before the reply.
            Activity activity = getActivity();

            RetrofitUtils.getInstance().getApi()
                    .logout(mAccount, Encryption.md5(password))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<BaseBean<String>>() {
                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.isSuccess()) {
                                // The activity kept at the tap clears preferences and starts the
                                // login screen, even if the dialog was cancelled. Dismiss runs last.
                                ActivityManager.cleanActivities();
                                // Uses the static MainActivity.activity reference directly, so
                                // that activity must still be set when the reply arrives.
                                MainActivity.activity.finish();
                                Preferences.getAppPreferences(activity)
                                        .edit().clear().apply();
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                                dismissAllowingStateLoss();
                            } else {
                                // The dialog is not dismissed here, so the user can correct the
                                // password and confirm again.
                                AndroidUtils.Toast(activity, baseBean.getMsg());
                            }
                        }
                    });

        } else {
            AndroidUtils.Toast(getActivity(), "密码为空");
        }

    }
}
