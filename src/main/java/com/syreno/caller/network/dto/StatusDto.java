package com.syreno.caller.network.dto;

public class StatusDto {
    public int id;
    public String name;
    public String slug;
    public String color;
    public boolean is_default;
    public Boolean require_contact_name;
    public Boolean require_follow_up_time;
}
