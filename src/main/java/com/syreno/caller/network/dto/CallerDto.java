/*
 * Serializable model of a caller account and its linked user.
 */
package com.syreno.caller.network.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CallerDto implements Serializable {
    public int id;
    public String name;
    public String phone;
    public boolean active;
    public UserLiteDto user;
    /**
     * Gson fills this field from either plain_password or password in the input, and writes it out
     * as plain_password.
     */
    @SerializedName(value = "plain_password", alternate = {"password"})
    public String plain_password;
}
