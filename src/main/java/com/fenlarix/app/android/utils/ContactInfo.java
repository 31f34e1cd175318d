/*
 * Serializable holder for one contact's name, email and phone, each set and read through plain
 * accessors and null until its setter runs.
 */
package com.fenlarix.app.android.utils;

import java.io.Serializable;

public class ContactInfo implements Serializable
{
    private String phone;

    public String getPhone() {
        return phone;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getName() {

        return name;
    }

    public String getEmail() {
        return email;
    }


}
