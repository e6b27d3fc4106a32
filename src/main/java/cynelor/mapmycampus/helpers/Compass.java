package cynelor.mapmycampus.helpers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Works out the device heading from the accelerometer and the magnetic field sensor and reports
 * it in degrees, 0 to under 360, measured clockwise from magnetic north.
 */
public class Compass implements SensorEventListener {

    private CompassListener listener;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * Readings are copied into these arrays because the framework may reuse a SensorEvent and its
     * values after onSensorChanged returns.
     */
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    /**
     * Both flags stay false until the first reading of that sensor and are never reset, so one old
     * reading keeps being paired with new ones.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;

    /**
     * Looks up the sensors only. Nothing is reported until start() is called.
     */
    public Compass(Context context) {
        // Either sensor can be null on a device that lacks it. start() checks for that, so nothing
        // here throws.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void setListener(CompassListener listener) {
        this.listener = listener;
    }

    /**
     * Registers for both sensors at game rate. A sensor the device lacks is skipped, and without
     * both no azimuth is ever reported.
     */
    public void start() {
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        if (magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Keeps the latest reading of each sensor. Once both have arrived, every new reading reports
     * an azimuth, unless the readings give no rotation matrix (for example in free fall).
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER) {
            // Only the x, y and z axes are kept. Any further values the event carries are ignored.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        } else {
            return;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }

        // New arrays are made for every event, so nothing from the previous reading carries over.
        float[] rotation = new float[9];
        float[] inclination = new float[9];
        if (SensorManager.getRotationMatrix(rotation, inclination, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is in radians from -pi to pi; shifting by 360 maps it to [0, 360).
            float azimuth = (float) Math.toDegrees(orientation[0]);
            // For example, -90 gives 270, and 45 gives 405 % 360 = 45.
            azimuth = (azimuth + 360) % 360;
            // Readings that arrive before a listener is set are computed and then dropped.
            if (listener != null) {
                listener.onNewAzimuth(azimuth);
            }
        }
    }

    /**
     * Accuracy changes are ignored. Readings are used whatever their accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Receives each new heading on the thread that delivers sensor events, the main thread here.
     */
    public interface CompassListener {
        void onNewAzimuth(float azimuth);
    }
}
