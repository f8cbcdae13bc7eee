package com.talnodex.usercenter.model.entity;

/**
 * The user's sex as the server codes it ("m", "w") with the name shown for it.
 */
public enum Gender {
    MALE("m", "男"),
    FEMALE("w", "女");

    public final String code;
    public final String name;

    Gender(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The sex of the code, or null for an unknown code.
     */
    public static Gender fromCode(String code) {
        for (Gender gender : values()) {
            if (gender.code.equals(code)) {
                return gender;
            }
        }
        return null;
    }
}
