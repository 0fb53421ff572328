package com.selnotro.atwork.api.sdk.wallet.responseJson;

/**
 * The answer to a verified mobile code: the token that sets the pay password.
 */
public class VerifyWalletMobileSecureCodeResponseJson {

    public Data data;

    public static class Data {
        public String token;
    }
}
