package com.brinelix.generalaviationa;

/**
 * Numeric fields are kept as text and parsed by callers. The no-argument constructor fills them
 * with "0", but the other constructor sets perUnit and units to empty strings.
 */
public class WBStation {
    public String nm;
    public String weight;
    public String inches;
    public String perUnit;
    public String units;
    public String isFuel;        //   y if it is a fuel tank
    public String enterUnits;    //   y if the value is entered in units
    public boolean selected;     //    This is used for listview selected items

    public WBStation() {
        nm = "";
        weight = "0";
        inches = "0";
        perUnit = "0";
        units = "0";
        isFuel = "n";
        enterUnits = "n";
        selected = false;
    }

    public WBStation(String p_Name, String pWeight, String p_Inches, String p_isFuel, String p_enterUnits) {
        nm = p_Name;
        weight = pWeight;
        inches = p_Inches;
        perUnit = "";
        units = "";
        isFuel = p_isFuel;
        enterUnits = p_enterUnits;
        selected = false;
    }
}
