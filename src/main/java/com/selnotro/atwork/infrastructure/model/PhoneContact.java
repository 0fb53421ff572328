package com.selnotro.atwork.infrastructure.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A person as written to the phone's contacts: a name with mobile and landline numbers.
 */
public class PhoneContact {

    public String name;

    public List<String> mobiles = new ArrayList<>();

    public List<String> tels = new ArrayList<>();

    public PhoneContact(String name, String phone) {
        this.name = name;
        mobiles.add(phone);
    }

    public PhoneContact(String name, List<String> mobiles, List<String> tels) {
        this.name = name;
        this.mobiles.addAll(mobiles);
        this.tels.addAll(tels);
    }
}
