/*
 * Shows a non-cancelable dialog with a single title line and passes back presses to the host
 * activity through DismissListener. show stores the title before committing the add, so
 * onCreateView, which runs once the transaction executes, can copy it into the TextView.
 */
package com.mf.sdk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mf.sdk.R;

public final class WaitingDialog extends DialogFragment {

    public static WaitingDialog newInstance() {
        return new WaitingDialog();
    }

    public WaitingDialog() {
        super();
        Log.d("WaitingDialog","create");
    }

    /**
     * Stays empty until show sets it; the same string also becomes the fragment's tag.
     */
    private String mTitle = "";

    private TextView mTvTitle;

    public interface DismissListener {
        void onBackKey();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog window is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_SDKDialog);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdk_dialog_prompt_waiting, container);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTitle.setText(mTitle);

        // Back presses and outside touches no longer close the dialog, so it goes away only when
        // code dismisses it.
        setCancelable(false);

        // onBackKey runs once per back press, on its key-up. A host activity that is not a
        // DismissListener throws ClassCastException here.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    ((DismissListener) getActivity()).onBackKey();
                }
                // Returning false leaves the key event unconsumed, yet the dialog stays open
                // because it is not cancelable.
                return false;
            }
        });
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void show(FragmentManager manager, final String title) {

        mTitle = title;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, title);
        // commitAllowingStateLoss does not throw when the host's state has already been saved.
        ft.commitAllowingStateLoss();
    }


}
