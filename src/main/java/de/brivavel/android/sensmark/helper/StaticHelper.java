/*
 * Provides static helpers for a sensor benchmark: a table of stored reference results per sensor
 * type, and lookups from Android sensor type constants to localized names, units, descriptions and
 * axis counts. It computes a running mean and sample standard deviation over recorded values and
 * event timestamps, and converts those statistics into points on a logarithmic scale.
 * getResultString combines the lookups with the scores and statistics already stored on a sensor's
 * benchmark records into shareable text. getDeviceCompareString prints a sensor's stored scores as
 * source statements in the same form as the entries in getDevicesForComparison. The class has no
 * fields, so the methods can be called in any order.
 */
package de.brivavel.android.sensmark.helper;

import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.model.DelayRate;
import de.brivavel.android.sensmark.model.DeviceForComparison;
import de.brivavel.android.sensmark.model.MySensor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields and only static members; each list, array and map it returns is newly created on
 * every call, so callers may modify results freely.
 */
public class StaticHelper {

    /**
     * Static method to create a list of devices for sensor index
     * 
     * @param index the sensor type number
     * @param vendor the sensor vendor, "Google Inc." selects the virtual sensor results
     * @return a list of devices
     */
    public static ArrayList<DeviceForComparison> getDevicesForComparison(final int index, String vendor) {
        // Each entry's constructor arguments follow the order written by getDeviceCompareString:
        // sensor type, brand, model, total points, deviation points, resolution points, timestep
        // deviation points, differing-values points, event count, gravity points and a trailing
        // false.
        ArrayList<DeviceForComparison> list = new ArrayList<DeviceForComparison>();
        // vendor is only read in cases 3, 4, 9, 10 and 11, so a null vendor passes for the other
        // types but throws a NullPointerException there; those cases compare against
        // MyConstants.GOOGLE_INC with case-sensitive equals, while getDeviceCompareString uses
        // equalsIgnoreCase for the same test.
        switch(index) {
            case 1:
                // Type 1 entries carry 4000 gravity points, as do the type 9 entries further down;
                // all other types pass 0, matching getDeviceCompareString, which fills that slot
                // only for accelerometer and gravity sensors.
                DeviceForComparison device1_2 = new DeviceForComparison(index, "GOOGLE", "Nexus S", 9745, 1420, 1723, 1594, 360,
                        1008, 4000, false);
                list.add(device1_2);
                DeviceForComparison samsung_gt_i9000_1 = new DeviceForComparison(1, "SAMSUNG", "GT-I9000", 5793, 421, 57, 868, 177, 447,
                        4000, false);
                list.add(samsung_gt_i9000_1);
                DeviceForComparison samsung_gt_i9100_1 = new DeviceForComparison(1, "SAMSUNG", "GT-I9100", 15186, 4758, 2423, 2051,
                        503, 1954, 4000, false);
                list.add(samsung_gt_i9100_1);
                DeviceForComparison google_galaxy_nexus_1 = new DeviceForComparison(1, "GOOGLE", "Galaxy Nexus", 178123, 1048, 166242,
                        4368, 977, 2465, 4000, false);
                list.add(google_galaxy_nexus_1);
                break;

            // Type 2 has no vendor split, so every caller receives these four entries regardless
            // of vendor.
            case 2:
                DeviceForComparison google_nexus_s_2 = new DeviceForComparison(2, "GOOGLE", "Nexus S", 4209, 170, 528, 2509, 716,
                        1002, 0, false);
                list.add(google_nexus_s_2);
                DeviceForComparison samsung_gt_i9000_2 = new DeviceForComparison(2, "SAMSUNG", "GT-I9000", 1968, 227, 83, 639, 136,
                        1019, 0, false);
                list.add(samsung_gt_i9000_2);
                DeviceForComparison samsung_gt_i9100_2 = new DeviceForComparison(2, "SAMSUNG", "GT-I9100", 3835, 246, 550, 1212, 666,
                        1827, 0, false);
                list.add(samsung_gt_i9100_2);
                DeviceForComparison google_galaxy_nexus_2 = new DeviceForComparison(2, "GOOGLE", "Galaxy Nexus", 7865, 560, 459, 4386,
                        334, 2460, 0, false);
                list.add(google_galaxy_nexus_2);
                break;

            case 3:
                // Chooses between two result sets for the same type: the first branch when the
                // vendor equals MyConstants.GOOGLE_INC, the second otherwise; types 4, 9, 10 and
                // 11 repeat the same split.
                if(vendor.equals(MyConstants.GOOGLE_INC)) {
                    DeviceForComparison google_nexus_s_3_virtual = new DeviceForComparison(index, "GOOGLE", "Nexus S", 6161073, 164,
                            6158511, 1381, 2527, 1017, 0, false);
                    list.add(google_nexus_s_3_virtual);
                    DeviceForComparison samsung_gt_i9100_3_virtual = new DeviceForComparison(3, "SAMSUNG", "GT-I9100", 17135649, 561,
                            17133390, 3, 3354, 1695, 0, false);
                    list.add(samsung_gt_i9100_3_virtual);
                    DeviceForComparison google_galaxy_nexus_3_virtual = new DeviceForComparison(3, "GOOGLE", "Galaxy Nexus", 9674014,
                            1325, 9665917, 4840, 2824, 1932, 0, false);
                    list.add(google_galaxy_nexus_3_virtual);
                } else {
                    DeviceForComparison samsung_gt_i9100_3 = new DeviceForComparison(3, "SAMSUNG", "GT-I9100", 5628, 579, 2112, 1127,
                            1366, 1810, 0, false);
                    list.add(samsung_gt_i9100_3);
                    DeviceForComparison google_galaxy_nexus_3 = new DeviceForComparison(3, "GOOGLE", "Galaxy Nexus", 96655947, 844,
                            96647079, 6027, 2961, 1997, 0, false);
                    list.add(google_galaxy_nexus_3);
                    DeviceForComparison samsung_gt_i9000_3 = new DeviceForComparison(3, "SAMSUNG", "GT-I9000", 5157, 286, 33, 4160, 235,
                            678, 0, false);
                    list.add(samsung_gt_i9000_3);
                }
                break;

            case 4:
                if(vendor.equals(MyConstants.GOOGLE_INC)) {
                    DeviceForComparison google_nexus_s_4_virtual = new DeviceForComparison(index, "GOOGLE", "Nexus S", 715859432, 15494,
                            715827882, 11821, 30391, 4235, 0, false);
                    list.add(google_nexus_s_4_virtual);
                    DeviceForComparison samsung_gt_i9100_4_virtual = new DeviceForComparison(4, "SAMSUNG", "GT-I9100", 715853732, 23651,
                            715827882, 9, 4326, 2190, 0, false);
                    list.add(samsung_gt_i9100_4_virtual);
                    DeviceForComparison google_galaxy_nexus_4_virtual = new DeviceForComparison(4, "GOOGLE", "Galaxy Nexus", 715836202,
                            974, 715827882, 5346, 2926, 2000, 0, false);
                    list.add(google_galaxy_nexus_4_virtual);
                } else {
                    DeviceForComparison samsung_gt_i9100_4 = new DeviceForComparison(4, "SAMSUNG", "GT-I9100", 156666, 40026, 108076,
                            6420, 859, 2144, 0, false);
                    list.add(samsung_gt_i9100_4);
                    DeviceForComparison google_nexus_s_4 = new DeviceForComparison(4, "GOOGLE", "Nexus S", 78958, 10264, 27019, 24925,
                            12351, 16750, 0, false);
                    list.add(google_nexus_s_4);
                    DeviceForComparison google_galaxy_nexus_4 = new DeviceForComparison(4, "GOOGLE", "Galaxy Nexus", 112740, 74732,
                            30965, 5048, 931, 1995, 0, false);
                    list.add(google_galaxy_nexus_4);
                }
                break;

            // All type 5 entries carry 0 deviation points in the second numeric slot, and the
            // GT-I9100 entry has 0 resolution points as well.
            case 5:
                DeviceForComparison google_galaxy_nexus_5 = new DeviceForComparison(index, "GOOGLE", "Galaxy Nexus", 839, 0, 149, 20,
                        670, 1362, 0, false);
                list.add(google_galaxy_nexus_5);
                DeviceForComparison device5_2 = new DeviceForComparison(index, "GOOGLE", "Nexus S", 1528, 0, 72, 136, 1320, 1350, 0, false);
                list.add(device5_2);
                DeviceForComparison device5_3 = new DeviceForComparison(index, "SAMSUNG", "GT-I9100", 99, 0, 0, 94, 5, 154, 0, false);
                list.add(device5_3);
                DeviceForComparison device5_4 = new DeviceForComparison(index, "SAMSUNG", "GT-I9000", 4143, 0, 660, 1624, 1859, 3885, 0,
                        false);
                list.add(device5_4);
                break;

            // Type 6 has a single reference entry, so the comparison list for it holds one device.
            case 6:
                DeviceForComparison google_galaxy_nexus_6 = new DeviceForComparison(6, "GOOGLE", "Galaxy Nexus", 1968, 487, 1105, 83, 55,
                        293, 0, false);
                list.add(google_galaxy_nexus_6);
                break;

            case 8:
                DeviceForComparison google_galaxy_nexus_8 = new DeviceForComparison(index, "GOOGLE", "Galaxy Nexus", 4, 0, 2, 0, 2, 7, 0,
                        false);
                list.add(google_galaxy_nexus_8);
                DeviceForComparison device8_2 = new DeviceForComparison(index, "GOOGLE", "Nexus S", 14, 0, 2, 10, 2, 59, 0, false);
                list.add(device8_2);
                DeviceForComparison device8_3 = new DeviceForComparison(index, "SAMSUNG", "GT-I9100", 4, 0, 2, 0, 2, 49, 0, false);
                list.add(device8_3);
                DeviceForComparison device8_4 = new DeviceForComparison(index, "SAMSUNG", "GT-I9000", 5, 0, 2, 1, 2, 70, 0, false);
                list.add(device8_4);
                break;

            case 9:
                // Both branches keep 4000 gravity points because type 9 is scored for gravity like
                // the accelerometer.
                if(vendor.equals(MyConstants.GOOGLE_INC)) {
                    DeviceForComparison google_nexus_s_9_virtual = new DeviceForComparison(index, "GOOGLE", "Nexus S", 35388044,
                            2868, 35377576, 2588, 3512, 1012, 4000, false);
                    list.add(google_nexus_s_9_virtual);
                    DeviceForComparison samsung_gt_i9100_9_virtual = new DeviceForComparison(index, "SAMSUNG", "GT-I9100", 206847162,
                            41095, 206799482, 929, 5891, 1656, 4000, false);
                    list.add(samsung_gt_i9100_9_virtual);
                    DeviceForComparison google_galaxy_nexus_9_virtual = new DeviceForComparison(index, "GOOGLE", "Galaxy Nexus",
                            40376786, 70203, 40295277, 5372, 2866, 1934, 4000, false);
                    list.add(google_galaxy_nexus_9_virtual);
                } else {
                    DeviceForComparison google_galaxy_nexus_9 = new DeviceForComparison(index, "GOOGLE", "Galaxy Nexus", 267753, 34773,
                            220930, 6052, 1480, 1998, 4000, false);
                    list.add(google_galaxy_nexus_9);
                }
                break;

            case 10:
                if(vendor.equals(MyConstants.GOOGLE_INC)) {
                    DeviceForComparison google_nexus_s_10_virtual = new DeviceForComparison(index, "GOOGLE", "Nexus S", 9625900, 979,
                            9622064, 1860, 3511, 997, 0, false);
                    list.add(google_nexus_s_10_virtual);
                    DeviceForComparison samsung_gt_i9100_10_virtual = new DeviceForComparison(index, "SAMSUNG", "GT-I9100", 70543347,
                            2409, 70538265, 1012, 4203, 1661, 0, false);
                    list.add(samsung_gt_i9100_10_virtual);
                    DeviceForComparison google_galaxy_nexus_10_virtual = new DeviceForComparison(index, "GOOGLE", "Galaxy Nexus",
                            1828435, 912, 1819733, 5856, 2865, 1934, 0, false);
                    list.add(google_galaxy_nexus_10_virtual);
                } else {
                    DeviceForComparison google_galaxy_nexus_10 = new DeviceForComparison(index, "GOOGLE", "Galaxy Nexus", 192962, 906,
                            183714, 6344, 2371, 1998, 0, false);
                    list.add(google_galaxy_nexus_10);
                }
                break;

            case 11:
                // The vendor-matching branch holds four entries, including a GT-I9000 result,
                // while the other branch holds one.
                if(vendor.equals(MyConstants.GOOGLE_INC)) {
                    DeviceForComparison google_nexus_s_11_virtual = new DeviceForComparison(index, "GOOGLE", "Nexus S", 715930437,
                            99677, 715827882, 1883, 3475, 995, 0, false);
                    list.add(google_nexus_s_11_virtual);
                    DeviceForComparison samsung_gt_i9100_11_virtual = new DeviceForComparison(index, "SAMSUNG", "GT-I9100", 715984169,
                            153670, 715827882, 933, 4200, 1684, 0, false);
                    list.add(samsung_gt_i9100_11_virtual);
                    DeviceForComparison google_galaxy_nexus_11_virtual = new DeviceForComparison(index, "GOOGLE", "Galaxy Nexus",
                            716004138, 169492, 715827882, 4832, 2864, 1932, 0, false);
                    list.add(google_galaxy_nexus_11_virtual);
                    DeviceForComparison samsung_gt_i9000_11 = new DeviceForComparison(index, "SAMSUNG", "GT-I9000", 1186693, 657801,
                            527864, 717, 228, 311, 0, false);
                    list.add(samsung_gt_i9000_11);
                } else {
                    DeviceForComparison google_galaxy_nexus_11 = new DeviceForComparison(index, "GOOGLE", "Galaxy Nexus", 715915077,
                            80434, 715827882, 4767, 2989, 1994, 0, false);
                    list.add(google_galaxy_nexus_11);
                }
                break;

            // Any unlisted type, such as 7, returns the empty list created above instead of null,
            // so callers can iterate without a null check.
            default:
                break;
        }

        return list;
    }

