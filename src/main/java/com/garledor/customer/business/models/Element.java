package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One origin to destination pair of the distance reply. distance and duration are null when
 * the service finds no route.
 */
public class Element {

    /**
     * Both are null when no route is found. Test them before calling getValue().
     */
    @SerializedName("distance")
    @Expose
    private Measure distance;

    @SerializedName("duration")
    @Expose
    private Measure duration;

    public Measure getDistance() {
        return distance;
    }

    public Measure getDuration() {
        return duration;
    }

    /**
     * A measured amount: metres for a distance, seconds for a duration.
     */
    public static class Measure {

        /**
         * An Integer. Example: 4828 metres divided by 1609.344 is about 3 miles.
         */
        @SerializedName("value")
        @Expose
        private Integer value;

        public Integer getValue() {
            return value;
        }
    }

}
