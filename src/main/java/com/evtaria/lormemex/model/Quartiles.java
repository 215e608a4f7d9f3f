package com.evtaria.lormemex.model;

public class Quartiles {

    private float q2Value;

    private float q1Value;

    private float q4Value;

    private float q3Value;

    public float getQ2Value() {
        return q2Value;
    }

    public void setQ2Value(float q2Value) {
        this.q2Value = q2Value;
    }

    public float getQ1Value() {
        return q1Value;
    }

    public void setQ1Value(float q1Value) {
        this.q1Value = q1Value;
    }

    public float getQ4Value() {
        return q4Value;
    }

    public void setQ4Value(float q4Value) {
        this.q4Value = q4Value;
    }

    public float getQ3Value() {
        return q3Value;
    }

    public void setQ3Value(float q3Value) {
        this.q3Value = q3Value;
    }

    @Override
    public String toString() {
        return "ClassPojo [q2 = " + q2Value + ", q1 = " + q1Value + ", q4 = " + q4Value + ", q3 = " + q3Value + "]";
    }
}
