/*
 * Gathers the app-wide constants: broadcast action names, preference and database names,
 * intent-extra and bundle keys, sensor-rate and benchmark numbers, durations, web addresses, chart
 * colours and a vendor pattern. The class holds no state and no methods, so other classes only
 * read its static final fields. Action, preference and database names share the TAG prefix, while
 * extra and key names are plain strings.
 */
package de.brivavel.android.sensmark.helper;

import android.graphics.Color;
import android.hardware.SensorManager;

public class MyConstants {

	/**
	 * Concatenates the string form of the class's Package with the simple class name. Every
	 * BROADCAST_, PREFERENCES, PREF_ and DATABASE value starts with this text, so changing it
	 * renames all of them at once.
	 */
	public static final String TAG = MyConstants.class.getPackage()
			+ MyConstants.class.getSimpleName();

	/**
	 * Actions are matched by exact string, so a sender and its receiver must use the same
	 * constant.
	 */
	public static final String BROADCAST_PREPROCESS_ORIENTATION_SENSOR = TAG
			+ "_BROADCAST_PREPROCESS_ORIENTATION_SENSOR";
	public static final String BROADCAST_INTENT_FILTER = TAG
			+ "_CALCULATION_FINISHED";
	public static final String BROADCAST_RESULT_DEVIATION = TAG
			+ "_DEVIATION_CALCULATION_FINISHED";
	public static final String BROADCAST_RESULT_DEVIATION_AND_MEAN = TAG
			+ "_DEVIATION_AND_MEAN_CALCULATION_FINISHED";
	public static final String BROADCAST_RESULT_MEAN = TAG
			+ "_MEAN_CALCULATION_FINISHED";
	public static final String BROADCAST_SENSOR_TYPE = TAG
			+ "_BROADCAST_SENSOR_TYPE";

	public static final String BROADCAST_ORIENTATION = TAG
			+ "_BROADCAST_ORIENTATION";
	public static final String BROADCAST_TOGGLE_ACTIONBAR_SENSOR_RATE = TAG
			+ "_BROADCAST_TOGGLE_ACTIONBAR_SENSOR_RATE";
	public static final String BROADCAST_SENSOR_RATE = TAG
			+ "_BROADCAST_SENSOR_RATE";
	public static final String BROADCAST_TOGGLE_ACTIONBAR_FULLSCREEN = TAG
			+ "_BROADCAST_TOGGLE_ACTIONBAR_FULLSCREEN";
	public static final String BROADCAST_INITIALIZATION_RESULTS = TAG
			+ "_BROADCAST_INITIALIZATION_RESULTS";
	public static final String BROADCAST_BENCHMARK_RESULT = TAG
			+ "_BROADCAST_BENCHMARK_RESULTS";
	public static final String BROADCAST_BENCHMARK_MOTION_RESULT = TAG
			+ "_BROADCAST_BENCHMARK_MOTION_RESULT";
	public static final String BROADCAST_FLOATS = TAG + "_BROADCAST_FLOATS";
	public static final String BROADCAST_FLOATS_LOADED = TAG
			+ "_BROADCAST_FLOATS_LOADED";
	public static final String BROADCAST_EXPORT_STATE = TAG
			+ "_BROADCAST_EXPORT_STATE";


	/**
	 * The preference-file name and the keys stored in it.
	 */
	public static final String PREFERENCES = TAG + ".PREFERENCES";
	public static final String PREF_USER = TAG + ".PREF_USER_ID";
	public static final String PREF_INIT_UPLOAD = TAG + ".PREF_INIT_UPLOAD";

	/**
	 * Used as the database name; renaming it would point to a different database.
	 */
	public static final String DATABASE = TAG + ".DATABASE";

	/**
	 * Extras are looked up inside a single Intent or Bundle, so these keys carry no TAG prefix.
	 */
	public static final String EXTRA_LAYOUT_ORIENTATION = "EXTRA_LAYOUT_ORIENTATION";
	public static final String EXTRA_ACTIVITY_LAYOUT = "EXTRA_ACTIVITY_LAYOUT";

