#!/usr/bin/env bash
# The start (README): builds, then runs the app under Robolectric at its launcher with the stand-in server,
# reading commands from stdin. Plain `java -cp`, not Maven: a Maven JVM does not hand piped stdin on reliably.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -ntp test-compile </dev/null >&2   # </dev/null: Maven would eat the commands piped to this script
CP=$(cat target/test.classpath)
exec java -Drobolectric.usePreinstrumentedJars=false \
  --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$CP" \
  com.torralin.zixun.dev.AppConsole "$@"
