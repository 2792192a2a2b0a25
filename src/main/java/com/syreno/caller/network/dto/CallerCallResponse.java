/*
 * Detail response for one call: the call itself plus its status log entries.
 */
package com.syreno.caller.network.dto;

import java.util.List;

public class CallerCallResponse {
    public CallDto data;
    public List<StatusLogDto> timeline;
}
