-- Creates the tables of the repository, version 8.0, in the SYSTEM schema.
-- &1 is the tablespace of the repository.

-- The one row describing the database and the migration settings
CREATE TABLE system.dum$database (
  version              NUMBER,
  dbid                 NUMBER,
  sdbcs_id             NUMBER,
  ddbcs_id             NUMBER,
  udbcs_id             NUMBER,
  operation            NUMBER,
  property             NUMBER,
  scanning_processes   NUMBER,
  scan_buffer_size     NUMBER,
  converting_processes NUMBER,
  parallel_degree      NUMBER,
  readonly_mv_action   NUMBER,
  updatable_mv_action  NUMBER,
  domain_index_action  NUMBER,
  mv_error_handling    NUMBER,
  di_error_handling    NUMBER,
  oi_error_handling    NUMBER,
  script_directory     VARCHAR2(4000),
  data_languages       VARCHAR2(4000),
  refreshed            DATE,
  archived             TIMESTAMP
) TABLESPACE &1;

-- The processing state of each session of the tool
CREATE TABLE system.dum$sessions (
  sid              NUMBER,
  serial#          NUMBER,
  processing_state NUMBER,
  action_time      TIMESTAMP
) TABLESPACE &1;

-- The sessions of the tool and their log files
CREATE TABLE system.dum$session_history (
  sid         NUMBER,
  serial#     NUMBER,
  log_file    VARCHAR2(4000),
  login_time  TIMESTAMP,
  logout_time TIMESTAMP
) TABLESPACE &1;

-- Migration profiles of schemas, tables and columns
CREATE TABLE system.dum$schema_profiles (
  schema_name VARCHAR2(128),
  flags       NUMBER
) TABLESPACE &1;

CREATE TABLE system.dum$table_profiles (
  schema_name    VARCHAR2(128),
  table_name     VARCHAR2(128),
  convert_method NUMBER
) TABLESPACE &1;

CREATE TABLE system.dum$column_profiles (
  schema_name VARCHAR2(128),
  table_name  VARCHAR2(128),
  column_name VARCHAR2(128),
  flags       NUMBER
) TABLESPACE &1;

-- The tables to scan and convert, with their scan results and conversion settings
CREATE TABLE system.dum$tables (
  obj#                  NUMBER,
  owner#                NUMBER,
  old_obj#              NUMBER,
  dictionary            NUMBER,
  row_count             NUMBER,
  changeless_rows       NUMBER,
  changeless            NUMBER,
  convertible           NUMBER,
  too_large             NUMBER,
  over_limit            NUMBER,
  invalid               NUMBER,
  added_size            NUMBER,
  scheduled_changeless  NUMBER,
  scheduled_convertible NUMBER,
  scheduled_too_large   NUMBER,
  scheduled_over_limit  NUMBER,
  scheduled_invalid     NUMBER,
  used_size             NUMBER,
  scan_start            TIMESTAMP,
  scan_end              TIMESTAMP,
  run_number            NUMBER,
  migration_status      NUMBER,
  available_logging     NUMBER,
  required_logging      NUMBER,
  convert_method        NUMBER,
  user_specified_method NUMBER,
  convert_flags         NUMBER,
  target_tablespace     VARCHAR2(128),
  split_over_threshold  NUMBER,
  convert_status        NUMBER,
  convert_start         TIMESTAMP,
  convert_end           TIMESTAMP,
  stime                 DATE
) TABLESPACE &1;

-- The rowid ranges a table is scanned in
CREATE TABLE system.dum$table_chunks (
  obj#        NUMBER,
  min_rowid   VARCHAR2(4000),
  max_rowid   VARCHAR2(4000),
  blocks      NUMBER,
  scan_status NUMBER,
  scan_start  TIMESTAMP,
  scan_end    TIMESTAMP,
  run_number  NUMBER
) TABLESPACE &1;

