/*
 * Signals that an ad is missing required fields. It carries the ad's tracking token and the names
 * of the missing fields, and joins them into the message. For example, fields cta and fbid with
 * token t give "Missing fields: cta, fbid for trackingToken=t".
 */
package com.lanvedor.statusads;

import android.text.TextUtils;

import java.util.List;

public final class MalformedAdException extends Exception {
   public final List<String> malformations;
   public String trackingToken;

   public MalformedAdException(String trackingToken, List<String> malformations) {
      super("Missing fields: " + TextUtils.join(", ", malformations) + " for trackingToken=" + trackingToken);
      this.trackingToken = trackingToken;
      this.malformations = malformations;
   }
}
