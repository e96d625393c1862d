/*
 * Holds one name and phone number pair as two mutable strings, set and read without any
 * validation.
 */
package com.valbedor.callscreenos10.gs;

public class BlockListGS {
    private String Name ;
    private String Number;

    public String getName() {
        return Name;
    }

    public String getNumber() {
        return Number;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNumber(String number) {
        Number = number;
    }
}
