package com.lanvedor.messaging;

/**
 * The messaging side as the contact sync holds it.
 */
public final class MessagingService {
   private static volatile MessagingService instance;

   public static MessagingService getInstance() {
      if (instance == null) {
         synchronized (MessagingService.class) {
            if (instance == null) {
               instance = new MessagingService();
            }
         }
      }
      return instance;
   }
}
