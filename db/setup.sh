#!/bin/sh
# Creates (or re-creates) the database for myPortal and loads the schema and the stand-in's
# sample data: db/setup.sh [database]   (default myportal; PostgreSQL on 127.0.0.1, user postgres)
set -e
DB=${1:-myportal}
DIR=$(dirname "$0")
PSQL="psql -h 127.0.0.1 -U postgres -v ON_ERROR_STOP=1 -q"
$PSQL -d postgres -c "SET client_min_messages=warning" -c "DROP DATABASE IF EXISTS \"$DB\"" -c "CREATE DATABASE \"$DB\" ENCODING 'UTF8' TEMPLATE template0"
$PSQL -d "$DB" -f "$DIR/schema.sql"
$PSQL -o /dev/null -d "$DB" -f "$DIR/../stubs/server/sample-data.sql"
echo "database $DB ready"