    /**
     * Get localized sensor category name
     * 
     * @param res
     * @param type
     * @return
     */
    public static String getTypeName(Resources res, int type) {
        // Every case, including default, overwrites this initial value, so it is never returned;
        // names come from the Resources' current configuration, so they follow the device
        // language.
        String str = "";
        switch(type) {
            case Sensor.TYPE_ACCELEROMETER:
                str = res.getString(R.string.accelerometer);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                str = res.getString(R.string.magnetic_field);
                break;
            case Sensor.TYPE_ORIENTATION:
                str = res.getString(R.string.orientation);
                break;
            case Sensor.TYPE_GYROSCOPE:
                str = res.getString(R.string.gyroscope);
                break;
            case Sensor.TYPE_LIGHT:
                str = res.getString(R.string.light);
                break;
            case Sensor.TYPE_PRESSURE:
                str = res.getString(R.string.pressure);
                break;
            case Sensor.TYPE_TEMPERATURE:
                str = res.getString(R.string.temperature);
                break;
            case Sensor.TYPE_PROXIMITY:
                str = res.getString(R.string.proximity);
                break;
            case Sensor.TYPE_GRAVITY:
                str = res.getString(R.string.gravity);
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                str = res.getString(R.string.linear_acceleration);
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                str = res.getString(R.string.rotation_vector);
                break;
            case Sensor.TYPE_RELATIVE_HUMIDITY:
                str = res.getString(R.string.relative_humidity);
                break;
            case Sensor.TYPE_AMBIENT_TEMPERATURE:
                str = res.getString(R.string.ambient_temp);
                break;
            // Types not listed map to the unknown_sensor resource rather than to an empty string,
            // unlike the unit and description lookups below.
            default:
                str = res.getString(R.string.unknown_sensor);
                break;
        }
        return str;
    }

