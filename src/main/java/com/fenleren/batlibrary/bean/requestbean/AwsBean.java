/*
 * Holds the three parts of a set of temporary cloud credentials as the server sends them: a key
 * id, a key secret and a session token. The bean only stores them and nothing here checks, expires
 * or renews them.
 */
package com.fenleren.batlibrary.bean.requestbean;

/** Temporary cloud credentials handed out by the server (for translation). */
public class AwsBean {
    private String access_key_id;
    private String access_key_secret;
    private String security_token;

    public String getAccess_key_id() {
        return access_key_id;
    }

    public void setAccess_key_id(String access_key_id) {
        this.access_key_id = access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public void setAccess_key_secret(String access_key_secret) {
        this.access_key_secret = access_key_secret;
    }

    public String getSecurity_token() {
        return security_token;
    }

    public void setSecurity_token(String security_token) {
        this.security_token = security_token;
    }

}
