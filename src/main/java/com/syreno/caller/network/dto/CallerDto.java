package com.syreno.caller.network.dto;

import com.google.gson.annotations.SerializedName;

public class CallerDto {
    public int id;
    public String name;
    public String phone;
    public boolean active;
    public UserLiteDto user;
    @SerializedName(value = "plain_password", alternate = {"password"})
    public String plain_password;
}
