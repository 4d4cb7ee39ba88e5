-- Databases, tables, seed rows and users of the HMI toolkit on MySQL/MariaDB.
-- Load as the server's administrator (it can be loaded again): mysql -u root < hmi-schema.sql

CREATE DATABASE IF NOT EXISTS Misara;
CREATE DATABASE IF NOT EXISTS Logs;
CREATE DATABASE IF NOT EXISTS Historian;

-- mySQLVerification: Password_ID holds ENCRYPT(password, username). A new user is inserted as
-- (User_ID, Password_ID, SQLTime) without column names, so Group_ID is invisible to that.
CREATE TABLE IF NOT EXISTS Misara.Users (
  User_ID     VARCHAR(64)  NOT NULL PRIMARY KEY,
  Password_ID VARCHAR(128) NOT NULL,
  SQLTime     DATETIME     NOT NULL,
  Group_ID    VARCHAR(64)  INVISIBLE NOT NULL DEFAULT ''
);

-- mySQLHMI: the stored trend URL (Params_ID) of each user's named graph
CREATE TABLE IF NOT EXISTS Misara.PredefinedGraphs (
  User_ID   VARCHAR(64) NOT NULL,
  Graph_ID  VARCHAR(64) NOT NULL,
  Params_ID TEXT        NOT NULL,
  PRIMARY KEY (User_ID, Graph_ID)
);

-- MysqlLogHandler
CREATE TABLE IF NOT EXISTS Misara.AccessLog (
  id        INT AUTO_INCREMENT PRIMARY KEY,
  tstamp    DATETIME     NOT NULL,
  loglevel  VARCHAR(16)  NOT NULL,
  classname VARCHAR(255),
  appname   VARCHAR(255),
  message   TEXT,
  src_addr  VARCHAR(64),
  extra     TEXT,
  method    VARCHAR(255)
);

-- GeneralEventViewer3 (MyISAM: SHOW TABLE STATUS gives the exact row count the viewer polls)
CREATE TABLE IF NOT EXISTS Logs.EventHistory (
  SQLTime   DATETIME     NOT NULL,
  Category  VARCHAR(64)  NOT NULL,
  Message   VARCHAR(255) NOT NULL,
  OPCSource VARCHAR(255),
  KEY (SQLTime),
  KEY (Category)
) ENGINE=MyISAM;

-- The time series that the table editor, the reports, the trends and mysqlTools share: one row
-- per SQLTime, as mysqlTools.createDefaultTable makes them.
CREATE TABLE IF NOT EXISTS Historian.PlantData (
  MemberID    INT      NOT NULL AUTO_INCREMENT PRIMARY KEY,
  SQLTime     DATETIME NOT NULL,
  Temperature DOUBLE,
  Pressure    DOUBLE,
  Flow        DOUBLE,
  UNIQUE KEY onTime (SQLTime)
);

-- Seed: a week of hourly readings up to the current hour, and a few events.
INSERT IGNORE INTO Historian.PlantData (SQLTime, Temperature, Pressure, Flow)
  SELECT DATE_FORMAT(NOW(), '%Y-%m-%d %H:00:00') - INTERVAL seq HOUR,
         ROUND(70 + 10 * SIN(seq / 4), 2), ROUND(30 + 5 * COS(seq / 6), 2), 40 + seq MOD 7
  FROM Historian.seq_0_to_167;

INSERT INTO Logs.EventHistory (SQLTime, Category, Message, OPCSource)
  SELECT * FROM (SELECT NOW() - INTERVAL 10 MINUTE, 'Alarms', 'Boiler temperature HIGH', 'Plant.Boiler.Temperature'
    UNION ALL SELECT NOW() - INTERVAL 40 MINUTE, 'Users', 'operator Logged IN', 'General.EventLog.loginString'
    UNION ALL SELECT NOW() - INTERVAL 3 DAY, 'Alarms', 'Feed pump tripped', 'Plant.Feed.Pump.Running') seed
  WHERE NOT EXISTS (SELECT 1 FROM Logs.EventHistory);

-- The stored trends of the HMI's trend icons (user hmi), drawn by the trend-image server
INSERT IGNORE INTO Misara.PredefinedGraphs (User_ID, Graph_ID, Params_ID) VALUES
  ('hmi', 'Boiler', 'http://127.0.0.1:18080/upg.png?y1pens=%60Historian%60.%60PlantData%60:%60Temperature%60&y2pens=%60Historian%60.%60PlantData%60:%60Pressure%60&time=1&format=png&AxisLabelY1=Temperature&AxisLabelY2=Pressure'),
  ('hmi', 'Feed', 'http://127.0.0.1:18080/upg.png?y1pens=%60Historian%60.%60PlantData%60:%60Flow%60&time=2&format=png&AxisLabelY1=Flow');

-- The users the code connects as
CREATE USER IF NOT EXISTS 'hmi'@'%' IDENTIFIED BY 'hmi-pass';
GRANT ALL PRIVILEGES ON Misara.* TO 'hmi'@'%';
GRANT ALL PRIVILEGES ON Historian.* TO 'hmi'@'%';
GRANT SELECT, INSERT, DELETE ON Logs.* TO 'hmi'@'%';
CREATE USER IF NOT EXISTS 'EventViewer'@'%' IDENTIFIED BY 'CHANGE_ME';
GRANT SELECT ON Logs.* TO 'EventViewer'@'%';
CREATE USER IF NOT EXISTS 'accesslogger'@'%' IDENTIFIED BY 'LOG_DB_PASSWORD';
GRANT INSERT ON Misara.AccessLog TO 'accesslogger'@'%';
