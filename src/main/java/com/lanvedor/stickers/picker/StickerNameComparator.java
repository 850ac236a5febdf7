/*
 * Orders stickers by name with String.compareTo, treating the same reference as equal and putting
 * a null sticker before any other; the picker sorts its category lists with it.
 */
package com.lanvedor.stickers.picker;

import com.lanvedor.stickers.Sticker;

import java.util.Comparator;

final class StickerNameComparator implements Comparator {
   static final Comparator instance = new StickerNameComparator();

   private StickerNameComparator() {
   }

   @Override
   public final int compare(Object o, Object o2) {
      Sticker first = (Sticker)o;
      Sticker second = (Sticker)o2;
      return first == second?0:(first == null?-1:(second == null?1:first.getName().compareTo(second.getName())));
   }
}
