/*
 * Collects a phone number with a selectable country prefix and asks the server to send a
 * verification SMS. On success it opens ActivationCodeFragment with the full number and the data
 * the server returned. The prefix starts as +1 and changes through an action sheet that lists
 * names from one array and writes the code at the same index of a second array. checkFieldsAreFill
 * guards sending and rejects only an empty number field.
 */
package com.garledor.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.garledor.customer.R;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.SendSmsInput;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.Constants;

public class PhoneNumberFragment extends BaseFragment
{
    private EditText etPhoneNumber;
    private TextView tvCountryCode;

    @Override
    protected void initView()
    {
        setIbBack(mView.findViewById(R.id.ibBack));

        tvCountryCode = mView.findViewById(R.id.tvCountryCode);
        // Default prefix. It is joined directly in front of the typed digits when sending.
        tvCountryCode.setText("+1");
        etPhoneNumber = mView.findViewById(R.id.etPhoneNumber);

        tvCountryCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles(getResources().getStringArray(R.array.country_name_codes))
                        .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener()
                {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) { }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index)
                    {
                        // The index from the name list is used on the code list, so the two arrays
                        // must keep the same order and length.
                        tvCountryCode.setText(getResources().getStringArray(R.array.country_codes)[index]);
                    }
                }).show();
            }
        });

        mView.findViewById(R.id.btnSendVerificationCode).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(checkFieldsAreFill())
                {
                    final SendSmsInput sendSmsInput = new SendSmsInput();
                    // The full number is the prefix plus the typed text with no separator, for
                    // example "+44" and "123" give "+44123".
                    sendSmsInput.setPhoneNo(tvCountryCode.getText().toString() + etPhoneNumber.getText().toString());
                    AppHandler.sendSms(sendSmsInput, new AppHandler.SimpleResultListener()
                    {
                        @Override
                        public void onSimpleResult(SimpleResponse simpleResponse)
                        {
                            // The next screen receives the exact number that was sent, together
                            // with the response data, and opens in flFragmentContainer.
                            CommonMethods.callFragment(ActivationCodeFragment.newInstance(sendSmsInput.getPhoneNo(), simpleResponse.getData()), R.id.flFragmentContainer, 0, 0, mActivity,true);
                        }

                        @Override
                        public void onError(String message)
                        {
                            CommonMethods.showMessage(mActivity, message);
                        }
                    });
                }
            }
        });

        // This screen shows the back button in place of the menu button.
        mView.findViewById(R.id.ibMenu).setVisibility(View.GONE);
        mView.findViewById(R.id.ibBack).setVisibility(View.VISIBLE);

        CommonMethods.setupUI(mView, mActivity);
    }

    public PhoneNumberFragment() { }

    public static PhoneNumberFragment newInstance()
    {
        return new PhoneNumberFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return CommonMethods.createView(mActivity, R.layout.fragment_phone_number, null);
    }

    @Override
    protected void loadData() { }

    /**
     * Only emptiness is checked, so text made only of spaces passes. When the field is empty, the
     * message is shown and false is returned.
     */
    public boolean checkFieldsAreFill()
    {
        String errorMessage = "";

        if(etPhoneNumber.getText().toString().equals(""))
            errorMessage = Constants.Messages.PHONE_NUMBER_EMPTY;

        if (errorMessage.equals(""))
            return true;
        else
            CommonMethods.showMessage(mActivity, errorMessage);

        return false;
    }

    @Override
    public String getFragmentTag()
    {
        return PhoneNumberFragment.class.getSimpleName();
    }
}
