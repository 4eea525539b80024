-- Keeps a copy of each repository table under its archived name, DUM$$ in place of DUM$.

CREATE TABLE system.dum$$database AS SELECT * FROM system.dum$database;
CREATE TABLE system.dum$$sessions AS SELECT * FROM system.dum$sessions;
CREATE TABLE system.dum$$session_history AS SELECT * FROM system.dum$session_history;
CREATE TABLE system.dum$$schema_profiles AS SELECT * FROM system.dum$schema_profiles;
CREATE TABLE system.dum$$table_profiles AS SELECT * FROM system.dum$table_profiles;
CREATE TABLE system.dum$$column_profiles AS SELECT * FROM system.dum$column_profiles;
CREATE TABLE system.dum$$tables AS SELECT * FROM system.dum$tables;
CREATE TABLE system.dum$$table_chunks AS SELECT * FROM system.dum$table_chunks;
CREATE TABLE system.dum$$columns AS SELECT * FROM system.dum$columns;
CREATE TABLE system.dum$$attributes AS SELECT * FROM system.dum$attributes;
CREATE TABLE system.dum$$exceptions AS SELECT * FROM system.dum$exceptions;
CREATE TABLE system.dum$$sqltext AS SELECT * FROM system.dum$sqltext;
CREATE TABLE system.dum$$types AS SELECT * FROM system.dum$types;
CREATE TABLE system.dum$$indexes AS SELECT * FROM system.dum$indexes;
CREATE TABLE system.dum$$segments AS SELECT * FROM system.dum$segments;
CREATE TABLE system.dum$$tablespaces AS SELECT * FROM system.dum$tablespaces;
