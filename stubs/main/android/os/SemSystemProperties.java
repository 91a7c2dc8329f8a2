// Stand-in for the vendor framework class android.os.SemSystemProperties: reads system properties
// through the platform's android.os.SystemProperties ("" when the property is not set).
package android.os;

public class SemSystemProperties {
    public static String get(String key) {
        return SystemProperties.get(key);
    }
}
