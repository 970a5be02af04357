package app.dao;

/**
 * Train schedules (route rows); ScheduleDaoImpl is the one Room builds.
 */
public interface ScheduleDao {
}
