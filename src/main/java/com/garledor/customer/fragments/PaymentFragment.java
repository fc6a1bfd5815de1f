/*
 * Shows the signed-in user's saved payment cards and lets them add or delete a card through one
 * button whose label decides the action. initView points the list at cardDataArrayList, and each
 * success callback changes that list in place, notifies the adapter and calls showHideMessage to
 * keep the empty message and the button label in step. Adding goes from CardEditActivity to
 * onActivityResult, then checkFieldsAreFill, then a Stripe token, then AppHandler.addCreditCard.
 * Input that fails the checks reopens the editor with the same extras.
 */
package com.garledor.customer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.creditcarddesign.CardEditActivity;
import com.garledor.customer.R;
import com.garledor.customer.adapters.CreditCardAdapter;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.AddCreditCardInput;
import com.garledor.customer.business.models.AddCreditCardResponse;
import com.garledor.customer.business.models.CreditCardData;
import com.garledor.customer.business.models.DeleteCardInput;
import com.garledor.customer.business.models.SimpleResponse;
import com.garledor.customer.business.models.UserCreditCardsResponse;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.garledor.customer.utility.Constants;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.ArrayList;

public class PaymentFragment extends BaseFragment
{
    private RecyclerView rvListItems;
    /**
     * Request code that ties the editor's result back to onActivityResult. Both the add button and
     * callEditCard use it, so an editor reopened after a failed check returns through the same
     * path.
     */
    private final int GET_NEW_CARD = 2;
    /**
     * Backing list shared with the adapter built in initView. It is changed in place so that
     * adapter keeps seeing it; delete always acts on index 0 and add appends.
     */
    private ArrayList<CreditCardData> cardDataArrayList = new ArrayList<>();

