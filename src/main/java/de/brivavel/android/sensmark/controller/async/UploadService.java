package de.brivavel.android.sensmark.controller.async;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.db.DbBenchmark;
import de.brivavel.android.sensmark.db.DbBenchmarkDao;
import de.brivavel.android.sensmark.db.DbComparableDevice;
import de.brivavel.android.sensmark.db.DbInit;
import de.brivavel.android.sensmark.db.DbInitDao;
import de.brivavel.android.sensmark.db.DbUpdateComparableDevice;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.model.Device;
import de.brivavel.android.sensmark.model.MySensor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService: onHandleIntent runs on a worker thread, one intent at a time. It posts either
 * basic device and sensor info or stored init and benchmark records, and broadcasts each server
 * response as UPLOAD_RESPONSE.
 */
public class UploadService extends IntentService {
	private HttpClient mClient;
	private HttpPost mRequest;
	
	private final String oom = "OutOfMemoryError";

	public static final int TIMEOUT_MILLISEC = 60000; // = 60 seconds
	public static final String TAG = UploadService.class.getSimpleName();
	public static final String UPLOAD_RESPONSE = TAG + ".UPLOAD_RESPONSE";

	private int mSensorType = -1;
	private String mSensorName = null;
	private String mSensorVendor = null;
	private boolean mIsHiddenUpload = false;

	public UploadService() {
		super(TAG);
	}

	public UploadService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Look whether this is a hidden upload
		if (intent.hasExtra(MyConstants.HIDDEN_UPLOAD)) {
			// When true, response broadcasts are suppressed, except those with code 205 (see
			// broadcast).
			mIsHiddenUpload = intent.getExtras().getBoolean(MyConstants.HIDDEN_UPLOAD);
		} else {
			mIsHiddenUpload = false;
		}
		// This status text is not JSON, so broadcast() leaves code at 0. It forwards the text
		// unless the upload is hidden.
		broadcast(getResources().getString(R.string.uploading));
		// Read intent (a specific sensor is given by the SENSOR_NAME,
		// SENSOR_TYPE and SENSOR_VENDOR extras)
		boolean uploadAllData = intent.getExtras().getBoolean(
				MyConstants.EXTRA_UPLOAD_COLLECTED_DATA);
		// The presence of EXTRA_SENSOR_NAME selects single-sensor mode; type and vendor are read
		// along with it.
		if (intent.hasExtra(MyConstants.EXTRA_SENSOR_NAME)) {
			mSensorType = intent.getExtras().getInt(MyConstants.EXTRA_SENSOR_TYPE);
			mSensorName = intent.getExtras().getString(MyConstants.EXTRA_SENSOR_NAME);
			mSensorVendor = intent.getExtras().getString(MyConstants.EXTRA_SENSOR_VENDOR);
		} else {
			mSensorName = null;
		}
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams
				.setConnectionTimeout(httpParameters, TIMEOUT_MILLISEC);
		// 60 s for establishing the connection and 60 s for waiting on data.
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
		mClient = new DefaultHttpClient(httpParameters);
		// One request is reused for every post in this intent. upload() replaces its entity each
		// time.
		mRequest = new HttpPost(MyConstants.URL_UPLOAD);
		mRequest.setHeader("Content-type", "application/json");