    /**
     * Function to determine the numbers of sensor axis
     * 
     * @param type The sensor type
     * @return The number of axis
     */
    public static int getNumberOfSensorAxisByType(int type) {
        // Integer.MIN_VALUE is the result for unrecognised types; callers test with > 1, so such
        // types are treated like single-axis sensors and getResultString prints only their X
        // entries.
        int number = Integer.MIN_VALUE;

        switch(type) {
        case Sensor.TYPE_LINEAR_ACCELERATION:
        case Sensor.TYPE_GRAVITY:
        case Sensor.TYPE_GYROSCOPE:
        case Sensor.TYPE_ORIENTATION:
        case Sensor.TYPE_MAGNETIC_FIELD:
        case Sensor.TYPE_ACCELEROMETER:
        // The rotation vector is counted as three axes and grouped with the vector sensors,
        // although getSensorUnitByType gives it no unit.
        case Sensor.TYPE_ROTATION_VECTOR:
            number = 3;
            break;
        case Sensor.TYPE_LIGHT:
        case Sensor.TYPE_PRESSURE:
        case Sensor.TYPE_TEMPERATURE:
        case Sensor.TYPE_PROXIMITY:
        case Sensor.TYPE_RELATIVE_HUMIDITY:
        case Sensor.TYPE_AMBIENT_TEMPERATURE:
            // Scalar sensors report one axis, so statistics code only updates X for them.
            number = 1;
            break;
        default:
            number = Integer.MIN_VALUE;
            break;
        }

        return number;
    }

    /**
     * Function determines sensor unit
     * 
     * @param res Resources object to load string resources
     * @param type Sensor type
     * @return String with unit of measurement
     */
    public static String getSensorUnitByType(Resources res, int type) {
        // Unit strings come from resources except where the code supplies an empty string.
        String string = "";
        switch(type) {
            case(Sensor.TYPE_ACCELEROMETER):
                string = res.getString(R.string.unit_accelerometer);
                break;
            case(Sensor.TYPE_MAGNETIC_FIELD):
                string = res.getString(R.string.unit_magnetic_field);
                break;
            case(Sensor.TYPE_ORIENTATION):
                string = res.getString(R.string.unit_orientation);
                break;
            case(Sensor.TYPE_GYROSCOPE):
                string = res.getString(R.string.unit_gyroscope);
                break;
            case(Sensor.TYPE_LIGHT):
                string = res.getString(R.string.unit_light);
                break;
            case(Sensor.TYPE_PRESSURE):
                string = res.getString(R.string.unit_pressure);
                break;
            case(Sensor.TYPE_TEMPERATURE):
                string = res.getString(R.string.unit_temperature);
                break;
            case(Sensor.TYPE_PROXIMITY):
                string = res.getString(R.string.unit_proximity);
                break;
            case(Sensor.TYPE_GRAVITY):
                string = res.getString(R.string.unit_gravity);
                break;
            case(Sensor.TYPE_LINEAR_ACCELERATION):
                string = res.getString(R.string.unit_linear_acceleration);
                break;
            case(Sensor.TYPE_ROTATION_VECTOR):
                // The rotation vector has no unit, so the result text shows nothing after its
                // range and resolution values.
                string = "";
                break;
            case(Sensor.TYPE_RELATIVE_HUMIDITY):
                string = res.getString(R.string.unit_relative_humidty);
                break;
            case(Sensor.TYPE_AMBIENT_TEMPERATURE):
                // Ambient temperature reuses the generic temperature unit resource instead of a
                // dedicated one.
                string = res.getString(R.string.unit_temperature);
                break;
            default:
                // Unknown types get an empty unit rather than an error, so the result text stays
                // well formed.
                string = "";
                break;
        }

        return string;
    }

