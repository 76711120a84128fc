package com.fenleren.batmessage.oss;

/**
 * STS credentials of the Alibaba Cloud OSS client, fetched from the app's STS server (the URL
 * built from R.string.oss_sts_server with the user's uid and IP). The OSS SDK's own provider of
 * the same name does the work: it GETs the URL and reads the temporary key id, secret, security
 * token and expiry from the JSON answer; the OSS client asks again when the token runs out.
 */
public class OSSAuthCredentialsProvider extends com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider {

    public OSSAuthCredentialsProvider(String authServerUrl) {
        super(authServerUrl);
    }
}
