/*
 * Computes one airplane's takeoff and landing ground-roll and 50-foot distances from its
 * performance charts and tables. calcDistances walks mTheCharts and sends each TLChart, by its
 * chartOrTable code, to one of two kinds of solver. Chart solvers follow drawn Bezier curves on a
 * graph; table solvers interpolate linearly across pressure altitude, temperature, weight and
 * wind. Every solver writes into the shared result fields (mTakeoffRoll, mTakeoffClr50,
 * mLandingRoll, mLandingClr50, mHeadWind) and stores its bracketing lines or traced points back on
 * the TLChart. When grass is requested, a percent from the chart or from the default shared
 * preferences is added, and a later chart of the same phase overwrites an earlier one's results.
 */
package com.brinelix.generalaviationa;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.preference.PreferenceManager;

import java.util.ArrayList;

//   Dry grass percentage comes from the chart, or from the prefs
//   "DryGrassTakeoff" / "DryGrassLand" when the chart's dryGrassPct is 0
public class TLAirplane2 {
    static final String TAG = "TLAirplane2";

    /**
     * Compared with fixed registration strings in calcDistances and getChart3Distances to choose a
     * knots-to-mph conversion and the reference weights for type 3 charts.
     */
    String registration;
    String make;
    String model;
    /**
     * Solved in list order by calcDistances, so a chart later in the list replaces any result
     * fields that an earlier chart of the same phase wrote.
     */
    ArrayList<TLChart> mTheCharts = new ArrayList<TLChart>();
    /**
     * Read only by getMaxWeight, where its chartOrTable and weight scale decide the returned
     * maximum; the charts that calcDistances solves come from mTheCharts instead.
     */
    TLChart mTlc = new TLChart();

    int lndDist;
    int tkoDist;

    /**
     * Results of the most recent solve, in the distance units of the chart or table. Each solver
     * writes only the takeoff pair or only the landing pair, so the other pair keeps whatever it
     * held before.
     */
    public float mHeadWind = 0;
    public float mTakeoffRoll = 0;
    public float mTakeoffClr50 = 0;
    public float mLandingRoll = 0;
    public float mLandingClr50 = 0;


    /**
     * Make and model start as "?" and no charts are attached, so mTheCharts must be filled before
     * calcDistances has anything to compute.
     */
    public TLAirplane2( String p_registration ) {
        registration = p_registration;
        make = "?";
        model = "?";
    }


    /**
     * Dispatches each chart by chartOrTable: "c" plain chart, "c2" and "c3" density-altitude
     * charts, "t" standard table, "t2" and "t3" wind-line tables, "t4" standard table read against
     * ISA deviation, "t5" nested wind/altitude/temperature tables. Any other code is skipped
     * silently. p_Barr is the barrier height and pDryGrass "y" asks for the grass addition.
     */
    public void calcDistances( float p_temp, float p_presAlt, float p_weight, float p_Hwind,
                          float p_Barr, String pDryGrass ) {
        float l_Hwind;

        // Loop through airplane charts and calc Distances
        for ( TLChart aTLChart : mTheCharts ) {
            // chartOrTable is compared with equals on the chart's value, so a null code would
            // throw here rather than be skipped.
            if ( aTLChart.chartOrTable.equals( "c" ) ) {
                // regular chart
                if ( aTLChart.rollOrBarrier.equals( "o" ) ) {
                    // For an "o" chart the order of these two solves matters. The barrier-0 pass
                    // sets both the roll and the 50-foot field from the same reading, then the
                    // barrier-50 pass overwrites only the 50-foot field, leaving the roll from the
                    // first pass.
                    getChartDistances( aTLChart, p_temp, p_presAlt, p_weight, p_Hwind, 0, pDryGrass );
                    getChartDistances( aTLChart, p_temp, p_presAlt, p_weight, p_Hwind, 50, pDryGrass );
                }
                else
                    getChartDistances( aTLChart, p_temp, p_presAlt, p_weight, p_Hwind, p_Barr, pDryGrass );
            }
            else if ( aTLChart.chartOrTable.equals( "c2" ) ) {
                // chart type 2
                getChart2Distances( aTLChart, p_temp, p_presAlt, p_weight, p_Hwind, p_Barr, pDryGrass );
            }
            else if ( aTLChart.chartOrTable.equals( "c3" ) ) {
                // chart type 3
                getChart3Distances( aTLChart, p_temp, p_presAlt, p_weight, p_Hwind, p_Barr, pDryGrass );
            }
            else if ( aTLChart.chartOrTable.equals( "t" ) ) {
                // regular table
                getTableDistances( aTLChart, p_temp, p_presAlt, p_weight, p_Hwind, p_Barr, pDryGrass );
            }
            else if ( aTLChart.chartOrTable.equals( "t2" ) ) {
                // table type 2
                l_Hwind = p_Hwind;
                // Only these two registrations have their headwind scaled from knots to mph before
                // the lookup (1 kt = 1.15078 mph, so 10 kt becomes about 11.5); every other
                // airplane passes p_Hwind unchanged.
                if ( registration.equals( "N172A" ) || registration.equals( "N175" ) ) {
                    // knots to mph
                    l_Hwind = p_Hwind * (float)1.15078;
                }
                // The scaled wind also reaches applyLandingWind inside getTable2Distances, so for
                // these registrations the per-knot landing percentages are applied to the mph
                // figure.
                getTable2Distances( aTLChart, p_temp, p_presAlt, p_weight, l_Hwind, p_Barr, pDryGrass );
            }
            else if ( aTLChart.chartOrTable.equals( "t3" ) ) {
                // "t3" follows the same path as "t2", including the knots-to-mph scaling for the
                // same registrations.
                l_Hwind = p_Hwind;
                if ( registration.equals( "N172A" ) || registration.equals( "N175" ) ) {
                    // knots to mph
                    l_Hwind = p_Hwind * (float)1.15078;
                }
                getTable2Distances( aTLChart, p_temp, p_presAlt, p_weight, l_Hwind, p_Barr, pDryGrass );
            }
            else if ( aTLChart.chartOrTable.equals( "t4" ) ) {
                // table type 4 - temperature relative to ISA
                float lStdTemp = (float)15 - ( (float)1.9812 * (p_presAlt /(float) 1000) );
                // ISA temperature falls from 15 °C at sea level by 1.9812 °C per 1000 ft. For
                // example, 5000 ft gives a standard of 15 - 9.906 = 5.094 °C, so an outside 20 °C
                // becomes a deviation of 14.906.
                float lRelativeISATemp = p_temp - lStdTemp;
                // The "t4" table's temperature columns hold deviations from ISA, so the deviation
                // goes where getTableDistances expects the outside temperature.
                getTableDistances( aTLChart, lRelativeISATemp, p_presAlt, p_weight, p_Hwind, p_Barr, pDryGrass );
            }
            else if ( aTLChart.chartOrTable.equals( "t5" ) ) {
                // table type 5 - Wind, Alt, Temp
                getTable5Distances( aTLChart, p_temp, p_presAlt, p_weight, p_Hwind, p_Barr, pDryGrass );
            }
        } // for ( TLChart aTLChart : mTheCharts ) {
    }

