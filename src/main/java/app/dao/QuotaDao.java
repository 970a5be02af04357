package app.dao;

import androidx.room.Dao;

/**
 * Booking quotas; the train database holds no quota table yet, so it has no queries.
 */
@Dao
public interface QuotaDao {
}
