package org.sopcast.android.beans;

/** The custom user answer: the user's reseller. */
public class CustomUserInfo {
    /**
     * Here code is text, unlike the int code of AuthInfo.
     */
    public String code;
    public Reseller reseller;

    public static class Reseller {
        public String name;
        public String phone;
        public String im;
    }
}
