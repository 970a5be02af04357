package app.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The version of the bundled train database, a row of dbinfo_table.
 */
@Entity(tableName = "dbinfo_table")
public class DbInfo {

    @PrimaryKey
    @ColumnInfo(name = "_id")
    public int id;

    public String date;

    public Integer version;
}
