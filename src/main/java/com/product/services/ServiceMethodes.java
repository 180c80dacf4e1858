/*
 * Static helpers that refresh local data from the server and the device. Most methods make one
 * authenticated call to WebServices.getDataFromServer with an endpoint taken from a fresh
 * Configurations instance. setRegistrationToken sends each unsynced registration token, and
 * getPhoneContacts rebuilds the phone_contacts table from the device address book.
 * allMethodsDoinBackgroud runs the periodic set in a fixed order. setSync instead drops four local
 * tables and starts two FetchingDataFromCloudTask instances to reload groups and hierarchy
 * contacts.
 */
package com.product.services;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.product.db.DBUtil;
import com.product.db.tables.HierarchyEmployeT;
import com.product.db.tables.RegistrationTokensT;
import com.product.selfupdater.SelfUpdaterService;
import com.product.selfupdater.SelfUtilites;
import com.product.tasks.FetchingDataFromCloudTask;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;

public class ServiceMethodes {

    /**
     * All steps share one try block, so an exception in any step (for example a failing contacts
     * query) skips every later step, including the self-updater checks, and is only printed.
     */
    public static void allMethodsDoinBackgroud(final Context context) {
        try {
            getAllGroups(context);
            getPhoneContacts(context);
            getAllPost(context);
            getSenderNames(context);
            getPollTemplates(context);
            setRegistrationToken(context);
            SelfUpdaterService.getAppDetails(context);
            SelfUtilites.checkDeviceDetails(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void getAllPost(Context context) {

        WebServices.getDataFromServer(context,
                new Configurations(context).getApi_get_campaign(), WebServices.RequestAuthentication(context), true);
    }
    public static void getAllGroups(Context context) {

        WebServices.getDataFromServer(context,
                new Configurations(context).getApi_Groups(), WebServices.RequestAuthentication(context), true);
    }


    public static void setRegistrationToken(Context context)
    {
        // Only rows of reg_tokens with isSync = 0 are selected; the RegistrationTokensT instance
        // acts as the row template, which is why each element is cast back below.
        ArrayList<?> tokens = DBUtil.getDBUtil(context).getAllValuesFromTable("reg_tokens", "isSync =0", new RegistrationTokensT());
        for( Object row : tokens )
        {
            RegistrationTokensT token = (RegistrationTokensT)row;
            // Each token gets its own request built by RequestAuthenticationGCMRegID. This method
            // does not change isSync, so a row stays selected until its flag is updated somewhere
            // else.
            WebServices.getDataFromServer(context,
                    new Configurations(context).getApi_set_registrationtoken(),
                    WebServices.RequestAuthenticationGCMRegID(context, token), true);
        }
    }
    public static void setSync(Activity context) {

        // Drop failures are swallowed so the two fetch tasks below still start and refill the
        // tables.
        try {
            DBUtil.getDBUtil(context).DropLoginTable("groups");
            DBUtil.getDBUtil(context).DropLoginTable("hierarchy_employee");
            DBUtil.getDBUtil(context).DropLoginTable("hierarchy_level");
            DBUtil.getDBUtil(context).DropLoginTable("hierarchy_relation");
        } catch (Exception exce) {

        }


        // The two tasks are created and executed one after the other, one for groups and one for
        // hierarchy contacts, each with its own progress text.
        new FetchingDataFromCloudTask(context, "Please wait...",
                "Please wait...", new Configurations(context).getApi_Groups(),
                WebServices.RequestAuthentication(context))
                .execute("");

        new FetchingDataFromCloudTask(context, "Please wait...",
                "Please wait...", new Configurations(context).getApi_Hierarchy_Contacts(),
                WebServices.RequestAuthentication(context))
                .execute("");

    }

    public static void getAllHierarchyContacts(Context context) {
        WebServices.getDataFromServer(context,
                new Configurations(context).getApi_Hierarchy_Contacts(), WebServices.RequestAuthentication(context), true);
    }
    public static void getSenderNames(Context context) {
        WebServices.getDataFromServer(context,
                new Configurations(context).getApi_get_senderName(), WebServices.RequestAuthentication(context), true);
    }
    public static void getPollTemplates(Context context) {
        WebServices.getDataFromServer(context,
                new Configurations(context).getApi_get_poll_templates(), WebServices.RequestAuthentication(context), true);
    }



    public static void getUserBalence(Context context) {

        WebServices.getDataFromServer(context,
                new Configurations(context).getApi_balence_check(), WebServices.RequestAuthentication(context), true);

    }

    private static void getAllContacts(Context context) {

        WebServices.getDataFromServer(context,
                new Configurations(context).getApi_Group_Contacts(), WebServices.RequestAuthentication(context), true);
    }

    public static void getPhoneContacts(Context context) {
        ArrayList<String> listPhone = new ArrayList<>();
        // The cursor is sorted by display_name ascending, which decides which name survives when
        // two contacts share a number.
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");

        // The table is cleared before the loop, so afterwards it holds only contacts found in this
        // pass.
        DBUtil.getDBUtil(context).DropLoginTable("phone_contacts");

        while (phones.moveToNext()) {
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            // Spaces, dashes and parentheses are removed, but not a leading plus. For example "+1
            // (555) 123-4567" becomes "+15551234567" (12 characters), and the last-10 cut below
            // yields "5551234567".
            phoneNumber = phoneNumber.replaceAll(" ", "")
                    .replaceAll("-", "")
                    .replaceAll("\\(", "")
                    .replaceAll("\\)", "");
            if (MyUtilities.hasText(phoneNumber)) {

                // keep only the last 10 digits
                int length = phoneNumber.length();
                if (phoneNumber.length() > 10)
                    phoneNumber = phoneNumber.substring(length - 10, phoneNumber.length());

                // Upper-cases only the first character of the name; a contact without one gets "".
                name = MyUtilities.hasText(name) ? name.substring(0, 1).toUpperCase() + name.substring(1) : "";
                listPhone.add(phoneNumber + "");

                // The normalized number is stored both as designation and as empId; empId is the
                // key that the update below matches on.
                HierarchyEmployeT data = new HierarchyEmployeT();
                data.setDesignation(phoneNumber + "");
                data.setEmpName(name + "");
                data.setEmpId(phoneNumber + "");

                // update the existing row first, insert when nothing was updated
                int updated = DBUtil.getDBUtil(context).insertOrUpdateTable("phone_contacts", data, false, "empId ='" + data.getEmpId().replace("'", "''") + "'");
                if (updated <= 0)
                    DBUtil.getDBUtil(context).insertOrUpdateTable("phone_contacts", data, true, null);
            }
        }
        phones.close();
    }

}