	public static final String EXTRA_DEVIATION = "EXTRA_DEVIATION";
	public static final String EXTRA_TOGGLE_ACTIONBAR_SENSOR_RATE = "EXTRA_TOGGLE_ACTIONBAR_RATE";
	public static final String EXTRA_TOGGLE_ACTIONBAR_FULLSCREEN = "EXTRA_TOGGLE_ACTIONBAR_RATE";
	public static final String EXTRA_SENSOR_RATE = "EXTRA_SENSOR_RATE";
	public static final String EXTRA_FREEZE_ORIENTATION = "EXTRA_SET_ORIENTATION";
	public static final String EXTRA_SENSOR_NAME = "EXTRA_SENSOR_NAME";
	public static final String EXTRA_SENSOR_VENDOR = "EXTRA_SENSOR_VENDOR";
	public static final String EXTRA_SENSOR_TYPE = "EXTRA_SENSOR_TYPE";
	public static final String EXTRA_ALL_RESULTS_STRING = "EXTRA_ALL_RESULTS_STRING";
	/**
	 * The stored key string is "EXTRA_TYPE", not the constant's own name, so code reading the raw
	 * string must use that value.
	 */
	public static final String EXTRA_AXIS = "EXTRA_TYPE";
	public static final String EXTRA_MEAN = "EXTRA_MEAN";
	public static final String EXTRA_MEAN_X = "EXTRA_MEAN_X";
	public static final String EXTRA_MEAN_Y = "EXTRA_MEAN_Y";
	public static final String EXTRA_MEAN_Z = "EXTRA_MEAN_Z";
	public static final String EXTRA_DEV_X = "EXTRA_DEV_X";
	public static final String EXTRA_DEV_Y = "EXTRA_DEV_Y";
	public static final String EXTRA_DEV_Z = "EXTRA_DEV_Z";
	public static final String EXTRA_TYPE_X = "EXTRA_TYPE_X";
	public static final String EXTRA_TYPE_Y = "EXTRA_TYPE_Y";
	public static final String EXTRA_TYPE_Z = "EXTRA_TYPE_Z";
	public static final String EXTRA_INITIALIZATION_RESULTS = "EXTRA_INITIALIZATION_RESULTS";

	/**
	 * Keys for the per-run benchmark figures placed in a result intent.
	 */
	public static final String EXTRA_BENCHMARK_RESULT_SAMPLES = "EXTRA_BENCHMARK_RESULT_SAMPLES";
	public static final String EXTRA_BENCHMARK_RESULT_TIME = "EXTRA_BENCHMARK_RESULT_TIME";
	public static final String EXTRA_BENCHMARK_RESULT_DEVIATION = "EXTRA_BENCHMARK_RESULT_DEVIATION";
	public static final String EXTRA_BENCHMARK_RESULT_DIFFERENT_VALUES = "EXTRA_BENCHMARK_RESULT_DIFFERENT_VALUES";

	public static final String EXTRA_BENCHMARK_RESULT_GRAVITY = "EXTRA_BENCHMARK_RESULT_GRAVITY";
	public static final String EXTRA_BENCHMARK_RESULT_TOTAL = "EXTRA_BENCHMARK_RESULT_TOTAL";
	public static final String EXTRA_BENCHMARK_RESULT_PITCH = "EXTRA_BENCHMARK_RESULT_PITCH";

	public static final String EXTRA_PERFORM_BENCHMARK = "EXTRA_PERFORM_BENCHMARK";

	/**
	 * Keys for raw float samples, kept separately for each axis.
	 */
	public static final String EXTRA_ALL_FLOATS = "EXTRA_ALL_FLOATS";
	public static final String EXTRA_FLOATS_X = "EXTRA_FLOATS_X";
	public static final String EXTRA_FLOATS_Y = "EXTRA_FLOATS_Y";
	public static final String EXTRA_FLOATS_Z = "EXTRA_FLOATS_Z";

	public static final String EXTRA_UPLOAD_COLLECTED_DATA = "EXTRA_UPLOAD_COLLECTED_DATA";
	public static final String EXTRA_EXPORT_STATE = "EXTRA_EXPORT_STATE";

	/**
	 * Result keys for mean and deviation values and their timings. The _X, _Y and _Z variants
	 * below hold per-axis values.
	 */
	public static final String KEY_MEAN = "KEY_MEAN";
	public static final String KEY_DEVIATION = "KEY_DEVIATION";
	public static final String KEY_MEAN_TIME = "KEY_MEAN_TIME";
	public static final String KEY_DEVIATION_TIME = "KEY_DEVIATION_TIME";