    /**
     * Function determines sensor description
     * 
     * @param res
     * @param type
     * @return
     */
    public static String getSensorDescriptionByType(Resources res, int type) {
        String string = "";
        switch(type) {
            case(Sensor.TYPE_ACCELEROMETER):
                string = res.getString(R.string.desc_accelerometer);
                break;
            case(Sensor.TYPE_MAGNETIC_FIELD):
                string = res.getString(R.string.desc_magnetic_field);
                break;
            case(Sensor.TYPE_ORIENTATION):
                string = res.getString(R.string.desc_orientation);
                break;
            case(Sensor.TYPE_GYROSCOPE):
                string = res.getString(R.string.desc_gyroscope);
                break;
            case(Sensor.TYPE_LIGHT):
                string = res.getString(R.string.desc_light);
                break;
            case(Sensor.TYPE_PRESSURE):
                string = res.getString(R.string.desc_pressure);
                break;
            case(Sensor.TYPE_TEMPERATURE):
                string = res.getString(R.string.desc_temperature);
                break;
            case(Sensor.TYPE_PROXIMITY):
                string = res.getString(R.string.desc_proximity);
                break;
            case(Sensor.TYPE_GRAVITY):
                string = res.getString(R.string.desc_gravity);
                break;
            case(Sensor.TYPE_LINEAR_ACCELERATION):
                string = res.getString(R.string.desc_linear_acceleration);
                break;
            case(Sensor.TYPE_ROTATION_VECTOR):
                string = res.getString(R.string.desc_rotation_vector);
                break;
            case(Sensor.TYPE_RELATIVE_HUMIDITY):
                string = res.getString(R.string.desc_relative_humidty);
                break;
            case(Sensor.TYPE_AMBIENT_TEMPERATURE):
                // Ambient temperature shares the description text of the plain temperature sensor.
                string = res.getString(R.string.desc_temperature);
                break;
            default:
                // Unknown types return an empty description, unlike getTypeName, which falls back
                // to a placeholder name.
                string = "";
                break;
        }
        return string;
    }
    
    /**
     * Function provides array with different rates to select
     * and refer to the respective delay
     * 
     * @return
     */
    public static DelayRate[] getDelayRates(Resources res) {
        // Entries run from the slowest to the fastest SensorManager delay constant, pairing each
        // localized label with the delay value it selects; a new array is built on every call.
        DelayRate[] delayRates = {
                new DelayRate(res.getString(R.string.rate_normal), SensorManager.SENSOR_DELAY_NORMAL),
                new DelayRate(res.getString(R.string.rate_ui), SensorManager.SENSOR_DELAY_UI),
                new DelayRate(res.getString(R.string.rate_game), SensorManager.SENSOR_DELAY_GAME),
                new DelayRate(res.getString(R.string.rate_fastest), SensorManager.SENSOR_DELAY_FASTEST)
        };
     
        return delayRates;
    }

    /**
     * Function calculates the mean average and the standard deviation for the recorded sensor values
     * 
     * @param sensor
     */
    public static HashMap<String, Double> calculateDeviationAndMeanXYZ(MySensor sensor) {
        double meanX;
        double meanY;
        double meanZ;
        double standardDeviationX = 0.0;
        double standardDeviationY = 0.0;
        double standardDeviationZ = 0.0;

        HashMap<String, Double> hm = new HashMap<String, Double>();

        // The size of the X list decides which branch runs and how long the loop is, so the Y and
        // Z lists must hold at least as many entries whenever they are read.
        if(sensor.getValuesX().size() > 1) {

            // The first sample seeds each running mean, so the loop starts at index 1 and the
            // squared-difference sums start at 0.
            meanX = sensor.getValuesX().get(0);
            meanY = sensor.getValuesY().get(0);
            meanZ = sensor.getValuesZ().get(0);

            double mXn = meanX;
            double mYn = meanY;
            double mZn = meanZ;

            // n counts X samples; Y and Z are indexed with the same i.
            int n = sensor.getValuesX().size();
            // Per axis this is Welford's one-pass update: the mean moves toward the sample by a
            // 1/(i+1) share, and the sum grows by (sample − old mean)·(sample − new mean). Example
            // with X values 2, 4, 6: i=1 gives mean 3 and sum 2·1=2; i=2 gives mean 4 and sum
            // 2+3·2=8; the result is sqrt(8/2)=2.
            for(int i = 1; i < n; i++) {
                // calculation for x-values
                mXn = meanX;
                // mXn must hold the mean from before this sample, because both the mean update and
                // the product on the next line depend on it.
                meanX = mXn + (sensor.getValuesX().get(i) - mXn) / (i + 1);
                standardDeviationX = standardDeviationX + (sensor.getValuesX().get(i) - mXn) * (sensor.getValuesX().get(i) - meanX);
                // calculation for y-values
                if(sensor.getNumberOfAxis() > 1) {
                    mYn = meanY;
                    meanY = mYn + (sensor.getValuesY().get(i) - mYn) / (i + 1);
                    standardDeviationY = standardDeviationY + (sensor.getValuesY().get(i) - mYn) * (sensor.getValuesY().get(i) - meanY);
                    // calculation for z-values
                    if(sensor.getNumberOfAxis() > 2) {
                        mZn = meanZ;
                        meanZ = mZn + (sensor.getValuesZ().get(i) - mZn) / (i + 1);
                        standardDeviationZ = standardDeviationZ + (sensor.getValuesZ().get(i) - mZn) * (sensor.getValuesZ().get(i) - meanZ);
                    }
                }
            }

            // standard deviation
            standardDeviationX = Math.sqrt(standardDeviationX / (n - 1));
            // Dividing by n − 1 gives the sample standard deviation; n is at least 2 in this
            // branch, so the divisor is never zero.
            standardDeviationY = Math.sqrt(standardDeviationY / (n - 1));
            standardDeviationZ = Math.sqrt(standardDeviationZ / (n - 1));

            // Every branch fills the same six MyConstants keys, so callers can read any of them
            // without a null check.
            hm.put(MyConstants.KEY_DEVIATION_X, new Double(standardDeviationX));
            hm.put(MyConstants.KEY_DEVIATION_Y, new Double(standardDeviationY));
            hm.put(MyConstants.KEY_DEVIATION_Z, new Double(standardDeviationZ));
            hm.put(MyConstants.KEY_MEAN_X, new Double(meanX));
            hm.put(MyConstants.KEY_MEAN_Y, new Double(meanY));
            hm.put(MyConstants.KEY_MEAN_Z, new Double(meanZ));

        } else if(sensor.getValuesX().size() == 1) {
            // A single sample has deviation 0 and its own values as means; Y and Z are read even
            // for single-axis sensors, so those lists need an entry too.
            hm.put(MyConstants.KEY_DEVIATION_X, new Double(0));
            hm.put(MyConstants.KEY_DEVIATION_Y, new Double(0));
            hm.put(MyConstants.KEY_DEVIATION_Z, new Double(0));
            hm.put(MyConstants.KEY_MEAN_X, new Double(sensor.getValuesX().get(0)));
            hm.put(MyConstants.KEY_MEAN_Y, new Double(sensor.getValuesY().get(0)));
            hm.put(MyConstants.KEY_MEAN_Z, new Double(sensor.getValuesZ().get(0)));
        } else {
            // With no samples, all means and deviations are reported as 0.
            hm.put(MyConstants.KEY_DEVIATION_X, new Double(0));
            hm.put(MyConstants.KEY_DEVIATION_Y, new Double(0));
            hm.put(MyConstants.KEY_DEVIATION_Z, new Double(0));
            hm.put(MyConstants.KEY_MEAN_X, new Double(0));
            hm.put(MyConstants.KEY_MEAN_Y, new Double(0));
            hm.put(MyConstants.KEY_MEAN_Z, new Double(0));
        }

        return hm;

    }

