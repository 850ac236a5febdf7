package base.common.core.util.contact;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared contact card, read from its vCard text: the name, the phone numbers (each with the
 * account id given in its "waid" parameter, when it has one) and the photo's bytes.
 */
public final class ContactCard {
    public final String vcard;
    public String name;
    public List<Phone> phones;
    public byte[] photo;

    ContactCard(String vcard) {
        this.vcard = vcard;
    }

    /** A phone number of the card and the account id it belongs to, or null. */
    public static final class Phone {
        public final String number;
        public final String waId;

        Phone(String number, String waId) {
            this.number = number;
            this.waId = waId;
        }
    }

    /** Reads the FN (or N), TEL and PHOTO properties; folded lines are unfolded first. */
    public static ContactCard parse(String vcard) {
        ContactCard card = new ContactCard(vcard);
        card.phones = new ArrayList<>();
        String structuredName = null;
        for (String line : vcard.replace("\r\n", "\n").replace("\n ", "").split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String[] params = line.substring(0, colon).split(";");
            String value = line.substring(colon + 1).trim();
            String property = params[0].toUpperCase();
            if (property.equals("FN")) {
                card.name = value;
            } else if (property.equals("N")) {
                structuredName = value.replace(";", " ").trim();
            } else if (property.equals("TEL")) {
                String waId = null;
                for (String param : params) {
                    if (param.toLowerCase().startsWith("waid=")) {
                        waId = param.substring(5);
                    }
                }
                card.phones.add(new Phone(value, waId));
            } else if (property.equals("PHOTO") && !TextUtils.isEmpty(value)) {
                card.photo = Base64.decode(value, Base64.DEFAULT);
            }
        }
        if (TextUtils.isEmpty(card.name)) {
            card.name = structuredName;
        }
        return card;
    }
}
