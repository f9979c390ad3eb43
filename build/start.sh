#!/usr/bin/env bash
# Starts the app in Robolectric, its host, against the video service's stand-in (stubs/service):
# compiles and starts the stand-in on 127.0.0.1, points the app's hosts at it, prints the activity
# that shows (and the dialogs over it) and saves a screenshot (target/start.png, or the path given
# as the first argument); the stand-in stops when the app does. SERVICE_PORT chooses its port (a
# free one by default).
set -euo pipefail
cd "$(dirname "$0")/.."
shot=$(realpath -m "${1:-target/start.png}")

gson=~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
if [ ! -f "$gson" ]; then
  mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
fi
rm -rf target/service && mkdir -p target/service
javac -encoding UTF-8 -nowarn -cp "$gson" -d target/service stubs/service/*.java

log=target/service.log
java -cp "$gson:target/service" service.VideoService "${SERVICE_PORT:-0}" stubs/service/data >"$log" 2>&1 &
service=$!
trap 'kill $service 2>/dev/null || true' EXIT
for _ in $(seq 100); do
  url=$(sed -n 's/^service: listening on //p' "$log")
  [ -n "$url" ] && break
  kill -0 $service 2>/dev/null || { cat "$log"; exit 1; }
  sleep 0.1
done
[ -n "$url" ] || { echo "the video service did not start" >&2; exit 1; }
echo "video service: $url (its requests in $log)"

mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.screenshot="$shot" \
  -Dzalvafen.server="$url" -Dssdp.address=127.0.0.1 -DtrimStackTrace=false -Dsurefire.useFile=false
