/*
 * Caches the logged-in user's profile and registration state in one static instance, built from
 * the login user and registration token rows that DBAPI returns. getInstance rebuilds it whenever
 * none exists or its userId is null, so the database is read again on each call until a user with
 * an id is loaded. After that the same object is returned, and it changes only through
 * setUserDetails, setToken and the setters.
 */
package com.product.utilities;

import android.content.Context;

import com.product.db.DBAPI;
import com.product.db.tables.RegistrationTokensT;
import com.product.db.tables.UserT;

public class Singleton {

    /**
     * Public and mutable, so any code can replace it; setting it to null makes the next
     * getInstance reload from the database.
     */
    public static Singleton singleton;

    //Login User
    private Integer isProfileVerified = 0;
    private boolean isRegistered = false;
    private String userId = null, profilePic, displayName, mobileNumber, ownerId, regId;

    private String appVersionCode;

    //Constructor
    public Singleton(UserT userT, RegistrationTokensT regToken){
        // With no user row every field keeps its default, userId stays null, and the registration
        // token is ignored even when present.
        if(userT!=null){
            isProfileVerified = userT.getIsProfileVerified();
            userId = userT.getUserId();
            profilePic = userT.getProfilePic();
            displayName = userT.getDisplayName();
            mobileNumber = userT.getMobileNumber();
            ownerId = userT.getOwnerId();
            regId = userT.getRegId();

            if(regToken!=null){
                isRegistered = regToken.isRegistered();
                appVersionCode = regToken.getAppVersionCode();
            }
        }
    }

    /**
     * A null argument leaves every field unchanged; the registration fields are never touched
     * here.
     */
    public void setUserDetails(UserT userT){
        if(userT!=null){
            isProfileVerified = userT.getIsProfileVerified();
            userId = userT.getUserId();
            profilePic = userT.getProfilePic();
            displayName = userT.getDisplayName();
            mobileNumber = userT.getMobileNumber();
            ownerId = userT.getOwnerId();
            regId = userT.getRegId();
        }
    }

    /**
     * A null token leaves isRegistered and appVersionCode unchanged.
     */
    public void setToken(RegistrationTokensT regToken){
        if(regToken!=null){
            isRegistered = regToken.isRegistered();
            appVersionCode = regToken.getAppVersionCode();
        }
    }

    public static Singleton getInstance(Context context){
        // Also rebuilds after setUserId(null), discarding any values that were set directly on the
        // old instance.
        if((singleton == null) || (singleton.userId == null)){
            singleton = new Singleton(DBAPI.getInstance(context).getLoginUserInfo(), DBAPI.getInstance(context).getRegToken());
        }

        return singleton;
    }

    public Integer getIsProfileVerified() {
        return isProfileVerified;
    }

    public void setIsProfileVerified(Integer isProfileVerified) {
        this.isProfileVerified = isProfileVerified;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isVerifiedMobile(){
        // Null, 0 and negative values count as unverified: 1 gives true, 0 gives false.
        return ((isProfileVerified != null)&&(isProfileVerified>0));
    }
}
