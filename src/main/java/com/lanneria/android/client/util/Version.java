package com.lanneria.android.client.util;

/**
 * Holds version of the application in user friendly way, so that users can simply compare application versions using various accuracy and
 * check if one version is greater/lower than another one.
 * <p/>
 * Version must look like to this: 1.0.0, 2.14.244 etc.
 */
public class Version {

    /**
     * Compare only major version, that is first number in version number string
     */
    public static final int ACCURACY_MAJOR = 1;

    /**
     * Compare major and minor versions, that is first and second number in version number string
     */
    public static final int ACCURACY_MINOR = 2;

    /**
     * Compare major, minor and fix versions, that is first, second and third number in version number string
     */
    public static final int ACCURACY_FIX = 4;

    private int major;

    private int minor;

    private int fix;

    /**
     * Fix stays 0 here.
     */
    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public Version(int major, int minor, int fix) {
        this.major = major;
        this.minor = minor;
        this.fix = fix;
    }

    public static Version fromString(String codingString) throws NumberFormatException {
        // Each part must be a plain integer. "1.2.3-beta" throws NumberFormatException, and an
        // empty string fails at the first parse.
        String[] splittedCodes = codingString.split("\\.");

        int major = Integer.parseInt(splittedCodes[0]);
        int minor = 0;
        int fix = 0;

        if (splittedCodes.length > 1) {
            minor = Integer.parseInt(splittedCodes[1]);
        }

        if (splittedCodes.length > 2) {
            fix = Integer.parseInt(splittedCodes[2]);
        }

        return new Version(major, minor, fix);
    }

    /**
     * Accuracy is compared by threshold. A value of 3 acts like ACCURACY_MINOR, and a value below
     * 1 gives 0 for every version.
     */
    private long getOverallVersion(int accuracy) {
        long version = 0;
        if (accuracy >= ACCURACY_MAJOR) {
            //Version code like xxx.000.000, 001.232.343 etc
            version |= ((long) major << 32);
        }
        if (accuracy >= ACCURACY_MINOR) {
            //Version code like 001.xxx.000, 001.232.000 etc
            version |= ((long) minor << 16);
        }

        if (accuracy >= ACCURACY_FIX) {
            //Version code like 001.000.xxx, 001.232.123 etc
            version |= fix;
        }

        return version;
    }

    /**
     * Determines if this version is greater than passed version using passed accuracy
     *
     * @param version  version to compare with
     * @param accuracy defines how many numbers in version number string should be used in comparison
     * @return true if this version is greater than passed one, otherwise - false
     */
    public boolean isGreaterThan(Version version, int accuracy) {
        return getOverallVersion(accuracy) > version.getOverallVersion(accuracy);
    }

    /**
     * Determines if this version is lower than passed version using passed accuracy
     *
     * @param version  version to compare with
     * @param accuracy defines how many numbers in version number string should be used in comparison
     * @return true if this version is lower than passed one, otherwise - false
     */
    public boolean isLessThan(Version version, int accuracy) {
        return getOverallVersion(accuracy) < version.getOverallVersion(accuracy);
    }

    @Override
    public boolean equals(Object object) {
        // equals is overridden without hashCode, so equal versions can hash differently in
        // hash-based collections.
        return (object instanceof Version) && getOverallVersion(ACCURACY_FIX) == ((Version) object).getOverallVersion(ACCURACY_FIX);
    }

    @Override
    public String toString() {
        return "v" + major + "." + minor + "." + fix;
    }
}