    // Table type 2
    public void getTable2Distances( TLChart pTlc, float p_temp, float p_presAlt, float p_weight, float p_Hwind,
                                    float p_Barr, String pDryGrass ) {

        // Type 2 table: each weight block holds lines keyed by wind in mAltitudeOrWind, and each
        // line holds roll and 50-foot values per pressure-altitude column listed in mPrsAlts. The
        // solve interpolates every line by altitude, then each weight block by wind, then across
        // weights, then scales by temperature and adds grass.
        ArrayList<Number> prsGndRuns;
        ArrayList<Number> prsClr50s;
        float prsGndRun, prsClr50;

        myTableWeight bWght;
        ArrayList<Number> windGndRuns;
        ArrayList<Number> windClr50s;

        float wndLo;
        float wndHi;
        float wnd;
        float wndDiff;
        float wndPctDiff;
        int windLoIdx;
        int wIdx;
        int pwIdx;

        float wgtGndRun, wgtClr50;

        float stdTempF;
        float tempF;
        float tempAdjPct;
        float answerRoll;
        float answerC50;

        float grassAddToAnswer;

        // Set low/high Pres Alt indexes
        float paLo = 99999;
        // The first pass sets paLo and paHi to the table's minimum and maximum altitude. The
        // second pass narrows them to the columns around p_presAlt, but only for a positive
        // p_presAlt; otherwise paLoIdx stays 0.
        float paHi = -111111;
        int paLoIdx = 0;
        int paHiIdx = pTlc.mPrsAlts.size() - 1;

        for ( Number aPrsAlt : pTlc.mPrsAlts ) {
            if ( aPrsAlt.floatValue() < paLo )
                paLo = aPrsAlt.floatValue();
            if ( aPrsAlt.floatValue() > paHi )
                paHi = aPrsAlt.floatValue();
        }
        if ( p_presAlt > 0 ) {
            int pIdx = 0;
            for ( Number aPrsAlt : pTlc.mPrsAlts ) {
                // With columns 0, 2000 and 4000 and p_presAlt 3000: lo becomes 2000 (index 1), hi
                // stays 4000 (index 2, its starting value), and prsPctDiff = 1000/2000 = 0.5.
                // Above the top column both ends become the maximum and the fraction is 0.
                if ( ( aPrsAlt.floatValue() <= p_presAlt ) && ( aPrsAlt.floatValue() > paLo ) ) {
                    paLo = aPrsAlt.floatValue();
                    paLoIdx = pIdx;
                }
                if ( ( aPrsAlt.floatValue() >= p_presAlt ) && ( aPrsAlt.floatValue() < paHi ) ) {
                    paHi = aPrsAlt.floatValue();
                    paHiIdx = pIdx;
                }
                pIdx++;
            }
        }
        // A pressure altitude below 1 forces the hi index to column 0. paHi keeps the table
        // maximum, so with a bottom column of 0 and p_presAlt 0 the fraction is 0.
        if ( p_presAlt < 1 ) {
            paHiIdx = 0;
        }
        // The altitude column brackets are stored in the chart's tempIdxLo and tempIdxHi fields,
        // the same fields the standard table uses for its temperature columns.
        pTlc.tempIdxLo = paLoIdx;
        pTlc.tempIdxHi = paHiIdx;

        float prsDiff = paHi - paLo;
        float prsPctDiff = 0;
        if ( prsDiff != 0 )
            prsPctDiff = ( p_presAlt - paLo ) / prsDiff;

        prsGndRuns = new ArrayList<Number>();
        prsClr50s = new ArrayList<Number>();

        // prsGndRuns and prsClr50s become flat lists with one altitude-interpolated value per
        // line: every line of weight block 0 first, then block 1, and so on. Each value's index is
        // therefore the block's offset plus the line's position within its block.
        for ( myTableWeight aWght : pTlc.mTblWeights ) {
            for ( myTableLine aLn : aWght.mLines ) {
                // Prs Alt Interpolate gndrolls and clear50s
                prsGndRun = 0;
                prsClr50 = 0;
                // The last altitude column has no neighbour above it, so its values are taken as
                // they stand.
                if ( paLoIdx == pTlc.mPrsAlts.size() - 1 ) {
                    prsGndRun = aLn.mGndRolls.get( paLoIdx ).floatValue();
                    prsClr50 = aLn.mClear50s.get( paLoIdx ).floatValue();
                }
                else {
                    // Linear step toward the next column. For example, 800 ft at 2000 and 900 ft
                    // at 4000 with prsPctDiff 0.5 give 850 ft; a negative p_presAlt gives a
                    // negative fraction and extends the 0-to-1 slope below column 0.
                    prsGndRun = aLn.mGndRolls.get( paLoIdx ).floatValue();
                    prsGndRun += ( aLn.mGndRolls.get( paLoIdx + 1 ).floatValue() - aLn.mGndRolls.get( paLoIdx ).floatValue() ) * prsPctDiff;
                    prsClr50 = aLn.mClear50s.get( paLoIdx ).floatValue();
                    prsClr50 += ( aLn.mClear50s.get( paLoIdx + 1 ).floatValue() - aLn.mClear50s.get( paLoIdx ).floatValue() ) * prsPctDiff;
                }
                prsGndRuns.add( prsGndRun );
                prsClr50s.add( prsClr50 );
            } // for ( myTableLine aLn : aWght.mLines ) {
        } // for ( myTableWeight aWght : pTlc.mTblWeights ) {

        // Only need first weight chart to determine low and high Wind
        bWght = pTlc.mTblWeights.get( 0 );

        // Wind brackets come from the first weight block only, and windLoIdx is then reused for
        // every block. That requires all blocks to list the same winds in the same order; wndLo
        // and wndHi start at sentinels that the lines replace.
        wndLo = -11111111;
        wndHi = 1000000000;
        windLoIdx = 0;

        wIdx = 0;
        for ( myTableLine aLn : bWght.mLines ) {
            wnd = aLn.mAltitudeOrWind;
            // Because the test is >=, a later line with an equal wind replaces an earlier one. The
            // chosen lines are also recorded on the chart as its altitude-line brackets for both
            // weights.
            if ( ( wnd <= p_Hwind ) && ( wnd >= wndLo ) ) {
                wndLo = wnd;
                windLoIdx = wIdx;
                pTlc.wtLoAltLnLo = aLn;
                pTlc.wtHiAltLnLo = aLn;
            }
            // Starting from the sentinel, the hi bracket is the smallest wind at or above p_Hwind.
            // With winds 0, 10 and 20 and a 5 kt wind, lo is 0 (index 0), hi is 10, and wndPctDiff
            // is 0.5.
            if ( ( wnd >= p_Hwind ) && ( wnd <= wndHi ) ) {
                wndHi = wnd;
                pTlc.wtLoAltLnHi = aLn;
                pTlc.wtHiAltLnHi = aLn;
            }
            wIdx++;
        }
        // When no listed wind is at or below p_Hwind, the first line's wind is used and windLoIdx
        // stays 0. When none is at or above it, the last line's wind becomes wndHi.
        if ( wndLo == -11111111 )
            wndLo = bWght.mLines.get( 0 ).mAltitudeOrWind;
        if ( wndHi == 1000000000 )
            wndHi = bWght.mLines.get( bWght.mLines.size() - 1 ).mAltitudeOrWind;
        // Lo and Hi wind determined
        // interpolate between lo and hi wind
        wndDiff = wndHi - wndLo;
        wndPctDiff = 0;
        if ( wndDiff != 0 )
            wndPctDiff = ( p_Hwind - wndLo ) / wndDiff;

        windGndRuns = new ArrayList<Number>();
        windClr50s = new ArrayList<Number>();
        // pwIdx is the offset of the current weight block inside the flat altitude lists, advanced
        // by that block's line count after each block.
        pwIdx = 0;

        // For each weight interpolate gndrolls and clear50s by wind
        for ( myTableWeight aWght : pTlc.mTblWeights ) {
            wgtGndRun = 0;
            wgtClr50 = 0;
            // When the low wind is the block's last line, there is nothing above it to interpolate
            // toward, so that line's value is used alone.
            if ( windLoIdx == aWght.mLines.size() - 1 ) {
                wgtGndRun = prsGndRuns.get( aWght.mLines.size() - 1 + pwIdx ).floatValue();
                wgtClr50 = prsClr50s.get( aWght.mLines.size() - 1 + pwIdx ).floatValue();
            }
            else {
                // The value at the low-wind line moves toward the next line by wndPctDiff. For
                // example, 900 ft at 0 kt and 700 ft at 10 kt with a fraction of 0.5 give 800 ft
                // for this weight.
                wgtGndRun = prsGndRuns.get( pwIdx + windLoIdx ).floatValue();
                wgtGndRun += ( prsGndRuns.get( pwIdx + windLoIdx + 1 ).floatValue() - prsGndRuns.get( pwIdx + windLoIdx ).floatValue() ) * wndPctDiff;
                wgtClr50 = prsClr50s.get( pwIdx + windLoIdx ).floatValue();
                wgtClr50 += ( prsClr50s.get( pwIdx + windLoIdx + 1 ).floatValue() - prsClr50s.get( pwIdx + windLoIdx ).floatValue() ) * wndPctDiff;
            }
            windGndRuns.add( wgtGndRun );
            windClr50s.add( wgtClr50 );
            pwIdx += aWght.mLines.size();
        }

        // Find low and high weights
        float wgtLo = 99999;
        float wgtHi = -111111;
        // Same two-pass bracketing as for altitude. The starting indexes are the opposite of the
        // altitude search: wgtLoIdx starts at the last block and wgtHiIdx at the first.
        int wgtLoIdx = pTlc.mTblWeights.size() - 1;
        int wgtHiIdx = 0;

        for ( myTableWeight aWgt : pTlc.mTblWeights ) {
            if ( aWgt.mWeight < wgtLo )
                wgtLo = aWgt.mWeight;
            if ( aWgt.mWeight > wgtHi )
                wgtHi = aWgt.mWeight;
        }
        int wtIdx = 0;
        for ( myTableWeight aWgt : pTlc.mTblWeights ) {
            float wgt = aWgt.mWeight;
            // The low weight is the largest weight at or below p_weight that exceeds the minimum.
            // The minimum itself never passes the > test, so it is only selected through the
            // starting index.
            if ( ( wgt <= p_weight ) && ( wgt > wgtLo ) ) {
                wgtLo = wgt;
                wgtLoIdx = wtIdx;
            }
            if ( ( wgt >= p_weight ) && ( wgt < wgtHi ) ) {
                wgtHi = wgt;;
                wgtHiIdx = wtIdx;
            }
            wtIdx++;
        }
        // The bracketing weight blocks are stored on the chart for later use alongside the wind
        // lines set above.
        pTlc.wtLo = pTlc.mTblWeights.get( wgtLoIdx );
        pTlc.wtHi = pTlc.mTblWeights.get( wgtHiIdx );

        // Interpolate gndrolls, clear50s
        float wgtDiff = wgtHi - wgtLo;
        float wgtPctDiff = 0;
        if ( wgtDiff != 0 )
            wgtPctDiff = ( p_weight - wgtLo ) / wgtDiff;

        wgtGndRun = 0;
        wgtClr50 = 0;
        // The step goes from index wgtLoIdx toward index wgtLoIdx - 1, which fits blocks listed
        // heaviest first. For example, with 2300, 2000 and 1700 lb and p_weight 2100: lo is 2000
        // (index 1), hi is 2300, and wgtPctDiff is 1/3. The result is entry 1 plus a third of the
        // way to entry 0; at or above the heaviest weight, entry 0 is used alone.
        if ( wgtLoIdx == 0 ) {
            wgtGndRun = windGndRuns.get( 0 ).floatValue();
            wgtClr50 = windClr50s.get( 0 ).floatValue();
        }
        else {
            wgtGndRun = windGndRuns.get( wgtLoIdx ).floatValue();
            wgtGndRun += ( windGndRuns.get( wgtLoIdx - 1 ).floatValue() - windGndRuns.get( wgtLoIdx ).floatValue() ) * wgtPctDiff;
            wgtClr50 = windClr50s.get( wgtLoIdx ).floatValue();
            wgtClr50 += ( windClr50s.get( wgtLoIdx - 1 ).floatValue() - windClr50s.get( wgtLoIdx ).floatValue() ) * wgtPctDiff;
        }
        // Add the temp adjustments
        stdTempF = (float) ( 59 - ( 3.56 * ( p_presAlt / 1000 ) ) );
        // Standard temperature is 59 °F less 3.56 °F per 1000 ft, and the Celsius input is
        // converted to °F. The deviation is counted in steps of incrTempF, each worth incrTempPct
        // percent. At 4000 ft the standard is 44.76 °F; 20 °C is 68 °F, a deviation of 23.24, so
        // 10 °F steps at 1% add 2.324%.
        tempF = 9 * p_temp / 5 + 32;
        tempAdjPct = ( tempF - stdTempF ) / pTlc.incrTempF;
        tempAdjPct *= ( pTlc.incrTempPct / 100.0F );
        // Both distances take the same percentage, negative when colder than standard. For
        // example, +2.324% turns 1000 ft into about 1023 ft.
        answerRoll = wgtGndRun * ( 1 + tempAdjPct );
        answerC50 = wgtClr50 * ( 1 + tempAdjPct );

        // A chart dryGrassPct of 0 means the preferences supply the percent, defaulting to "15"
        // for takeoff and "45" for landing. The stored strings are parsed with Float.parseFloat,
        // which throws if one is not a number.
        float lGrassPct = pTlc.dryGrassPct;
        if ( lGrassPct == 0 ) {
            // Get the prefs
            GAApp lApp = GAApp.getInstance();
            SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences( lApp );
            if ( pTlc.takeoffOrLand.equals( "t" ) )
                lGrassPct = Float.parseFloat( lPrefs.getString( "DryGrassTakeoff", "15" ) );
            else
                lGrassPct = Float.parseFloat( lPrefs.getString( "DryGrassLand", "45" ) );

        }
        // The same number of feet is added to both roll and 50-foot values. It is a percent of the
        // roll unless dryGrassRollOr50 is "50". For example, roll 900, clear 1600 and 15% add 135
        // ft to each, or 240 ft with "50".
        if ( pDryGrass.equals( "y" ) ) {
            // Roll and Clear50
            grassAddToAnswer = answerRoll * ( lGrassPct / 100 );
            // if 50 foot use clear50 to determine grass adjustment
            if ( pTlc.dryGrassRollOr50.equals( "50" ) )
                grassAddToAnswer = answerC50 * ( lGrassPct / 100 );
            answerRoll += grassAddToAnswer;
            answerC50 += grassAddToAnswer;
        }

        // Estimate your answers
        mHeadWind = p_Hwind;
        // No wind correction needed for takeoff
        if ( pTlc.takeoffOrLand.equals( "t" ) ) {
            mTakeoffRoll = answerRoll;
            mTakeoffClr50 = answerC50;
        }
        else {
            // Landing values are then scaled by the chart's per-knot wind percentages, using the
            // same p_Hwind that already chose the wind lines above; takeoff values are not.
            mLandingRoll = applyLandingWind( pTlc, answerRoll, p_Hwind );
            mLandingClr50 = applyLandingWind( pTlc, answerC50, p_Hwind );
        }
    }


    public void getTable3Distances( TLChart pTlc, float p_temp, float p_presAlt, float p_weight, float p_Hwind,
                               float p_Barr, String pDryGrass ) {
    }

