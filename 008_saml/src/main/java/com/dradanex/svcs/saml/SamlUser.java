/*
 * Pairs an IdType with the NameID value, as built by SamlClient.getUser; the package-private
 * constructor keeps creation inside this package.
 */
package com.dradanex.svcs.saml;

public class SamlUser {
    private final IdType type;
    private final String value;

    SamlUser(IdType type, String value) {
        this.type = type;
        this.value = value;
    }

    public IdType getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    public static enum IdType {
        BY_ID,
        BY_EMAIL,
        BY_USERNAME,
        BY_PROFILE,
        UNKNOWN;

    }
}
