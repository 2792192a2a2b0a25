package com.syreno.caller.network.dto;

public class UserLiteDto {
    public int id;
    public String name;
    public String email;
}