-- The character columns of the tables, with their scan results and scheduled cleansing
CREATE TABLE system.dum$columns (
  obj#                    NUMBER,
  intcol#                 NUMBER,
  old_intcol#             NUMBER,
  dccs_id                 NUMBER,
  scan_id                 NUMBER,
  scan_status             NUMBER,
  scan_start              TIMESTAMP,
  scan_end                TIMESTAMP,
  changeless              NUMBER,
  convertible             NUMBER,
  too_large               NUMBER,
  over_limit              NUMBER,
  invalid                 NUMBER,
  max_length              NUMBER,
  max_current_length      NUMBER,
  added_size              NUMBER,
  lob_limit               NUMBER,
  scheduled_no_conversion NUMBER,
  scheduled_lose_data     NUMBER,
  scheduled_type#         NUMBER,
  scheduled_byte_length   NUMBER,
  scheduled_char_length   NUMBER,
  scheduled_property      NUMBER,
  scheduled_tablespace    VARCHAR2(128),
  clob_storage_clause     VARCHAR2(4000),
  scheduled_changeless    NUMBER,
  scheduled_convertible   NUMBER,
  scheduled_too_large     NUMBER,
  scheduled_over_limit    NUMBER,
  scheduled_invalid       NUMBER,
  hash                    NUMBER
) TABLESPACE &1;

-- Scheduled changes of attributes of object types
CREATE TABLE system.dum$attributes (
  toid                  RAW(16),
  attribute#            NUMBER,
  name                  VARCHAR2(128),
  scheduled_type#       NUMBER,
  scheduled_byte_length NUMBER,
  scheduled_char_length NUMBER,
  scheduled_property    NUMBER,
  hash                  NUMBER
) TABLESPACE &1;

-- The cells with problem data found by the scan
CREATE TABLE system.dum$exceptions (
  obj#           NUMBER,
  intcol#        NUMBER,
  row_id         VARCHAR2(4000),
  type           NUMBER,
  type_scheduled NUMBER,
  CONSTRAINT dum$exceptions_pk PRIMARY KEY (obj#, intcol#, row_id)
) TABLESPACE &1;

-- The statements of the conversion and their outcome
CREATE TABLE system.dum$sqltext (
  step#                    NUMBER,
  obj#                     NUMBER,
  order#                   NUMBER,
  sqltext                  BLOB,
  sqlcode                  NUMBER,
  sqlmessage               VARCHAR2(4000),
  action_on_error          NUMBER,
  run_number               NUMBER,
  time_start               TIMESTAMP,
  time_end                 TIMESTAMP,
  action_type              NUMBER,
  action_obj#              NUMBER,
  action_subobj#           NUMBER,
  action_length            NUMBER,
  action_schema            VARCHAR2(128),
  action_name              VARCHAR2(128),
  action_subname           VARCHAR2(128),
  objflag                  NUMBER,
  env_current_schema       VARCHAR2(128),
  env_edition              VARCHAR2(128),
  env_nls_length_semantics VARCHAR2(10),
  env_plscope_settings     VARCHAR2(4000),
  env_plsql_ccflags        VARCHAR2(4000),
  env_plsql_code_type      VARCHAR2(30),
  env_plsql_debug          VARCHAR2(10),
  env_plsql_optimize_level NUMBER,
  env_plsql_warnings       VARCHAR2(4000)
) TABLESPACE &1;

-- Object types whose attributes are converted
CREATE TABLE system.dum$types (
  toid RAW(16)
) TABLESPACE &1;

-- Indexes rebuilt by the conversion
CREATE TABLE system.dum$indexes (
  obj# NUMBER
) TABLESPACE &1;

-- The segments of the space analysis and their blocks before and after conversion
CREATE TABLE system.dum$segments (
  obj#            NUMBER,
  tablespace_name VARCHAR2(128),
  blocks          NUMBER,
  pc_blocks       NUMBER
) TABLESPACE &1;

-- The space each tablespace needs to grow by for the conversion
CREATE TABLE system.dum$tablespaces (
  tablespace_name   VARCHAR2(128),
  minimum_extension NUMBER,
  maximum_extension NUMBER
) TABLESPACE &1;

-- The tables selected to be split into rowid ranges
CREATE TABLE system.dum$split_tables_temp (
  obj#           NUMBER,
  manage_type    VARCHAR2(30),
  partition_name VARCHAR2(128),
  segment_type   VARCHAR2(30)
) TABLESPACE &1;
