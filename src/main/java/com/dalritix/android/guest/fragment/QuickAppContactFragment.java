/*
 * Runs the phone and SMS-code step. The phone field is kept starting with a country prefix built
 * from the SIM's region. A successful code request swaps the phone inputs for the code inputs, and
 * a successful verification chains into createQuickApp on the shared view model. Every failure
 * along the chain ends in showError. onCreate builds the prefix before onActivityCreated uses it
 * to seed the field and its watcher.
 */
package com.dalritix.android.guest.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.dalritix.android.R;
import com.dalritix.android.quickapp.model.ApiResult;
import com.dalritix.android.quickapp.model.TokenResult;
import com.dalritix.android.quickapp.navigation.FragmentNavigator;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

/**
 * Phone sign-in step. It requests an SMS code for the entered number and verifies the code. It
 * then sends the application with the returned token and navigates to QuickAppFinishFragment.
 */
public class QuickAppContactFragment extends GuestBaseFragment {

    @BindView(R.id.input_phone)
    TextInputEditText mInputPhone;
    @BindView(R.id.input_code)
    TextInputEditText mInputCode;
    @BindView(R.id.phone_sent_number)
    AppCompatTextView mPhoneSentNumber;
    @BindView(R.id.phone_input_group)
    Group mPhoneInputGroup;
    @BindView(R.id.code_input_group)
    Group mCodeInputGroup;

    private Unbinder unbinder;
    /**
     * Dialling code for the SIM's region, or 7 when libphonenumber returns 0 for that region.
     */
    private int countryCode;
    /**
     * Display form of countryCode. The field must start with it, getFullPhoneNumber replaces it,
     * and it is stripped from the local part sent to verifySmsCode.
     */
    private String phonePrefix;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(requireContext());
        TelephonyManager telephonyManager = (TelephonyManager) requireContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = telephonyManager.getSimCountryIso();
        // getCountryCodeForRegion returns 0 for a region it does not support, and that case falls
        // back to 7.
        int phoneRegion = phoneNumberUtil.getCountryCodeForRegion(simCountryIso.toUpperCase());
        countryCode = phoneRegion != 0 ? phoneRegion : 7;

        // For countryCode 44 this gives "+(44) ", and the trailing space belongs to the prefix.
        phonePrefix = String.format("+(%d) ", countryCode);
    }

    @OnClick
    public void onBtnRequestSmsCodeClick() {
        // Both the first request and btn_send_again come here. The number sent is the field text
        // with the prefix normalised by getFullPhoneNumber.
        getViewModel().requestSmsCode(getFullPhoneNumber(), result -> {
            // The screen may have been left before the answer came: its views are gone then.
            if (getView() == null) {
                return;
            }
            if (result.isSuccess()) {
                // Locking the phone field keeps the number that is later verified equal to the one
                // requested, until btn_change_number enables the field again.
                mInputPhone.setEnabled(false);
                mPhoneInputGroup.setVisibility(View.GONE);
                mCodeInputGroup.setVisibility(View.VISIBLE);
            } else {
                showError(result);
            }
        });
    }

    @OnClick
    public void onBtnVerifySmsCodeClick() {
        // Sends the normalised number, the local part without the prefix, and the typed code. For
        // "+(7) 9001234567" that is "+79001234567" and "9001234567".
        getViewModel().verifySmsCode(
                getFullPhoneNumber(),
                mInputPhone.getText().toString().replace(phonePrefix, ""),
                mInputCode.getText().toString(),
                result -> {
                    if (result.isSuccess()) {
                        // A successful verification answer must be a TokenResult, or this cast
                        // throws ClassCastException.
                        String token = ((TokenResult) result).getToken();
                        // The application is created only after the token arrives. Navigation to
                        // the finish screen waits for this second success, and a failure at either
                        // step goes to showError.
                        getViewModel().createQuickApp(token, authResult -> {
                            if (authResult.isSuccess()) {
                                if (getActivity() instanceof FragmentNavigator) {
                                    ((FragmentNavigator) getActivity()).navigateTo(
                                            QuickAppFinishFragment.class.getSimpleName()

                                    );
                                }
                            } else {
                                showError(authResult);
                            }
                        });
                    } else {
                        showError(result);
                    }
                }
        );
    }

    /**
     * Shows a long toast with the result's text only when isError is true. For a failed result
     * that is not flagged as an error, it shows nothing.
     */
    private void showError(ApiResult result) {
        // A screen left while its request ran has no context to show the toast in.
        if (getContext() == null) {
            return;
        }
        if (result.isError()) {
            Toast.makeText(
                    requireContext(),
                    result.getText(),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Turns the display prefix into an international one. With countryCode 7, "+(7) 9001234567"
     * becomes "+79001234567".
     */
    private String getFullPhoneNumber() {
        return mInputPhone.getText().toString()
                .replace(phonePrefix, "+".concat(String.valueOf(countryCode)));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_app_contact, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The field is seeded with the prefix and the cursor is placed after it before the watcher
        // is attached, so afterTextChanged never checks this first setText.
        mInputPhone.setText(phonePrefix);
        Selection.setSelection(
                mInputPhone.getText(),
                mInputPhone.getText().length()
        );
        mInputPhone.addTextChangedListener(new TextWatcher() {

            // Field text just before each change, used to undo an edit that breaks the prefix.
            String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = mInputPhone.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors every edit into mPhoneSentNumber, prefix included.
                mPhoneSentNumber.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // the country prefix must not be edited away
                if (!s.toString().startsWith(phonePrefix)){
                    // This setText enters the watcher again. The restored text starts with the
                    // prefix, so the nested afterTextChanged does nothing and the recursion stops.
                    mInputPhone.setText(previousText);
                    // Moves the cursor back to the end after the text is replaced.
                    Selection.setSelection(
                            mInputPhone.getText(),
                            mInputPhone.getText().length()
                    );
                }
            }
        });
    }

    @Override
    protected String getScreenName() {
        return QuickAppContactFragment.class.getSimpleName();
    }
}