    /**
     * Within one wind table, finds the two pressure-altitude tables around p_presAlt, solves each
     * for temperature with getTable5ForPrsAlt, and blends the two answers by altitude with a
     * fraction clamped to 0..1. The altitude tables must be in ascending order for the brackets to
     * be neighbours.
     */
    public myT5Answer getTable5ForWind( myTableWind pWindTab, float p_temp, float p_presAlt, float p_weight, float p_Hwind,
                                        float p_Barr, String pDryGrass ) {

        myT5Answer lT5Answer = new myT5Answer();
        myTableAlt lAltTabLo;
        myTableAlt lAltTabHi;
        float lAltPctDiff;
        myT5Answer lAltLoAnswer;
        myT5Answer lAltHiAnswer;
        int lPrsAltIdx;
        int lIdxA;

        lPrsAltIdx = 0;

        // Find the alt idx
        myTableAlt alt = pWindTab.mTblAlts.get( 0 );
        myTableAlt alt1 = pWindTab.mTblAlts.get( 0 );
        lIdxA = 0;
        // lPrsAltIdx ends at the last table whose altitude is below p_presAlt and is then moved up
        // one, so it names the upper bracket. For example, altitudes 0, 2000 and 4000 with 3000 ft
        // give last-below index 1, raised to 2, so lo is 2000 and hi is 4000.
        for ( myTableAlt aAlt : pWindTab.mTblAlts ) {
            if ( p_presAlt > aAlt.mPrsAlt )
                lPrsAltIdx = lIdxA;
            lIdxA++;
        }
        if ( lPrsAltIdx < pWindTab.mTblAlts.size() - 1 )
            lPrsAltIdx++;
        // Only a list of one altitude table leaves the index at 0, and that single table then
        // serves as both brackets.
        if ( lPrsAltIdx <= 0 ) {
            lAltTabLo = pWindTab.mTblAlts.get( 0 );
            lAltTabHi = pWindTab.mTblAlts.get( 0 );
        }
        else {
            lAltTabLo = pWindTab.mTblAlts.get( lPrsAltIdx -1 );
            lAltTabHi = pWindTab.mTblAlts.get( lPrsAltIdx );
        }
        lAltLoAnswer = getTable5ForPrsAlt( lAltTabLo, p_temp, p_presAlt, p_weight, p_Hwind, p_Barr, pDryGrass );
        lAltHiAnswer = getTable5ForPrsAlt( lAltTabHi, p_temp, p_presAlt, p_weight, p_Hwind, p_Barr, pDryGrass );

        lAltPctDiff = (float)0;
        // Clamping keeps altitudes outside the table at the nearest table's answer rather than
        // extrapolating. At or below the first altitude the fraction is 0 (low table); above the
        // last it is clamped to 1 (high table).
        if ( lAltTabHi.mPrsAlt != lAltTabLo.mPrsAlt ) {
            lAltPctDiff = ( p_presAlt - lAltTabLo.mPrsAlt ) / (float)( lAltTabHi.mPrsAlt - lAltTabLo.mPrsAlt );
            if ( lAltPctDiff > 1 )
                lAltPctDiff = 1;
            if ( lAltPctDiff < 0 )
                lAltPctDiff = 0;
        }
        // For example, 1000 ft at 2000 and 1200 ft at 4000 with a fraction of 0.5 give 1100 ft,
        // and the 50-foot value is blended the same way.
        lT5Answer.mGndRoll = lAltLoAnswer.mGndRoll + ( ( lAltHiAnswer.mGndRoll - lAltLoAnswer.mGndRoll ) * lAltPctDiff );
        lT5Answer.mClr50 = lAltLoAnswer.mClr50 + ( ( lAltHiAnswer.mClr50 - lAltLoAnswer.mClr50 ) * lAltPctDiff );

        return ( lT5Answer );

    }

    /**
     * Picks the two temperature rows around p_temp in one altitude table and blends their roll and
     * 50-foot values. It uses the same upper-bracket index trick and 0..1 clamp as
     * getTable5ForWind, so rows must be in ascending temperature.
     */
    public myT5Answer getTable5ForPrsAlt( myTableAlt pAltTab, float p_temp, float p_presAlt, float p_weight, float p_Hwind,
                                          float p_Barr, String pDryGrass ) {

        myT5Answer lT5Answer = new myT5Answer();
        myTableTemp lTempLo;
        myTableTemp lTempHi;
        float lTempPctDiff;
        int lTempIdx;
        int lIdxT;

        lTempIdx = 0;

        // Find the temp idx
        lIdxT = 0;
        // For example, rows at 0, 10, 20 and 30 °C with 14 °C: the last row below is index 1,
        // raised to 2, so the blend runs from 10 to 20 °C with a fraction of 0.4.
        for ( myTableTemp aTemp : pAltTab.mTblTemps ) {
            if ( p_temp > aTemp.mTempC )
                lTempIdx = lIdxT;
            lIdxT++;
        }
        if ( lTempIdx < pAltTab.mTblTemps.size() - 1 )
            lTempIdx++;
        myTableTemp temp = pAltTab.mTblTemps.get( 0 );
        myTableTemp temp1 = pAltTab.mTblTemps.get( 0 );
        if ( lTempIdx <= 0 ) {
            lTempLo = pAltTab.mTblTemps.get( 0 );
            lTempHi = pAltTab.mTblTemps.get( 0 );
        }
        else {
            lTempLo = pAltTab.mTblTemps.get( lTempIdx -1 );
            lTempHi = pAltTab.mTblTemps.get( lTempIdx );
        }
        lTempPctDiff = (float)0;
        if ( lTempHi.mTempC != lTempLo.mTempC ) {
            lTempPctDiff = ( p_temp - lTempLo.mTempC ) / (float)( lTempHi.mTempC - lTempLo.mTempC );
            if ( lTempPctDiff > 1 )
                lTempPctDiff = 1;
            if ( lTempPctDiff < 0 )
                lTempPctDiff = 0;
        }

        // With rolls 800 at 10 °C and 900 at 20 °C and a fraction of 0.4, the answer is 840; the
        // 50-foot value is taken from mClear50 in the same way.
        lT5Answer.mGndRoll = lTempLo.mGndRoll + ( ( lTempHi.mGndRoll - lTempLo.mGndRoll ) * lTempPctDiff );
        lT5Answer.mClr50 = lTempLo.mClear50 + ( ( lTempHi.mClear50 - lTempLo.mClear50 ) * lTempPctDiff );

        return ( lT5Answer );
    }

    public myT5Answer getTable5ForTemp( myTableTemp pTempTab, float p_temp, float p_presAlt, float p_weight, float p_Hwind,
                                        float p_Barr, String pDryGrass ) {

        myT5Answer lT5Answer = new myT5Answer();

        return ( lT5Answer );
    }

    // Table 5
    public void getTable5Distances( TLChart pTlc, float p_temp, float p_presAlt, float p_weight, float p_Hwind,
                                    float p_Barr, String pDryGrass ) {

        // Type 5 nests tables by wind, then pressure altitude, then temperature. This method picks
        // the bracketing wind tables, solves each with getTable5ForWind, and blends the two
        // answers by wind into the result fields of the chart's phase.
        myTableWind lWindTabLo;
        myTableWind lWindTabHi;
        float lWindPctDiff;

        myT5Answer lWindLoAnswer;
        myT5Answer lWindHiAnswer;

        myTableWind wind = pTlc.mTblWinds.get( 0 );
        myTableWind wind1 = pTlc.mTblWinds.get( 0 );

        // Find Wind lo and Wind hi tables (three wind tables)
        if ( p_Hwind <= pTlc.mTblWinds.get(0).mWind ) {
            // Exactly three wind tables are read (indexes 0 to 2), in ascending wind. A wind at or
            // below the first, or above the third, uses that single table. For example, winds 0,
            // 10 and 20 with 15 kt use tables 1 and 2 with a fraction of 0.5. A list shorter than
            // three throws once the wind passes its first entries.
            lWindTabLo = pTlc.mTblWinds.get( 0 );
            lWindTabHi = pTlc.mTblWinds.get( 0 );
        }
        else {
            if ( ( p_Hwind > pTlc.mTblWinds.get(0).mWind ) && ( p_Hwind <= pTlc.mTblWinds.get(1).mWind ) ) {
                lWindTabLo = pTlc.mTblWinds.get( 0 );
                lWindTabHi = pTlc.mTblWinds.get( 1 );
            }
            else {
                if ( ( p_Hwind > pTlc.mTblWinds.get(1).mWind ) && ( p_Hwind <= pTlc.mTblWinds.get(2).mWind ) ) {
                    lWindTabLo = pTlc.mTblWinds.get( 1 );
                    lWindTabHi = pTlc.mTblWinds.get( 2 );
                }
                else {
                    lWindTabLo = pTlc.mTblWinds.get( 2 );
                    lWindTabHi = pTlc.mTblWinds.get( 2 );
                }
            }
        }
        lWindLoAnswer = getTable5ForWind( lWindTabLo, p_temp, p_presAlt, p_weight, p_Hwind, p_Barr, pDryGrass );
        lWindHiAnswer = getTable5ForWind( lWindTabHi, p_temp, p_presAlt, p_weight, p_Hwind, p_Barr, pDryGrass );

        lWindPctDiff = (float)0;
        // The wind fraction is clamped the same way as the altitude and temperature fractions, so
        // equal low and high tables leave it at 0.
        if ( lWindTabHi.mWind != lWindTabLo.mWind ) {
            lWindPctDiff = ( p_Hwind - lWindTabLo.mWind ) / (float)( lWindTabHi.mWind - lWindTabLo.mWind );
            if ( lWindPctDiff > 1 )
                lWindPctDiff = 1;
            if ( lWindPctDiff < 0 )
                lWindPctDiff = 0;
        }

        // Wind enters only through table selection here. Neither the per-knot wind adjustment nor
        // the grass addition is applied on this path.
        if ( pTlc.takeoffOrLand.equals( "t" ) ) {
            mTakeoffRoll = lWindLoAnswer.mGndRoll + ( ( lWindHiAnswer.mGndRoll - lWindLoAnswer.mGndRoll ) * lWindPctDiff );
            mTakeoffClr50 = lWindLoAnswer.mClr50 + ( ( lWindHiAnswer.mClr50 - lWindLoAnswer.mClr50 ) * lWindPctDiff );

        }
        else {
            mLandingRoll = lWindLoAnswer.mGndRoll + ( ( lWindHiAnswer.mGndRoll - lWindLoAnswer.mGndRoll ) * lWindPctDiff );
            mLandingClr50 = lWindLoAnswer.mClr50 + ( ( lWindHiAnswer.mClr50 - lWindLoAnswer.mClr50 ) * lWindPctDiff );
        }
    }

