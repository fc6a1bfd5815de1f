/*
 * Gson model of a price table split into eleven lists of Charge, each read from its own snake_case
 * key. Every list starts as an empty ArrayList, and Gson creates the object through its no-arg
 * constructor, so a key absent from the JSON leaves an empty list rather than null. Only an
 * explicit JSON null or a setter call can make a list null. CustomCleaningChargesData holds one
 * instance under its cleaning_options key.
 */
package com.garledor.customer.business.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds data only; it computes no totals and does not check that the lists line up with one
 * another.
 */
public class CleaningOptions {

    @SerializedName("deep")
    @Expose
    private List<Charge> deep = new ArrayList<Charge>();

    @SerializedName("standard")
    @Expose
    private List<Charge> standard = new ArrayList<Charge>();

    @SerializedName("move_in_move_out")
    @Expose
    private List<Charge> moveInMoveOut = new ArrayList<Charge>();

    /**
     * Each of these three keys is the name of one of the three keys above with _with_carpet
     * appended; the Java field names follow the same pattern, so a key change in one group may
     * need a matching change in the other.
     */
    @SerializedName("deep_with_carpet")
    @Expose
    private List<Charge> deepWithCarpet = new ArrayList<Charge>();

    @SerializedName("standard_with_carpet")
    @Expose
    private List<Charge> standardWithCarpet = new ArrayList<Charge>();

    @SerializedName("move_in_move_out_with_carpet")
    @Expose
    private List<Charge> moveInMoveOutWithCarpet = new ArrayList<Charge>();

    /**
     * Elements here, as in every list, are Charge objects, so an entry with charges of 0 shows as
     * "Free" through getChargesWithCurrency.
     */
    @SerializedName("standard_carpet_cleaning")
    @Expose
    private List<Charge> standardCarpetCleaning = new ArrayList<Charge>();

    @SerializedName("carpet_cleaning_with_stairs")
    @Expose
    private List<Charge> carpetCleaningWithStairs = new ArrayList<Charge>();

    @SerializedName("master_bathroom_include")
    @Expose
    private List<Charge> masterBathroomInclude = new ArrayList<Charge>();

    @SerializedName("cleaning_supplies")
    @Expose
    private List<Charge> cleaningSupplies = new ArrayList<Charge>();

    @SerializedName("extra")
    @Expose
    private List<Charge> extra = new ArrayList<Charge>();

    /**
     * Returns the live list, not a copy, so a caller that adds to, sorts or clears the result
     * changes this object's data; the same holds for every getter here.
     */
    public List<Charge> getDeep() {
        return deep;
    }

    /**
     * Replaces the reference outright; passing null makes later getDeep calls return null instead
     * of an empty list, and every other setter behaves the same way.
     */
    public void setDeep(List<Charge> deep) {
        this.deep = deep;
    }

    public List<Charge> getStandard() {
        return standard;
    }

    public void setStandard(List<Charge> standard) {
        this.standard = standard;
    }

    public List<Charge> getMoveInMoveOut() {
        return moveInMoveOut;
    }

    public void setMoveInMoveOut(List<Charge> moveInMoveOut) {
        this.moveInMoveOut = moveInMoveOut;
    }

    public List<Charge> getDeepWithCarpet() {
        return deepWithCarpet;
    }

    public void setDeepWithCarpet(List<Charge> deepWithCarpet) {
        this.deepWithCarpet = deepWithCarpet;
    }

    public List<Charge> getStandardWithCarpet() {
        return standardWithCarpet;
    }

    public void setStandardWithCarpet(List<Charge> standardWithCarpet) {
        this.standardWithCarpet = standardWithCarpet;
    }

    public List<Charge> getMoveInMoveOutWithCarpet() {
        return moveInMoveOutWithCarpet;
    }

    public void setMoveInMoveOutWithCarpet(List<Charge> moveInMoveOutWithCarpet) {
        this.moveInMoveOutWithCarpet = moveInMoveOutWithCarpet;
    }

    public List<Charge> getStandardCarpetCleaning() {
        return standardCarpetCleaning;
    }

    public void setStandardCarpetCleaning(List<Charge> standardCarpetCleaning) {
        this.standardCarpetCleaning = standardCarpetCleaning;
    }

    public List<Charge> getCarpetCleaningWithStairs() {
        return carpetCleaningWithStairs;
    }

    public void setCarpetCleaningWithStairs(List<Charge> carpetCleaningWithStairs) {
        this.carpetCleaningWithStairs = carpetCleaningWithStairs;
    }

    public List<Charge> getMasterBathroomInclude() {
        return masterBathroomInclude;
    }

    public void setMasterBathroomInclude(List<Charge> masterBathroomInclude) {
        this.masterBathroomInclude = masterBathroomInclude;
    }

    public List<Charge> getCleaningSupplies() {
        return cleaningSupplies;
    }

    public void setCleaningSupplies(List<Charge> cleaningSupplies) {
        this.cleaningSupplies = cleaningSupplies;
    }

    public List<Charge> getExtra() {
        return extra;
    }

    public void setExtra(List<Charge> extra) {
        this.extra = extra;
    }

}
