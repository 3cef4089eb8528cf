/*
 * Launches the system contact picker and reads back the picked contact's display name and the
 * number from the first phone row found. SkipContact starts the pick with request code 0. The
 * caller's result handling must then pass the returned contact Uri to getPhoneContacts, which
 * queries the contact row and then its phone rows by contact ID.
 */
package com.torralin.zixun.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactUtil {
    Activity activity;

    public ContactUtil(Activity activity){
        this.activity=activity;
    }

    public void SkipContact(){
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        // The caller must match request code 0 in its activity result handling to get the picked
        // contact Uri.
        activity.startActivityForResult(intent, 0);
    }

    public String[] getPhoneContacts(Uri uri){
        // Slot 0 holds the name and slot 1 holds the number. Slot 1 stays null when the contact
        // has no phone rows.
        String [] contact = new String[2];
        ContentResolver resolver = activity.getContentResolver();
        // 获得联系人姓名
        Cursor cursor = resolver.query(uri, null, null, null,
                null);
        // A null cursor makes the method return null instead of an array.
        if (null != cursor) {
            try {
            // Only the first row is read, and the result of the move is not checked.
            cursor.moveToFirst();
            contact[0] = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // 获得联系人的ID
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            // 获得联系人电话的cursor

            Cursor phone = resolver
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + "=?", new String[]{contactId}, null);
            // Phone rows are filtered by the contact's ID, and only the first matching number is
            // taken.
            if (null != phone) {
                try {
                    if (phone.moveToFirst()) {
                        contact[1] = phone.getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                } finally {
                    // The finally block closes the phone cursor even if reading it throws.
                    phone.close();
                }
            }

            // Returning inside the try still runs the outer finally, so the contact cursor is
            // closed on both the success path and the error path.
            return contact;
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
