/*
 * Request payload holding the user's own phone number and the collected contacts, which
 * toTypedByteArray turns into a gzip-compressed JSON body.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.converter.RawBody;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;

public class ContactsDataModel {

    @SerializedName("my_mobile")
    public String userPhone;

    @SerializedName("contact_list")
    public List<ContactsModel> contactUserList;

    /**
     * Serializes this object with Gson, gzips the UTF-8 bytes and returns them in a RawBody tagged
     * application/gzjson. If any step throws, body is never assigned, and the object is still
     * returned with only its media type set.
     */
    public RawBody toTypedByteArray() {
        RawBody typedByteArray = new RawBody();
        typedByteArray.headers = MediaType.parse("application/gzjson");
        try {
            String json = new Gson().toJson(this);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(json.getBytes("utf-8"));
            // finish writes the gzip trailer into bos, so reading bos before this call would yield
            // a truncated stream.
            gzip.finish();
            typedByteArray.body = bos.toByteArray();
        } catch (Exception e) {
            e.getMessage();
        }
        return typedByteArray;
    }

}
