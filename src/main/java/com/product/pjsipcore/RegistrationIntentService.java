/*
 * Fetches a push token from InstanceID on the IntentService worker thread and hands it to
 * sendRegistrationToServer. That method records the token in the reg_tokens table and the
 * Singleton, then calls ServiceMethodes.setRegistrationToken. The row is keyed by the Singleton's
 * regId: it is updated when one exists and inserted otherwise.
 */
package com.product.pjsipcore;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.RegistrationTokensT;
import com.product.services.ServiceMethodes;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // Locks on the TAG string constant, which is interned, so token fetches inside this
            // block never overlap.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                // The sender id comes from the stored login user. A missing user throws, and the
                // catch prints the failure.
                String token = instanceID.getToken(DBAPI.getInstance(getApplicationContext()).getLoginUserInfo().
                        getSenderId(), "GCM", null);
                sendRegistrationToServer(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(String gcmRegistrationId) {
        try {
            Singleton singleton = Singleton.getInstance(getApplicationContext());

            if (gcmRegistrationId != null) {

                RegistrationTokensT tokensT = new RegistrationTokensT();

                tokensT.setGcmRegId(gcmRegistrationId);
                tokensT.setRegId(singleton.getRegId());
                // Every refresh stores isSync as 0, whether the row is new or updated.
                tokensT.setIsSync(0);
                tokensT.setAppVersionCode(MyUtilities.getAppVersionCode(getApplicationContext()));

                // An update is tried first. A result of zero or less means no row had this regId,
                // so the token is inserted instead.
                int updated = DBUtil.getDBUtil(getApplicationContext()).
                        insertOrUpdateTable("reg_tokens", tokensT,false, "regId ='" + tokensT.getRegId() + "'");

                if (updated <= 0)
                    DBUtil.getDBUtil(getApplicationContext()).
                            insertOrUpdateTable("reg_tokens", tokensT, true, null);

                // saving gcm token into singleton
                Singleton.getInstance(getApplicationContext()).setToken(tokensT);

            }

            // register tokens
            ServiceMethodes.setRegistrationToken(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
