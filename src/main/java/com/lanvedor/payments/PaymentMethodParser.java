package com.lanvedor.payments;

import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.protocol.ProtocolNode;

import java.util.List;

/**
 * Reads a country's payment methods from the server's node.
 */
public interface PaymentMethodParser {
    List<PaymentMethod> parse(ProtocolNode node);
}
