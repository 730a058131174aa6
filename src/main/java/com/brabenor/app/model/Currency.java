/*
 * Gson model for a currency: name, code and symbol. The name can also be changed through its
 * setter after parsing, and toString prints all three.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Currency {

    /**
     * Gson fills this field from JSON, and setCurrencyName can overwrite it later.
     */
    @SerializedName("currency_name")
    @Expose
    private String currencyName;


    @SerializedName("currency_code")
    @Expose
    private String currencyCode;

    /**
     * The symbol is kept as text exactly as received; nothing here formats amounts with it.
     */
    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;

    /**
     * 
     * @return
     *     The currencyName
     */

    public String getCurrencyName() {
        return currencyName;
    }



    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    /**
     * 
     * @return
     *     The currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

   

    /**
     * 
     * @return
     *     The currencySymbol
     */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

   

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("currencyName", currencyName)
                .append("currencyCode", currencyCode)
                .append("currencySymbol", currencySymbol)
                .toString();
    }

}
