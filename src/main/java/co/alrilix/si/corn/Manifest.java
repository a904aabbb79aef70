/*
 * Holds the app's custom permission name strings as constants in a nested permission class.
 */
package co.alrilix.si.corn;

@SuppressWarnings("all")
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="co.alrilix.si.corn.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="co.alrilix.si.corn.permission.MAPS_RECEIVE";
  }
}
