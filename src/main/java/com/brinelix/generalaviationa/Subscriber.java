/*
 * Plain holder for a subscriber's email, password, vendor id, and creation and update dates.
 */
package com.brinelix.generalaviationa;

public class Subscriber {
	String createIdForVendor;
	String createDt;
	String updateDt;
	
	String email;
	
	String psw;
}
