/*
 * Holds the card display flags for one question bank, keyed by card type code, and answers whether
 * a given type should be shown. The fields have no setters here, so their values come from
 * elsewhere.
 */
package com.vallenix.android.question.common.extra_service;

import com.vallenix.android.common.data.BaseData;

import java.util.HashMap;

import unnamed.CollectionUtils;

public class QuestionCard extends BaseData {
    private String tikuPrefix;
    private long tikuId;

    /**
     * Public and mutable, so callers can add or replace entries directly; isTypeDisplay reads this
     * same map.
     */
    public HashMap<Integer, Card> cardItems = new HashMap<>();

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public long getTikuId() {
        return tikuId;
    }

    public HashMap<Integer, Card> getCardItems() {
        return cardItems;
    }

    /**
     * Returns false for an empty map, a missing key or a null Card. For example, with {1:
     * display=true}, type 1 gives true and type 2 gives false.
     */
    public boolean isTypeDisplay(int type) {
        if (!CollectionUtils.isEmpty(cardItems) && cardItems.get(type) != null) {
            Card card = cardItems.get(type);
            if (card != null) {
                return card.display;
            }
        }
        return false;
    }

    public static class Card extends BaseData {
        private int cardType;
        private boolean display;

        public int getCardType() {
            return cardType;
        }

        public boolean isDisplay() {
            return display;
        }
    }
}