    // Table Type (Standard)
    public void getTableDistances( TLChart pTlc, float p_temp, float p_presAlt, float p_weight, float p_Hwind,
                              float p_Barr, String pDryGrass) {

        // Standard table: weight blocks, each holding altitude lines (mAltitudeOrWind) with one
        // value per temperature column in mTemps. Four bracketing lines (high and low weight, each
        // with high and low altitude) and two temperature columns are found, their fractions
        // computed, and getDistForAltLines blends them.
        float wtPctDiff, wtHiAltPctDiff, wtLoAltPctDiff,
               tempPctDiff = 0;
        int tIdx;

        // Find the low and high weight tables and their altitude lines around p_presAlt
        pTlc.wtHi = getWtHi( pTlc, p_weight );
        // Each weight block gets its own altitude brackets, so blocks with different altitude
        // lines still interpolate correctly within themselves.
        pTlc.wtHiAltLnHi = getLnHi( pTlc.wtHi, p_presAlt );
        pTlc.wtHiAltLnLo = getLnLo( pTlc.wtHi, p_presAlt );

        pTlc.wtLo = getWtLo( pTlc, p_weight );
        pTlc.wtLoAltLnHi = getLnHi( pTlc.wtLo, p_presAlt );
        pTlc.wtLoAltLnLo = getLnLo( pTlc.wtLo, p_presAlt );

        // Find the low and high temperature columns around p_temp
        pTlc.tempIdxLo = 0;
        pTlc.tempIdxHi = pTlc.mTemps.size() - 1;
        tIdx = 0;
        // tempIdxHi ends at the smallest temperature at or above p_temp, and tempIdxLo at the
        // largest at or below it. For example, columns 0, 10, 20 and 30 °C with 14 °C give lo 10
        // (index 1), hi 20 (index 2), and a fraction of 0.4.
        for ( Number aTemp : pTlc.mTemps ) {
            if ( ( aTemp.floatValue() >= p_temp ) && ( aTemp.floatValue() < pTlc.mTemps.get( pTlc.tempIdxHi ).floatValue() ) )
                pTlc.tempIdxHi = tIdx;
            if ( ( aTemp.floatValue() <= p_temp ) && ( aTemp.floatValue() > pTlc.mTemps.get( pTlc.tempIdxLo ).floatValue() ) )
                pTlc.tempIdxLo = tIdx;
            tIdx++;
        }

        // Altitude pctDiff for the Hi Weight Table
        wtHiAltPctDiff = ( p_presAlt - pTlc.wtHiAltLnLo.mAltitudeOrWind ) / ( pTlc.wtHiAltLnHi.mAltitudeOrWind - pTlc.wtHiAltLnLo.mAltitudeOrWind );

        // Altitude pctDiff for the Lo Weight Table
        wtLoAltPctDiff = ( p_presAlt - pTlc.wtLoAltLnLo.mAltitudeOrWind ) / ( pTlc.wtLoAltLnHi.mAltitudeOrWind - pTlc.wtLoAltLnLo.mAltitudeOrWind );
        // Get weight pctDiff
        wtPctDiff = ( p_weight - pTlc.wtLo.mWeight ) / ( pTlc.wtHi.mWeight - pTlc.wtLo.mWeight );

        tempPctDiff = ( p_temp - pTlc.mTemps.get( pTlc.tempIdxLo ).floatValue() ) / ( pTlc.mTemps.get( pTlc.tempIdxHi ).floatValue() - pTlc.mTemps.get( pTlc.tempIdxLo ).floatValue() );

        // When a bracket pair is the same entry, as for an input on an exact row or outside the
        // table, the float divisions above yield NaN or infinity without throwing. These checks
        // replace those fractions with 0 so the low entry is used alone.
        if (pTlc.wtHi.mWeight == pTlc.wtLo.mWeight)
            wtPctDiff = 0;
        if (pTlc.wtHiAltLnHi.mAltitudeOrWind == pTlc.wtHiAltLnLo.mAltitudeOrWind)
            wtHiAltPctDiff = 0;
        if (pTlc.wtLoAltLnHi.mAltitudeOrWind == pTlc.wtLoAltLnLo.mAltitudeOrWind)
            wtLoAltPctDiff = 0;
        if (pTlc.tempIdxHi == pTlc.tempIdxLo)
            tempPctDiff = 0;

        // The chart's stored brackets are passed explicitly, and the final distances come back
        // through the airplane's result fields.
        getDistForAltLines( pTlc, pTlc.wtHiAltLnHi, pTlc.wtHiAltLnLo, pTlc.wtLoAltLnHi, pTlc.wtLoAltLnLo, pTlc.tempIdxHi, pTlc.tempIdxLo,
                            wtPctDiff, wtHiAltPctDiff, wtLoAltPctDiff, tempPctDiff, p_Hwind, p_Barr, pDryGrass );
    }

    // Used by Table calcs
    public void getDistForAltLines( TLChart pTlc, myTableLine wtHiAltLnHi, myTableLine wtHiAltLnLo, myTableLine wtLoAltLnHi, myTableLine wtLoAltLnLo,
                                        int tempIdxHi, int tempIdxLo, float wtPctDiff, float wtHiAltPctDiff, float wtLoAltPctDiff, float tempPctDiff,
                                        float p_Hwind, float p_Barr, String pDryGrass ) {

        // Blend order: temperature along each altitude line, then altitude within each weight
        // (both in getDistForType), then weight. The wind adjustment comes after the blend and the
        // grass addition after wind, so the grass percent applies to the wind-corrected distance.
        float gRollWtHiDist, gRollWtLoDist, clr50WtHiDist, clr50WtLoDist;
        float lGrassPct;

        gRollWtHiDist = getDistForType( wtHiAltLnHi.mGndRolls, wtHiAltLnLo.mGndRolls, tempIdxHi, tempIdxLo, tempPctDiff, wtHiAltPctDiff );
        gRollWtLoDist = getDistForType( wtLoAltLnHi.mGndRolls, wtLoAltLnLo.mGndRolls, tempIdxHi, tempIdxLo, tempPctDiff, wtLoAltPctDiff );
        clr50WtHiDist = getDistForType( wtHiAltLnHi.mClear50s, wtHiAltLnLo.mClear50s, tempIdxHi, tempIdxLo, tempPctDiff, wtHiAltPctDiff );
        clr50WtLoDist = getDistForType( wtLoAltLnHi.mClear50s, wtLoAltLnLo.mClear50s, tempIdxHi, tempIdxLo, tempPctDiff, wtLoAltPctDiff );
        // Estimate your answers
        mHeadWind = p_Hwind;

        // A chart dryGrassPct of 0 falls back to the preferences, defaulting to "15" for takeoff
        // and "45" for landing. The preferences are read on every call, even when pDryGrass is not
        // "y".
        lGrassPct = pTlc.dryGrassPct;
        if ( lGrassPct == 0 ) {
            // Get the prefs
            GAApp lApp = GAApp.getInstance();
            SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences( lApp );
            if ( pTlc.takeoffOrLand.equals( "t" ) )
                lGrassPct = Float.parseFloat( lPrefs.getString( "DryGrassTakeoff", "15" ) );
            else
                lGrassPct = Float.parseFloat( lPrefs.getString( "DryGrassLand", "45" ) );

        }
        if ( pTlc.takeoffOrLand.equals( "t" ) ) {
            // For example, 1000 ft at the low weight and 1200 ft at the high weight with wtPctDiff
            // 0.25 give 1050 ft before wind and grass.
            mTakeoffRoll = ( ( gRollWtHiDist - gRollWtLoDist ) * wtPctDiff ) + gRollWtLoDist;
            mTakeoffClr50 = ( ( clr50WtHiDist - clr50WtLoDist ) * wtPctDiff ) + clr50WtLoDist;
            mTakeoffRoll = applyTakeoffWind( pTlc, mTakeoffRoll, p_Hwind );
            mTakeoffClr50 = applyTakeoffWind( pTlc, mTakeoffClr50, p_Hwind );

            // With dryGrassRollOr50 "50" the grass feet come from the 50-foot value, but both
            // fields get the same addition. For example, with 15%, a 1200 ft clear adds 180 ft to
            // the roll as well.
            if ( pDryGrass.equals( "y" ) ) {
                // Roll and Clear50
                float grassAddToAnswer = ( mTakeoffRoll * ( lGrassPct / 100.0F ) );
                // if 50 foot use clear50 to determine grass adjustment
                if ( pTlc.dryGrassRollOr50.equals( "50" ) )
                    grassAddToAnswer = ( mTakeoffClr50 * ( lGrassPct / 100.0F ) );
                mTakeoffRoll += grassAddToAnswer;
                mTakeoffClr50 += grassAddToAnswer;
            }
        }
        else {
            // Landing uses the same blend and order as takeoff, with applyLandingWind in place of
            // applyTakeoffWind.
            mLandingRoll = ( ( gRollWtHiDist - gRollWtLoDist ) * wtPctDiff ) + gRollWtLoDist;
            mLandingClr50 = ( ( clr50WtHiDist - clr50WtLoDist ) * wtPctDiff ) + clr50WtLoDist;
            mLandingRoll = applyLandingWind( pTlc, mLandingRoll, p_Hwind );
            mLandingClr50 = applyLandingWind( pTlc, mLandingClr50, p_Hwind );
            if ( pDryGrass.equals( "y" ) ) {
                // Roll and Clear50
                float grassAddToAnswer = ( mLandingRoll * ( lGrassPct / 100.0F ) );
                // if 50 foot use clear50 to determine grass adjustment
                if ( pTlc.dryGrassRollOr50.equals( "50" ) )
                    grassAddToAnswer = ( mLandingClr50 * ( lGrassPct / 100.0F ) );
                mLandingRoll += grassAddToAnswer;
                mLandingClr50 += grassAddToAnswer;
            }
        }
    }

    /**
     * Interpolates by temperature along the high-altitude and low-altitude lines, then between
     * them by altPctDiff. For example, a low line of 800/900 and a high line of 1000/1100 at the
     * two columns, with tempPctDiff 0.5, give 850 and 1050; altPctDiff 0.25 then gives 900.
     */
    public float getDistForType( ArrayList<Number> hiList, ArrayList<Number> loList, int idxHi, int idxLo, float tempPctDiff, float altPctDiff ) {
        float altHiDist, altLoDist, altDist;

        altHiDist = hiList.get( idxLo ).floatValue() + ( hiList.get( idxHi ).floatValue() - hiList.get( idxLo ).floatValue() ) * tempPctDiff;
        altLoDist = loList.get( idxLo ).floatValue() + ( loList.get( idxHi ).floatValue() - loList.get( idxLo ).floatValue() ) * tempPctDiff;

        altDist = altLoDist + ( ( altHiDist - altLoDist ) * altPctDiff );

        return ( altDist );
    }

    /**
     * Returns the line with the smallest altitude at or above p_presAlt. If none qualifies,
     * p_presAlt is above every line and the last line is returned, which is the nearest only when
     * lines are in ascending order. An empty line list makes the fallback throw.
     */
    public myTableLine getLnHi( myTableWeight pWght, float p_presAlt ) {
        myTableLine ret = null;

        for ( myTableLine aLn : pWght.mLines ) {
            if ( ( ret == null ) && ( aLn.mAltitudeOrWind >= p_presAlt ) )
                ret = aLn;
            if ( ( ret != null ) && ( aLn.mAltitudeOrWind >= p_presAlt ) ) {
                if ( aLn.mAltitudeOrWind < ret.mAltitudeOrWind )
                    ret = aLn;
            }
        }
        if ( ( ret == null ) && ( p_presAlt > pWght.mLines.get( pWght.mLines.size() - 1 ).mAltitudeOrWind ) )
            ret = pWght.mLines.get( pWght.mLines.size() - 1 );  // takes the last line in mLines
        if ( ( ret == null ) && ( p_presAlt < pWght.mLines.get( 0 ).mAltitudeOrWind ) )
            ret = pWght.mLines.get( 0 );                        // takes the first line in mLines

        return ( ret );
    }

    /**
     * Mirror of getLnHi: returns the largest altitude at or below p_presAlt, or the first line
     * when p_presAlt is below them all. Used together, an altitude outside the table yields the
     * same line for both brackets, and getTableDistances then zeroes the altitude fraction.
     */
    public myTableLine getLnLo(  myTableWeight pWght, float p_presAlt ) {
        myTableLine ret = null;

        for ( myTableLine aLn : pWght.mLines ) {
            if ( ( ret == null ) && ( aLn.mAltitudeOrWind <= p_presAlt ) )
                ret = aLn;
            if ( ( ret != null ) && ( aLn.mAltitudeOrWind <= p_presAlt ) ) {
                if ( aLn.mAltitudeOrWind > ret.mAltitudeOrWind )
                    ret = aLn;
            }
        }
        if ( ( ret == null ) && ( p_presAlt > pWght.mLines.get( pWght.mLines.size() - 1 ).mAltitudeOrWind ) )
            ret = pWght.mLines.get( pWght.mLines.size() - 1 );
        if ( ( ret == null ) && ( p_presAlt < pWght.mLines.get( 0 ).mAltitudeOrWind ) )
            ret = pWght.mLines.get( 0 );

        return ( ret );
    }

