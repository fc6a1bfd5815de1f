/*
 * Shows the screen where the user enters the code sent by SMS to a phone number. initView reads
 * the number and the code id from the arguments. The activate button sends the typed code and that
 * id to AppHandler.verifyPhoneCode, and on success opens SignUpFragment for the same number. The
 * resend button asks AppHandler.sendSms for a new code and keeps the id it returns. The resend
 * button stays disabled during a two-minute countdown, which starts when the view is built and
 * again after each successful resend; onDestroyView cancels the timer currently held.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garledor.customer.R;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.SendSmsInput;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.business.models.VerifyPhoneCodeInput;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.Constants;

public class ActivationCodeFragment extends BaseFragment {

    private EditText etActivationCode;
    private Button btnResendActivationCode;

    /**
     * Both are read from the arguments that newInstance sets, so a fragment recreated by the system
     * keeps them. codeId is replaced, there too, after each successful resend.
     */
    private String number, codeId;
    private CountDownTimer countDownTimer;

    public ActivationCodeFragment() {
    }

    @Override
    protected void initView() {
        // The fragment needs arguments, so it has to be built through newInstance; otherwise
        // getArguments() returns null here.
        number = getArguments().getString("number");
        codeId = getArguments().getString("codeId");

        // set up top action bar
        setIbBack(mView.findViewById(R.id.ibBack));
        ((TextView) mView.findViewById(R.id.tvNumber)).setText("Verification Code sent to\n" + number);

        etActivationCode = mView.findViewById(R.id.etActivationCode);

        mView.findViewById(R.id.btnActivateAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkFieldsAreFill shows its own message, so a false result just skips the
                // request.
                if (checkFieldsAreFill()) {
                    VerifyPhoneCodeInput input = new VerifyPhoneCodeInput();
                    // codeId is either the id passed in newInstance or the id returned by the last
                    // successful resend.
                    input.setId(codeId);
                    input.setVerificationCode(etActivationCode.getText().toString());

                    AppHandler.verifyPhoneCode(input, new AppHandler.SimpleResultListener() {
                        @Override
                        public void onSimpleResult(SimpleResponse simpleResponse) {
                            // On success the sign-up screen for the same number replaces this one
                            // in flFragmentContainer.
                            CommonMethods.callFragment(SignUpFragment.newInstance(number),
                                    R.id.flFragmentContainer, 0, 0, mActivity, true);
                        }

                        @Override
                        public void onError(String error) {
                            CommonMethods.showMessage(mActivity, error);
                        }
                    });
                }
            }
        });

        btnResendActivationCode = mView.findViewById(R.id.btnResendActivationCode);
        btnResendActivationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendSmsInput input = new SendSmsInput();
                input.setPhoneNo(number);

                AppHandler.sendSms(input, new AppHandler.SimpleResultListener() {
                    @Override
                    public void onSimpleResult(SimpleResponse simpleResponse) {
                        // The response data is the id of the new code. Writing it into the
                        // arguments as well means a recreated fragment verifies against the newest
                        // id.
                        codeId = simpleResponse.getData();
                        getArguments().putString("codeId", codeId);
                        // The button could only be clicked once the earlier countdown had
                        // finished, so this becomes the running timer.
                        startCountdownTimer();
                    }

                    @Override
                    public void onError(String error) {
                        CommonMethods.showMessage(mActivity, error);
                        // Puts the resend label back so the user can try again at once.
                        btnResendActivationCode.setEnabled(true);
                        btnResendActivationCode.setClickable(true);
                        btnResendActivationCode.setText(mActivity.getString(R.string.resend_activation_code));
                    }
                });
            }
        });

        mView.findViewById(R.id.ibMenu).setVisibility(View.GONE);
        mView.findViewById(R.id.ibBack).setVisibility(View.VISIBLE);

        CommonMethods.setupUI(mView, mActivity);

        // The first countdown starts as soon as the view is built, so resend is blocked for the
        // first two minutes on this screen.
        startCountdownTimer();
    }

    @Override
    protected void loadData() {

    }

    /**
     * Stores both values under the keys "number" and "codeId", which initView reads back.
     */
    public static ActivationCodeFragment newInstance(String number, String codeId) {
        ActivationCodeFragment activationCodeFragment = new ActivationCodeFragment();
        Bundle arguments = new Bundle();
        arguments.putString("number", number);
        arguments.putString("codeId", codeId);
        activationCodeFragment.setArguments(arguments);
        return activationCodeFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's next initView starts the countdown again.
        countDownTimer.cancel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view comes from CommonMethods.createView with the activity; the inflater and
        // container passed in are not used.
        return CommonMethods.createView(mActivity, R.layout.fragment_activation_code, null);
    }

    /**
     * Returns true only when the code field is non-empty. Otherwise it shows ACTIVATION_CODE_EMPTY
     * and returns false. Input made only of spaces counts as filled.
     */
    public boolean checkFieldsAreFill() {
        String msg = "";
        if (etActivationCode.getText().toString().equals("")) {
            msg = Constants.Messages.ACTIVATION_CODE_EMPTY;
        }

        if (msg.equals("")) {
            return true;
        } else {
            CommonMethods.showMessage(mActivity, msg);
            return false;
        }
    }

    @Override
    public String getFragmentTag() {
        return ActivationCodeFragment.class.getSimpleName();
    }

    /**
     * Disables resend for 120000 ms, updating the label every 1000 ms, then enables it again. Each
     * call starts a new timer; the timer is cancelled when the view is destroyed.
     */
    private void startCountdownTimer() {
        btnResendActivationCode.setEnabled(false);
        btnResendActivationCode.setClickable(false);

        countDownTimer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: 75500 ms left gives totalSecs 75, minutes 1 and seconds 15, so the
                // label reads "Can Resend in 1:15". Seconds are not zero-padded, so 65000 ms shows
                // "1:5".
                long totalSecs = millisUntilFinished / 1000;
                long minutes = (totalSecs / 60);
                int seconds = (int) (totalSecs % 60);

                btnResendActivationCode.setText("Can Resend in " + minutes + ":" + seconds);
            }

            public void onFinish() {
                // Both enabled and clickable are restored, because startCountdownTimer turned both
                // off.
                btnResendActivationCode.setEnabled(true);
                btnResendActivationCode.setClickable(true);
                btnResendActivationCode.setText(mActivity.getString(R.string.resend_activation_code));
            }
        }.start();
    }
}
