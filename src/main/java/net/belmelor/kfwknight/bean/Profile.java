/*
 * Holds one parsed profile: Gson fills kind from a key of the same name and fills three nested
 * profile objects from the short JSON keys "c", "m" and "b". The getters and setters only read or
 * replace those four fields, with no checks.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

public class Profile {

    private String kind;

    /**
     * Only this annotation value ties the field to its JSON key, so renaming the field alone keeps
     * parsing intact.
     */
    @SerializedName("c")
    private KnightProfile knightProfile;

    @SerializedName("m")
    private MerchantProfile merchantProfile;

    @SerializedName("b")
    private UserProfile userProfile;

    public String getKind() {
        return kind;
    }

    public KnightProfile getKnightProfile() {
        return knightProfile;
    }

    public MerchantProfile getMerchantProfile() {
        return merchantProfile;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setKnightProfile(KnightProfile knightProfile) {
        this.knightProfile = knightProfile;
    }

    public void setMerchantProfile(MerchantProfile merchantProfile) {
        this.merchantProfile = merchantProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
