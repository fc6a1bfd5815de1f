/*
 * Models a user record decoded by Gson, with plain getters for the fields and setters only for the
 * address parts, coordinates and session token, the values the app itself may replace. Coordinates
 * arrive as text and are parsed only inside calculationByDistance, which measures the great-circle
 * distance from this user to a point. A malformed or missing coordinate therefore fails only when
 * a distance is asked for. The same object, once held in a SignInResponse, also carries the
 * session token.
 */
package com.garledor.customer.business.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user as the server sends it: the signed-in customer (with the session token in
 * active_jwt_token), a driver or a cleaner. Coordinates, rating and hourly charge arrive as
 * text.
 */
public class User {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("uuid")
    @Expose
    private String uuid;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("phone_no")
    @Expose
    private String phoneNo;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("zip")
    @Expose
    private String zip;

    @SerializedName("mail_box")
    @Expose
    private String mailBox;

    @SerializedName("media")
    @Expose
    private String media;

    @SerializedName("avg_rating")
    @Expose
    private String avgRating;

    @SerializedName("charges_per_hour")
    @Expose
    private String chargesPerHour;

    /**
     * Kept as text; calculationByDistance parses it with Double.parseDouble each time it runs.
     */
    @SerializedName("lat")
    @Expose
    private String lat;

    @SerializedName("lng")
    @Expose
    private String lng;

    /**
     * Has a setter, so the token can be replaced on the stored user without a new reply from the
     * server.
     */
    @SerializedName("active_jwt_token")
    @Expose
    private String activeJwtToken;

    public Integer getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getMailBox() {
        return mailBox;
    }

    public String getMedia() {
        return media;
    }

    public String getAvgRating() {
        return avgRating;
    }

    public String getChargesPerHour() {
        return chargesPerHour;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getActiveJwtToken() {
        return activeJwtToken;
    }

    public void setActiveJwtToken(String activeJwtToken) {
        this.activeJwtToken = activeJwtToken;
    }

    /**
     * Great-circle (haversine) distance in kilometres from this user's lat and lng to the given
     * point, used to order users by nearness.
     */
    public Double calculationByDistance(LatLng point) {
        // Double.parseDouble throws NullPointerException if lat is null and NumberFormatException
        // if it is not a number, so both coordinates must be set before a distance is asked for.
        double lat1 = Math.toRadians(Double.parseDouble(lat));
        double lat2 = Math.toRadians(point.latitude);
        double dLat = lat2 - lat1;
        // The longitude difference is taken in degrees and then turned into radians. Only the
        // difference matters, so the order of subtraction does not change the result.
        double dLng = Math.toRadians(point.longitude - Double.parseDouble(lng));
        // Haversine term a = sin²(dLat/2) + cos(lat1)·cos(lat2)·sin²(dLng/2), which always lies
        // between 0 and 1 for real coordinates.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // 6371 is the mean Earth radius in km, so the result is in kilometres. Example: from (0,
        // 0) to (0, 1), dLng ≈ 0.017453, a ≈ 7.615e-5, sqrt(a) ≈ 0.0087266, and asin of that is
        // about the same, so 6371 × 2 × 0.0087266 ≈ 111.19 km.
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

}
