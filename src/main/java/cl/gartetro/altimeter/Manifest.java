/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package cl.gartetro.altimeter;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "cl.gartetro.altimeter.permission.C2D_MESSAGE";

    }

}
