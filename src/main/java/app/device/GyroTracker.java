package app.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Integrates gyroscope angular speed into angles[] in radians. The current and last fields, in
 * degrees, are kept by Reporter.reportGyro and never read here.
 */
public class GyroTracker {
    public SensorManager sensorManager;
    public Sensor sensor;

    public float currentX = 0;
    public float currentY = 0;
    public float currentZ = 0;

    public float lastX = 0;
    public float lastY = 0;
    public float lastZ = 0;

    /**
     * The last event's time in nanoseconds. A value of 0 marks that no sample has been seen yet, so
     * the first event only stores its time.
     */
    public long lastTimestamp = 0;

    public float[] angles = new float[3];

    public SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
                return;
            }

            if (lastTimestamp != 0) {
                // Converts the nanosecond difference to seconds. For example, a 5,000,000 ns gap
                // gives dT = 0.005.
                final float dT = (event.timestamp - lastTimestamp) * (1.0f / 1000000000.0f);
                angles[0] += event.values[0] * dT;
                angles[1] += event.values[1] * dT;
                angles[2] += event.values[2] * dT;
                // These degree values are computed and then discarded.
                float angleX = (float) Math.toDegrees(angles[0]);
                float angleY = (float) Math.toDegrees(angles[1]);
                float angleZ = (float) Math.toDegrees(angles[2]);
            }
            lastTimestamp = event.timestamp;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public GyroTracker() {
    }

    /**
     * Holds the single shared tracker instance.
     */
    public static enum GyroHolder {
        INSTANCE;
        public GyroTracker tracker = new GyroTracker();

        private GyroHolder() {
        }
    }

}
