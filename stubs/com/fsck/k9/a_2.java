/*
 * Stand-in for a K-9 mail client account (obfuscated "Account"): its id and the name it shows.
 */
package com.fsck.k9;

public class a_2 {

    private final String uuid;
    private final String name;

    a_2(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
