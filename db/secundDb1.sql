-- The bundled train database, src/main/assets/secundDb1.db, is made from this file:
--   rm -f src/main/assets/secundDb1.db && sqlite3 src/main/assets/secundDb1.db < db/secundDb1.sql
-- Sample data: seven stations in two clusters (app StationClusters) and Vijayawada, four trains.

CREATE TABLE station_table (_id INTEGER PRIMARY KEY NOT NULL, stationCode TEXT, stationName TEXT,
  latitude REAL NOT NULL, longitude REAL NOT NULL, stationName_hi TEXT, stationName_kn TEXT, stationName_ta TEXT,
  stationName_bn TEXT, stationName_mr TEXT, stationName_ml TEXT, stationName_te TEXT);
CREATE TABLE trtypes_table (_id INTEGER PRIMARY KEY NOT NULL, final_type TEXT, UNRESERVED TEXT);
-- trtype: trtypes_table._id; trclasses: two-character class codes; the days: 1 when it runs.
CREATE TABLE train_table (_id INTEGER PRIMARY KEY NOT NULL, trainNo TEXT, trainName TEXT, trtype INTEGER NOT NULL,
  trclasses TEXT, sunday INTEGER NOT NULL, monday INTEGER NOT NULL, tuesday INTEGER NOT NULL, wednesday INTEGER NOT NULL,
  thursday INTEGER NOT NULL, friday INTEGER NOT NULL, saturday INTEGER NOT NULL);
-- One row per stop, in route order; halt in minutes, km from the first stop, day: days after the start day.
CREATE TABLE route_table (_id INTEGER PRIMARY KEY NOT NULL, trainId INTEGER, stationId INTEGER, arrival TEXT,
  departure TEXT, halt INTEGER, km INTEGER, day INTEGER);
-- Base fare of each fare key for the distances range1 to range2 km.
CREATE TABLE fares_table (_id INTEGER PRIMARY KEY NOT NULL, range1 INTEGER, range2 INTEGER,
  type1Gn INTEGER NOT NULL, type1Fc INTEGER NOT NULL, type2Ss INTEGER NOT NULL, type2Sl INTEGER NOT NULL, type2Fc INTEGER NOT NULL, type3Ss INTEGER NOT NULL, type3Sl INTEGER NOT NULL, type3Fc INTEGER NOT NULL, type3Cc INTEGER NOT NULL, type3Ac3 INTEGER NOT NULL, type3Ac2Lean INTEGER NOT NULL, type3Ac2Peak INTEGER NOT NULL, type3Ac3e INTEGER NOT NULL, type3Ac1Lean INTEGER NOT NULL, type3Ac1Peak INTEGER NOT NULL, type5Cc INTEGER NOT NULL, type5Ac3 INTEGER NOT NULL, type6Ac3 INTEGER NOT NULL, type6Ac2 INTEGER NOT NULL, type6Ac1 INTEGER NOT NULL, type7Cc INTEGER NOT NULL, type7Ac1 INTEGER NOT NULL, type8Ss INTEGER NOT NULL, type8Cc INTEGER NOT NULL, type9NonYouth INTEGER NOT NULL, type9Youth INTEGER NOT NULL);
CREATE TABLE fare_charges_table (_id INTEGER PRIMARY KEY NOT NULL, classType TEXT, reservationCharge INTEGER,
  superfastCharge INTEGER, gstPercent INTEGER);
CREATE TABLE dbinfo_table (_id INTEGER PRIMARY KEY NOT NULL, date TEXT, version INTEGER);

