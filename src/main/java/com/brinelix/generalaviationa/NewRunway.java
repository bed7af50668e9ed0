/*
 * Holds one runway line's fields as raw strings, in file order.
 */
package com.brinelix.generalaviationa;

public class NewRunway {
 String length;
 String width;
 String baseID;
 String baseRLC;
 String baseRightTrafficPattern;
 String recipID;
 String recipRLC;
 String recipRightTrafficPattern;
}
