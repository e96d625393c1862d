/*
 * A keypad whose twelve key views, delete button and call button all share the fragment's onClick.
 * The number lives only in the displayed TextView, so each tap reads it, changes it and writes it
 * back.
 */
package com.valbedor.callscreenos10.fragments;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valbedor.callscreenos10.R;

/**
 * Keypad: each key appends its own text to the number, the delete key drops the last character and
 * the call key calls the number.
 */
public class FragmentDialer extends Fragment implements View.OnClickListener {

    private TextView txt_number;
    /**
     * Every id here reaches onClick's default branch, which casts the view to TextView and appends
     * its label. Each key must therefore be a TextView whose text is the character to dial.
     */
    private final int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_star, R.id.key_hash};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialer, container, false);
        txt_number = (TextView) view.findViewById(R.id.txt_number);
        for (int key : keys) {
            view.findViewById(key).setOnClickListener(this);
        }
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_call).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String number = txt_number.getText().toString();
        switch (v.getId()) {
            case R.id.btn_delete:
                if (number.length() != 0) {
                    // For example, "123" becomes "12". An empty number is left as it is.
                    txt_number.setText(number.substring(0, number.length() - 1));
                }
                break;
            case R.id.btn_call:
                if (number.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter a number", Toast.LENGTH_SHORT).show();
                } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Uses request code 111, the same as in recents. The call is not placed now,
                    // and the user taps call again after granting.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 111);
                } else {
                    // Encoding keeps '#' and similar characters in the number from being read as
                    // URI syntax.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number))));
                }
                break;
            default:
                txt_number.setText(number + ((TextView) v).getText());
                break;
        }
    }
}