    /**
     * Function calculates the mean average and the standard deviation for the recorded sensor values
     * and the time between the values
     * 
     * @param sensor
     */
    public static HashMap<String, Double> calculateDeviationAndMeanXYZTime(MySensor sensor) {
        double meanX;
        double meanY;
        double meanZ;
        double meanTime;
        double standardDeviationX = 0.0;
        double standardDeviationY = 0.0;
        double standardDeviationZ = 0.0;
        double standardDeviationTime = 0.0;

        HashMap<String, Double> hm = new HashMap<String, Double>();

        // The timestamp list must hold at least two entries in this branch, because the first
        // interval is read before n is limited to the shorter list.
        if(sensor.getValuesX().size() > 1) {

            meanX = sensor.getValuesX().get(0);
            meanY = sensor.getValuesY().get(0);
            meanZ = sensor.getValuesZ().get(0);

            double mXn = meanX;
            double mYn = meanY;
            double mZn = meanZ;
            // The first interval seeds the time mean, so interval statistics use n − 1 intervals,
            // one fewer than the samples.
            meanTime = (sensor.getEventTimeInNanos().get(1) - sensor.getEventTimeInNanos().get(0));
            double mTn = meanTime;

            int n;
            // n is the shorter of the value and timestamp lists, so entries without a partner are
            // ignored for the axes as well as for time.
            if(sensor.getValuesX().size() < sensor.getEventTimeInNanos().size()) {
                n = sensor.getValuesX().size();
            } else {
                n = sensor.getEventTimeInNanos().size();
            }

            // One pass updates the axis statistics for sample i and the time statistics for the
            // interval ending at timestamp i.
            for(int i = 1; i < n; i++) {
                // calculation for time values
                long timestep = sensor.getEventTimeInNanos().get(i) - sensor.getEventTimeInNanos().get(i - 1);
                // calculation for x-values
                mXn = meanX;
                meanX = mXn + (sensor.getValuesX().get(i) - mXn) / (i + 1);
                standardDeviationX = standardDeviationX + (sensor.getValuesX().get(i) - mXn) * (sensor.getValuesX().get(i) - meanX);
                // calculation for y-values
                if(sensor.getNumberOfAxis() > 1) {
                    mYn = meanY;
                    meanY = mYn + (sensor.getValuesY().get(i) - mYn) / (i + 1);
                    standardDeviationY = standardDeviationY + (sensor.getValuesY().get(i) - mYn) * (sensor.getValuesY().get(i) - meanY);
                    // calculation for z-values
                    if(sensor.getNumberOfAxis() > 2) {
                        mZn = meanZ;
                        meanZ = mZn + (sensor.getValuesZ().get(i) - mZn) / (i + 1);
                        standardDeviationZ = standardDeviationZ + (sensor.getValuesZ().get(i) - mZn) * (sensor.getValuesZ().get(i) - meanZ);
                    }
                }
                // calculation for time
                if(i > 1) {
                    // Interval 1 is skipped at i = 1 because it already seeded meanTime; from i =
                    // 2 on, the current interval is the i-th, hence the divisor i. Example
                    // timestamps 0, 10, 30, 40: seed 10; i=2 adds 20, giving mean 15 and sum
                    // 10·5=50; i=3 adds 10, giving mean 40/3 and sum 50+(−5)(−10/3)≈66.7.
                    mTn = meanTime;
                    meanTime = mTn + (timestep - mTn) / i;
                    standardDeviationTime = standardDeviationTime + (timestep - mTn) * (timestep - meanTime);
                }
            }

            // standard deviation
            if(n <= 2) {
                // With two or fewer samples there is at most one interval and no spread, and the n
                // − 2 divisor below would be zero or negative.
                standardDeviationTime = 0.0;
            } else {
                // n − 1 intervals give the sample divisor n − 2; in the example,
                // sqrt(66.7/2)≈5.77.
                standardDeviationTime = Math.sqrt(standardDeviationTime / (n - 2));
            }
            // The value deviations still divide by n − 1, since every one of the n samples
            // contributes.
            standardDeviationX = Math.sqrt(standardDeviationX / (n - 1));
            standardDeviationY = Math.sqrt(standardDeviationY / (n - 1));
            standardDeviationZ = Math.sqrt(standardDeviationZ / (n - 1));

            hm.put(MyConstants.KEY_DEVIATION_X, new Double(standardDeviationX));
            hm.put(MyConstants.KEY_DEVIATION_Y, new Double(standardDeviationY));
            hm.put(MyConstants.KEY_DEVIATION_Z, new Double(standardDeviationZ));
            hm.put(MyConstants.KEY_DEVIATION_TIME, new Double(standardDeviationTime));
            hm.put(MyConstants.KEY_MEAN_X, new Double(meanX));
            hm.put(MyConstants.KEY_MEAN_Y, new Double(meanY));
            hm.put(MyConstants.KEY_MEAN_Z, new Double(meanZ));
            hm.put(MyConstants.KEY_MEAN_TIME, new Double(meanTime));

        } else if(sensor.getValuesX().size() == 1) {
            hm.put(MyConstants.KEY_DEVIATION_X, new Double(0));
            hm.put(MyConstants.KEY_DEVIATION_Y, new Double(0));
            hm.put(MyConstants.KEY_DEVIATION_Z, new Double(0));
            hm.put(MyConstants.KEY_DEVIATION_TIME, new Double(0));
            hm.put(MyConstants.KEY_MEAN_X, new Double(sensor.getValuesX().get(0)));
            hm.put(MyConstants.KEY_MEAN_Y, new Double(sensor.getValuesY().get(0)));
            hm.put(MyConstants.KEY_MEAN_Z, new Double(sensor.getValuesZ().get(0)));
            // A single sample has no interval, so the mean time and its deviation are both 0.
            hm.put(MyConstants.KEY_MEAN_TIME, new Double(0));
        } else {
            hm.put(MyConstants.KEY_DEVIATION_X, new Double(0));
            hm.put(MyConstants.KEY_DEVIATION_Y, new Double(0));
            hm.put(MyConstants.KEY_DEVIATION_Z, new Double(0));
            hm.put(MyConstants.KEY_DEVIATION_TIME, new Double(0));
            hm.put(MyConstants.KEY_MEAN_X, new Double(0));
            hm.put(MyConstants.KEY_MEAN_Y, new Double(0));
            hm.put(MyConstants.KEY_MEAN_Z, new Double(0));
            hm.put(MyConstants.KEY_MEAN_TIME, new Double(0));
        }

        return hm;

    }

