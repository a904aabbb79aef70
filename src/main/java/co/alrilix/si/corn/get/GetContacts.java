/*
 * Fills the shared contact list in AppDelegate with two fixed contacts whose text all comes from
 * string resources. It runs synchronously on the caller's thread and needs the Context only to
 * resolve those strings.
 */
package co.alrilix.si.corn.get;

import android.content.Context;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Contact;
import co.alrilix.si.corn.util.AppDelegate;

import java.util.ArrayList;

public class GetContacts {

    // data variables //
    Context mContext;

    AppDelegate appDelegate = AppDelegate.getInstance();

    public void get(Context context){

        // store the context
        mContext = context;

        // set default values
        appDelegate.setContacts(new ArrayList<Contact>());

        // create a contact and add to the global
        Contact contact1 = new Contact();
        // The shared list was replaced with a new empty one just above, so repeated calls leave
        // exactly these two entries rather than appending duplicates.
        contact1.setContactId(1);
        contact1.setName(mContext.getString(R.string.Kati_Migliaccio));
        contact1.setPosition(mContext.getString(R.string.Migliaccio_Position));
        contact1.setOrganization(mContext.getString(R.string.UFL));
        contact1.setDepartment(mContext.getString(R.string.ABE));
        contact1.setEmail(mContext.getString(R.string.Migliaccio_Email));

        // create a second contact
        Contact contact2 = new Contact();
        contact2.setContactId(1);
        contact2.setName(mContext.getString(R.string.George_Vellidis));
        contact2.setPosition(mContext.getString(R.string.Vellidis_Position));
        contact2.setOrganization(mContext.getString(R.string.UGA));
        contact2.setDepartment(mContext.getString(R.string.CSSD));
        contact2.setEmail(mContext.getString(R.string.Vellidis_Email));

        // add the contacts to the locally saved contacts
        appDelegate.getContacts().add(contact1);
        appDelegate.getContacts().add(contact2);
    }
}
