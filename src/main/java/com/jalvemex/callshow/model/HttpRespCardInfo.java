/*
 * Extends the common reply with one data field. The card string cannot be used as it arrives; the
 * caller turns it into a CardModel, and it is null when the reply lacks data.
 */
package com.jalvemex.callshow.model;

/** Reply of api/business/query: data.card is the AES-encrypted JSON of a CardModel. */
public class HttpRespCardInfo extends HttpRespModel {
    private CardInfo data;

    public CardInfo getData() { return data; }
    public void setData(CardInfo data) { this.data = data; }

    public static class CardInfo {
        private String card;

        public String getCard() { return card; }
        public void setCard(String card) { this.card = card; }
    }
}
