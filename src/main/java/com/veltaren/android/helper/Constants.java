/*
 * Names of the UTM parameters. The order here differs from getVisitHash, which takes utm_matchtype
 * fifth.
 */
package com.veltaren.android.helper;

public class Constants {

    public static final String[] UTM_CONSTANTS_ARRAY = {"utm_id", "utm_source", "utm_term", "utm_medium", "utm_content", "utm_name",
            "utm_matchtype"};
}
