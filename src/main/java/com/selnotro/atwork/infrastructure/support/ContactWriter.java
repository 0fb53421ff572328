/*
 * Turns an employee or user into a phone contact and inserts it into the device's contacts as one
 * batch: a raw contact with no account, a name row, and a phone row per number, each row linked to
 * the raw contact by back reference. writeContact(ShowListItem) gathers the numbers and hands over
 * to writeContact(PhoneContact), which refuses a contact without a name or any number.
 */
package com.selnotro.atwork.infrastructure.support;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.PhoneContact;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes people to the phone's contacts, as a new contact each.
 */
public class ContactWriter {

    private final ContentResolver mResolver;

    public ContactWriter(ContentResolver resolver) {
        mResolver = resolver;
    }

    /** An employee with his mobile and landline numbers, a user with his phone; false when it failed. */
    public boolean writeContact(ShowListItem item) {
        // Empty or null numbers are dropped by add, so an employee with only a landline yields one
        // work number and no mobile.
        List<String> mobiles = new ArrayList<>();
        List<String> tels = new ArrayList<>();
        if (item instanceof Employee) {
            add(mobiles, ((Employee) item).mobile);
            add(tels, ((Employee) item).tel);
        } else if (item instanceof User) {
            add(mobiles, ((User) item).mPhone);
        }
        // Item kinds other than Employee and User pass no numbers at all.
        return writeContact(new PhoneContact(item.getTitle(), mobiles, tels));
    }

    private static void add(List<String> numbers, String number) {
        if (!TextUtils.isEmpty(number)) {
            numbers.add(number);
        }
    }

    /** False when the contact has no name or number, or the phone refused it. */
    public boolean writeContact(PhoneContact contact) {
        if (null == contact || TextUtils.isEmpty(contact.name) || (contact.mobiles.isEmpty() && contact.tels.isEmpty())) {
            return false;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Operation 0 creates the raw contact; a null account type and name leave it tied to no
        // sync account.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // withValueBackReference with index 0 fills RAW_CONTACT_ID from the id the first operation
        // produces, so the raw contact insert must stay first in the list.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.name)
                .build());
        addPhones(operations, contact.mobiles, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        addPhones(operations, contact.tels, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        // applyBatch runs all operations together; any exception it throws turns into false.
        try {
            mResolver.applyBatch(ContactsContract.AUTHORITY, operations);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Mobiles get TYPE_MOBILE and landlines TYPE_WORK; two mobiles add two separate rows.
     */
    private static void addPhones(ArrayList<ContentProviderOperation> operations, List<String> numbers, int type) {
        for (String number : numbers) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, type)
                    .build());
        }
    }
}
