package com.example.android.trivialdrivesample.util;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/** Stand-in for the billing helper's product details: a title and a price in cents of a currency. */
public class SkuDetails {
    private final String mTitle;
    private final String mCurrencyCode;
    private final int mPriceInCents;

    public SkuDetails(String title, String currencyCode, int priceInCents) {
        mTitle = title;
        mCurrencyCode = currencyCode;
        mPriceInCents = priceInCents;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The price as the store shows it, such as "$0.99". */
    public String getPrice() {
        // The price is formatted with US conventions whatever the device locale; the library
        // returns the price string the store sent.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(mCurrencyCode));
        return format.format(mPriceInCents / 100.0);
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public int getPriceInCents() {
        return mPriceInCents;
    }
}
