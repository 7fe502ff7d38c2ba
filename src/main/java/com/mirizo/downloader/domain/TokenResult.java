/*
 * Holds an account response: an int cscode and a DataBean with the user's profile, token, premium,
 * invitation, login and verification details. Every field is private and is reached only through a
 * getter and setter pair that stores and returns the value unchanged, with no checks, so nulls and
 * any numbers pass straight through. Accessor names repeat the field names letter for letter,
 * underscores included, as with getIs_premium for is_premium.
 */
package com.mirizo.downloader.domain;

public class TokenResult {

    /**
     * Nothing here ties cscode to data, so data can be null whatever cscode holds.
     */
    private int cscode;
    private DataBean data;

    public int getCscode() {
        return cscode;
    }

    public void setCscode(int cscode) {
        this.cscode = cscode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Plain holder for the user record; each of its 26 fields has its own getter and setter.
     */
    public static class DataBean {

        /**
         * userid and id are separate String fields, and neither is derived from the other.
         */
        private String userid;
        private String firstname;
        private String lastname;
        private String email;
        private String avatar;
        private String username;
        /**
         * The token is held as a plain string that this class neither checks nor changes.
         */
        private String token;
        /**
         * premium_from and subscribe are strings, and this class does not parse them into dates or
         * numbers.
         */
        private String premium_from;
        private String subscribe;
        /**
         * is_premium, invite_completed and is_shared are ints rather than booleans, so callers
         * must compare them with numbers; the class maps nothing to true or false.
         */
        private int is_premium;
        /**
         * The time fields here (last_login_time, create_time, verify_time, update_time) are
         * strings, so any ordering or arithmetic on them needs parsing first.
         */
        private String last_login_time;
        private String last_login_ip;
        private String invitation_code;
        private int invited_count;
        /**
         * login_times is a String while invited_count is an int, so the two counts need different
         * handling.
         */
        private String login_times;
        private int invite_completed;
        private int is_shared;
        private String create_time;
        private String create_ip;
        private String verify_ip;
        private String verify_time;
        private String verify_status;
        private String update_time;
        private String id;
        /**
         * remaining_days is stored as given and never recomputed from the other fields.
         */
        private int remaining_days;
        private String lang;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Returns null when no token has been set.
         */
        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPremium_from() {
            return premium_from;
        }

        public void setPremium_from(String premium_from) {
            this.premium_from = premium_from;
        }

        public String getSubscribe() {
            return subscribe;
        }

        public void setSubscribe(String subscribe) {
            this.subscribe = subscribe;
        }

        /**
         * Returns the raw int; 0, 1 and any other value come back unchanged, with no boolean
         * conversion.
         */
        public int getIs_premium() {
            return is_premium;
        }

        public void setIs_premium(int is_premium) {
            this.is_premium = is_premium;
        }

        public String getLast_login_time() {
            return last_login_time;
        }

        public void setLast_login_time(String last_login_time) {
            this.last_login_time = last_login_time;
        }

        public String getLast_login_ip() {
            return last_login_ip;
        }

        public void setLast_login_ip(String last_login_ip) {
            this.last_login_ip = last_login_ip;
        }

        public String getInvitation_code() {
            return invitation_code;
        }

        public void setInvitation_code(String invitation_code) {
            this.invitation_code = invitation_code;
        }

        public int getInvited_count() {
            return invited_count;
        }

        public void setInvited_count(int invited_count) {
            this.invited_count = invited_count;
        }

        public String getLogin_times() {
            return login_times;
        }

        public void setLogin_times(String login_times) {
            this.login_times = login_times;
        }

        public int getInvite_completed() {
            return invite_completed;
        }

        public void setInvite_completed(int invite_completed) {
            this.invite_completed = invite_completed;
        }

        public int getIs_shared() {
            return is_shared;
        }

        public void setIs_shared(int is_shared) {
            this.is_shared = is_shared;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_ip() {
            return create_ip;
        }

        public void setCreate_ip(String create_ip) {
            this.create_ip = create_ip;
        }

        public String getVerify_ip() {
            return verify_ip;
        }

        public void setVerify_ip(String verify_ip) {
            this.verify_ip = verify_ip;
        }

        public String getVerify_time() {
            return verify_time;
        }

        public void setVerify_time(String verify_time) {
            this.verify_time = verify_time;
        }

        public String getVerify_status() {
            return verify_status;
        }

        public void setVerify_status(String verify_status) {
            this.verify_status = verify_status;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getRemaining_days() {
            return remaining_days;
        }

        public void setRemaining_days(int remaining_days) {
            this.remaining_days = remaining_days;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }
    }
}
