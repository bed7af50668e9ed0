/*
 * Holds the data for one tool entry: help names, two title lines, a free flag, button colours, the
 * target activity class and a prepared Intent to start it.
 */
package com.brinelix.generalaviationa;

import android.content.Intent;
import android.graphics.Color;

public class Tool {
    public static final String toolpackage = "com.brinelix.generalaviationa";

    public String mUrlNum = "";

    public myGradientButton mGButton= null;
    public myGradientButton mHelpGButton = null;
    public  int mGradientColor = Color.BLUE;
    public int mBackColor = Color.WHITE;
    public int mTextColor = Color.BLACK;


    public String mActyNm; Class<?> mCls;
    public Intent mIntent; public String mHelpNm; public String mHelpNms;
    public String mTitle1; public String mTitle2;

    public boolean isFree;

    public GACommonActivity mActivity;

    public Tool() {
    }
    /**
     * Copies each argument into its field and builds mIntent for pCls with the GAApp.getInstance()
     * application as context, while mActyNm keeps the class name as a string. mUrlNum, both
     * buttons and mActivity keep their defaults.
     */
    public Tool(String pHelpNm, String pHelpNms, boolean pFree, String pTitle1, String pTitle2, String pClassNm,
                int pGradientColor, int pBackColor, int pTextColor,  Class<?> pCls) {

        isFree = pFree; mActyNm = pClassNm;

        mHelpNm = pHelpNm; mHelpNms = pHelpNms;

        mTitle1 = pTitle1; mTitle2 = pTitle2;
        mGradientColor = pGradientColor;
        mBackColor = pBackColor; mTextColor = pTextColor; mCls = pCls;

            mIntent = new Intent(  GAApp.getInstance(), pCls);
    }


}
