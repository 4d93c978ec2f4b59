/*
 * Shows a title-less consent dialog. Its text holds two blue clickable ranges, each opening
 * PrivacyWebviewActivity with id 1 or 2, and its confirm and cancel controls report to the host
 * activity. onAttach first casts the host to both listener interfaces. onCreateView then finds the
 * views, builds the spans and wires the clicks, in that order. onResume sets the window width each
 * time the dialog resumes.
 */
package com.ralridor.susuan.teacher.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.susuan.teacher.activity.common.PrivacyWebviewActivity;
import com.ralridor.susuan.teacher.utils.DensityUtil;

public class PrivacyDialog extends DialogFragment {

    private TextView mTvPrivacyClickable;

    private Button mConfrimBtn;
    private TextView mCancelTv;
    /**
     * The span offsets below index into this 13-character text: 0 点 … 4 服 5 务 6 条 7 款 8 及 9 隐 10 私
     * 11 协 12 议.
     */
    SpannableString mSpannableString = new SpannableString("点击查看服务条款及隐私协议");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_privacy, container);

        initView(view);
        // Must follow initView, since it writes to mTvPrivacyClickable, which initView assigns.
        initSpannableString();
        initListener();
        return view;
    }

    private void initView(View view) {
        mTvPrivacyClickable = view.findViewById(R.id.tv_privacydialog_clickable);
        mConfrimBtn = view.findViewById(R.id.btn_confirm);
        mCancelTv = view.findViewById(R.id.tv_cancel);
    }

    private void initListener() {
        mConfrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners come from onAttach, which precedes onCreateView, so they are set
                // by the time a click can arrive.
                mConfirmBtnClickedListener.onConfirmBtnClicked();
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCancelTvClickedListener.onCancelTvClicked();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        int dialogEdgeWidth = DensityUtil.dip2px(getContext(), 16.0F);
        // Leaves a 16 dp margin on each side. For example, on a 1080 px screen where dip2px gives
        // 48 px, the width is 1080 - 2*48 = 984 px, and the height wraps the content.
        getDialog().getWindow().setLayout(screenWidth - dialogEdgeWidth * 2, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mConfirmBtnClickedListener = (OnConfirmBtnClickedListener) context;
            // A host that implements only one of the two interfaces still fails here with a
            // ClassCastException.
            mCancelTvClickedListener = (OnCancelTvClickedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnConfirmBtnClickedListener and OnCancelTvClickedListener");
        }
    }

    private void initSpannableString() {
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), PrivacyWebviewActivity.class);
                intent.putExtra("id", 1);
                startActivity(intent);
            }
        };
        // The end index is exclusive: 4..8 covers 服务条款 and 9..13 covers 隐私协议, leaving 及 at index 8
        // as plain text. Each range opens the web page with its own id.
        mSpannableString.setSpan(clickableSpan1, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), PrivacyWebviewActivity.class);
                intent.putExtra("id", 2);
                startActivity(intent);

            }
        };
        mSpannableString.setSpan(clickableSpan2, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#2780FD"));
        // The colour spans reuse the same ranges as the click spans, so exactly the tappable words
        // appear blue.
        mSpannableString.setSpan(colorSpan, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#2780FD"));
        mSpannableString.setSpan(colorSpan2, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPrivacyClickable.setText(mSpannableString);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans, and
        // neither link would open.
        mTvPrivacyClickable.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface OnConfirmBtnClickedListener {
        void onConfirmBtnClicked();
    }

    /**
     * Set from the host in onAttach and called when the confirm button is clicked.
     */
    OnConfirmBtnClickedListener mConfirmBtnClickedListener;


    public interface OnCancelTvClickedListener {
        void onCancelTvClicked();
    }

    /**
     * Set from the host in onAttach and called when the cancel text is clicked.
     */
    OnCancelTvClickedListener mCancelTvClickedListener;
}
