/*
 * Holds one ad actor's identity, photo and social links as a value object that Android can pass
 * between components through a Parcel. The nine string fields are written and read back in one
 * fixed order, and equality and hashing both cover all nine fields and treat null as a normal
 * value.
 */
package com.lanvedor.statusads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ActorInfo implements Parcelable {
   /**
    * Android calls this to rebuild an ActorInfo from a Parcel, or to allocate an array of them,
    * when the object crosses a Bundle or an Intent.
    */
   public static final Parcelable.Creator<ActorInfo> CREATOR = new Parcelable.Creator<ActorInfo>() {
      @Override
      public ActorInfo createFromParcel(Parcel parcel) {
         return new ActorInfo(parcel);
      }

      @Override
      public ActorInfo[] newArray(int size) {
         return new ActorInfo[size];
      }
   };
   public final String fbid;
   public final String name;
   public final String jid;
   public final String photoUrl;
   public final String photoMimetype;
   public final String fbDeeplink;
   public final String fbUrl;
   public final String igDeeplink;
   public final String igUrl;

   public int describeContents() {
      return 0;
   }

   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && this.getClass() == other.getClass()) {
         ActorInfo actor = (ActorInfo)other;
         // Each field is compared with Objects.equals, so two nulls count as equal. Two actors
         // with the same fbid but a different name are still not equal.
         return java.util.Objects.equals(this.fbid, actor.fbid) && java.util.Objects.equals(this.name, actor.name) && java.util.Objects.equals(this.jid, actor.jid) && java.util.Objects.equals(this.photoUrl, actor.photoUrl) && java.util.Objects.equals(this.photoMimetype, actor.photoMimetype) && java.util.Objects.equals(this.fbDeeplink, actor.fbDeeplink) && java.util.Objects.equals(this.fbUrl, actor.fbUrl) && java.util.Objects.equals(this.igDeeplink, actor.igDeeplink) && java.util.Objects.equals(this.igUrl, actor.igUrl);
      } else {
         return false;
      }
   }

   public int hashCode() {
      // Hashes the same nine fields that equals compares, in the same order, so equal actors
      // always get equal hash codes.
      return Arrays.hashCode(new Object[]{this.fbid, this.name, this.jid, this.photoUrl, this.photoMimetype, this.fbDeeplink, this.fbUrl, this.igDeeplink, this.igUrl});
   }

   /**
    * The write order must match the read order in the Parcel constructor below. Parcel.writeString
    * accepts null, so optional fields such as the Instagram links survive the round trip as null.
    */
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.fbid);
      parcel.writeString(this.name);
      parcel.writeString(this.jid);
      parcel.writeString(this.photoUrl);
      parcel.writeString(this.photoMimetype);
      parcel.writeString(this.fbDeeplink);
      parcel.writeString(this.fbUrl);
      parcel.writeString(this.igDeeplink);
      parcel.writeString(this.igUrl);
   }

   public ActorInfo(String fbid, String name, String jid, String photoUrl, String photoMimetype, String fbDeeplink, String fbUrl, String igDeeplink, String igUrl) {
      this.fbid = fbid;
      this.name = name;
      this.jid = jid;
      this.photoUrl = photoUrl;
      this.photoMimetype = photoMimetype;
      this.fbDeeplink = fbDeeplink;
      this.fbUrl = fbUrl;
      this.igDeeplink = igDeeplink;
      this.igUrl = igUrl;
   }

   /**
    * Reads the fields in exactly the order writeToParcel wrote them. Swapping any two lines would
    * silently put, for example, the photo URL into the name field.
    */
   protected ActorInfo(Parcel parcel) {
      this.fbid = parcel.readString();
      this.name = parcel.readString();
      this.jid = parcel.readString();
      this.photoUrl = parcel.readString();
      this.photoMimetype = parcel.readString();
      this.fbDeeplink = parcel.readString();
      this.fbUrl = parcel.readString();
      this.igDeeplink = parcel.readString();
      this.igUrl = parcel.readString();
   }
}