		if (mSensorName == null) {
			// No specific sensor chosen => Look whether only basics should be
			// uploaded or also collected data.
			if (uploadAllData) {
				uploadJsonString();
			} else {
				uploadBasics();
			}
		} else {
			// A specific sensor was chosen => use this method
			uploadJsonString(mSensorType, mSensorName, mSensorVendor);
		}
		mClient.getConnectionManager().shutdown();
	}
	
	/**
	 * Uploads a json string to the server.
	 * 
	 * @param jsonString JSONObject string converted to String
	 */
	private void upload(String jsonString) {
		if (jsonString.equals(oom)) {
			broadcast(oom);
		} else {
			try {
				String result = "";
				StringEntity entity = new StringEntity(jsonString, "UTF-8");
				entity.setContentType("application/json");
				mRequest.setEntity(entity);
				HttpResponse httpResponse = mClient.execute(mRequest);
				try {
					if (httpResponse.getEntity() != null) {
						result = EntityUtils.toString(httpResponse
								.getEntity());
						JSONObject response = new JSONObject(result);
						// Only code 200 stores the user id, sets the init-upload flag and marks
						// the sent records as uploaded. Other codes are only broadcast.
						if (response.getInt("code") == 200) {
							// Store the user id returned by the server
							SharedPreferences pref = getSharedPreferences(
									MyConstants.PREFERENCES, MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							editor.putInt(MyConstants.PREF_USER,
									response.getInt("user"));
							editor.putBoolean(MyConstants.PREF_INIT_UPLOAD,
									true);
							editor.commit();
							// Mark the sent data as uploaded in the db
							saveAsUploaded(jsonString);
						}
					} else {
						result = "null";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Holds the raw body, or "null" without an entity, or "" if reading failed. A
				// network failure broadcasts the exception's text instead.
				broadcast(result);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				broadcast(e.toString());
			}
		}
	}

	/**
	 * Run upload process using instructions given in intent: Only upload basic
	 * data.
	 * 
	 */
	public void uploadBasics() {
		JSONObject json = new JSONObject();
		try {
			// Build upload string.
			json.accumulate("device", new Device(getApplicationContext())
					.asJSON());
			// Add sensor list classes to upload.
			SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			List<Sensor> sensors = sensorManager
					.getSensorList(Sensor.TYPE_ALL);

			ArrayList<JSONObject> sensorsAsJsonObjects = new ArrayList<JSONObject>(
					sensors.size());
			for (Sensor sensor : sensors) {
				MySensor mySensor = new MySensor(sensor.getType(),
						sensor.getName(), sensor.getVendor(), false,
						getApplicationContext());
				sensorsAsJsonObjects.add(mySensor.asJsonMinimal());
			}
			JSONArray sensorsJsonArray = new JSONArray(sensorsAsJsonObjects);
			json.accumulate("sensors", sensorsJsonArray);
			SharedPreferences pref = getSharedPreferences(
					MyConstants.PREFERENCES, MODE_PRIVATE);
			// Stays -1 until a successful response has stored a user id.
			json.accumulate("user", pref.getInt(MyConstants.PREF_USER, -1));
		} catch (JSONException e) {
		}
		// run upload of json string
		try {
			upload(json.toString());
		} catch (OutOfMemoryError oOm) {
			broadcast(oom);
		}
	}

	/**
	 * Run upload process using instructions given in intent: upload all sensor
	 * data
	 * 
	 */
	public void uploadJsonString() {
		// Each unuploaded init is posted in its own request, followed by each unuploaded benchmark
		// of that init in a separate request. Every payload's "sensors" array holds exactly one
		// object, despite the capacity hint.
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
		SharedPreferences pref = getSharedPreferences(MyConstants.PREFERENCES,
				MODE_PRIVATE);
		for (Sensor sensor : sensors) {
			MySensor mySensor = new MySensor(sensor.getType(),
					sensor.getName(), sensor.getVendor(), true, getApplicationContext());
			List<DbInit> inits = mySensor.getInitializationList();
			for (DbInit init : inits) {
				if (!init.getUploaded()) {
					// Upload as INIT
					try {
						// Build upload string.
						JSONObject json = new JSONObject();
						json.accumulate("device", new Device(
								getApplicationContext()).asJSON());
						// Add sensor list classes to upload.
						ArrayList<JSONObject> sensorsAsJsonObjects = new ArrayList<JSONObject>(
								sensors.size());
						sensorsAsJsonObjects.add(mySensor.asJson(init));
						JSONArray sensorsJsonArray = new JSONArray(
								sensorsAsJsonObjects);
						json.accumulate("sensors", sensorsJsonArray);
						json.accumulate("user",
								pref.getInt(MyConstants.PREF_USER, -1));
						try {
							upload(json.toString());
						} catch (OutOfMemoryError oOm) {
							broadcast(oom);
						}
					} catch (JSONException e) {
					}
				}
				// Benchmarks are checked even when their init was uploaded earlier.
				List<DbBenchmark> benchmarks;
				// Upload all related benchmarks as BENCHMARK
				benchmarks = mySensor.getBenchmarkList(init);
				for (DbBenchmark benchmark : benchmarks) {
					if (!benchmark.getUploaded()) {
						try {
							// Build upload string.
							JSONObject json = new JSONObject();

							json.accumulate("device", new Device(
									getApplicationContext()).asJSON());
							// Add sensor list classes to upload.
							ArrayList<JSONObject> sensorsAsJsonObjects = new ArrayList<JSONObject>(
									sensors.size());
							sensorsAsJsonObjects.add(mySensor.asJson(init, benchmark));
							JSONArray sensorsJsonArray = new JSONArray(
									sensorsAsJsonObjects);
							json.accumulate("sensors", sensorsJsonArray);
							json.accumulate("user",
									pref.getInt(MyConstants.PREF_USER, -1));
							try {
								upload(json.toString());
							} catch (OutOfMemoryError oOm) {
								broadcast(oom);
							}
						} catch (JSONException e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Run upload process using instructions given in intent: upload all data
	 * collected for one specific sensor
	 * 
	 * @param sensorType
	 *            Sensor type of the sensor
	 * @param sensorName
	 *            Sensor name of the sensor
	 * @param sensorVendor
	 *            Sensor vendor of the sensor
	 */
	public void uploadJsonString(int sensorType, String sensorName,
			String sensorVendor) {
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The list is already filtered by type; name and vendor must also match exactly.
		List<Sensor> sensors = sensorManager.getSensorList(sensorType);
		SharedPreferences pref = getSharedPreferences(MyConstants.PREFERENCES,
				MODE_PRIVATE);
		for (Sensor sensor : sensors) {
			if (sensor.getType() == sensorType) {
				if (sensor.getName().equals(sensorName)) {
					if (sensor.getVendor().equals(sensorVendor)) {
						MySensor mySensor = new MySensor(sensor.getType(),
								sensor.getName(), sensor.getVendor(), true,
								getApplicationContext());
						List<DbInit> inits = mySensor.getInitializationList();
						for (DbInit init : inits) {
							if (!init.getUploaded()) {
								// Upload as INIT
								try {
									// Build upload string.
									JSONObject json = new JSONObject();
									json.accumulate("device", new Device(
											getApplicationContext()).asJSON());
									// Add sensor list classes to upload.
									ArrayList<JSONObject> sensorsAsJsonObjects = new ArrayList<JSONObject>(
											sensors.size());
									sensorsAsJsonObjects.add(mySensor
											.asJson(init));
									JSONArray sensorsJsonArray = new JSONArray(
											sensorsAsJsonObjects);
									json.accumulate("sensors",
											sensorsJsonArray);
									json.accumulate("user", pref.getInt(
											MyConstants.PREF_USER, -1));
									try {
										upload(json.toString());
									} catch (OutOfMemoryError oOm) {
										broadcast(oom);
									}
								} catch (JSONException e) {
								}
							}
							// Benchmarks are checked even when their init was uploaded earlier.
							List<DbBenchmark> benchmarks;
							// Upload all related benchmarks as BENCHMARK
							benchmarks = mySensor.getBenchmarkList(init);
							for (DbBenchmark benchmark : benchmarks) {
								if (!benchmark.getUploaded()) {
									try {
										// Build upload string.
										JSONObject json = new JSONObject();

										json.accumulate("device", new Device(
												getApplicationContext())
												.asJSON());
										// Add sensor list classes into the json
										// string.
										ArrayList<JSONObject> sensorsAsJsonObjects = new ArrayList<JSONObject>(
												sensors.size());
										sensorsAsJsonObjects.add(mySensor
												.asJson(init, benchmark));
										JSONArray sensorsJsonArray = new JSONArray(
												sensorsAsJsonObjects);
										json.accumulate("sensors",
												sensorsJsonArray);
										json.accumulate("user", pref.getInt(
												MyConstants.PREF_USER, -1));
										try {
											upload(json.toString());
										} catch (OutOfMemoryError oOm) {
											broadcast(oom);
										}
									} catch (JSONException e) {
									}
								}
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Acts like a callback function and broadcasts the server upload response.
	 * 
	 * @param string
	 *            Response from the server.
	 */
	private void broadcast(String string) {
		/* ********************************** */
		/*
		 * Sent information update as well
		 */
		int code = 0;
		try {
			// Load last update date
			AppData app = (AppData) getApplicationContext();
			DbUpdateComparableDevice dbUpdateComparableDevice = app
					.getUpdateComparableDeviceDao().queryBuilder().limit(1)
					.unique();
			long diff;
			long now = new Date().getTime();
			if (dbUpdateComparableDevice == null) {
				// The app has never synchronized the comparable devices before
				dbUpdateComparableDevice = new DbUpdateComparableDevice();
				// Pretends the last sync was one day plus 1 ms ago: 86,400,001 ms, which exceeds
				// the 30-minute limit of 1,800,000 ms, so a first sync always runs.
				diff = 1000 * 60 * 60 * 24 + 1;
			} else {
				// Load time since last synchronization completion
				diff = now
						- dbUpdateComparableDevice.getDate().getTime();
			}

			// Non-JSON input, such as status text or the out-of-memory text, throws here. Code
			// then stays 0 and the sync is skipped.
			JSONObject json = new JSONObject(string);
			code = json.getInt("code");
			// App not synchronized for 30 minutes => sync NOW
			if (diff > 1000 * 60 * 30) {

				// Extract json compare data
				JSONArray array = json.getJSONArray("compare");
				// An empty compare array keeps the stored devices and the last sync date
				// unchanged.
				if (array.length() > 0) {
					ArrayList<DbComparableDevice> comparableDevices = new ArrayList<DbComparableDevice>();
					for (int i = 0; i < array.length(); i++) {
						try {
							// An entry missing a field, or with a field that is not a whole number,
							// is dropped; the remaining entries are still stored.
							JSONObject o = array.getJSONObject(i);
							DbComparableDevice comparableDevice = new DbComparableDevice();
							comparableDevice.setDeviceBrand(o.getString(
									"device_brand").toUpperCase());
							comparableDevice
									.setDeviceManufacturer(o.getString(
											"device_manufacturer").toUpperCase());
							comparableDevice.setDeviceModel(o.getString(
									"device_model").toUpperCase());
							comparableDevice.setSensorType(Integer.parseInt(o
									.getString("sensor_type")));
							comparableDevice.setSensorVendor(o
									.getString("sensor_vendor"));
							comparableDevice.setPointsTotal(Long.parseLong(o
									.getString("mean_points_total")));
							comparableDevice
									.setPointsDeviationTimestep(Long.parseLong(o
											.getString("mean_points_deviation_timestep")));
							comparableDevice
									.setPointsDeviationValues(Long.parseLong(o
											.getString("mean_points_deviation_values")));
							comparableDevice.setPointsResolution(Long
									.parseLong(o
											.getString("mean_points_resolution")));
							comparableDevice.setPointsGravity(Long.parseLong(o
									.getString("mean_points_gravity")));
							comparableDevice
									.setPointsDifferingValues(Long.parseLong(o
											.getString("mean_points_differing_values")));
							comparableDevice.setPointsEvents(Long.parseLong(o
									.getString("number_events")));
							comparableDevices.add(comparableDevice);
						} catch (JSONException e) {
						} catch (NumberFormatException e) {
						}
					}

					// Save comparable devices in db
					dbUpdateComparableDevice.setDate(new Date());
					// The sync date is saved only after parsing. The stored devices are then
					// replaced wholesale: delete all, then insert the new list.
					app.getUpdateComparableDeviceDao().insertOrReplace(
							dbUpdateComparableDevice);
					app.getComparableDeviceDao().deleteAll();
					app.getComparableDeviceDao().insertOrReplaceInTx(
							comparableDevices);
				}
			}

		} catch (JSONException e1) {
		}
		/* ********************************** */

		// Send the upload response unless this is a hidden upload; a response
		// with code 205 is always sent
		if (code == 205 || !mIsHiddenUpload) {
			// The "result" extra carries the raw string exactly as passed in.
			Intent i = new Intent(UPLOAD_RESPONSE);
			i.putExtra("result", string);
			sendBroadcast(i);
		}
	}

	/**
	 * Sets the state of all contained init- and benchmark-objects in the
	 * upload string (sent to the server) as uploaded in the db.
	 * 
	 * @param jsonString
	 *            JSON string containing sensor data that was received by the
	 *            server and thus should be marked as uploaded in the app's db
	 */
	private void saveAsUploaded(String jsonString) {
		// Records are found by date: each JSON timestamp must equal a stored Date column value.
		// Inits flagged uploaded in the payload are skipped, but every benchmark timestamp is
		// collected regardless of its flag.
		AppData app = (AppData) getApplicationContext();

		// Collect init/benchmark dates in these arrays
		ArrayList<Date> uploadedInitDates = new ArrayList<Date>();
		ArrayList<Date> uploadedBenchmarkDates = new ArrayList<Date>();

		/*
		 * Process the json string containing the sensor objects (with
		 * benchmarks) to upload and extract all init/benchmark dates
		 * corresponding to dates of objects that should be marked as uploaded
		 * in the db
		 */
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray sensorJsonArray = json.getJSONArray("sensors");
			for (int i = 0; i < sensorJsonArray.length(); i++) {
				try {
					if (!sensorJsonArray.getJSONObject(i).has("initialization")) {
						continue;
					}
					JSONArray initJsonArray = sensorJsonArray.getJSONObject(i)
							.getJSONArray("initialization");
					for (int j = 0; j < initJsonArray.length(); j++) {
						try {
							JSONObject init = initJsonArray.getJSONObject(j);
							// Only add to uploads if object is NOT already
							// uploaded
							if (!init.getBoolean("uploaded")) {
								uploadedInitDates.add(new Date(init
										.getLong("timestamp")));
							}
							if (!init.has("benchmark")) {
								continue;
							}
							JSONArray benchmarkJsonArray = init
									.getJSONArray("benchmark");
							for (int k = 0; k < benchmarkJsonArray.length(); k++) {
								try {
									JSONObject benchmark = benchmarkJsonArray
											.getJSONObject(k);
									long benchmarkDate = benchmark
											.getLong("timestamp");
									uploadedBenchmarkDates
											.add(new Date(benchmarkDate));
								} catch (JSONException j4) {
									j4.printStackTrace();
								}
							}
						} catch (JSONException j3) {
							j3.printStackTrace();
						}
					}
				} catch (JSONException j2) {
					j2.printStackTrace();
				}
			}
		} catch (JSONException j1) {
			j1.printStackTrace();
		}

		/*
		 * Save uploaded inits in db
		 */
		ArrayList<DbInit> dbInitCollection = new ArrayList<DbInit>();
		DbInit dbInit;
		for (Date date : uploadedInitDates) {
			try {
				// A missing row or a failing query only skips that date.
				dbInit = app.getInitDao().queryBuilder()
						.where(DbInitDao.Properties.Date.eq(date)).limit(1)
						.unique();
				dbInit.setUploaded(true);
				dbInitCollection.add(dbInit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// All collected inits are written in one transaction; an empty list writes nothing.
			app.getInitDao().updateInTx(dbInitCollection);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/*
		 * Save uploaded benchmarks in db
		 */
		ArrayList<DbBenchmark> dbBenchmarkCollection = new ArrayList<DbBenchmark>();
		DbBenchmark dbBenchmark;
		for (Date date : uploadedBenchmarkDates) {
			try {
				// A missing row or a failing query only skips that date.
				dbBenchmark = app.getBenchmarkDao().queryBuilder()
						.where(DbBenchmarkDao.Properties.Date.eq(date)).limit(1)
						.unique();
				dbBenchmark.setUploaded(true);
				dbBenchmarkCollection.add(dbBenchmark);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				app.getBenchmarkDao().updateInTx(dbBenchmarkCollection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
