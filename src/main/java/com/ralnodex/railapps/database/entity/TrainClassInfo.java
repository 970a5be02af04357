package com.ralnodex.railapps.database.entity;

import androidx.room.ColumnInfo;

import app.model.TrainSummary;

/**
 * A train's classes and the fare type of its train type (train_table joined with trtypes_table).
 */
public class TrainClassInfo extends TrainSummary {

    @ColumnInfo(name = "final_type")
    public String finalType;

    @ColumnInfo(name = "trclasses")
    public String trainClasses;

    @ColumnInfo(name = "UNRESERVED")
    public String unreserved;
}