INSERT INTO station_table VALUES (1, 'SC', 'Secunderabad Jn', 17.4337, 78.5016, 'सिकंदराबाद जं.', 'ಸಿಕಂದರಾಬಾದ್ ಜಂ.', 'செகந்திராபாத் சந்.', 'সেকেন্দ্রাবাদ জং.', 'सिकंदराबाद जं.', 'സെക്കന്തരാബാദ് ജം.', 'సికింద్రాబాద్ జం.');
INSERT INTO station_table VALUES (2, 'HYB', 'Hyderabad Deccan', 17.392, 78.4676, 'हैदराबाद डेक्कन', 'ಹೈದರಾಬಾದ್ ಡೆಕ್ಕನ್', 'ஹைதராபாத் டெக்கான்', 'হায়দরাবাদ ডেকান', 'हैदराबाद डेक्कन', 'ഹൈദരാബാദ് ഡെക്കാൻ', 'హైదరాబాద్ దక్కన్');
INSERT INTO station_table VALUES (3, 'KCG', 'Kacheguda', 17.3895, 78.4983, 'काचीगुडा', 'ಕಾಚಿಗುಡ', 'காச்சிகுடா', 'কাচিগুড়া', 'काचीगुडा', 'കാച്ചിഗുഡ', 'కాచిగూడ');
INSERT INTO station_table VALUES (4, 'LPI', 'Lingampalli', 17.4837, 78.3164, 'लिंगमपल्ली', 'ಲಿಂಗಂಪಲ್ಲಿ', 'லிங்கம்பள்ளி', 'লিঙ্গমপল্লী', 'लिंगमपल्ली', 'ലിംഗംപള്ളി', 'లింగంపల్లి');
INSERT INTO station_table VALUES (5, 'KZJ', 'Kazipet Jn', 17.9784, 79.5302, 'काजीपेट जं.', 'ಕಾಜಿಪೇಟ್ ಜಂ.', 'காசிப்பேட் சந்.', 'কাজিপেট জং.', 'काझीपेट जं.', 'കാസിപേട്ട് ജം.', 'కాజీపేట జం.');
INSERT INTO station_table VALUES (6, 'WL', 'Warangal', 17.97, 79.6, 'वरंगल', 'ವರಂಗಲ್', 'வாரங்கல்', 'ওয়ারাঙ্গল', 'वरंगल', 'വാറങ്കൽ', 'వరంగల్');
INSERT INTO station_table VALUES (7, 'BZA', 'Vijayawada Jn', 16.5176, 80.6186, 'विजयवाड़ा जं.', 'ವಿಜಯವಾಡ ಜಂ.', 'விஜயவாடா சந்.', 'বিজয়ওয়াড়া জং.', 'विजयवाडा जं.', 'വിജയവാഡ ജം.', 'విజయవాడ జం.');

INSERT INTO trtypes_table VALUES (1, 'type1', 'Y');
INSERT INTO trtypes_table VALUES (2, 'type3', 'Y');
INSERT INTO trtypes_table VALUES (3, 'SF', 'Y');
INSERT INTO trtypes_table VALUES (4, 'SF', 'N');

INSERT INTO train_table VALUES (1, '12713', 'Satavahana Express', 3, 'CC', 1, 1, 1, 1, 1, 1, 1);
INSERT INTO train_table VALUES (2, '17201', 'Golconda Express', 2, 'SL3A2A', 0, 1, 0, 1, 0, 1, 0);
INSERT INTO train_table VALUES (3, '57136', 'Kacheguda Kazipet Passenger', 1, '', 0, 1, 1, 1, 1, 1, 1);
INSERT INTO train_table VALUES (4, '12760', 'Charminar Express', 4, 'SL3A2A1A', 0, 0, 1, 0, 1, 0, 1);

