/*
 * Listens for the bank-card dialog closing and, when the dialog reports a chosen position, stores
 * the matching bound card from mBondCards on the activity and hands it to selectCard.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.DialogInterface;

import com.baidu.wallet.base.datamodel.CardData;

class AuthorizeBankCardDismissListener implements DialogInterface.OnDismissListener {
    final AuthorizeActivity activity;

    AuthorizeBankCardDismissListener(AuthorizeActivity authorizeActivity) {
        this.activity = authorizeActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        int chooseIndex = ((BankCardDialog) dialogInterface).getChooseIndex();
        // A choose index of -1 means no card was picked, so the current selection stays unchanged.
        if (chooseIndex != -1) {
            this.activity.mSelectedCard = (CardData.BondCard) this.activity.mBondCards.get(chooseIndex);
            this.activity.selectCard(this.activity.mSelectedCard);
        }
    }
}
