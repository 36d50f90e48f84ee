package com.elvator.laidianzhushou;

/**
 * Addresses of the agreement pages shown in BrowserUsActivity.
 */
public class Key {
    /**
     * Absolute http addresses; BrowserUsActivity loads its "URL" extra as given.
     */
    public static final String XY_POLICY = "http://api.example/agreement/privacy.html";
    public static final String XY_USER = "http://api.example/agreement/user.html";
}