    /**
     * Returns the lightest block at or above p_weight, or the last block when p_weight exceeds
     * every block. Paired with getWtLo, a weight outside the table gives one block for both
     * brackets, so the weight fraction is zeroed.
     */
    public myTableWeight getWtHi( TLChart pTlc, float p_weight ) {
        myTableWeight ret = null;

        for ( myTableWeight aWght : pTlc.mTblWeights ) {
            if ( ( ret == null ) && ( aWght.mWeight >= p_weight ) )
                ret = aWght;
            if ( ( ret != null ) && ( aWght.mWeight >= p_weight ) ) {
                if ( aWght.mWeight < ret.mWeight )
                    ret = aWght;
            }
        }
        if ( ( ret == null ) && ( p_weight > pTlc.mTblWeights.get( pTlc.mTblWeights.size() - 1 ).mWeight ) )
            ret = pTlc.mTblWeights.get( pTlc.mTblWeights.size() - 1 );
        if ( ( ret == null ) && ( p_weight < pTlc.mTblWeights.get( 0 ).mWeight ) )
            ret = pTlc.mTblWeights.get( 0 );

        return ( ret );
    }

    /**
     * Returns the heaviest block at or below p_weight, or the first block when p_weight is under
     * every block. An empty mTblWeights makes the fallback throw.
     */
    public myTableWeight getWtLo( TLChart pTlc, float p_weight ) {
        myTableWeight ret = null;

        for ( myTableWeight aWght : pTlc.mTblWeights ) {
            if ( ( ret == null ) && ( aWght.mWeight <= p_weight ) )
                ret = aWght;
            if ( ( ret != null ) && ( aWght.mWeight <= p_weight ) ) {
                if ( aWght.mWeight > ret.mWeight )
                    ret = aWght;
            }
        }
        if ( ( ret == null ) && ( p_weight > pTlc.mTblWeights.get( pTlc.mTblWeights.size() - 1 ).mWeight ) )
            ret = pTlc.mTblWeights.get( pTlc.mTblWeights.size() - 1 );
        if ( ( ret == null ) && ( p_weight < pTlc.mTblWeights.get( 0 ).mWeight ) )
            ret = pTlc.mTblWeights.get( 0 );

        return ( ret );
    }


    /**
     * A headwind shortens pDist by decrPct percent per decrKnots knots. For example, 10 kt with 9
     * kt steps at 10% removes 11.1%, so 1000 ft becomes 888.9 ft. A step size of 0 leaves the knot
     * count at 0 and the distance unchanged.
     */
    public float applyTakeoffWind( TLChart pTlc, float pDist, float pHwind ) {
        float  ktsCnt = 0;
        float windDist;
        windDist = pDist;

        // A zero wind returns pDist unchanged; both branches below also return through windDist.
        if ( pHwind != 0 ) {
            if ( pHwind > 0 ) {

                if ( pTlc.decrKnots != 0 )
                    ktsCnt = pHwind / pTlc.decrKnots;
                float lDecrPct = pTlc.decrPct * ktsCnt;
                windDist = pDist - ( ( lDecrPct / 100 ) * pDist );
            } else {
                // Tailwind, limited to upToKnots
                float lIncrKnots = pTlc.incrKnots;
                float lUpToKnots = pHwind;
                // A tailwind is capped at upToKnots. The capped value stays negative, so the knot
                // count and percentage are negative and the subtraction lengthens the distance.
                // For example, -4 kt with 2 kt steps at 10% gives -20%, so 1000 ft becomes 1200
                // ft.
                if ( Math.abs(pHwind) > pTlc.upToKnots )
                    lUpToKnots = pTlc.upToKnots * -1;
                if ( lIncrKnots != 0 )
                    ktsCnt = lUpToKnots / lIncrKnots;
                float lIncrPct = pTlc.incrPct * ktsCnt;
                windDist = pDist - ( (lIncrPct / 100) * pDist );
            }
            return (windDist);
        }

        return (windDist);
    }

    /**
     * Same arithmetic as applyTakeoffWind, with the headwind reduction, tailwind cap and zero-step
     * handling all read from the same chart fields.
     */
    public float applyLandingWind( TLChart pTlc, float pDist, float pHwind ) {
        float  ktsCnt = 0;
        float windDist;
        windDist = pDist;

        if ( pHwind != 0 ) {

            if ( pHwind > 0 ) {

                if ( pTlc.decrKnots != 0 )
                    ktsCnt = pHwind / pTlc.decrKnots;
                float lDecrPct = pTlc.decrPct * ktsCnt;
                windDist = pDist - ( ( lDecrPct / 100 ) * pDist );

            } else {

                // Tailwind, limited to upToKnots
                float lIncrKnots = pTlc.incrKnots;
                float lUpToKnots = pHwind;
                // For example, with upToKnots 10, a 15 kt tailwind is treated as -10 kt, so larger
                // tailwinds add no further distance.
                if ( Math.abs(pHwind) > pTlc.upToKnots )
                    lUpToKnots = pTlc.upToKnots * -1;
                if ( lIncrKnots != 0 )
                    ktsCnt = lUpToKnots / lIncrKnots;
                float lIncrPct = pTlc.incrPct * ktsCnt;
                windDist = pDist - ( ( lIncrPct / 100 ) * pDist );

            }
            return (windDist);
        }

        return (windDist);
    }


