/*
 * Generic page wrapper that holds the items under data and the paging counters under meta, with
 * links kept as a raw map.
 */
package com.syreno.caller.network.dto;

import java.util.List;
import java.util.Map;

public class PagedResponse<T> {
    public List<T> data;
    public Meta meta;
    public Map<String, Object> links;

    public static class Meta {
        public int current_page;
        public int last_page;
        public int total;
    }
}
