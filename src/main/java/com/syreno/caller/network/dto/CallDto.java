/*
 * Serializable model of one call as the listing and detail endpoints return it, with its current
 * status, assigned caller and timestamps kept as strings.
 */
package com.syreno.caller.network.dto;

import java.io.Serializable;
import java.util.Map;

public class CallDto implements Serializable {
    public int id;
    public String incoming_number;
    public String contact_name;
    public StatusDto status;
    public CallerDto assigned_caller;
    public String received_at;
    public String follow_up_at;
    public String latest_note;
    public Map<String, Object> meta;
}
