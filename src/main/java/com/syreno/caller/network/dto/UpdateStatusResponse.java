package com.syreno.caller.network.dto;

import java.util.List;

public class UpdateStatusResponse {
    public CallDto data;
    public List<StatusDto> statuses;

    /** ID of the latest status log. */
    public Integer last_log_id;

    /** Timeline returned with the update (may be null). */
    public List<StatusLogDto> timeline;
}