    /**
     * Calculates the mean average of a list of float values
     * 
     * @param floatList
     * @return
     */
    public static double calculateMean(List<Float> floatList) {
        // Returns 0.0 for an empty list; otherwise it runs the same incremental mean as the
        // statistics methods, so 1, 2, 3 gives 1, then 1.5, then 2.
        double meanXn = 0.0;
        if(floatList.size() > 0) {
            double meanXn1 = floatList.get(0);
            int n = floatList.size();
            for(int i = 1; i < n; i++) {
                meanXn = meanXn1;
                meanXn1 = meanXn + (floatList.get(i) - meanXn) / (i + 1);
            }
            // meanXn1 holds the final mean after the loop; for a single element it is that
            // element.
            meanXn = meanXn1;
        }
        return meanXn;
    }

    /**
     * Determines the maximum and minimum value of a value list
     * 
     * @param floatList
     * @return
     */
    public static double[] determineMinAndMax(List<Float> floatList) {
        // The bounds start at plus and minus Integer.MAX_VALUE converted to float; an empty list
        // returns them unchanged, so min comes out larger than max.
        float max = -Integer.MAX_VALUE;
        float min = Integer.MAX_VALUE;
        // Each element is unboxed, so a null entry throws a NullPointerException.
        for(Float listValue: floatList) {
            if(listValue <= min) {
                min = listValue;
            }
            if(listValue >= max) {
                max = listValue;
            }
        }
        // Index 0 holds the minimum and index 1 the maximum, widened to double.
        double[] res = {min, max};
        return res;
    }
    
    /**
     * Takes event timestamps and returns an array of {mean interval, sample standard deviation of
     * the intervals}, using the same interval scheme as calculateDeviationAndMeanXYZTime.
     */
    public static double[] calculateMeanAndStandardDeviationTimesteps(ArrayList<Long> al) {
        double meanT1;
        double standardDeviationT = 0.0;

        double[] res;
        // Fewer than two timestamps give no interval, so both results are 0.
        if(al.size() <= 1) {
            res = new double[]{
                    0,
                    0
            };
        } else {
            int n = al.size();
            // The first interval seeds the mean; with exactly two timestamps it is returned as the
            // mean, with deviation 0.
            meanT1 = (al.get(1) - al.get(0));
            double meanTn = meanT1;

            if(n > 2) {
                // The loop starts at 2 so that the current interval is the i-th and the mean
                // divisor is i; timestamps 0, 10, 30, 40 yield mean 40/3 and deviation
                // sqrt(66.7/2)≈5.77.
                for(int i = 2; i < n; i++) {
                    // calculation for time values
                    long timestep = al.get(i) - al.get(i - 1);
                    meanTn = meanT1;
                    meanT1 = meanTn + (timestep - meanTn) / i;
                    standardDeviationT = standardDeviationT + (timestep - meanTn) * (timestep - meanT1);
                }
                // standard deviation
                standardDeviationT = Math.sqrt(standardDeviationT / (n - 2));
            }
            
            res = new double[]{
                    meanT1,
                    standardDeviationT
            };
        }
        
        return res;
    }

