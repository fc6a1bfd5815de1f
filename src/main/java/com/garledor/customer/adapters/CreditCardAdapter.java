/*
 * Shows saved payment cards as CreditCardView items. Each card has its number masked down to the
 * last four digits and is styled for its brand. The brand style comes from a CardSelector that is
 * picked from the card type. paintCard then copies that style onto the view's inner front and back
 * parts.
 */
package com.garledor.customer.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.creditcarddesign.CardSelector;
import com.cooltechworks.creditcarddesign.CreditCardView;
import com.garledor.customer.R;
import com.garledor.customer.business.models.CreditCardData;
import com.garledor.customer.utility.CommonMethods;

import java.util.ArrayList;

public class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.ViewHolder> {

    /**
     * Taken from the first parent that creates a holder.
     */
    private Context context;
    private ArrayList<CreditCardData> listItems;

    public CreditCardAdapter(ArrayList<CreditCardData> listItems) {
        this.listItems = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (context == null) {
            context = viewGroup.getContext();
        }
        View view = CommonMethods.createView(context, R.layout.list_item_credit_card, viewGroup);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final CreditCardData creditCardData = listItems.get(position);

        // Twelve asterisks are put before the last four digits, so "1234" shows as
        // "************1234".
        viewHolder.creditCardView.setCardNumber("************" + creditCardData.getLast4());


        // The type is lowercased first, so "VISA" and "Visa" both match. Only exact names match,
        // so "mastercard" falls through to the '0' selector. A null card type throws here.
        if (creditCardData.getCardType().toLowerCase().equals("amex")) {
            paintCard(viewHolder.creditCardView, CardSelector.selectCard('3'));
        } else if (creditCardData.getCardType().toLowerCase().equals("visa")) {
            paintCard(viewHolder.creditCardView, CardSelector.selectCard('4'));
        } else if (creditCardData.getCardType().toLowerCase().equals("master")) {
            paintCard(viewHolder.creditCardView, CardSelector.selectCard('5'));
        } else {
            paintCard(viewHolder.creditCardView, CardSelector.selectCard('0'));
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private CreditCardView creditCardView;

        private ViewHolder(View view) {
            super(view);
            mView = view;
            creditCardView = view.findViewById(R.id.creditCardView);

        }
    }

    /**
     * Restyles the CreditCardView by looking up its inner views by the library's layout ids. Each
     * face has its own logo_img, so it is looked up under each container separately. The front and
     * back outlines both get the same card background.
     */
    public void paintCard(CreditCardView cardView, CardSelector card) {

        View cardOutlineContainer = cardView.findViewById(R.id.card_outline_container);
        View chipContainer = cardView.findViewById(R.id.chip_container);
        View chipInnerView = cardView.findViewById(R.id.chip_inner_view);

        View backCardOutline = cardView.findViewById(R.id.back_card_outline);

        View frontCardOutline = cardView.findViewById(R.id.front_card_outline);

        // The chip's outer and inner parts take separate drawables from the selector.
        chipContainer.setBackgroundResource(card.getResChipOuterId());
        chipInnerView.setBackgroundResource(card.getResChipInnerId());

        ImageView cardTypeImage = cardOutlineContainer.findViewById(R.id.logo_img);
        cardTypeImage.setImageResource(card.getResLogoId());

        ImageView cardCenterTypeImage = cardOutlineContainer.findViewById(R.id.logo_center_img);
        cardCenterTypeImage.setImageResource(card.getResCenterImageId());

        View backCardOutlineContainer = cardView.findViewById(R.id.back_card_container);

        ImageView backCardTypeImage = backCardOutlineContainer.findViewById(R.id.logo_img);

        backCardTypeImage.setImageResource(card.getResLogoId());
        // The back outline is set here and the front one below, so both faces show the same brand.
        backCardOutline.setBackgroundResource(card.getResCardId());

        frontCardOutline.setBackgroundResource(card.getResCardId());

    }

}
