package com.elrator.payapp.module.my.entity;

import java.util.List;

/**
 * Main cards: accounts that have added this user as a sub card and that the user may pay from.
 */
public class MasterCardEntity {
    /**
     * Null when the user is no account's sub card.
     */
    private List<CardListBean> cardList;

    public List<CardListBean> getCardList() {
        return cardList;
    }

    /**
     * One main card; userPhone is the phone of the card's holder.
     */
    public static class CardListBean {
        private String userPhone;
        private String currentBalance;

        public String getUserPhone() {
            return userPhone;
        }

        public String getCurrentBalance() {
            return currentBalance;
        }
    }
}
