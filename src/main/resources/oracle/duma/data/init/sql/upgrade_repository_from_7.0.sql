-- Brings a repository of version 7.0 to version 8.0: version 8.0 adds the history of the tool's
-- sessions. &1 is the tablespace of the repository.

CREATE TABLE system.dum$session_history (
  sid         NUMBER,
  serial#     NUMBER,
  log_file    VARCHAR2(4000),
  login_time  TIMESTAMP,
  logout_time TIMESTAMP
) TABLESPACE &1;
