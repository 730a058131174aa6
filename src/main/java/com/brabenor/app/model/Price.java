/*
 * Gson model for a price: an integer amount paired with a nested Currency, with getters and a
 * toString.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Price {

    /**
     * Declared int, so Gson fails on a fractional JSON amount and reads 0 when the key is absent.
     */
    @SerializedName("amount")
    @Expose
    private int amount;
    @SerializedName("currency")
    @Expose
    private Currency currency;

    /**
     * 
     * @return
     *     The amount
     */
    public int getAmount() {
        return amount;
    }

  

    /**
     * 
     * @return
     *     The currency
     */
    public Currency getCurrency() {
        return currency;
    }

   

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("amount", amount)
                .append("currency", currency)
                .toString();
    }

}
