/*
 * Groups three public, mutable strings into one value; the constructor sets all three together.
 */
package com.lorrenia.starmaker.profile.model;

public final class ProfileTriple {

    public String first;
    public String second;
    public String third;

    public ProfileTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
