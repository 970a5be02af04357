package app.dao;

/**
 * Charges of each fare class; FareChargesDaoImpl is the one Room builds.
 */
public interface ClassDao {
}
