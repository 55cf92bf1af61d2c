/*
 * Stand-in for the outside passcode-lock library (not served by any registry): a dialog that asks
 * for the passcode, hands what was typed to the listener and shows the listener's verdict.
 */
package com.passcode.lock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

public class PasscodeLock {

    public enum State { LOCKED, CHECKING, WRONG, UNLOCKED }

    public interface Listener {
        void onStateChanged(PasscodeLock passcodeLock, State state);

        void onUnlocked();

        void onPasscodeEntered(PasscodeLock passcodeLock, String passcode);

        void onCancelled();
    }

    private final Activity activity;
    private final Listener listener;
    private final String passcode;
    private final int maxLength;
    private final boolean cancelable;
    private AlertDialog dialog;
    private EditText input;

    private PasscodeLock(Builder builder) {
        activity = builder.activity;
        listener = builder.listener;
        passcode = builder.passcode;
        maxLength = builder.maxLength;
        cancelable = builder.cancelable;
    }

    private void show() {
        // No passcode set: there is nothing to ask for.
        if (passcode == null || passcode.isEmpty()) {
            changeState(State.UNLOCKED);
            listener.onUnlocked();
            return;
        }
        input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        if (maxLength > 0) input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Passcode")
                .setView(input)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancelled())
                .setOnCancelListener(d -> listener.onCancelled())
                .create();
        dialog.show();
        // set after show() so a wrong passcode keeps the dialog open
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            changeState(State.CHECKING);
            listener.onPasscodeEntered(this, input.getText().toString());
        });
        changeState(State.LOCKED);
    }

    /** The verdict on the passcode handed to the listener: right closes the lock, wrong asks again. */
    public void showResult(boolean correct) {
        if (correct) {
            changeState(State.UNLOCKED);
            dialog.dismiss();
        } else {
            changeState(State.WRONG);
            input.setText("");
            input.setError("Wrong passcode");
        }
    }

    private void changeState(State state) {
        listener.onStateChanged(this, state);
    }

    public static class Builder {
        private Activity activity;
        private Listener listener;
        private String passcode;
        private int maxLength;
        private boolean cancelable = true;

        /** The activity the lock shows over; it receives the lock's calls. */
        public <A extends Activity & Listener> Builder set(A activity) {
            this.activity = activity;
            this.listener = activity;
            return this;
        }

        /** The passcode the lock guards; without one the lock opens at once. */
        public Builder set(String passcode) {
            this.passcode = passcode;
            return this;
        }

        /** The most digits the passcode field takes. */
        public Builder set(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        /** Whether the back key or a touch outside cancels the lock (Cancel always does). */
        public Builder set(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PasscodeLock show() {
            PasscodeLock lock = new PasscodeLock(this);
            lock.show();
            return lock;
        }
    }
}
