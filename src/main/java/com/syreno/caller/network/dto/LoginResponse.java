/*
 * Sign-in result: a session token and the caller who signed in, which AuthRepository stores.
 */
package com.syreno.caller.network.dto;

public class LoginResponse {
    public String token;
    public CallerDto caller;
}
