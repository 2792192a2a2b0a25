/*
 * One status-log entry: the status that was set, an optional note, a timestamp string and the
 * actor who made the change.
 */
package com.syreno.caller.network.dto;

public class StatusLogDto {
    public int id;
    public StatusDto status;
    public String note;
    public String created_at;
    public Actor actor;

    public static class Actor {
        public String type;
        public String name;
        public Integer id;
    }
}
