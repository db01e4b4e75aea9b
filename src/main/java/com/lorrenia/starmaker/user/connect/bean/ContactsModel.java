/*
 * One address-book entry in the contact_list: a name plus any number of emails and phone numbers.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactsModel {

    @SerializedName("contact_username")
    private String name;

    @SerializedName("contact_user_emails")
    private List<String> emailList = new ArrayList<>();

    @SerializedName("contact_user_phones")
    private List<String> phoneList = new ArrayList<>();

    public ContactsModel() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addEmail(String email) {
        emailList.add(email);
    }

    public void addPhone(String phone) {
        phoneList.add(phone);
    }

    /**
     * Both getters return the live list, not a copy, so changes made by callers show up in what
     * Gson later serializes.
     */
    public List<String> getEmailList() {
        return emailList;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }
}
