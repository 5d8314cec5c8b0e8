/*
 * Turns BaseDialog into an edit dialog for a single string passed to newInstance. The string
 * travels through the argument Bundle to onCreate and is written into the text field once the base
 * class has built the views. On a right-button tap it is handed to a ChangeSecurityMailListener
 * before the dialog dismisses, while a left-button tap only dismisses.
 */
package com.obralix.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ChangeMySignatureDialog extends BaseDialog {

    public final static String TAG = ChangeMySignatureDialog.class.getSimpleName();

    private static final String CUR_EMAILS = "CUR_EMAILS";

    private ChangeSecurityMailListener mListener;

    private String mCurrEmail;


    private void bindDialog() {
        // A null or empty value leaves the field empty.
        if (!TextUtils.isEmpty(mCurrEmail)) setContent(mCurrEmail);
        setMrDialogListener(new MrDialogListener() {
            @Override
            public void onCLickBtnRight(String email) {
                if (mListener != null) {
                    mListener.changeMail(email);
                }
                ChangeMySignatureDialog.this.dismiss();
            }

            @Override
            public void onClickBtnLeft() {
                ChangeMySignatureDialog.this.dismiss();
            }
        });
    }

    public static ChangeMySignatureDialog newInstance(String currentEmails) {
        ChangeMySignatureDialog fragment = new ChangeMySignatureDialog();
        Bundle args = new Bundle();
        args.putString(CUR_EMAILS, currentEmails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context that implements the interface replaces any listener given to
        // setChangeSecurityMailListener before attach; otherwise that earlier listener is kept.
        if (context instanceof ChangeSecurityMailListener) {
            mListener = (ChangeSecurityMailListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrEmail = getArguments().getString(CUR_EMAILS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindDialog must follow the super call, since setContent needs the text field that the
        // base class binds there.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        bindDialog();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The base class clears its own MrDialogListener in its onDetach, and onCreateView
        // installs it again through bindDialog.
        mListener = null;
    }

    public void setChangeSecurityMailListener(ChangeSecurityMailListener listener) {
        mListener = listener;
    }

    public interface ChangeSecurityMailListener {
        void changeMail(String email);
    }

}