    /**
     * Function to calculate the points to be awarded for the standard deviation<br />
     * Formula: log10(M)*1000<br />
     * with: <br />
     * M = Sum of the reference value 33 divided by the respective value for each axis,
     * axes with a value of 0 add nothing, at least 1<br />
     * 
     * @param x Double, describes value for x axis
     * @param y Double, describes value for y axis
     * @param z Double, describes value for z axis
     * @return Integer, corresponding game points
     */
    public static int calcDeviationPoints(double x, double y, double z) {
        // Each axis scores the rounded quotient of MyConstants.BENCHMARK_DIVIDEND and its
        // deviation, so smaller deviations earn more; a zero deviation adds 0 instead of dividing
        // by zero. Math.rint rounds to the nearest integer, with halves going to the even one.
        int valX = (x == 0 ? 0 : (int) Math.rint(MyConstants.BENCHMARK_DIVIDEND / x));
        int valY = (y == 0 ? 0 : (int) Math.rint(MyConstants.BENCHMARK_DIVIDEND / y));
        int valZ = (z == 0 ? 0 : (int) Math.rint(MyConstants.BENCHMARK_DIVIDEND / z));
        int res = valX + valY + valZ;
        
        // Clamping to 1 keeps log10 defined and non-negative, so all-zero axes score log10(1)·1000
        // = 0.
        if(res < 1) {
            res = 1;
        }
        // The log scale compresses the sum: quotients totalling 100 give 2000 points and 1000 give
        // 3000, and the int cast truncates the fraction.
        res = (int) (Math.log10(res) * 1000);
        return res;
    }
    
    
    /**
     * Single-axis variant returning a long, with the same rounding, clamp and log scale: a
     * quotient of 1000 yields 3000 points, and a zero deviation yields 0.
     */
    public static long calcDeviationPoints(double x) {
        long res = x == 0 ? 0 : (long) Math.rint(MyConstants.BENCHMARK_DIVIDEND / x);
        if(res < 1) {
            res = 1;
        }
        res = (long) (Math.log10(res) * 1000);
        return res;
    }

    /**
     * Scores a timestep deviation by first dividing dt by
     * MyConstants.TIMEEVENT_DEVIATION_DIVIDEND, then taking BENCHMARK_DIVIDEND over that, rounded;
     * unlike the other point methods it has no log scale and no minimum, and a zero deviation
     * yields 0 points.
     */
    public static long calcDeviationTimePoints(double dt) {
        long res = dt == 0 ? 0 : (long) Math.rint(MyConstants.BENCHMARK_DIVIDEND / (dt / MyConstants.TIMEEVENT_DEVIATION_DIVIDEND));
        return res;
    }
    
    /**
     * Function to calculate the points to be awarded for the resolution<br />
     * Formula: log10(M)*1000<br />
     * with: <br />
     * M = Average over the three axes of the reference value 33 divided by the respective value (0 for a resolution of 0), at least 1<br />
     * 
     * @param x Float, describes value for x axis
     * @param y Float, describes value for y axis
     * @param z Float, describes value for z axis
     * @param axis number of axes, not evaluated
     * @return Integer, corresponding game points
     */
    public static int calcResolutionPoints(float x, float y, float z, int axis) {

        // Each axis contributes the rounded quotient of BENCHMARK_DIVIDEND and its resolution, or
        // 0.0 for a zero resolution.
        double valX = 0.0;
        try {
            valX = x == 0 ? 0.0 : Math.rint(MyConstants.BENCHMARK_DIVIDEND / x);
        } catch (Exception e) {}
        double valY = 0.0;
        try {
            valY = y == 0 ? 0.0 : Math.rint(MyConstants.BENCHMARK_DIVIDEND / y);
        } catch (Exception e) {}
        double valZ = 0.0;
        try {
            valZ = z == 0 ? 0.0 : Math.rint(MyConstants.BENCHMARK_DIVIDEND / z);
        } catch (Exception e) {}

        // The sum is always divided by 3 because axis is never read, so axes passed as 0 lower the
        // average: quotients 300, 300 and 0 give 200, and log10(200)·1000 gives 2301 after
        // truncation.
        double res = (valX + valY + valZ) / 3.0;
        // An average below 1, including the all-zero case, is clamped to 1 and scores 0.
        if(res < 1) {
            res = 1;
        }
        int result = 0;
        try {
            result = (int) (Math.log10(res) * 1000);
        } catch (Exception e) {}
        return result;
    }

    /**
     * Single-axis variant without averaging: a quotient of 100 scores 2000, and a zero or negative
     * resolution clamps to 1 and scores 0.
     */
    public static int calcResolutionPoints(float x) {
        int result = 0;
        try {
            double res = x == 0 ? 0.0 : Math.rint(MyConstants.BENCHMARK_DIVIDEND / x);
            if(res < 1) {
                res = 1;
            }
            result = (int) (Math.log10(res) * 1000);
        } catch (Exception e) {}
        return result;
    }

