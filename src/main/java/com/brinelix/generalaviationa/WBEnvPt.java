/*
 * Holds one envelope point, with its weight and location kept as text plus a selection flag; the
 * list adapter stores the row's two editors in mEditText1 and mEditText2.
 */
package com.brinelix.generalaviationa;

import android.widget.EditText;

public class WBEnvPt {
    public String   envNum;
    public String   weight;
    public String   inches;
    public boolean  selected;

    public EditText mEditText1;
    public EditText mEditText2;

    public WBEnvPt() {
        envNum="0"; weight="0"; inches="0"; selected=false;
        mEditText1=null; mEditText2=null;
    }

    public WBEnvPt(String pNum,String p_DfltWeight,String p_Inches) {
        envNum=pNum; weight=p_DfltWeight; inches=p_Inches; selected=false;
        mEditText1=null; mEditText2=null;
    }
}
