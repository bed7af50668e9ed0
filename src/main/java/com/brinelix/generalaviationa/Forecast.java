/*
 * Holds one forecast period's values, all kept as strings that default to empty, plus a list of
 * its cloud layers.
 */
package com.brinelix.generalaviationa;

import java.util.ArrayList;

public class Forecast {
    static final String TAG = "Forecast";
	public String time_from = "";
	public String time_to = "";
	public String change_indicator = "";
	public String time_becoming = "";
	public String probability = "";
	public String wind_dir_degrees = "";
	public String wind_speed_kt = "";
	public String wing_gust_kt = "";
	public String wind_shear_hgt_ft_agl = "";
	public String wind_shear_dir_degrees = "";
	public String wind_shear_speed_kt = "";
	public String visibility_statute_mi = "";
	public String altim_in_hg = "";
	public String vert_vis_ft = "";
	public String wx_string = "";
	public String not_decoded = "";
	/**
	 * Created empty in the constructor so callers can add layers without a null check.
	 * SkyCondition is an inner class, so each instance is tied to a Forecast.
	 */
	public ArrayList<SkyCondition> mSkyConditions;
	public String turbulence_intensity = "";
	public String turbulence_min_alt_ft_agl = "";
	public String turbulence_max_alt_ft_agl = "";
	public String icing_intensity = "";
	public String icing_min_alt_ft_agl = "";
	public String icing_max_alt_ft_agl = "";
	public String valid_time1 = "";
	public String sfc_temp_c1 = "";
	public String max_or_min_c1 = "";
	public String valid_time2 = "";
	public String sfc_temp_c2 = "";
	public String max_or_min_c2 = "";

    public Forecast () {
    	mSkyConditions = new ArrayList<SkyCondition>();
    }

    /**
     * One cloud layer: cover, base height above ground in feet, and cloud type, all stored as
     * strings.
     */
    public class SkyCondition {
        static final String TAG = "SkyCover";
		public String sky_cover = "";
		public String cloud_base_ft_agl = "";
		public String cloud_type = ""; 
    }
    
}
