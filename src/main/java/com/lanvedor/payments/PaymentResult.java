package com.lanvedor.payments;

import com.lanvedor.data.payments.CountryData;

import java.util.ArrayList;

/**
 * A payment request's answer, with the action it was for and any country data it carried.
 */
public class PaymentResult extends BasePaymentResult {
    public String action;
    public ArrayList<CountryData> countryData;
}