    /**
     * Solves a drawn chart by following its path. The altitude curves are interpolated and sampled
     * until they meet the temperature column; that row enters the weight section, then the wind
     * section, then the barrier section; the final row is read on the distance scale. Each stage's
     * interpolated curve and crossing point is saved on the chart.
     */
    public void getChartDistances( TLChart pTlc, float p_temp, float p_presAlt, float p_weight, float p_Hwind,
                              float p_Barr, String pDryGrass ) {

        myChartLine loLnByRow, hiLnByRow;

        // Set all the lines to Not lo/hi
        for ( myChartLine aLn : pTlc.mLines ) {
            // Lo/hi flags left from an earlier solve are cleared before the bracket lookups below
            // run.
            aLn.loLn = false;
            aLn.hiLn = false;
        }

        // column position values for ptStart, ptEnd
        // which col (line) does the given value fall on
        // colsPerDegree = (ptEnd.X - ptStart.X) / (max - min)
        // column = ptStart.X + ((given - min) * colsPerDegree)

        // Temperature
        float colsPerDegree = (pTlc.mTempScale.ptEnd.x - pTlc.mTempScale.ptStart.x) / (pTlc.mTempScale.mMax - pTlc.mTempScale.mMin);
        // Linear scale mapping. For example, a temperature scale of -20..40 °C across x 100..400
        // gives 5 px per degree, so 15 °C lands at x 275.
        float temp_col = pTlc.mTempScale.ptStart.x + ((p_temp - pTlc.mTempScale.mMin) * colsPerDegree);

        // Weight
        float colsPerLb = (pTlc.mWghtScale.ptEnd.x - pTlc.mWghtScale.ptStart.x) / (pTlc.mWghtScale.mMax - pTlc.mWghtScale.mMin);
        float wght_col1 = pTlc.mWghtScale.ptStart.x;
        // On a descending weight scale (mDesc) the column is measured from mMax, so the heaviest
        // weight sits at ptStart. Otherwise it is measured from mMin.
        float wght_col2 = pTlc.mWghtScale.ptStart.x + ((pTlc.mWghtScale.mMax - p_weight) * colsPerLb);
        if (!pTlc.mWghtScale.mDesc)
            wght_col2 = pTlc.mWghtScale.ptStart.x + ((p_weight - pTlc.mWghtScale.mMin) * colsPerLb);

        // Wind
        float colsPerKnot = (pTlc.mWindScale.ptEnd.x - pTlc.mWindScale.ptStart.x) / (pTlc.mWindScale.mMax - pTlc.mWindScale.mMin);
        float wind_col1 = pTlc.mWindScale.ptStart.x;
        // Only the wind's magnitude sets the column; the sign chooses between the headwind and
        // tailwind curves further down.
        float wind_col2 = pTlc.mWindScale.ptStart.x + (Math.abs(p_Hwind) * colsPerKnot);

        // Barrier
        float colsPerFoot = 0;
        // A barrier scale whose mMax equals mMin leaves colsPerFoot at 0, which puts barr_col2 at
        // the scale start, or at its end when descending.
        if ((float)(pTlc.mBarrScale.mMax - pTlc.mBarrScale.mMin) != 0)
            colsPerFoot = (pTlc.mBarrScale.ptEnd.x - pTlc.mBarrScale.ptStart.x) / (float)(pTlc.mBarrScale.mMax - pTlc.mBarrScale.mMin);
        float barr_col1 = pTlc.mBarrScale.ptStart.x;
        float barr_col2 = pTlc.mBarrScale.ptStart.x + (Math.abs(p_Barr) * colsPerFoot);
        if ( pTlc.mBarrScale.mDesc )
            barr_col2 = pTlc.mBarrScale.ptEnd.x - (Math.abs(p_Barr) * colsPerFoot);

        // Find interpolated lines
        // Altitude
        myChartLine prsAltLnLo = pTlc.loCLine( "altitude", p_presAlt );
        myChartLine prsAltLnHi = pTlc.hiCLine( "altitude", p_presAlt );
        float prsAltDif = prsAltLnHi.mValue - prsAltLnLo.mValue;
        // valPct starts at 1 so that a single bracketing curve used for both sides gives that
        // curve's own start without dividing by zero.
        float valPct = 1;
        if ( prsAltDif != 0 )
            valPct = ( p_presAlt - prsAltLnLo.mValue ) / prsAltDif;
        PointF altPtZ = InterpPoints( prsAltLnLo.ptStart, prsAltLnHi.ptStart, valPct );

        // makeInterpLine measures from its second argument, here the high curve. altPtZ lies 1 -
        // valPct of the distance from the high start, so the control and end points land valPct of
        // the way from low to high, matching the start point.
        pTlc.tempIntLn = makeInterpLine( altPtZ, prsAltLnHi, prsAltLnLo );
        pTlc.tempIntLn.m_typ = "altitude";
        pTlc.tempIntLn.mTitle = "                  Int Alt";
        pTlc.tempIntLn.mValue = prsAltLnLo.mValue + ( prsAltLnHi.mValue - prsAltLnLo.mValue ) * valPct;

        float timeX;
        // Sample the curve at t = 0 .. 1 in steps of .005
        ArrayList<PointF> somePoints = new ArrayList<PointF>();
        // Samples about 200 points at t steps of 0.005. The first sample whose x reaches temp_col
        // is kept; if none reaches it, the loop ends holding the last sample.
        for ( timeX = 0; timeX < 1; timeX += (float) .005 ) {
            PointF aPt = new PointF( findXforTCubic( timeX, pTlc.tempIntLn.ptStart, pTlc.tempIntLn.ptCtl1, pTlc.tempIntLn.ptCtl2, pTlc.tempIntLn.ptEnd ),
                    findYforTCubic( timeX, pTlc.tempIntLn.ptStart, pTlc.tempIntLn.ptCtl1, pTlc.tempIntLn.ptCtl2, pTlc.tempIntLn.ptEnd ) );
            somePoints.add( aPt );
        }
        for ( PointF aPt : somePoints ) {
            pTlc.mTempPt2 = aPt;
            if ( aPt.x >= temp_col )
                break;
        }

        // Weight
        pTlc.mWghtPt1 = new PointF( wght_col1, pTlc.mTempPt2.y );

        // The row reached on the altitude curve enters the weight section at its first column, and
        // the bracketing weight curves are chosen by that point.
        loLnByRow = pTlc.loCLineByRow( "weight", pTlc.mWghtPt1 );
        hiLnByRow = pTlc.hiCLineByRow( "weight", pTlc.mWghtPt1 );
        pTlc.wghtIntLn = new myChartLine();
        pTlc.wghtIntLn = makeInterpLine( pTlc.mWghtPt1, loLnByRow, hiLnByRow );
        pTlc.wghtIntLn.m_typ = "weight";
        pTlc.wghtIntLn.mTitle = "Int Weight";
        // Interpolate along weight curve for pTlc.mWghtPt2
        ArrayList<PointF> someWghtPoints = new ArrayList<PointF>();
        for ( timeX = 0; timeX < 1; timeX += (float) .005 ) {
            PointF aPt = new PointF( findXforTCubic( timeX, pTlc.wghtIntLn.ptStart, pTlc.wghtIntLn.ptCtl1, pTlc.wghtIntLn.ptCtl2, pTlc.wghtIntLn.ptEnd ),
                    findYforTCubic( timeX, pTlc.wghtIntLn.ptStart, pTlc.wghtIntLn.ptCtl1, pTlc.wghtIntLn.ptCtl2, pTlc.wghtIntLn.ptEnd ) );
            someWghtPoints.add( aPt );
        }

        for ( PointF aPt : someWghtPoints ) {
            pTlc.mWghtPt2 = aPt;
            // For example, with wght_col2 at 310, the first sample at x 310 or beyond becomes the
            // weight crossing, and its y is the row carried into the wind section.
            if ( aPt.x >= wght_col2 )
                break;
        }

        // Wind
        pTlc.mWindPt1 = new PointF( wind_col1, pTlc.mWghtPt2.y );
        myChartLine windLnLo = null;
        myChartLine windLnHi = null;
        // A zero wind uses the headwind curves; the chosen family is also written into the
        // interpolated line's m_typ.
        if ( p_Hwind >= 0 ) {
            windLnLo = pTlc.loCLineByRow( "headwind", pTlc.mWindPt1 );
            windLnHi = pTlc.hiCLineByRow( "headwind", pTlc.mWindPt1 );
        }
        else {
            windLnLo = pTlc.loCLineByRow( "tailwind", pTlc.mWindPt1 );
            windLnHi = pTlc.hiCLineByRow( "tailwind", pTlc.mWindPt1 );
        }
        pTlc.windIntLn = makeInterpLine( pTlc.mWindPt1, windLnLo, windLnHi );
        if ( p_Hwind >= 0 ) {
            pTlc.windIntLn.m_typ = "headwind";
        }
        else {
            pTlc.windIntLn.m_typ = "tailwind";
        }
        pTlc.windIntLn.mTitle = "Int Wind";

        ArrayList<PointF> somewindPoints = new ArrayList<PointF>();
        for ( timeX = 0; timeX < 1; timeX += (float) .005 ) {
            PointF aPt = new PointF( findXforTCubic( timeX, pTlc.windIntLn.ptStart, pTlc.windIntLn.ptCtl1, pTlc.windIntLn.ptCtl2, pTlc.windIntLn.ptEnd ),
                    findYforTCubic( timeX, pTlc.windIntLn.ptStart, pTlc.windIntLn.ptCtl1, pTlc.windIntLn.ptCtl2, pTlc.windIntLn.ptEnd ) );
            somewindPoints.add( aPt );
        }
        for ( PointF aPt : somewindPoints ) {
            pTlc.mWindPt2 = aPt;
            // The wind crossing's row is the answer row when useBarrierScale is not "y", and
            // otherwise the entry row of the barrier section.
            if ( aPt.x >= wind_col2 )
                break;
        }

        // Barrier
        pTlc.mBarrPt1 = new PointF( barr_col1, pTlc.mWindPt2.y );
        // Find lines at barrier column position on barrier curves
        myChartLine barrLnLo = pTlc.loCLineByRow("barrier",pTlc.mBarrPt1);
        myChartLine barrLnHi = pTlc.hiCLineByRow("barrier",pTlc.mBarrPt1);
        // The barrier curves are traced the same way, ending at barr_col2, which is measured from
        // the scale end on a descending barrier scale.
        pTlc.barrIntLn = makeInterpLine( pTlc.mBarrPt1, barrLnLo, barrLnHi );
        pTlc.barrIntLn.m_typ = "barrier";
        pTlc.barrIntLn.mTitle = "Int Barrier";
        ArrayList<PointF> somebarrPoints = new ArrayList<PointF>();
        for ( timeX = 0; timeX < 1; timeX += (float) .005 ) {
            PointF aPt = new PointF( findXforTCubic( timeX, pTlc.barrIntLn.ptStart, pTlc.barrIntLn.ptCtl1, pTlc.barrIntLn.ptCtl2, pTlc.barrIntLn.ptEnd ),
                    findYforTCubic( timeX, pTlc.barrIntLn.ptStart, pTlc.barrIntLn.ptCtl1, pTlc.barrIntLn.ptCtl2, pTlc.barrIntLn.ptEnd ) );
            somebarrPoints.add( aPt );
        }
        // We want the first point to cross the barrier column
        for ( PointF aPt : somebarrPoints ) {
            pTlc.mBarrPt2 = aPt;
            if ( aPt.x >= barr_col2 )
                break;
        }

        // Distance ( Answer )
        if ( pTlc.useBarrierScale.equals( "y" ) )
            pTlc.mAnswerPt = new PointF( pTlc.mBarrScale.ptEnd.x, pTlc.mBarrPt2.y );
        else
            pTlc.mAnswerPt = new PointF( pTlc.mWindScale.ptEnd.x, pTlc.mWindPt2.y );

        // Find Distance
        // feetPerRow = (mMax - mMin) / (ptEnd.x - ptStart.x)
        // distance = ((ptEnd.x - answerPt.y) * feetPerRow) + mMin
        float feetPerRow = (pTlc.mDistScale.mMax - pTlc.mDistScale.mMin) / (pTlc.mDistScale.ptEnd.x - pTlc.mDistScale.ptStart.x);
        // The distance scale keeps its vertical extent in the x of ptStart and ptEnd, with mMin at
        // row ptEnd.x. For example, 0..3000 ft over rows 100..500 gives 7.5 ft per row, so an
        // answer at row 300 reads 1500 ft.
        float distRows = pTlc.mDistScale.ptEnd.x - pTlc.mAnswerPt.y;
        float distInFeet = (distRows * feetPerRow) + pTlc.mDistScale.mMin;

        // The barrier height used is kept on the chart with the traced points.
        pTlc.mBarrierInUse = p_Barr;

        // add distance for dry grass if called for
        float lGrassPct = pTlc.dryGrassPct;
        if ( lGrassPct == 0 ) {
            // Get the prefs
            GAApp lApp = GAApp.getInstance();
            SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences( lApp );
            if ( pTlc.takeoffOrLand.equals( "t" ) )
                lGrassPct = Float.parseFloat( lPrefs.getString( "DryGrassTakeoff", "15" ) );
            else
                lGrassPct = Float.parseFloat( lPrefs.getString( "DryGrassLand", "45" ) );

        }
        // Charts add grass as a straight percent of the single reading. For example, 1500 ft with
        // 15% becomes 1725 ft.
        if ( pDryGrass.equals( "y" ) ) {
            float grassAddOn = distInFeet * ( lGrassPct / 100.0F );
            distInFeet += grassAddOn;
        }

        // Estimate your answers
        mHeadWind = p_Hwind;
        // rollOrBarrier "r" fills the roll, "b" fills the 50-foot value, and "o" fills the 50-foot
        // value plus the roll when p_Barr is 0.
        if ( pTlc.takeoffOrLand.equals("t") ) {
            if ( pTlc.rollOrBarrier.equals( "r" ) ) {
                mTakeoffRoll = distInFeet;
            }
            if ( pTlc.rollOrBarrier.equals( "b" ) ) {
                mTakeoffClr50 = distInFeet;
            }
            if ( pTlc.rollOrBarrier.equals( "r" ) ) {
                // For takeoff "r" charts, a nonzero dfltGndFtPct replaces the roll with that
                // percent of the reading, grass included. For example, 60 with 2000 ft gives 1200
                // ft.
                if ( pTlc.dfltGndFtPct != 0 ) {
                    mTakeoffRoll = (pTlc.dfltGndFtPct / 100) * distInFeet;
                }
            }
            // The 0-then-50 call order in calcDistances depends on this: only the barrier-0 pass
            // writes the roll.
            if ( pTlc.rollOrBarrier.equals( "o" ) ) {
                mTakeoffClr50 = distInFeet;
                if ( p_Barr == 0 )
                    mTakeoffRoll = distInFeet;
            }
        }
        // A phase code other than "t" or "l" leaves every result field unchanged.
        if ( pTlc.takeoffOrLand.equals("l") ) {
            if ( pTlc.rollOrBarrier.equals( "r" ) ) {
                mLandingRoll = distInFeet;
            }
            if ( pTlc.rollOrBarrier.equals( "b" ) ) {
                mLandingClr50 = distInFeet;
            }
            if ( pTlc.rollOrBarrier.equals( "o" ) ) {
                mLandingClr50 = distInFeet;
                if ( p_Barr == 0 )
                    mLandingRoll = distInFeet;
            }
        }
    }