INSERT INTO route_table VALUES (1, 1, 1, '15:00', '15:00', 0, 0, 0);
INSERT INTO route_table VALUES (2, 1, 5, '17:08', '17:10', 2, 132, 0);
INSERT INTO route_table VALUES (3, 1, 6, '17:33', '17:35', 2, 142, 0);
INSERT INTO route_table VALUES (4, 1, 7, '21:00', '21:00', 0, 350, 0);
INSERT INTO route_table VALUES (5, 2, 2, '05:50', '05:50', 0, 0, 0);
INSERT INTO route_table VALUES (6, 2, 1, '06:20', '06:25', 5, 10, 0);
INSERT INTO route_table VALUES (7, 2, 5, '09:00', '09:02', 2, 142, 0);
INSERT INTO route_table VALUES (8, 2, 6, '09:25', '09:27', 2, 152, 0);
INSERT INTO route_table VALUES (9, 2, 7, '13:30', '13:30', 0, 360, 0);
INSERT INTO route_table VALUES (10, 3, 3, '06:00', '06:00', 0, 0, 0);
INSERT INTO route_table VALUES (11, 3, 5, '10:10', '10:15', 5, 140, 0);
INSERT INTO route_table VALUES (12, 3, 6, '10:40', '10:40', 0, 150, 0);
INSERT INTO route_table VALUES (13, 4, 4, '20:10', '20:10', 0, 0, 0);
INSERT INTO route_table VALUES (14, 4, 1, '21:05', '21:10', 5, 28, 0);
INSERT INTO route_table VALUES (15, 4, 5, '23:40', '23:42', 2, 160, 0);
INSERT INTO route_table VALUES (16, 4, 6, '00:05', '00:07', 2, 170, 1);
INSERT INTO route_table VALUES (17, 4, 7, '04:10', '04:10', 0, 378, 1);

INSERT INTO fares_table VALUES (1, 1, 50, 10, 30, 11, 22, 45, 15, 28, 55, 50, 70, 100, 110, 65, 170, 190, 60, 80, 85, 120, 200, 65, 210, 18, 55, 15, 10);
INSERT INTO fares_table VALUES (2, 51, 100, 18, 60, 22, 45, 90, 30, 55, 110, 100, 140, 200, 220, 130, 340, 380, 120, 160, 170, 240, 400, 130, 420, 35, 110, 30, 20);
INSERT INTO fares_table VALUES (3, 101, 150, 27, 90, 33, 68, 135, 45, 82, 165, 150, 210, 300, 330, 195, 510, 570, 180, 240, 255, 360, 600, 195, 630, 52, 165, 45, 30);
INSERT INTO fares_table VALUES (4, 151, 200, 36, 120, 44, 90, 180, 60, 110, 220, 200, 280, 400, 440, 260, 680, 760, 240, 320, 340, 480, 800, 260, 840, 70, 220, 60, 40);
INSERT INTO fares_table VALUES (5, 201, 300, 54, 180, 66, 135, 270, 90, 165, 330, 300, 420, 600, 660, 390, 1020, 1140, 360, 480, 510, 720, 1200, 390, 1260, 105, 330, 90, 60);
INSERT INTO fares_table VALUES (6, 301, 400, 72, 240, 88, 180, 360, 120, 220, 440, 400, 560, 800, 880, 520, 1360, 1520, 480, 640, 680, 960, 1600, 520, 1680, 140, 440, 120, 80);
INSERT INTO fares_table VALUES (7, 401, 500, 90, 300, 110, 225, 450, 150, 275, 550, 500, 700, 1000, 1100, 650, 1700, 1900, 600, 800, 850, 1200, 2000, 650, 2100, 175, 550, 150, 100);

INSERT INTO fare_charges_table VALUES (1, 'type1_GN', 0, 0, 0);
INSERT INTO fare_charges_table VALUES (2, 'type3_2S', 0, 15, 0);
INSERT INTO fare_charges_table VALUES (3, 'type3_SL', 20, 30, 0);
INSERT INTO fare_charges_table VALUES (4, 'type3_CC', 40, 45, 5);
INSERT INTO fare_charges_table VALUES (5, 'type3_3A', 40, 45, 5);
INSERT INTO fare_charges_table VALUES (6, 'type3_2A_Lean', 50, 45, 5);
INSERT INTO fare_charges_table VALUES (7, 'type3_2A_Peak', 50, 45, 5);
INSERT INTO fare_charges_table VALUES (8, 'type3_1A_Lean', 60, 75, 5);
INSERT INTO fare_charges_table VALUES (9, 'type3_1A_Peak', 60, 75, 5);

INSERT INTO dbinfo_table VALUES (1, '2026-12-01', 5);
