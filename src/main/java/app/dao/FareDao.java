package app.dao;

/**
 * Base fares by distance; FaresDaoImpl is the one Room builds.
 */
public interface FareDao {
}
