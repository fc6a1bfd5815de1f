/*
 * Gathers fixed values: the device text and customer role id used in requests, the texts screens
 * show, and three code tables for pick status, cleaning request status and cleaning type. The two
 * status enums pair each server code with a label. getPickStatus and getCleaningRequestStatus turn
 * those labels into lists indexed by code minus one. That indexing holds only while codes start at
 * 1 and rise by one in declaration order, so a new constant must be added in code order with no
 * gaps.
 */
package com.garledor.customer.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed values the app sends to the server and the texts its screens show.
 */
public class Constants {

    /**
     * The device type sent with sign-in, sign-up and profile updates.
     */
    public static final String DEVICE = "android";

    public static class Roles {
        /**
         * An int, so it can be passed straight to the Integer role setters of the sign-in and
         * sign-up inputs, boxing on the way.
         */
        public static final int CUSTOMER = 2;
    }

    /**
     * Field checks and notices shown by the screens.
     */
    public static class Messages {
        /**
         * Compile-time String constants: javac inlines them into the classes that use them, so a
         * changed text needs those classes rebuilt.
         */
        public static final String EMAIL_EMPTY = "Please enter your email address";
        public static final String EMAIL_INVALID = "Please enter a valid email address";
        public static final String PASSWORD_EMPTY = "Please enter your password";
        public static final String FIRST_NAME_EMPTY = "Please enter your first name";
        public static final String LAST_NAME_EMPTY = "Please enter your last name";
        public static final String PHONE_NUMBER_EMPTY = "Please enter your phone number";
        public static final String ACTIVATION_CODE_EMPTY = "Please enter the activation code";
        public static final String OLD_PASSWORD_EMPTY = "Please enter your current password";
        public static final String NEW_PASSWORD_EMPTY = "Please enter a new password";
        public static final String CONFIRM_NEW_PASSWORD_EMPTY = "Please confirm the new password";
        public static final String CONFIRM_AND_NEW_PASSWORD_MATCH = "The new password and its confirmation do not match";
        public static final String PROFILE_UPDATED = "Your profile has been updated";
        public static final String TRACK_ID_EMPTY = "Please enter a tracking ID";
        public static final String RATING_EMPTY = "Please give a rating";
        public static final String TIP_INVALID = "Please enter a valid tip in whole dollars";
        public static final String SELECT_PICK_TYPE = "Please select what you want picked up";
        public static final String SELECT_PICK_APP_LOCATION = "Please select a pick-up location";
        public static final String SELECT_DROP_OFF_LOCATION = "Please select a drop-off location";
        public static final String DESCRIPTION_EMPTY = "Please enter a description";
        public static final String CARD_NUMBER_EMPTY = "Please enter the card number";
        public static final String EXPIRY_EMPTY = "Please enter the card's expiry date";
        public static final String INVALID_EXPIRY_EMPTY = "Please enter the expiry date as MM/YY";
        public static final String CVV_EMPTY = "Please enter the card's CVV";
        public static final String NAME_EMPTY = "Please enter the card holder's name";
        public static final String SELECT_CLEANING_LOCATION = "Please select the cleaning location";
        public static final String SELECT_CLEANING_DATE = "Please select the cleaning date";
        public static final String SELECT_CLEANING_TIME = "Please select the cleaning time";
        public static final String SELECT_CLEANING_TYPE = "Please select a cleaning type";
        public static final String SELECT_CARPET_INCLUDED = "Please select whether carpet is included";
        public static final String SELECT_NUMBER_OF_BEDROOMS_BATHROOMS = "Please select the number of bedrooms and bathrooms";
        public static final String SELECT_MASTER_BATHROOMS_INCLUDED = "Please select whether master bathrooms are included";
        public static final String SELECT_NUMBER_OF_BEDROOMS = "Please select the number of bedrooms";
        public static final String SELECT_CLEANING_SUPPLIES = "Please select who brings the cleaning supplies";
    }

    /**
     * A pick's status codes, in the order a pick goes through them.
     */
    public enum PickStatus {
        /**
         * The first argument is the server code and the second the label that getPickStatus lists.
         * Codes run from 1 to 6 in the order declared here.
         */
        NewPick(1, "Finding a driver"),
        DriverAssigned(2, "Driver assigned"),
        OnTheWayToPickLocation(3, "On the way to pick-up"),
        OnTheWayToDropLocation(4, "On the way to drop-off"),
        Delivered(5, "Delivered"),
        Completed(6, "Completed");

        /**
         * code is read through getCode. label has no getter and is read directly by Constants,
         * since the outer class can reach a nested type's private fields.
         */
        private final int code;
        private final String label;

        PickStatus(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * A cleaning request's status codes, in the order a request goes through them.
     */
    public enum CleaningRequestStatus {
        /**
         * Codes 1 to 4 in declaration order, so getCleaningRequestStatus puts InProgress (code 3)
         * at index 2.
         */
        NewRequest(1, "Waiting for a cleaner"),
        CleanerAssigned(2, "Cleaner assigned"),
        InProgress(3, "Cleaning in progress"),
        Completed(4, "Completed");

        private final int code;
        private final String label;

        CleaningRequestStatus(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * The custom cleaning types, in the order of the cleaning_types string array; codes start at 1.
     */
    public enum CleaningType {
        /**
         * Array position p maps to code p + 1, so position 0 is DeepClean (1) and position 4 is
         * CarpetCleanWithStairs (5).
         */
        DeepClean(1),
        StandardClean(2),
        MoveInMoveOutClean(3),
        StandardCarpetClean(4),
        CarpetCleanWithStairs(5);

        private final int code;

        CleaningType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * The pick status labels; the label of code c is at index c - 1.
     */
    public static List<String> getPickStatus() {
        // values() returns the constants in declaration order, which is what puts the label of
        // code c at index c - 1. Delivered, code 5, is added fifth and sits at index 4.
        List<String> labels = new ArrayList<>();
        for (PickStatus status : PickStatus.values()) {
            labels.add(status.label);
        }
        // A new list on each call, so a caller can change it without affecting other callers or
        // the enum.
        return labels;
    }

    /**
     * The cleaning request status labels; the label of code c is at index c - 1.
     */
    public static List<String> getCleaningRequestStatus() {
        // Relies on the same declaration order: NewRequest, code 1, lands at index 0.
        List<String> labels = new ArrayList<>();
        for (CleaningRequestStatus status : CleaningRequestStatus.values()) {
            labels.add(status.label);
        }
        return labels;
    }
}