    // Chart type 2
    public void getChart2Distances( TLChart pTlc, float p_temp, float p_presAlt, float p_weight, float p_Hwind,
                               float p_Barr, String pDryGrass ) {
        // Chart type 2 reads only pressure altitude. It finds that altitude's row, samples the
        // "groundroll" and "over50" curves to their first point at or above that row on screen,
        // and reads their x on the distance scale; temperature, weight, wind, barrier and grass
        // are not used.
        myChartLine groundRunLn, over50Ln;

        // Locate appropriate densityAltitude row
        float feetPerRow = (pTlc.mDensAltScale.mMax - pTlc.mDensAltScale.mMin) / (pTlc.mDensAltScale.ptEnd.x - pTlc.mDensAltScale.ptStart.x);
        // The altitude scale keeps its rows in the x of ptStart and ptEnd, with mMin at row
        // ptEnd.x and rows growing upward. For example, 0..10000 ft over rows 100..600 gives 20 ft
        // per row, so 3000 ft is row 600 - 150 = 450.
        float da_row = pTlc.mDensAltScale.ptEnd.x - ((p_presAlt - pTlc.mDensAltScale.mMin) / feetPerRow);

        pTlc.mDAPt1 = new PointF( pTlc.mDist2Scale.ptStart.x, da_row );

        // Grab the ground roll line
        groundRunLn = pTlc.mLines.get(0);
        // With no line typed "groundroll" the first line is used. If several match, the last one
        // wins.
        for ( myChartLine aLn : pTlc.mLines ) {
            if ( aLn.m_typ.equals( "groundroll" ) )
                groundRunLn = aLn;
        }

        // Interpolate along ground roll curve for the density altitude row value
        ArrayList<PointF> somePoints = new ArrayList<PointF>();
        float timeX;
        for ( timeX = 0; timeX < 1; timeX += (float) .005 ) {
            PointF aPt = new PointF( findXforTCubic( timeX, groundRunLn.ptStart, groundRunLn.ptCtl1, groundRunLn.ptCtl2, groundRunLn.ptEnd ),
                                     findYforTCubic( timeX, groundRunLn.ptStart, groundRunLn.ptCtl1, groundRunLn.ptCtl2, groundRunLn.ptEnd ) );
            somePoints.add( aPt );
        }
        // At what point in our series does the y value reach da_row
        for ( PointF aPt : somePoints ) {
            pTlc.mDAPt2 = aPt;
            // Screen y grows downward, so the first sample with y at or below da_row is the first
            // point at or above the altitude row. If none reaches it, the last sample stays.
            if ( aPt.y <= da_row )
                break;
        }

        // Points on the distance scale
        pTlc.mDAPt3 = new PointF( pTlc.mDAPt2.x, pTlc.mDist2Scale.ptStart.y );

        // Same for the over50 line
        over50Ln = pTlc.mLines.get(1);
        // With no line typed "over50" the second line is used, so the chart needs at least two
        // lines.
        for ( myChartLine aLn : pTlc.mLines ) {
            if (aLn.m_typ.equals( "over50" ))
                over50Ln = aLn;
        }

        ArrayList<PointF> some50Points = new ArrayList<PointF>();
        for ( timeX = 0; timeX < 1; timeX += (float) .005 ) {
            PointF aPt = new PointF( findXforTCubic( timeX, over50Ln.ptStart, over50Ln.ptCtl1, over50Ln.ptCtl2, over50Ln.ptEnd ),
                    findYforTCubic( timeX, over50Ln.ptStart, over50Ln.ptCtl1, over50Ln.ptCtl2, over50Ln.ptEnd ) );
            some50Points.add( aPt );
        }
        for ( PointF aPt : some50Points ) {
            pTlc.mDAPt4 = aPt;
            if ( aPt.y <= da_row )
                break;
        }

        pTlc.mDAPt5 = new PointF( pTlc.mDAPt4.x, pTlc.mDist2Scale.ptStart.y );

        PointF lAnswerPt = new PointF( pTlc.mDAPt3.x, pTlc.mDAPt3.y );
        PointF lAnswerPt50 = new PointF( pTlc.mDAPt5.x, pTlc.mDAPt5.y );

        // Find distance
        float feetPerCol = (pTlc.mDist2Scale.mMax - pTlc.mDist2Scale.mMin) / (pTlc.mDist2Scale.ptEnd.x - pTlc.mDist2Scale.ptStart.x);
        // For example, a distance scale of 0..2000 ft over x 50..450 gives 5 ft per column, so a
        // crossing at x 250 reads 1000 ft.
        float distInFeet = (lAnswerPt.x - pTlc.mDist2Scale.ptStart.x) * feetPerCol + pTlc.mDist2Scale.mMin;
        float distInFeet50 = (lAnswerPt50.x - pTlc.mDist2Scale.ptStart.x) * feetPerCol + pTlc.mDist2Scale.mMin;

        if ( pTlc.takeoffOrLand.equals("t") ) {
            mTakeoffRoll = distInFeet;
            mTakeoffClr50 = distInFeet50;
        }
        if ( pTlc.takeoffOrLand.equals("l") ) {
            mLandingRoll = distInFeet;
            mLandingClr50 = distInFeet50;
        }
    }

    // Chart type 3 - high and low weight lines, interpolated by weight
    public void getChart3Distances( TLChart pTlc, float p_temp, float p_presAlt, float p_weight, float p_Hwind,
                           float p_Barr, String pDryGrass ) {

        // Chart type 3 has a heavy pair of curves ("groundroll", "over50") and a light pair
        // ("groundrolll", "over50l"), each traced as in type 2. The answer is interpolated by
        // weight between two reference weights: 1950 and 2150 lb, or 2900 and 3400 for the
        // registrations checked below.
        myChartLine groundRunLn, over50Ln, groundRunLnLow, over50LnLow;

        // Locate appropriate densityAltitude row
        float feetPerRow = (pTlc.mDensAltScale.mMax - pTlc.mDensAltScale.mMin) / (pTlc.mDensAltScale.ptEnd.x - pTlc.mDensAltScale.ptStart.x);
        float da_row = pTlc.mDensAltScale.ptEnd.x - ((p_presAlt - pTlc.mDensAltScale.mMin) / feetPerRow);

        pTlc.mDAPt1 = new PointF( pTlc.mDist2Scale.ptStart.x, da_row );

        // Grab the ground roll line
        groundRunLn = pTlc.mLines.get(0);
        for ( myChartLine aLn : pTlc.mLines ) {
            if ( aLn.m_typ.equals( "groundroll" ) )
                groundRunLn = aLn;
        }

        // Interpolate along ground roll curve for the density altitude row value
        ArrayList<PointF> somePoints0 = new ArrayList<PointF>();
        float timeX;
        for ( timeX = 0; timeX <  1; timeX += (float) .005 ) {
            PointF aPt = new PointF( findXforTCubic( timeX, groundRunLn.ptStart, groundRunLn.ptCtl1, groundRunLn.ptCtl2, groundRunLn.ptEnd ),
                    findYforTCubic( timeX, groundRunLn.ptStart, groundRunLn.ptCtl1, groundRunLn.ptCtl2, groundRunLn.ptEnd ) );
            somePoints0.add( aPt );
        }

        // At what point in our series does the y value reach da_row
        for ( PointF aPt : somePoints0 ) {
            pTlc.mDAPt2 = aPt;
            if ( aPt.y <= da_row )
                break;
        }

        pTlc.mDAPt3 = new PointF( pTlc.mDAPt2.x, pTlc.mDist2Scale.ptStart.y );

        // Same thing for the Low Line
        if ( pTlc.takeoffOrLand.equals( "t" ) || pTlc.takeoffOrLand.equals( "l" ) ) {
            // The light curves are traced only for "t" or "l" charts, and the answer block is
            // guarded the same way. Any other code leaves the Low points and every result field
            // untouched.
            groundRunLnLow = pTlc.mLines.get(0);
            for ( myChartLine aLn : pTlc.mLines ) {
                if ( aLn.m_typ.equals( "groundrolll" ) )
                    groundRunLnLow = aLn;
            }
            ArrayList<PointF> somePointsLow = new ArrayList<PointF>();
            for ( timeX = 0; timeX <  1; timeX += (float) .005 ) {
                PointF aPt = new PointF( findXforTCubic( timeX, groundRunLnLow.ptStart, groundRunLnLow.ptCtl1, groundRunLnLow.ptCtl2, groundRunLnLow.ptEnd ),
                        findYforTCubic( timeX, groundRunLnLow.ptStart, groundRunLnLow.ptCtl1, groundRunLnLow.ptCtl2, groundRunLnLow.ptEnd ) );
                somePointsLow.add( aPt );
            }
            for ( PointF aPt : somePointsLow ) {
                pTlc.mDAPt2Low = aPt;
                if ( aPt.y <= da_row )
                    break;
            }
            pTlc.mDAPt3Low = new PointF( pTlc.mDAPt2Low.x, pTlc.mDist2Scale.ptStart.y );
        }

        // Same for the over50 line
        over50Ln = pTlc.mLines.get(0);
        for ( myChartLine aLn : pTlc.mLines ) {
            if ( aLn.m_typ.equals( "over50" ) )
                over50Ln = aLn;
        }

        ArrayList<PointF> some50Points = new ArrayList<PointF>();
        for ( timeX = 0; timeX <  1; timeX += (float) .005 ) {
            PointF aPt = new PointF( findXforTCubic( timeX, over50Ln.ptStart, over50Ln.ptCtl1, over50Ln.ptCtl2, over50Ln.ptEnd ),
                    findYforTCubic( timeX, over50Ln.ptStart, over50Ln.ptCtl1, over50Ln.ptCtl2, over50Ln.ptEnd ) );
            some50Points.add( aPt );
        }

        for ( PointF aPt : some50Points ) {
            pTlc.mDAPt4 = aPt;
            if ( aPt.y <= da_row )
                break;
        }
        pTlc.mDAPt5 = new PointF( pTlc.mDAPt4.x, pTlc.mDist2Scale.ptStart.y );

        // And again for the low over50 line
        if ( pTlc.takeoffOrLand.equals("t") || pTlc.takeoffOrLand.equals("l") ) {
            // The light 50-foot curve falls back to the second line, while the light roll and
            // heavy 50-foot curves fall back to the first.
            over50LnLow = pTlc.mLines.get(1);
            for ( myChartLine aLn : pTlc.mLines ) {
                if ( aLn.m_typ.equals( "over50l" ) )
                    over50LnLow = aLn;
            }

            ArrayList<PointF> some50LowPoints = new ArrayList<PointF>();
            for ( timeX = 0; timeX <  1; timeX += (float) .005 ) {
                PointF aPt = new PointF( findXforTCubic( timeX, over50LnLow.ptStart, over50LnLow.ptCtl1, over50LnLow.ptCtl2, over50LnLow.ptEnd ),
                        findYforTCubic( timeX, over50LnLow.ptStart, over50LnLow.ptCtl1, over50LnLow.ptCtl2, over50LnLow.ptEnd ) );
                some50LowPoints.add( aPt );
            }

            for ( PointF aPt : some50LowPoints ) {
                pTlc.mDAPt4Low = aPt;
                if ( aPt.y <= da_row )
                    break;
            }
            pTlc.mDAPt5Low = new PointF( pTlc.mDAPt4Low.x, pTlc.mDist2Scale.ptStart.y );
        }

        // Distance (Answer)
        if ( pTlc.takeoffOrLand.equals("t") || pTlc.takeoffOrLand.equals("l") ) {

            PointF lAnswerPt = new PointF( pTlc.mDAPt3.x, pTlc.mDAPt3.y );
            PointF lAnswerPt50 = new PointF( pTlc.mDAPt5.x, pTlc.mDAPt5.y );
            PointF lAnswerLowPt = new PointF( pTlc.mDAPt3Low.x, pTlc.mDAPt3Low.y );
            PointF lAnswerLowPt50 = new PointF( pTlc.mDAPt5Low.x, pTlc.mDAPt5Low.y );

            // Find Distance
            // feetPerCol = (mMax - mMin) / (ptEnd.x - ptStart.x)
            // distance = ((answerPt.x - ptStart.x) * feetPerCol) + mMin
            float feetPerCol = (pTlc.mDist2Scale.mMax - pTlc.mDist2Scale.mMin) / (pTlc.mDist2Scale.ptEnd.x - pTlc.mDist2Scale.ptStart.x);
            // Each of the four crossings is read on the same distance scale, so the heavy and
            // light answers share feetPerCol and mMin.
            float distCols = lAnswerPt.x - pTlc.mDist2Scale.ptStart.x;
            float distColsLow = lAnswerLowPt.x - pTlc.mDist2Scale.ptStart.x;
            float distInFeet = distCols * feetPerCol + pTlc.mDist2Scale.mMin;
            float distInFeetLow = distColsLow * feetPerCol + pTlc.mDist2Scale.mMin;

            float distCols50 = lAnswerPt50.x - pTlc.mDist2Scale.ptStart.x;
            float distCols50Low = lAnswerLowPt50.x - pTlc.mDist2Scale.ptStart.x;
            float distInFeet50 = distCols50 * feetPerCol + pTlc.mDist2Scale.mMin;
            float distInFeet50Low = distCols50Low * feetPerCol + pTlc.mDist2Scale.mMin;

            float lWeightLow = 1950;
            float lWeightHi = 2150;
            // Set the weights used for this aircraft here
            if ( registration.equals(  "N32300") || registration.equals(  "N3230025") ) {
                lWeightLow = 2900;
                lWeightHi = 3400;
            }

            // At or below the light reference weight the light curves are used; at or above the
            // heavy reference the heavy curves. In between, for example 2000 lb against 1950/2150
            // gives a fraction of 0.25, so 1200 ft light and 1400 ft heavy give 1250 ft.
            if ( p_weight <= lWeightLow ) {
                if ( pTlc.takeoffOrLand.equals("l") ) {
                    mLandingRoll = distInFeetLow;
                    mLandingClr50 = distInFeet50Low;
                }
                else {
                    mTakeoffRoll = distInFeetLow;
                    mTakeoffClr50 = distInFeet50Low;
                }
            }
            else {
                if ( p_weight >= lWeightHi ) {
                    if ( pTlc.takeoffOrLand.equals("l") ) {
                        mLandingRoll = distInFeet;
                        mLandingClr50 = distInFeet50;
                    }
                    else {
                        mTakeoffRoll = distInFeet;
                        mTakeoffClr50 = distInFeet50;
                    }
                }
                else {
                    float lDiffRoll = distInFeet - distInFeetLow;
                    float lDiff50 = distInFeet50 - distInFeet50Low;
                    float lWeightDif = lWeightHi - lWeightLow;
                    float lWeightDifPct = ( p_weight - lWeightLow ) / lWeightDif;
                    float lAddFeet = lDiffRoll * lWeightDifPct;
                    float lAddFeet50 = lDiff50 * lWeightDifPct;
                    if ( pTlc.takeoffOrLand.equals("l") ) {
                        mLandingRoll = distInFeetLow + lAddFeet;
                        mLandingClr50 = distInFeet50Low + lAddFeet50;
                    }
                    else {
                        mTakeoffRoll = distInFeetLow + lAddFeet;
                        mTakeoffClr50 = distInFeet50Low + lAddFeet50;
                    }
                }
            }

        } // if ( pTlc.takeoffOrLand = "t" || pTlc.takeoffOrLand = "l" ) {
    }


