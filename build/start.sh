#!/usr/bin/env bash
# Starts the app in Robolectric, its host: prints the activity that shows and saves a screenshot
# (target/start.png, or the path given as the first argument).
set -euo pipefail
cd "$(dirname "$0")/.."
shot=$(realpath -m "${1:-target/start.png}")
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.screenshot="$shot" \
  -DtrimStackTrace=false -Dsurefire.useFile=false