    /**
     * Function provides string with all relevant results to be shared externally
     * 
     * @param mySensor
     * @param res
     * @param floatFormat not evaluated
     * @return
     */
    public static String getResultString(MySensor mySensor, Resources res, boolean floatFormat) {
        // The unit is resolved once and appended after the range and resolution; for the rotation
        // vector and unknown types it is empty.
        String unit = StaticHelper.getSensorUnitByType(res, mySensor.getType());
        StringBuilder sb = new StringBuilder();
        // Each field goes on its own line as a label and value separated by a tab, starting with a
        // newline.
        sb.append("\n");
        sb.append("Sensor Name:\t" + mySensor.getName());
        sb.append("\n");
        sb.append("Sensor Vendor:\t" + mySensor.getVendor());
        sb.append("\n");
        sb.append("Sensor Category:\t" + StaticHelper.getTypeName(res, mySensor.getType()));
        sb.append("\n");
        sb.append("Sensor Type:\t" + mySensor.getType());
        sb.append("\n");
        sb.append("SI Unit:\t" + unit);
        sb.append("\n");
        sb.append(res.getString(R.string.info_max_range) + "\t" + mySensor.getMaximumRange() + " " + unit);
        sb.append("\n");
        sb.append(res.getString(R.string.info_min_delay) + "\t" + mySensor.getMinDelay() + " " + res.getString(R.string.unit_info_min_delay));
        sb.append("\n");
        sb.append(res.getString(R.string.info_resolution) + "\t" + mySensor.getResolution() + " " + unit);
        sb.append("\n");
        sb.append(res.getString(R.string.info_power) + "\t" + mySensor.getPower() + " " + res.getString(R.string.unit_info_power));

        // Scores and statistics are only listed when a benchmark record exists with a non-negative
        // total; a negative total is treated like a missing record and prints the not-benchmarked
        // text.
        if (mySensor.getDbBenchmark() != null && mySensor.getDbBenchmark().getPointsTotal() >= 0) {
            sb.append("\n");
            sb.append("\n");
            sb.append("Total Score:\t" + mySensor.getDbBenchmark().getPointsTotal());
            sb.append("\n");
            sb.append("Deviation Score:\t" + mySensor.getDbBenchmark().getPointsDeviationValues());
            sb.append("\n");
            sb.append("Pitch Score:\t" + mySensor.getDbBenchmark().getPointsResolution());
            sb.append("\n");
            sb.append("Time Score:\t" + mySensor.getDbBenchmark().getPointsDeviationTimestep());
            sb.append("\n");
            sb.append("Event Score:\t" + mySensor.getDbBenchmark().getNumberEvents());
            sb.append("\n");
            sb.append("Different Values Score:\t" + mySensor.getDbBenchmark().getPointsDifferingValues());
            // Gravity points are only printed for accelerometer and gravity sensors, the same
            // types for which getDeviceCompareString reads them.
            if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER || mySensor.getType() == Sensor.TYPE_GRAVITY) {
                sb.append("\n");
                sb.append("Gravity Score:\t" + mySensor.getDbBenchmark().getPointsGravity());
            }
            sb.append("\n");
            // output_listing is used as a format string with one string argument; each block
            // prints a heading followed by X and, for types with more than one axis, Y and Z.
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.standard_deviation)));
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.x)));
            sb.append(mySensor.getDbBenchmark().getDeviationX());
            if (getNumberOfSensorAxisByType(mySensor.getType()) > 1) {
                sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.y)));
                sb.append(mySensor.getDbBenchmark().getDeviationY());
                sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.z)));
                sb.append(mySensor.getDbBenchmark().getDeviationZ());
            }
            sb.append("\n");
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.minimum)));
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.x)));
            // Minimum, maximum and minimal step values come from totals kept on the sensor object,
            // while deviations and means come from the benchmark record.
            sb.append(mySensor.getMinXTotal());
            if (getNumberOfSensorAxisByType(mySensor.getType()) > 1) {
                sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.y)));
                sb.append(mySensor.getMinYTotal());
                sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.z)));
                sb.append(mySensor.getMinZTotal());
            }
            sb.append("\n");
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.average)));
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.x)));
            sb.append(mySensor.getDbBenchmark().getMeanX());
            if (getNumberOfSensorAxisByType(mySensor.getType()) > 1) {
                sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.y)));
                sb.append(mySensor.getDbBenchmark().getMeanY());
                sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.z)));
                sb.append(mySensor.getDbBenchmark().getMeanZ());
            }
            sb.append("\n");
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.maximum)));
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.x)));
            sb.append(mySensor.getMaxXTotal());
            if (getNumberOfSensorAxisByType(mySensor.getType()) > 1) {
                sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.y)));
                sb.append(mySensor.getMaxYTotal());
                sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.z)));
                sb.append(mySensor.getMaxZTotal());
            }
            sb.append("\n");
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.min_pitch)));
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.x)));
            sb.append(mySensor.getMinResolutionX());
            if (getNumberOfSensorAxisByType(mySensor.getType()) > 1) {
                sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.y)));
                sb.append(mySensor.getMinResolutionY());
                sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.z)));
                sb.append(mySensor.getMinResolutionZ());
            }
            sb.append("\n");
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.events_init)));
            // getDbInit() is dereferenced without a null check, so a sensor with a benchmark
            // record must also carry an init record here.
            sb.append(mySensor.getDbInit().getNumberEvents());
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.events_benchmark)));
            sb.append(mySensor.getDbBenchmark().getNumberEvents());
            sb.append("\n");
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.min_timestep)));
            sb.append(mySensor.getMinTimestepTotal());
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.avearge_timestep_init)));
            sb.append(mySensor.getDbInit().getAverageTimestep());
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.avearge_timestep_benchmark)));
            sb.append(mySensor.getDbBenchmark().getAverageTimestep());
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.deviation_timestep_init)));
            sb.append(mySensor.getDbInit().getDeviationTimestep());
            sb.append(String.format(res.getString(R.string.output_listing), res.getString(R.string.deviation_timestep_benchmark)));
            sb.append(mySensor.getDbBenchmark().getDeviationTimestep());
        } else {
            sb.append("\n");
            sb.append("\n");
            sb.append(res.getString(R.string.sensor_not_benchmarked));
        }

        return sb.toString();
    }

    /**
     * This method is used to create a String to be used to append a new DeviceForComparison
     * to the ArrayList
     * 
     * @param mySensor
     * @return
     */
    public static String getDeviceCompareString(MySensor mySensor) {
      // Produces two Java statements, the constructor call and list.add, joined with no separator,
      // in the form used by the entries of getDevicesForComparison.
      StringBuilder sb = new StringBuilder();
      
      int points_gravity = 0;
      // getDbBenchmark() must be non-null, since it is read below for every sensor type; gravity
      // points stay 0 for all other types.
      if(mySensor.getType() == Sensor.TYPE_ACCELEROMETER || mySensor.getType() == Sensor.TYPE_GRAVITY) {
          points_gravity = mySensor.getDbBenchmark().getPointsGravity();
      }
      // The variable name joins brand, model and type with underscores, and adds _virtual when the
      // vendor equals MyConstants.GOOGLE_INC ignoring case.
      String val = Build.BRAND + "_" + Build.MODEL + "_" + mySensor.getType();
      if(mySensor.getVendor().equalsIgnoreCase(MyConstants.GOOGLE_INC)) {
          val = val + "_virtual";
      }
      // The character class matches whitespace, a plus sign or any non-word character, each
      // replaced by one underscore before lowercasing: brand samsung, model GT-I9100 and type 3
      // give samsung_gt_i9100_3.
      String regex = "[\\s+\\W+]";
      val = val.replaceAll(regex, "_").toLowerCase();
      // Arguments follow the constructor order used throughout getDevicesForComparison, with the
      // brand uppercased and the model inserted as is between quotes.
      sb.append("DeviceForComparison " + val + " = new DeviceForComparison(" + mySensor.getType() + ", \"" + Build.BRAND.toUpperCase() + "\", \"" + Build.MODEL + "\", " + mySensor.getDbBenchmark().getPointsTotal() + ", " + mySensor.getDbBenchmark().getPointsDeviationValues() + ", " + mySensor.getDbBenchmark().getPointsResolution() + ", " + mySensor.getDbBenchmark().getPointsDeviationTimestep() + ", " + mySensor.getDbBenchmark().getPointsDifferingValues() + ", " + mySensor.getDbBenchmark().getNumberEvents() + ", " + points_gravity + ", false);");
      
      sb.append("list.add(" + val + ");");
      return sb.toString();
    }
}
