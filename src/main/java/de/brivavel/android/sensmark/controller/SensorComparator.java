/*
 * Orders sensors by their localized type names, compared case-sensitively with String.compareTo;
 * sensors with equal type names compare as 0.
 */
package de.brivavel.android.sensmark.controller;

import android.content.res.Resources;
import android.hardware.Sensor;

import de.brivavel.android.sensmark.helper.StaticHelper;

import java.util.Comparator;

public class SensorComparator implements Comparator<Sensor>{

	private Resources mRes;
	
	public SensorComparator(Resources res) {
		
		mRes = res;
	}

	@Override
	public int compare(Sensor sens0, Sensor sens1) {
		
		String type0 = StaticHelper.getTypeName(mRes, sens0.getType());
		String type1 = StaticHelper.getTypeName(mRes, sens1.getType());
		
		return type0.compareTo(type1);
	}
}
