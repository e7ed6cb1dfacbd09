/*
 * Three gender values; copyValues returns a new copy of the values array on each call.
 */
package com.solsatra.glads;

enum Gender
{
    UNKNOWN, MALE, FEMALE;

    public static Gender[] copyValues() {
        return values().clone();
    }
}