	public static final String KEY_MEAN_X = "KEY_MEAN_X";
	public static final String KEY_MEAN_Y = "KEY_MEAN_Y";
	public static final String KEY_MEAN_Z = "KEY_MEAN_Z";

	public static final String KEY_DEVIATION_X = "KEY_DEVIATION_X";
	public static final String KEY_DEVIATION_Y = "KEY_DEVIATION_Y";
	public static final String KEY_DEVIATION_Z = "KEY_DEVIATION_Z";

	/**
	 * Positions of the x, y and z axes in a sensor event's values array. They are floats, so they
	 * need an int cast before use as an array index.
	 */
	public static final float EVENT_VALUE_X = 0;
	public static final float EVENT_VALUE_Y = 1;
	public static final float EVENT_VALUE_Z = 2;

	public static final String ARGS_ACTIVITY = "ARGS_ACTIVITY";
	public static final String ARGS_FRAGMENT_LAYOUT = "ARGS_FRAGMENT_LAYOUT";

	public static final int RESOLUTION_POINTS = 1000;

	public static final int GRAVITY_POINTS = 4000;
	public static final double GRAVITY_OFFSET = 0.01d;
	/**
	 * Standard gravity in metres per second squared.
	 */
	public static final double GRAVITY_EARTH = 9.81d;

	public static final int BENCHMARK_DIVIDEND = 33;
	public static final double TIMEEVENT_DEVIATION_DIVIDEND = 100000000d;

	/**
	 * Requests sensor events at the fastest rate the device supports.
	 */
	public static final int TEST_RATE = SensorManager.SENSOR_DELAY_FASTEST;
	public static final int REALTIME = 500;

	/**
	 * The short and long durations are both 10000 ms, which matches the 10 s in the seconds pair
	 * below. Changing one unit means changing its partner too.
	 */
	public static final int DURATION_SHORT_IN_MILLIS = 10000;
	public static final int DURATION_LONG_IN_MILLIS = 10000;

	public static final int DURATION_SHORT_IN_SECONDS = 10;
	public static final int DURATION_LONG_IN_SECONDS = 10;

	/**
	 * A SimpleDateFormat pattern giving date, 24-hour time, a milliseconds field and the time-zone
	 * name.
	 */
	public static final String DATE_PATTERN_TEMPLATE = "yyyy-MM-dd HH:mm:ss.S z";
	/**
	 * Read once at class load from the JVM system property sensmark.url.upload, falling back to
	 * the default when the property is unset.
	 */
	public static final String URL_UPLOAD = System.getProperty("sensmark.url.upload", "http://benchsite.example/rest/upload/");
	public static final String URL_SENSMARK = "http://benchsite.example/";
	public static final String URL_BENCHMARK = "http://benchsite.example/sm/";

	public static final String HIDDEN_UPLOAD = "HIDDEN_UPLOAD";

	/**
	 * SensorManager delay constants from slowest to fastest, whose values are 3, 2, 1 and 0. An
	 * index into this array picks a sampling rate.
	 */
	public static final int[] SENSOR_DELAY_RATES = { SensorManager.SENSOR_DELAY_NORMAL,
			SensorManager.SENSOR_DELAY_UI, SensorManager.SENSOR_DELAY_GAME,
			SensorManager.SENSOR_DELAY_FASTEST };

	/**
	 * Seven opaque colours. parseColor turns each #RRGGBB string into an ARGB int with alpha 0xFF.
	 */
	public static final int[] BAR_COLORS = { Color.parseColor("#0099CC"),
			Color.parseColor("#9933CC"), Color.parseColor("#669900"),
			Color.parseColor("#FF8800"), Color.parseColor("#CC0000"),
			Color.MAGENTA, Color.YELLOW };

	/**
	 * Two alternatives, each matching any text that begins with a fixed vendor word. With
	 * String.matches the whole vendor string must match, and the trailing .* accepts any suffix.
	 */
	public static final String VENDOR_PATTERN = "(Google.*)|(Cyanogen.*)";
	/**
	 * A complete vendor name that the first alternative of VENDOR_PATTERN also matches.
	 */
	public static final String GOOGLE_INC = "Google Inc.";

}
