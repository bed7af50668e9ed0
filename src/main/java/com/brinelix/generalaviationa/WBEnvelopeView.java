/*
 * Draws a weight-and-balance chart: each envelope in mEnvsToShow as a colored polyline over a
 * labeled gray grid, plus two CG points read from the airplane held in GAApp globals, and flags
 * any point that falls outside an envelope. onDraw first calls calcPix, which sizes the margins
 * from the view, scans all shown envelope vertices for the weight and inch ranges, refreshes the
 * airplane's CG values and derives pixels-per-unit scales. cgeToPoint, drawGrayGrid and the CG
 * plotting all read those shared scale fields, so they are only valid after calcPix has run in the
 * same draw. The inside/outside test runs a ray-crossing check over mEnvPoints, which onDraw
 * refills with one envelope's pixel vertices before each call.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WBEnvelopeView extends ImageView {

    private static final String TAG = "WBEnvelopeView";

    Paint paint = new Paint();
    Paint mTextPaint = new Paint();
    Rect mBounds = new Rect();
    /**
     * Scratch list of pixel-space vertices read by pointInEnvelope; onDraw clears and refills it
     * for each envelope, so after drawing it holds only the last envelope tested.
     */
    public ArrayList<Point> mEnvPoints = new ArrayList<Point>();
    /**
     * Envelopes to draw and test; it is filled from outside this view and also sets the axis
     * ranges in calcPix. Left empty, no envelope lines or outside messages appear.
     */
    public ArrayList<WBEnvelope> mEnvsToShow = new ArrayList<WBEnvelope>();

    float m_left_margin = 60f;
    float m_right_margin = 20f;
    float m_bottom_margin = 30f;
    float m_top_margin = 12f;
    float m_graphWidth = 0.0f;
    float m_graphHeight = 0.0f;
    float m_vmargins = 0.0f;
    float m_hmargins = 0.0f;
    float m_insideHeight = 0.0f;
    float m_insideWidth = 0.0f;
    float m_bottom_row = 0.0f;
    float m_right_col = 0.0f;

    /**
     * Start-up values only; calcPix resets these to 999999 and 2 before each scan, so the maximum
     * weight and inch are at least 2 before padding is added.
     */
    float m_minInch = 9999;
    float m_maxInch = 2;
    float m_minLb = 9999;
    float m_maxLb = 2;
    float m_LbDiff = 0.0f;
    float m_InchDiff = 0.0f;
    float m_PixPerInch = 0.0f;
    float m_PixPerLB = 0.0f;

    RectF mRect = new RectF();
    /**
     * mPt1 and mPt2 are reassigned to objects returned by cgeToPoint while drawing, so these
     * initial instances are soon replaced.
     */
    Point mPt1 = new Point();
    Point mPt2 = new Point();

    /**
     * Reused holders for the two CG pixel positions passed to pointInEnvelope.
     */
    PointF  mPtCk = new PointF();
    PointF  mPtCk_nofuel = new PointF();


    public WBEnvelopeView(Context context) {
        super(context);
        commonInit();
    }

    public WBEnvelopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public WBEnvelopeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        commonInit();
    }

    /**
     * Shared by all three constructors; the light orange background set here is mostly covered by
     * the rounded rectangle onDraw paints, leaving a 2 px rim and the corners visible.
     */
    public void commonInit() {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        mTextPaint.setAntiAlias(true);
        int myBackgroundColor = getResources().getColor(R.color.myLtOrange);
        setBackgroundColor(myBackgroundColor);
    }

    @Override public void onDraw(Canvas canvas) {
        // The layout editor gets fixed placeholder text, so the preview does not touch GAApp or
        // the airplane.
        if (isInEditMode()) {
            int  txtCol = 20;
            int  txtRow = 60;
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(40.0F);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText("In Edit Mode", txtCol, txtRow, mTextPaint );
        } else {
            GAApp  lApp = GAApp.getInstance();
            if (GAApp.getInstance() == null) {
                return;
            }
            WBAirplane  apl = lApp.mGlobals.mWBAirplane;
            if (apl == null) {
                return;
            }
            // Must run before anything below: it recomputes margins and scales from the current
            // view size and calls apl.calcCG(), so the CG fields read further down are fresh.
            calcPix();

            Resources res = getResources();
            int myBackgroundColor = res.getColor(R.color.myLtGoldenRod);

            paint.setColor(myBackgroundColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Inset 2 px with 12 px corners so the commonInit background shows as a border.
            mRect.set(2,2,getWidth()-2,getHeight()-2);
            float rectRad = 12.0f;
            canvas.drawRoundRect(mRect,rectRad, rectRad, paint);

            drawGrayGrid(canvas);

            int     idx=0;
            int     envWidth = 3;

            // Each consecutive pair of an envelope's vertices becomes a 3 px segment in that
            // envelope's color; an envelope with fewer than two points draws nothing.
            for (WBEnvelope lEnv : mEnvsToShow) {
                idx = 0;
                for (WBEnvPt cge : lEnv.mEnvPoints) {
                    Point lPt = cgeToPoint(cge);
                    // idx is reset for each envelope, so each envelope is drawn as its own
                    // polyline. The envelope's closing edge is drawn only when its data repeats
                    // the first point at the end.
                    if (idx == 0) {
                        mPt2 = lPt;
                    } else {
                        mPt1 = mPt2;
                        mPt2 = lPt;
                        paint.setColor(lEnv.colorVal.val);
                        paint.setStrokeWidth(envWidth);
                        canvas.drawLine(mPt1.x, mPt1.y, mPt2.x, mPt2.y, paint);
                    }
                    idx++;
                }
            }

            //   Draw Center of Gravity Dot and Line
            paint.setColor(Color.BLACK);
            // Same mapping as cgeToPoint so the dot lands in envelope pixel space; with plot type
            // g the x axis carries total moment instead of arm, matching calcPix's wider padding
            // of 1000 either side.
            float cgx = (float)(m_left_margin + (apl.mcgArm-m_minInch)*m_PixPerInch);
            if (apl.cgPlotType.equals("g")) {
                cgx = (float)(m_left_margin + (apl.mcgTotMoment-m_minInch)*m_PixPerInch);
            }
            // Screen y grows downward, so weight above m_minLb is subtracted from the x-axis row
            // m_bottom_row.
            float cgy = (float)( m_bottom_row - (apl.mcgTotWeight-m_minLb)*m_PixPerLB);
            float from = m_bottom_row;
            float to = cgy;
            float tox = cgx;
            float fromx = tox;
            int glnWidth = 3;

            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(glnWidth);
            canvas.drawLine(fromx,from,tox,to,paint);  // Vertical from x axis to point
            from = cgy; to = from; fromx=m_left_margin; tox=cgx;
            canvas.drawLine(fromx,from,tox,to,paint);  // Horizontal from y axis to point


            // The second point repeats the same mapping with the _nofuel fields and gets the same
            // green guide lines.
            float cgx_nofuel = (float)(m_left_margin + (apl.mcgArm_nofuel-m_minInch)*m_PixPerInch);
            if (apl.cgPlotType.equals("g")) {
                cgx_nofuel = (float)(m_left_margin + (apl.mcgTotMoment_nofuel-m_minInch)*m_PixPerInch);
            }
            float cgy_nofuel = (float)( m_bottom_row - (apl.mcgTotWeight_nofuel-m_minLb)*m_PixPerLB);
            from = m_bottom_row;
            to = cgy_nofuel;
            tox = cgx_nofuel;
            fromx = tox;
            canvas.drawLine(fromx,from,tox,to,paint);  // Vertical from x axis to point
            from = cgy_nofuel; to = from; fromx=m_left_margin; tox=cgx_nofuel;
            canvas.drawLine(fromx,from,tox,to,paint);  // Horizontal from y axis to point

            paint.setColor(Color.RED);

            // Red dots of radius 8 are drawn after the guides so they sit on top of them.
            canvas.drawCircle(cgx,cgy,8.0f,paint);
            canvas.drawCircle(cgx_nofuel,cgy_nofuel,8.0f,paint);

            // Label size is 3% of the view width clamped to 16..24; a 1000 px view gives 30, cut
            // to 24, and a 400 px view gives 12, raised to 16.
            float textSz =  0.03f * m_graphWidth;
            if (textSz < 16.0f) {
                textSz = 16.0f;
            }
            if (textSz > 24.0f) {
                textSz = 24.0f;
            }
            // Baseline of the first summary line; each envelope that fails adds textSz + 2 so the
            // messages stack downward.
            float     lTopMsgRow = textSz + 4;
            for (WBEnvelope lEnv : mEnvsToShow) {
                // mEnvPoints must hold this envelope's pixel vertices before pointInEnvelope runs,
                // so it is rebuilt per envelope.
                mEnvPoints.clear();
                boolean itIsOut = false;
                for (WBEnvPt cge : lEnv.mEnvPoints) {
                    Point lPt = cgeToPoint(cge);
                    mEnvPoints.add(lPt);
                }
                int cnt = lEnv.mEnvPoints.size();
                if (cnt > 0) {
                    // The last vertex is appended a second time; the zero-length edge this makes
                    // has equal y at both ends, so it never passes the crossing test and the
                    // result is unchanged.
                    mEnvPoints.add(cgeToPoint(lEnv.mEnvPoints.get(cnt - 1)));
                }
                mPtCk.set(cgx, cgy);
                // An envelope with no points leaves mEnvPoints empty, the test returns false, and
                // both points are reported outside it.
                if (!pointInEnvelope(mPtCk)) {
                    itIsOut = true;
                    mTextPaint.setColor(Color.RED);
                    mTextPaint.setTextSize(textSz);
                    String lOutMsg = "Outside! " + lEnv.nm;
                    canvas.drawText(lOutMsg, cgx + 8, cgy, mTextPaint);
                }
                mPtCk_nofuel.set(cgx_nofuel, cgy_nofuel);
                if (!pointInEnvelope(mPtCk_nofuel)) {
                    itIsOut = true;
                    mTextPaint.setColor(Color.RED);
                    mTextPaint.setTextSize(textSz);
                    String lOutMsg = "Outside! " + lEnv.nm;
                    canvas.drawText(lOutMsg, cgx_nofuel + 8, cgy_nofuel, mTextPaint);
                }
                // One summary line per envelope, whether one or both points are outside it.
                if (itIsOut) {
                    mTextPaint.setColor(Color.RED);
                    mTextPaint.setTextSize(textSz);
                    String lOutMsg = "Outside " + lEnv.nm + " Envelope ";
                    canvas.drawText(lOutMsg, m_left_margin + 4, lTopMsgRow, mTextPaint);
                    lTopMsgRow += 2 + textSz;
                }
            }
       }
    }

    //  pointInPolygon test
    public boolean pointInEnvelope(PointF thePtz) {
        // Ray-crossing test: counts how many polygon edges cross a horizontal ray running left
        // from the point, and an odd count means inside. j trails idx and starts at the last
        // vertex, so the first edge checked is the closing edge from last to first vertex.
        int  polySides = mEnvPoints.size();
        int   j=polySides-1;
        boolean itIsIn = false;
        int   idx;

        float thePtx = thePtz.x;
        // y is flipped to grow upward from the x-axis row; the same flip is applied to every
        // vertex, so it does not change which side of an edge the point lies on.
        float thePty = m_bottom_row - thePtz.y;

        //  start / end point for the current polygon segment.
        float ptIx=0;
        float ptIy=0;
        float ptJx=0;
        float ptJy=0;
        for (idx = 0; idx < polySides; idx++) {

            ptIx = mEnvPoints.get(idx).x;
            ptIy = m_bottom_row - mEnvPoints.get(idx).y;

            ptJx = mEnvPoints.get(j).x;
            ptJy = m_bottom_row - mEnvPoints.get(j).y;

            // The edge must straddle the point's y, one end strictly below and the other at or
            // above, which also keeps ptJy - ptIy nonzero in the division below; edges wholly to
            // the right are skipped.
            if (  (  ((ptIy < thePty) && (ptJy >= thePty)) || ((ptJy < thePty) && (ptIy >= thePty))  ) &&  ((ptIx <= thePtx) || (ptJx <= thePtx))   ) {
                // x where the edge meets the point's horizontal line; a crossing left of the point
                // toggles the state. Example: square (0,0),(10,0),(10,10),(0,10) and point (5,5):
                // only the edges at x=10 and x=0 straddle y=5, only x=0 is to the left, so one
                // toggle gives inside.
                if ((ptIx + (thePty - ptIy) / (ptJy - ptIy) * (ptJx - ptIx)) < thePtx) {
                    if (itIsIn) {
                        itIsIn = false;
                    } else {
                        itIsIn = true;
                    }
                }
            }
            j = idx;
        }
        return itIsIn;
    }

    /**
     * Derives all layout and scale fields used by drawing from the current view size and the shown
     * envelopes. Unparseable inches or weights count as 0 and still widen the range.
     */
    public void calcPix() {

        // Graph Height is dynamic so I compute m_bottom_row here
        m_graphHeight = getHeight();
        m_graphWidth = getWidth();
        // Margins scale with the view: at 1000 x 500 px the left is 110, right 50, bottom 40 and
        // top 20, so m_bottom_row is 460 and m_right_col 950.
        m_left_margin = 0.11f * m_graphWidth;
        m_right_margin = 0.05f * m_graphWidth;
        m_bottom_margin = 0.08f * m_graphHeight;
        m_top_margin = 0.04f * m_graphHeight;

        m_bottom_row = m_graphHeight - m_bottom_margin;
        m_right_col = m_graphWidth - m_right_margin;

        // Reset on each call so ranges from an earlier envelope set do not carry over.
        m_minInch = 999999;
        m_maxInch = 2;
        m_minLb = 999999;
        m_maxLb = 2;
        GAApp       lApp = GAApp.getInstance();
        WBAirplane  apl = lApp.mGlobals.mWBAirplane;
        if (apl == null) {
            return;
        }
        // Refreshes the airplane's CG values that onDraw plots after this returns.
        apl.calcCG();

        //   Find the range of the envelope points
        for (WBEnvelope lEnv : mEnvsToShow) {
            for (WBEnvPt cge : lEnv.mEnvPoints) {
                float inches = 0;
                try {
                    inches = Float.parseFloat(cge.inches);
                } catch (Exception e) {
                }
                ;
                float weight = 0;
                try {
                    weight = Float.parseFloat(cge.weight);
                } catch (Exception e) {
                }
                ;

                if (weight > m_maxLb) {
                    m_maxLb = weight;
                }
                if (weight < m_minLb) {
                    m_minLb = weight;
                }
                if (inches > m_maxInch) {
                    m_maxInch = inches;
                }
                if (inches < m_minInch) {
                    m_minInch = inches;
                }
            }
        }

        // Only true when no shown envelope has any points (min still 999999); the range then
        // becomes max-1..max.
        if (m_maxLb < m_minLb) {
            m_minLb = m_maxLb - 1;
        }
        if (m_maxInch < m_minInch) {
            m_minInch = m_maxInch - 1;
        }

        // Headroom of 10% above the heaviest point; the lightest point keeps m_minLb and so sits
        // on the x axis.
        m_maxLb = 1.1f * m_maxLb;
        // Plot type g puts moment on the x axis, so it is padded by 1000 either side instead of 1
        // inch.
        if (apl.cgPlotType.equals("g")) {
            m_minInch = m_minInch - 1000;
            m_maxInch = m_maxInch + 1000;
        } else {
            m_minInch = m_minInch - 1;
            m_maxInch = m_maxInch + 1;
        }

        m_LbDiff = m_maxLb - m_minLb;
        m_InchDiff = m_maxInch - m_minInch;

        // These locals shadow the fields of the same name, which stay 0.
        float m_vmargins = m_top_margin + m_bottom_margin;
        float m_hmargins = m_left_margin + m_right_margin;
        m_insideHeight = m_graphHeight - m_vmargins;
        m_insideWidth = m_graphWidth - m_hmargins;

        //  Units in pixels
        m_PixPerInch = m_insideWidth / m_InchDiff;
        // Worked through: weights 1500..2550 become 1500..2805 (range 1305) and inches 35..47.3
        // become 34..48.3 (range 14.3); with an inside area of 840 x 440 px that gives about 58.7
        // px per inch and 0.337 px per lb.
        m_PixPerLB = m_insideHeight / m_LbDiff;

        return;
    }

    public void drawGrayGrid(Canvas canvas) {

        // Locals copy the layout fields; m_bottom_row is recomputed from height and bottom margin,
        // the same value calcPix stored.
        float m_left_margin = this.m_left_margin;
        float m_bottom_row = this.m_graphHeight - this.m_bottom_margin;
        float m_right_col = this.m_right_col;

        float fromx;
        float fromy;
        float tox;
        float toy;

        float tryValsFont = 100.0f;
        mTextPaint.setTextSize(tryValsFont);
        mTextPaint.setAntiAlias(true);
        // Measures one digit at size 100 as a reference for scaling the label size; zero sizes are
        // set to 1 to keep the divisions below finite.
        mTextPaint.getTextBounds("8", 0, 1, mBounds);

        float bwidthFor1Char = (float) mBounds.width();
        float bheightFor1Char = (float) mBounds.height();
        if (bwidthFor1Char == 0.0f) {
            bwidthFor1Char = 1;
        }
        if (bheightFor1Char == 0.0f) {
            bheightFor1Char = 1;
        }

        //   I set the different scaling factors for 'try value' size
        float desiredWidthof1Char = m_left_margin / 7.0f;
        // Each label should fit about seven digit widths into the left margin and take about 6% of
        // the plot height.
        float desiredHeight1Line = m_insideHeight * 0.06f;
        // Compare scale percentages for how the text will fit the pixel area.
        float pixPctWid = desiredWidthof1Char / bwidthFor1Char;
        float pixPctHgt = desiredHeight1Line / bheightFor1Char;

        // The smaller scale wins so the label fits both limits. Example: if the digit measures 55
        // x 72 at size 100, a 110 px margin gives 15.7/55 = 0.286 and a 440 px height gives
        // 26.4/72 = 0.367, so 100 * 0.286 * 0.95 is about 27, clamped to 26.
        float pixPct = pixPctWid;
        if (pixPctWid > pixPctHgt) {
            pixPct = pixPctHgt;
        }
        float lWghtFontSz = tryValsFont * pixPct * 0.95f;
        float lMinWghtSz = 14;
        float lMaxWghtSz = 26;
        if (lWghtFontSz < lMinWghtSz) {
            lWghtFontSz = lMinWghtSz;
        }
        if (lWghtFontSz > lMaxWghtSz) {
            lWghtFontSz = lMaxWghtSz;
        }
        mTextPaint.setTextSize(lWghtFontSz);
        mTextPaint.getTextBounds("8", 0, 1, mBounds);
        // Rows are at least 1.9 digit heights apart, which bounds how many weight lines fit.
        float l_Min_Pix_Per_Line = 1.9f * mBounds.height();
        float l_Line_Cnt = 1;
        float l_Hundreds_Cnt_Per_Line = 1;
        if (m_insideHeight > 0) {
            l_Line_Cnt = m_insideHeight / l_Min_Pix_Per_Line;
            if (l_Line_Cnt < 1) {
                l_Line_Cnt = 1;
            }
            float l_Hundreds_Cnt = (m_maxLb - m_minLb)/100;
            // With fewer whole hundreds of pounds than lines that fit, there is one line per 100
            // lb; otherwise hundreds per line are rounded. Example: 440 px at 36.1 px per row
            // allows 12.2 lines, 1305 lb is 13 hundreds, not below 12.2, so (int)(0.5 + 1.07) = 1
            // per line, and idx 0..12 gives lines at 1500 up to 2700.
            if ((int) l_Hundreds_Cnt < l_Line_Cnt) {
                l_Hundreds_Cnt_Per_Line = 1;
                l_Line_Cnt = (int) l_Hundreds_Cnt;
            } else {
                l_Hundreds_Cnt_Per_Line = (int)(0.5 + l_Hundreds_Cnt/l_Line_Cnt);
                if (l_Hundreds_Cnt_Per_Line < 1){
                    l_Hundreds_Cnt_Per_Line = 1;
                }
            }
        }

        fromx = this.m_left_margin;
        tox = this.m_right_col;

        int   lnWidth = 2;

        // Lines start at idx 0, the x-axis row itself, labeled with m_minLb; with one line or
        // fewer nothing is drawn, and fromy > 0 skips rows above the view top.
        if (l_Line_Cnt > 1) {
            for (int idx = 0; idx < l_Line_Cnt; idx++) {
                double l_this_line_incr = (100 * l_Hundreds_Cnt_Per_Line) * idx;
                int l_ln_lbs = Double.valueOf(m_minLb + l_this_line_incr).intValue();
                fromy = this.m_bottom_row - Double.valueOf(m_PixPerLB * l_this_line_incr).intValue();
                toy = fromy;
                if (fromy > 0) {
                    float txtCol = 14.0f;
                    float txtRow = fromy + 2;
                    mTextPaint.setColor(Color.BLACK);
                    String lnLbs = "" + l_ln_lbs;
                    canvas.drawText(lnLbs,txtCol,txtRow,mTextPaint);

                    paint.setColor(Color.LTGRAY);
                    paint.setStrokeWidth(lnWidth);
                    canvas.drawLine(fromx, fromy, tox, toy, paint);
                }
            }
        }

        int l_Min_Pix_Per_VLine = 32;
        if (m_maxInch > 90) {
            l_Min_Pix_Per_VLine = 48;
        }
        float l_cgWidth = m_insideWidth;
        float l_VLine_Cnt = 1;
        float l_Inches_Cnt_Per_Line = 1;
        if (l_cgWidth > 0) {
            l_VLine_Cnt = l_cgWidth/l_Min_Pix_Per_VLine;
            if (l_VLine_Cnt < 1) {
                l_VLine_Cnt = 1;
            }
            float l_Inches_Cnt = m_maxInch - m_minInch;
            if ((int) l_Inches_Cnt < l_VLine_Cnt) {
                l_Inches_Cnt_Per_Line = 1;
            } else {
                // Unlike the weight step, this one is not truncated, so lines can fall at
                // fractional values. Example: 840 px at 48 px per line allows 17.5 lines, and a
                // range of 120 gives 0.5 + 120/17.5 = 7.36 units per line.
                l_Inches_Cnt_Per_Line = 0.5f + l_Inches_Cnt/l_VLine_Cnt;
                if (l_Inches_Cnt_Per_Line < 1){
                    l_Inches_Cnt_Per_Line = 1;
                }
            }
        }

        fromy = this.m_bottom_row;
        toy = fromy;
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(lnWidth);
        canvas.drawLine(fromx,fromy,tox,toy,paint);  // Horizontal x axis

        fromx = this.m_left_margin;
        tox = m_left_margin;
        fromy = this.m_bottom_row;
        // toy is left at m_top_margin after this axis and the vertical grid lines below reuse it
        // as their top end, while fromy stays at m_bottom_row for their start and label row.
        toy =  m_top_margin;
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(lnWidth);
        canvas.drawLine(fromx,fromy,tox,toy,paint);  // Vertical y axis

        //   If there is more than 1 line then draw vertical gray lines
        //   labeled with the inches for each line.
        if ( l_VLine_Cnt > 1 ) {
            for (int idx = 0; idx < l_VLine_Cnt; idx++) {
                // Offsets start at one step, so the first gray line sits one step right of the y
                // axis rather than on it.
                double l_this_vline_incr = (int) (idx + 1) * l_Inches_Cnt_Per_Line;
                double l_ln_inchs = (m_minInch + l_this_vline_incr);
                fromx = this.m_left_margin + Double.valueOf(m_PixPerInch * l_this_vline_incr).intValue();
                tox = fromx;
                DecimalFormat  zeroPlaces = new DecimalFormat("0");
                String textInches;
                // Values over 1000 are shown in thousands with no decimals: 2345 prints as 2,
                // while 48.3 prints as 48.
                if (l_ln_inchs > 1000) {
                    textInches = zeroPlaces.format(l_ln_inchs/1000);
                } else {
                    textInches = zeroPlaces.format(l_ln_inchs);
                }
                float txtCol = fromx - 16.0f;
                float txtRow = fromy + lWghtFontSz + 2;
                mTextPaint.setColor(Color.BLACK);
                canvas.drawText(textInches,txtCol,txtRow,mTextPaint);

                paint.setColor(Color.LTGRAY);
                paint.setStrokeWidth(lnWidth);
                canvas.drawLine(fromx,fromy,tox,toy,paint);  // Vertical from x axis to top
            }
        }

        return;
    }

    public Point cgeToPoint(WBEnvPt p_cge) {
        // Maps a vertex's inches and weight strings to pixels with the scales from calcPix,
        // treating unparseable strings as 0. With the calcPix example, 35 in and 1500 lb give x =
        // 110 + 1 * 58.7 = 168.7 and y = 460.
        Point pt = new Point();
        double inches = 0.0;
        try {
            inches = Double.valueOf(p_cge.inches);
        } catch (Exception e) {};
        double weight = 0.0;
        try {
            weight = Double.valueOf(p_cge.weight);
        } catch (Exception e) {};
        pt.x =  (float)(m_left_margin+ (inches - m_minInch)*m_PixPerInch);
        pt.y =  (float)( m_bottom_row - (weight - m_minLb)*m_PixPerLB);
        return pt;
    }

    /**
     * Mutable float pair used for pixel positions; as a non-static inner class each instance is
     * tied to this view.
     */
    class Point {
        float x, y;
        public Point() {}
        public Point(float p_x, float p_y) {
            x = p_x;
            y = p_y;
        }
        public String toString() {
            return "" + x + ", " + y;
        }
    }
}
