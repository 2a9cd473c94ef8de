-- The observation database that DataConnector reads and writes.

-- Bands or filters. Code 0 is visual. The name labels the legend and the colour buttons, and
-- red, green and blue are the band's default plot colour.
CREATE TABLE bands (
  code INT PRIMARY KEY,
  name VARCHAR(40) NOT NULL UNIQUE,
  red INT NOT NULL,
  green INT NOT NULL,
  blue INT NOT NULL
);

-- Stars, found by name, designation or AUID, with the variable-star data the plot subtitle shows.
CREATE TABLE stars (
  auid VARCHAR(16) PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  designation VARCHAR(32) NOT NULL DEFAULT '',
  vsx_name VARCHAR(64) NOT NULL DEFAULT '',
  var_type VARCHAR(32) NOT NULL DEFAULT '',
  period VARCHAR(32) NOT NULL DEFAULT '',
  mag_max VARCHAR(32) NOT NULL DEFAULT '',
  mag_min VARCHAR(32) NOT NULL DEFAULT '',
  spec_type VARCHAR(64) NOT NULL DEFAULT ''
);

-- One row per observation. valflag T marks a discrepant observation; editor and
-- editor_comments hold who last marked or unmarked it and why.
CREATE TABLE observations (
  unique_id INT PRIMARY KEY,
  auid VARCHAR(16) NOT NULL,
  jd DOUBLE NOT NULL,
  magnitude DOUBLE NOT NULL,
  fainterthan INT NOT NULL DEFAULT 0,
  uncertain INT NOT NULL DEFAULT 0,
  transformed INT NOT NULL DEFAULT 0,
  band INT NOT NULL,
  uncertainty VARCHAR(16),
  uncertaintyhq VARCHAR(16),
  commentcode VARCHAR(16),
  comments VARCHAR(255),
  charts VARCHAR(32),
  comp1_c VARCHAR(32),
  cmag VARCHAR(16),
  comp2_k VARCHAR(32),
  kmag VARCHAR(16),
  mtype VARCHAR(8),
  obsgroup VARCHAR(16),
  airmass VARCHAR(16),
  software VARCHAR(64),
  arrivaldate VARCHAR(32),
  credit VARCHAR(64),
  digitizer VARCHAR(16),
  hjd VARCHAR(32),
  obscode VARCHAR(10) NOT NULL,
  obstype VARCHAR(16),
  pubref VARCHAR(64),
  valflag CHAR(1) NOT NULL DEFAULT 'Z',
  editor VARCHAR(64),
  editor_comments VARCHAR(100),
  FOREIGN KEY (auid) REFERENCES stars (auid),
  FOREIGN KEY (band) REFERENCES bands (code),
  INDEX (auid, jd)
);

-- Observer code of each member who has one.
CREATE TABLE observer_profiles (
  member_id INT PRIMARY KEY,
  obscode VARCHAR(10) NOT NULL
);