    /**
     * Builds a curve that starts at pt1, with control and end points pctDist of the way from
     * loLn's toward hiLn's. pctDist is pt1's straight-line distance from loLn's start over the
     * distance between the two starts. For example, starts 40 px apart with pt1 10 px from loLn's
     * start give 0.25.
     */
    public myChartLine makeInterpLine(PointF pt1, myChartLine loLn, myChartLine hiLn ) {
        myChartLine retLn = new myChartLine();
        float distBetweenStarts;
        float distAboveLo;
        float pctDist;

        // Determine the percent along from the lo line start to the hi line start
        distBetweenStarts = (float)Math.sqrt( Math.pow( hiLn.ptStart.x - loLn.ptStart.x, 2 ) + Math.pow( hiLn.ptStart.y - loLn.ptStart.y, 2 ) );
        distAboveLo = (float)Math.sqrt( Math.pow( pt1.x - loLn.ptStart.x, 2 ) + Math.pow( pt1.y - loLn.ptStart.y, 2 ) );
        pctDist = 0;
        // Identical starts leave pctDist at 0, so the control and end points are loLn's own. The
        // distance has no sign, so a point beyond loLn on the far side still gives a positive
        // fraction.
        if ( distBetweenStarts != 0 )
            pctDist = distAboveLo / distBetweenStarts;
        retLn.m_typ = "?";
        retLn.mTitle = "Interp";
        // The start is a new PointF with pt1's coordinates, so moving the returned line's start
        // does not move pt1.
        retLn.ptStart = new PointF( pt1.x, pt1.y );
        retLn.ptCtl1 = InterpPoints( loLn.ptCtl1, hiLn.ptCtl1, pctDist );
        retLn.ptCtl2 = InterpPoints( loLn.ptCtl2, hiLn.ptCtl2, pctDist );
        retLn.ptEnd = InterpPoints( loLn.ptEnd, hiLn.ptEnd, pctDist );

        return ( retLn );
    }


    /**
     * Moves from loPt toward hiPt by pctDist of their distance, as a polar step. bearingFrom gives
     * the bearing pointing from hiPt back to loPt, adding 180 reverses it toward hiPt, and
     * GetPointOnCircle steps out the radius. For example, lo (0,0), hi (10,0) and 0.3 give (3,0).
     */
    public PointF InterpPoints( PointF loPt, PointF hiPt, float pctDist ) {
        PointF retPt = new PointF( 0, 0 );
        float distBetweenPts;
        float radius;
        float bearing;

        distBetweenPts = (float)Math.sqrt( Math.pow( hiPt.x - loPt.x, 2 ) + Math.pow( hiPt.y - loPt.y, 2 ) );
        radius = distBetweenPts * pctDist;
        bearing = bearingFrom( loPt, hiPt ) + 180;
        retPt = GetPointOnCircle( radius, bearing, loPt );

        return ( retPt );
    }


    /**
     * Returns the compass-style bearing (0 up, clockwise, with screen y growing downward) of the
     * direction from brgToPt to brgFromPt. atan2 of from minus to gives the screen angle, and
     * adding 90 shifts 0 from right to up. For example, from (0,0) to (10,0) gives 180 + 90 = 270.
     */
    public float bearingFrom( PointF brgFromPt, PointF brgToPt ) {
        float angInRadians;
        float ang;

        angInRadians = (float)Math.atan2( brgFromPt.y - brgToPt.y, brgFromPt.x - brgToPt.x );
        ang = (float) ( angInRadians * ( 180 / Math.PI ) );           // Convert from radians to degrees

        // After the two corrections the result lies in (0, 360]; a screen angle of 270 becomes
        // exactly 360 and is kept.
        if ( ang < 0 )
            ang += 360;         // get rid of negatives
        ang += 90;
        if ( ang > 360 )
            ang -= 360;

        return ( ang );
    }


    /**
     * Steps radius from fromPt along a bearing. Subtracting 90 turns the bearing back into a
     * screen angle, and because y grows downward, a bearing of 180 with radius 5 from (0,0) gives
     * (0,5). Bearings above 360, such as those from InterpPoints, work because the trigonometry is
     * periodic.
     */
    public PointF GetPointOnCircle( float radius, float angle, PointF fromPt ) {

        // angle is a bearing (0 = up), shift by 90 degrees to standard math angle
        float xd;
        float yd;
        float lRadians;
        PointF pRet;

        lRadians = (float) ( ( angle - 90 ) * ( Math.PI / 180 ) );

        xd = (float) ( fromPt.x + ( radius * Math.cos( lRadians ) ) );
        yd = (float) ( fromPt.y + ( radius * Math.sin( lRadians ) ) );

        pRet = new PointF( xd, yd );

        return ( pRet );
    }


    // Y of the cubic Bezier curve at parameter t (0 to 1)
    public float findYforTCubic(float t, PointF p0, PointF p1, PointF p2, PointF p3) {
        double a, b, c, d;       // helper variables used to calculate the y value
        double yPct;

        // A curve whose start and end share x or share y returns 0 for every t rather than a point
        // on it. Chart curves must therefore start and end on different rows and columns for the
        // sampling loops to find crossings.
        if ( ( p3.x == p0.x ) )
            return ( 0 );
        else  {
            if ( p3.y == p0.y )
                return ( 0 );
        }

        a = (double) ( Math.pow( ( 1.0 - t ), 3 ) * p0.y );                           // P0 * (1 – t)^3
        b = (double) ( 3 * Math.pow( ( 1.0 - t ), 2 ) * t * p1.y );                   // + 3 * P1 * t (1 – t)^2
        c = (double) ( 3 * ( 1.0 - t ) * Math.pow( t, 2 ) * p2.y );                   // + 3 * P2 * t^2 * (1 – t)
        d = (double) ( Math.pow( t, 3 ) * p3.y );                                     // + P3 * t^3
        // At t = 0.5 the four terms weigh P0 to P3 as 1/8, 3/8, 3/8 and 1/8, so y values 0, 0, 100
        // and 100 give 50.
        yPct = a + b + c + d;
        return ( (float)yPct );
    }


    // X of the cubic Bezier curve at parameter t (0 to 1)
    public float findXforTCubic( double t, PointF p0, PointF p1, PointF p2, PointF p3 ) {
        double a, b, c, d;       // helper variables used to calculate the x value
        double xPct;

        // Same degenerate check as findYforTCubic, so both coordinates of a sample fall to 0
        // together. Callers pass the same float t to both; here it widens to double.
        if ( ( p3.y == p0.y ) )
            return ( 0 );
        else {
            if ( p3.x  == p0.x )
                return ( 0 );
        }

        a = (double) ( Math.pow( ( 1.0 - t ), 3 ) * p0.x );               //  a = P0 * (1 – t)^3
        b = (double) ( 3 * Math.pow( ( 1.0 - t ), 2 ) * t * p1.x );       //  b = + 3 * P1 * t (1 – t)^2
        c = (double) ( 3 * ( 1.0 - t ) * Math.pow( t, 2 ) * p2.x );       //  c = + 3 * P2 * t^2 * (1 – t)
        d = (double) ( Math.pow( t, 3 ) * p3.x );                         //  d = + P3 * t^3
        xPct = a + b + c + d;
        return ( (float)xPct );
    }


    // Y of the quadratic Bezier curve at parameter t (0 to 1)
    public float findYforTQuad( double t, PointF p0, PointF p1, PointF p2 ) {
        double a, b, c;       // helper variables used to calculate the y value
        double yPct;

        if ( p2.x == p0.x )
            return ( 0 );
        else {
            if ( p2.y == p0.y )
                return ( 0 );
        }

        a = (double) ( Math.pow( ( 1.0 - t ), 2 ) * p0.y ); // a = P0 * (1 – t)^2
        b = (double) ( 2 * ( 1.0 - t ) * t * p1.y );       // b = + 2 * P1 * t (1 – t)
        c = (double) ( Math.pow( t, 2 ) * p2.y );         // c = + P2 * t^2
        // At t = 0.5 the three terms weigh P0 to P2 as 1/4, 1/2 and 1/4; a start and end on the
        // same row or column return 0 here as well.
        yPct = a + b + c;
        return ( (float)yPct );
    }

    // X of the quadratic Bezier curve at parameter t (0 to 1)
    public float findXforTQuad( double t, PointF p0, PointF p1, PointF p2 ) {
        double a, b, c;
        double xPct;

        if ( p2.y == p0.y )
            return ( 0 );
        else {
            if ( p2.x == p0.x )
                return ( 0 );
        }

        a = (double) ( Math.pow( ( 1.0 - t ), 2 ) * p0.x );               // a = P0 * (1 – t)^2
        b = (double) ( 2 * (  1.0 - t ) * t * p1.x );       // b = + 2 * P1 * t (1 – t)
        c = (double) ( Math.pow( t, 2 ) * p2.x );         // c = + P2 * t^2

        // Quadratic form of the x evaluation with the same weights and the same zero return as
        // findYforTQuad.
        xPct = a + b + c;

        return ( (float)xPct );
    }

    /**
     * Only the registration carries over. Make and model return to "?", mTheCharts is a new empty
     * list, mTlc a new TLChart, and every result field is 0.
     */
    public static TLAirplane2 copyAirplane(TLAirplane2 pAp){
        TLAirplane2 newAp = new TLAirplane2(pAp.registration);
        return newAp;
    }

    public float getMaxWeight(){
        float maxWt = -999;
        // The choice depends on mTlc's chartOrTable, not on the charts in mTheCharts. A "c" chart
        // returns its weight scale's mMax; anything else takes the largest maxWeight over
        // mTheCharts.
        if (mTlc.chartOrTable.equals( "c" )) {
            // Chart - mWghtScale
            maxWt = mTlc.mWghtScale.mMax;
        }
        else {
            // Table - Max weight of all tables
            for (TLChart aTlc : mTheCharts) {
                // An empty mTheCharts leaves the starting -999 as the returned value.
                if (aTlc.maxWeight > maxWt)
                    maxWt = aTlc.maxWeight;
            }
        }
        return maxWt;
    }

}
