-- Drops the tables of the repository, the work table of the size calculation and the archived
-- copies of an earlier repository.

DROP TABLE system.dum$database;
DROP TABLE system.dum$sessions;
DROP TABLE system.dum$session_history;
DROP TABLE system.dum$schema_profiles;
DROP TABLE system.dum$table_profiles;
DROP TABLE system.dum$column_profiles;
DROP TABLE system.dum$tables;
DROP TABLE system.dum$table_chunks;
DROP TABLE system.dum$columns;
DROP TABLE system.dum$attributes;
DROP TABLE system.dum$exceptions;
DROP TABLE system.dum$sqltext;
DROP TABLE system.dum$types;
DROP TABLE system.dum$indexes;
DROP TABLE system.dum$segments;
DROP TABLE system.dum$tablespaces;
DROP TABLE system.dum$split_tables_temp;
DROP TABLE system.dum$segs;
DROP TABLE system.dum$$database;
DROP TABLE system.dum$$sessions;
DROP TABLE system.dum$$session_history;
DROP TABLE system.dum$$schema_profiles;
DROP TABLE system.dum$$table_profiles;
DROP TABLE system.dum$$column_profiles;
DROP TABLE system.dum$$tables;
DROP TABLE system.dum$$table_chunks;
DROP TABLE system.dum$$columns;
DROP TABLE system.dum$$attributes;
DROP TABLE system.dum$$exceptions;
DROP TABLE system.dum$$sqltext;
DROP TABLE system.dum$$types;
DROP TABLE system.dum$$indexes;
DROP TABLE system.dum$$segments;
DROP TABLE system.dum$$tablespaces;
