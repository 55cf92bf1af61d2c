package com.renvovik.waenabler.backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.fragments.BaseFragment;

import lib.cloud.drive.DriveSignIn;
import lib.ui.toast.StyledToast;

/**
 * The Google Drive tab: an email + password form whose sign-in goes to the Drive sign-in service;
 * the page shows the service's answer.
 */
public class GoogleDriveBackupFragment extends BaseFragment {

    EditText emailField;
    EditText passwordField;
    TextView answerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_google_drive_backup, container, false);
        emailField = rootView.findViewById(R.id.edit_gdrive_email);
        passwordField = rootView.findViewById(R.id.edit_gdrive_password);
        answerText = rootView.findViewById(R.id.text_gdrive_answer);
        Button signInButton = rootView.findViewById(R.id.button_gdrive_sign_in);
        signInButton.setOnClickListener(v -> signIn());
        return rootView;
    }

    private void signIn() {
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            StyledToast.error(appCompatActivity, getString(R.string.gdrive_bkp_compile_all), Toast.LENGTH_SHORT).show();
            return;
        }
        DriveSignIn.Answer answer = DriveSignIn.signIn(email, password);
        answerText.setText(answer.message);
        if (answer.signedIn) {
            StyledToast.confirm(appCompatActivity, answer.message, Toast.LENGTH_SHORT).show();
        } else {
            StyledToast.error(appCompatActivity, answer.message, Toast.LENGTH_SHORT).show();
        }
    }
}
