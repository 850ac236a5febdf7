package com.lanvedor.protocol;

/**
 * Reads payment account replies.
 */
public final class AccountParser {
    private static final AccountParser INSTANCE = new AccountParser();

    public static AccountParser getInstance() {
        return INSTANCE;
    }

    /** The payment methods of an account node, read by the country's parser; null without one. */
    public java.util.ArrayList<com.lanvedor.data.payments.PaymentMethod> parseMethods(ProtocolNode node) {
        com.lanvedor.payments.PaymentMethodParser parser = com.lanvedor.payments.PaymentsManager.getInstance().getCountryService().getParserByCountry();
        return parser == null || node == null ? null : new java.util.ArrayList<>(parser.parse(node));
    }
}
