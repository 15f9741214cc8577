/*
 * Reads the device address book through the Android contacts provider. getContactsHasMobile turns
 * phone rows into Contact objects, each with its normalized mobile numbers.
 * getContactNameByPhoneNumber finds a display name for one number, but only while the
 * friend-contact preference is on. Both queries close their cursor through closeCursor and log
 * exceptions instead of throwing. The testInsertContacts methods write generated contacts for
 * filling a test device.
 */
package com.vallenix.android.kyzz.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.RegUtils;
import unnamed.StringUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.friend.Contact;
import com.vallenix.android.kyzz.data.friend.TelAddress;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.datasource.PrefStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactUtils {
    public static final String TAG = ContactUtils.class.getSimpleName();
    /**
     * Digit count kept from the end of a normalized number.
     */
    private static final int LENGTH_MOBILE = 11;

    /**
     * Writes contacts for indices 0 to count-1, one provider round trip per row.
     */
    public static void testInsertContacts(Context context, int count) {
        for (int i = 0; i < count; i++) {
            testInsertContacts(context, count, i);
        }
    }

    /**
     * A raw contact is inserted with empty values only to get an id; the name and phone rows are
     * then tied to it. For count 5 and index 0 the name is name0000 and the number is 13400000005,
     * and index 4 gives 13400000001.
     */
    public static void testInsertContacts(Context context, int count, int index) {
        ContentValues values = new ContentValues();

        Uri rawContactUri = context.getContentResolver().insert(
                RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        values.clear();

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.GIVEN_NAME, String.format("name%04d", index));
        context.getContentResolver().insert(Data.CONTENT_URI, values);
        values.clear();

        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, String.valueOf(13400000000L + count - index));
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        context.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    /**
     * Rows come sorted by sort_key_alt and then by contact id. The loop merges only adjacent rows
     * with the same contact id into one Contact. A contact is emitted when the id changes and once
     * more after the loop. Any exception is logged, and whatever was collected so far is returned.
     */
    public static List<Contact> getContactsHasMobile(Context context) {
        List<Contact> contacts = new ArrayList<Contact>();
        Cursor cursor = null;
        try {
            final String[] PROJECTION = new String[]{
                    Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER
            };
            cursor = context.getContentResolver().query(
                    Phone.CONTENT_URI, PROJECTION, null, null,
                    "sort_key_alt asc, " + Phone.CONTACT_ID + " asc");
            if (cursor != null) {
                // Counts every row read, including skipped ones, for the log line only.
                int count = 0;
                String last = null;
                String lastName = null;
                Set<String> mobiles = new HashSet<String>();
                for (; cursor.moveToNext(); ) {
                    ++count;
                    String name = cursor.getString(cursor
                            .getColumnIndex(Phone.DISPLAY_NAME));
                    String id = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
                    String numberStr = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    if (StringUtils.isBlank(id)) {
                        continue;
                    }
                    if (StringUtils.isBlank(name)) {
                        // A blank name is replaced by a placeholder string resource, but a row
                        // with a blank id is dropped.
                        name = context.getString(R.string.friend_no_info);
                    } else {
                        name = name.trim();
                    }
                    if (StringUtils.isBlank(numberStr)) {
                        continue;
                    }
                    // Non-digits are removed and only the last 11 digits are kept. For example,
                    // "+86 138-0013-8000" becomes 8613800138000, then 13800138000, before the
                    // validity check.
                    numberStr = numberStr.replaceAll("\\D", "");
                    if (numberStr.length() > LENGTH_MOBILE) {
                        numberStr = numberStr.substring(numberStr.length() - LENGTH_MOBILE);
                    }
                    if (!RegUtils.isPhoneNumberValid(numberStr)) {
                        continue;
                    }
                    // The first valid row starts the first group; the HashSet drops repeated
                    // numbers within a contact.
                    if (last == null) {
                        last = id;
                        lastName = name;
                        mobiles.add(numberStr);
                        continue;
                    }

                    if (last.equals(id)) {
                        mobiles.add(numberStr);
                        continue;
                    }

                    // addLastToContacts copies the set into an array before mobiles is cleared
                    // here, so the emitted contact is not affected by reuse of the set.
                    addLastToContacts(contacts, lastName, mobiles);
                    last = id;
                    lastName = name;

                    mobiles.clear();
                    mobiles.add(numberStr);
                }
                if (last != null) {
                    addLastToContacts(contacts, lastName, mobiles);
                }
                L.d(TAG, "total contacts: " + count);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return contacts;
    }

    /**
     * A group with no numbers adds nothing. One number uses the single-number TelAddress
     * constructor. Several numbers are sorted so their order does not depend on HashSet iteration.
     */
    private static void addLastToContacts(List<Contact> contacts, String lastName, Set<String> mobiles) {
        Contact c = new Contact();
        c.setInfo(lastName);
        if (!CollectionUtils.isEmpty(mobiles)) {
            String[] arr = mobiles.toArray(new String[0]);
            TelAddress address;
            if (arr.length == 1) {
                address = new TelAddress(arr[0]);
            } else {
                Arrays.sort(arr);
                address = new TelAddress();
                address.setPhones(arr);
            }
            c.setAddress(address);
            contacts.add(c);
        }
    }

    /**
     * Returns null when the preference is off, when nothing matches, or when the query fails. If
     * every match has a blank name, the placeholder string is returned. Otherwise one distinct
     * trimmed name is returned, taken from HashSet order rather than cursor order.
     */
    public static String getContactNameByPhoneNumber(Context context, String phoneNumber) {
        if (!isFriendContactEnable()) {
            return null;
        }
        Cursor cursor = null;
        try {
            final String[] PROJECTION = new String[]{
                    PhoneLookup._ID, PhoneLookup.DISPLAY_NAME
            };
            // The number is URL-encoded into the lookup path, so characters such as '+' reach the
            // provider intact.
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            cursor = context.getContentResolver().query(
                    uri, PROJECTION, null, null, null);
            if (cursor != null) {
                Set<String> names = new HashSet<String>();
                boolean hasNoName = false;
                for (; cursor.moveToNext(); ) {
                    cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
                    String name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                    if (StringUtils.isBlank(name)) {
                        hasNoName = true;
                        continue;
                    } else {
                        name = name.trim();
                    }
                    names.add(name);
                }
                if (hasNoName && names.isEmpty()) {
                    return context.getString(R.string.friend_no_info);
                }
                if (!names.isEmpty()) {
                    String[] ns = names.toArray(new String[0]);
                    return ns[0];
                }

            }
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Accepts null, and logs a failing close instead of throwing, so the finally blocks above
     * cannot throw from here.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }

    public static boolean isFriendContactEnable() {
        PrefStore prefStore = DataSource.getInstance().getPrefStore();
        return prefStore.isFriendContactEnable();
    }
}
