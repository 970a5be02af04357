package app.dao;

/**
 * Trains of the train database; TrainDaoImpl is the one Room builds.
 */
public interface TrainDao {
}
