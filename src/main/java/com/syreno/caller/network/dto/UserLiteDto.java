/*
 * Serializable minimal user model nested inside a caller.
 */
package com.syreno.caller.network.dto;

import java.io.Serializable;

public class UserLiteDto implements Serializable {
    public int id;
    public String name;
    public String email;
}
