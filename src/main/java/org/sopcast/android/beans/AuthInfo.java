/*
 * Holds the login answer: a code and result text, a service block with a token, the other
 * services' addresses and reseller contacts, and a user block with id, name, status and end time.
 */
package org.sopcast.android.beans;

/** The login answer. */
public class AuthInfo {
    public int code;
    public String result;
    public Service service;
    public User user;

    public static class Service {
        public String token;
        public String auth_url;
        public String ch_url;
        public String vod_url;
        public String epg_url;
        public String update_url;
        public String message_url;
        public String reseller;
        public String telephone;
        public String website;
        public int type;
    }

    public static class User {
        public String user_id;
        public String user_name;
        public int user_status;
        public long EndTime;
    }
}
