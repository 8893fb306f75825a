/*
 * Gson model for an application's deadline: a type string plus a nested Duration split into days,
 * hours and minutes. Every part is boxed and stays null when the JSON omits it.
 */
package com.dalritix.android.applications.model;

import com.google.gson.annotations.SerializedName;

public class DueDate {

    /**
     * Static nested, so Gson can build it without an enclosing DueDate instance.
     */
    public static class Duration {

        @SerializedName("days")
        private Integer days;

        @SerializedName("hours")
        private Integer hours;

        @SerializedName("minutes")
        private Integer minutes;


        public Integer getDays() {
            return days;
        }

        public Integer getHours() {
            return hours;
        }

        public Integer getMinutes() {
            return minutes;
        }
    }


    @SerializedName("type")
    private String type;

    @SerializedName("time")
    private Duration time;


    public Duration getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
