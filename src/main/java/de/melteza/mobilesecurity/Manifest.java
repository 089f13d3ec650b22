/*
 * Holds custom Android permission names as string constants, grouped in a nested class so code can
 * refer to them as Manifest.permission fields.
 */
package de.melteza.mobilesecurity;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="de.melteza.mobilesecurityorange.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="de.melteza.mobilesecurity.permission.MAPS_RECEIVE";
    public static final String ACCESS_GISFA_DATA="de.melteza.mobilesecurity.ACCESS_GISFA_DATA";
  }
}