    @Override
    protected void initView()
    {
        rvListItems = mView.findViewById(R.id.rvListItems);
        rvListItems.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
        rvListItems.setAdapter(new CreditCardAdapter(cardDataArrayList));

        mView.findViewById(R.id.btnAddDelete).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The label written by showHideMessage picks the action: the add label opens the
                // card editor, and any other label deletes. Until showHideMessage first runs, the
                // label is the one the layout gives.
                if (((Button) v).getText().toString().equals(getString(R.string.add_card)))
                {
                    Intent intent = new Intent(getContext(), CardEditActivity.class);
                    startActivityForResult(intent, GET_NEW_CARD);
                }
                else
                {
                    DeleteCardInput deleteCardInput = new DeleteCardInput();
                    // Only the first card is deleted, and on success only it leaves the list.
                    deleteCardInput.setId(cardDataArrayList.get(0).getId());

                    AppHandler.deleteCreditCard(deleteCardInput, new AppHandler.SimpleResultListener()
                    {
                        @Override
                        public void onSimpleResult(SimpleResponse simpleResponse)
                        {
                            CommonMethods.showMessage(mActivity, simpleResponse.getData());
                            // Removes the same index whose id was sent. If the list becomes empty,
                            // showHideMessage switches the button back to the add label.
                            cardDataArrayList.remove(0);
                            rvListItems.getAdapter().notifyDataSetChanged();
                            showHideMessage();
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

        // Loads the user's cards from the server. On error only a message is shown, and the button
        // keeps its current label.
        AppHandler.userCreditCards(new AppHandler.UserCreditCardsListener()
        {
            @Override
            public void onUserCreditCards(UserCreditCardsResponse userCreditCardsResponse)
            {
                // The server list replaces what the list holds, so a rebuilt view shows each card once.
                cardDataArrayList.clear();
                cardDataArrayList.addAll(userCreditCardsResponse.getData());
                rvListItems.getAdapter().notifyDataSetChanged();
                showHideMessage();
            }

            @Override
            public void onError(String message)
            {
                CommonMethods.showMessage(mActivity, message);
            }
        });
    }

    public PaymentFragment() { }

    public static PaymentFragment newInstance()
    {
        return new PaymentFragment();
    }

    @Override
    protected void loadData() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return CommonMethods.createView(mActivity, R.layout.fragment_payment, null);
    }

    @Override
    public String getFragmentTag()
    {
        return PaymentFragment.class.getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // Cancelled editors and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == GET_NEW_CARD)
        {
            // When the check fails, checkFieldsAreFill has already reopened the editor and shown
            // the message, so nothing more happens here.
            if (checkFieldsAreFill(data))
            {
                CommonMethods.showProgressDialog(mActivity);

                final AddCreditCardInput addCreditCardInput = new AddCreditCardInput();
                addCreditCardInput.setFullName(data.getStringExtra("card_holder_name"));
                // At this point this holds the full entered card number, which feeds the Card
                // below. onSuccess overwrites it with the token's last four digits.
                addCreditCardInput.setLast4(data.getStringExtra("card_number"));
                // The expiry is split on the slash, and checkFieldsAreFill has already required
                // exactly two parts: the first is the month and the second the year.
                addCreditCardInput.setExpMonth(data.getStringExtra("card_expiry").split("/")[0]);
                addCreditCardInput.setExpYear(data.getStringExtra("card_expiry").split("/")[1]);
                addCreditCardInput.setCvc(data.getStringExtra("card_cvv"));

                // Integer.valueOf parses the month and year parts. A part that is not plain
                // digits, such as " 5" or "ab", throws NumberFormatException before any network
                // call.
                final Card card = new Card(addCreditCardInput.getLast4(), Integer.valueOf(addCreditCardInput.getExpMonth()), Integer.valueOf(addCreditCardInput.getExpYear()), addCreditCardInput.getCvc());

                Stripe stripe = new Stripe(mActivity, "YOUR_STRIPE_PUBLISHABLE_KEY");

                // Stripe turns the card into a token and answers through this callback. Only the
                // token's data is passed on to AppHandler, not the entered number.
                stripe.createToken(
                        card,
                        new TokenCallback()
                        {
                            public void onSuccess(Token token)
                            {
                                // Brand and last four digits are read from the card inside
                                // Stripe's token, which replaces the full number stored earlier.
                                addCreditCardInput.setCardType(token.getCard().getBrand());
                                addCreditCardInput.setToken(token.getId());
                                // The user id comes from the stored sign-in response and is turned
                                // into text by string concatenation.
                                addCreditCardInput.setUserId(CommonObjects.getSignInResponse().getData().getId() + "");
                                addCreditCardInput.setLast4(token.getCard().getLast4());
                                // The token stands for the card, so the CVC goes no further.
                                addCreditCardInput.setCvc(null);

                                AppHandler.addCreditCard(addCreditCardInput, new AppHandler.AddCreditCardListener()
                                {
                                    @Override
                                    public void onAddCreditCard(AddCreditCardResponse addCreditCardResponse)
                                    {
                                        // The returned card is appended, so it shows last in the
                                        // list, while a delete still removes index 0.
                                        cardDataArrayList.add(addCreditCardResponse.getData());
                                        rvListItems.getAdapter().notifyDataSetChanged();
                                        showHideMessage();
                                    }

                                    @Override
                                    public void onError(String message)
                                    {
                                        CommonMethods.showMessage(mActivity, message);
                                        showHideMessage();
                                    }
                                });
                            }

                            public void onError(Exception error)
                            {
                                // On Stripe failure the error text is shown and the progress
                                // dialog opened before tokenizing is closed.
                                CommonMethods.showMessage(mActivity, error.getMessage());
                                CommonMethods.hideProgressDialog();
                            }
                        }
                );
            }
        }
    }

    /**
     * Keeps the screen in step with the list size. An empty list shows the message and the add
     * label; otherwise the message is hidden and the delete label routes the next tap to deletion.
     */
    private void showHideMessage()
    {
        if (cardDataArrayList.size() == 0)
        {
            mView.findViewById(R.id.tvMessage).setVisibility(View.VISIBLE);
            ((Button) mView.findViewById(R.id.btnAddDelete)).setText(getString(R.string.add_card));
        }
        else
        {
            mView.findViewById(R.id.tvMessage).setVisibility(View.GONE);
            ((Button) mView.findViewById(R.id.btnAddDelete)).setText(getString(R.string.delete_card));
        }
    }

    /**
     * Checks the editor's extras in a fixed order and reports only the first problem; with both
     * the number and the expiry missing, only the number message shows. The expiry must split on
     * "/" into exactly two parts, so "1230" or "1/2/3" fail. On failure it reopens the editor,
     * shows the message and returns false.
     */
    public boolean checkFieldsAreFill(Intent data)
    {
        String errorMessage = "";

        if (data.getStringExtra("card_number") == null)
            errorMessage = Constants.Messages.CARD_NUMBER_EMPTY;
        else if (data.getStringExtra("card_expiry") == null)
            errorMessage = Constants.Messages.EXPIRY_EMPTY;
        else if (data.getStringExtra("card_expiry") != null && data.getStringExtra("card_expiry").split("/").length != 2)
            errorMessage = Constants.Messages.INVALID_EXPIRY_EMPTY;
        else if (data.getStringExtra("card_cvv") == null)
            errorMessage = Constants.Messages.CVV_EMPTY;
        else if (data.getStringExtra("card_holder_name") == null)
            errorMessage = Constants.Messages.NAME_EMPTY;

        if (errorMessage.equals(""))
        {
            return true;
        }
        else
        {
            callEditCard(data);
            CommonMethods.showMessage(mActivity, errorMessage);
        }

        return false;
    }

    /**
     * Reopens the card editor with the previous extras copied in, under the same request code, so
     * its result comes back through onActivityResult again.
     */
    private void callEditCard(Intent data)
    {
        Intent intent = new Intent(mActivity, CardEditActivity.class);
        intent.putExtras(data);
        startActivityForResult(intent, GET_NEW_CARD);
    }
}
