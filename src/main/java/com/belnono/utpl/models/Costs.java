/*
 * Holds two cost amounts, parsed from the JSON keys "CostoTasaAdministrativa" and "CostoCredito"
 * into admin_cost and credit_cost.
 */
package com.belnono.utpl.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Costs implements Serializable {

    /**
     * The amounts are doubles, so decimal currency values carry binary rounding, and a missing key
     * leaves 0.
     */
    @SerializedName("CostoTasaAdministrativa")
    double admin_cost;

    @SerializedName("CostoCredito")
    double credit_cost;

    public Costs(double admin_cost, double credit_cost) {
        this.admin_cost = admin_cost;
        this.credit_cost = credit_cost;
    }

    public double getAdmin_cost() {
        return admin_cost;
    }

    public void setAdmin_cost(double admin_cost) {
        this.admin_cost = admin_cost;
    }

    public double getCredit_cost() {
        return credit_cost;
    }

    public void setCredit_cost(double credit_cost) {
        this.credit_cost = credit_cost;
    }
}
