/*
 * Serializable model of a call status. The two Boolean flags stay null when absent, while
 * is_default defaults to false.
 */
package com.syreno.caller.network.dto;

import java.io.Serializable;

public class StatusDto implements Serializable {
    public int id;
    public String name;
    public String slug;
    public String color;
    public boolean is_default;
    public Boolean require_contact_name;
    public Boolean require_follow_up_time;
}
